/*
 * A Binder interface for service-to-client callbacks, built in the usual AIDL layout. The client
 * extends Stub, which unmarshals incoming transactions and calls callback. Proxy marshals the same
 * call for a binder living in another process. Both sides write and read type, param1, param2 and
 * s in that order, so any change must be made on both at once.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISvcCb extends IInterface {
    public int callback(int type, int param1, int param2, String s) throws RemoteException;

    abstract class Stub extends Binder implements ISvcCb {
	private static final String DESCRIPTOR = "jp.co.velbemex.android.bluelightcut.service.ISvcCb";
	/**
	 * Must match between Stub and Proxy; 1 equals IBinder.FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_callback = 1;

	public Stub() {
	    // Registers this object so queryLocalInterface returns it in the same process.
	    attachInterface(this, DESCRIPTOR);
	}

	public static ISvcCb asInterface(IBinder binder) {
	    ISvcCb cb = null;
	    if (binder == null) {
		return cb;
	    }
	    IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
	    // A binder from another process has no local interface, so calls are wrapped in a Proxy; a
	    // same-process stub is returned directly.
	    if (iin == null || !(iin instanceof ISvcCb)) {
		cb = new ISvcCb.Stub.Proxy(binder);
	    }
	    else {
		cb = (ISvcCb) iin;
	    }
	    return cb;
	}

	@Override
	public IBinder asBinder() {
	    return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	    throws RemoteException {
	    switch (code) {
	    // Answers the framework's descriptor query.
	    case INTERFACE_TRANSACTION: {
		reply.writeString(DESCRIPTOR);
		return true;
	    }
	    case TRANSACTION_callback: {
		// Rejects parcels whose interface token, written by the Proxy, does not match.
		data.enforceInterface(DESCRIPTOR);
		int type = data.readInt();
		int param1 = data.readInt();
		int param2 = data.readInt();
		String s = data.readString();

		int _result = this.callback(type, param1, param2, s);
		// The success marker must precede the result because Proxy calls readException before
		// readInt.
		reply.writeNoException();
		reply.writeInt(_result);
		return true;
	    }
	    }
	    return super.onTransact(code, data, reply, flags);
	}

	private static class Proxy implements ISvcCb {
	    private IBinder mRemote;

	    Proxy(IBinder remote) {
		mRemote = remote;
	    }

	    @Override
	    public IBinder asBinder() {
		return mRemote;
	    }

	    public String getInterfaceDescriptor() {
		return DESCRIPTOR;
	    }

	    @Override
	    public int callback(int type, int param1, int param2, String s) throws RemoteException {
		// Pooled parcels are recycled in finally even if transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
		    _data.writeInterfaceToken(DESCRIPTOR);
		    _data.writeInt(type);
		    _data.writeInt(param1);
		    _data.writeInt(param2);
		    _data.writeString(s);
		    // Flags 0 make the call synchronous, so the service thread waits for the client's
		    // callback to return.
		    mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
		    _reply.readException();
		    _result = _reply.readInt();
		}
		finally {
		    _reply.recycle();
		    _data.recycle();
		}
		return _result;
	    }
	}
    }
}
