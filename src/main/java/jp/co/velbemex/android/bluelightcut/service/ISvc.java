/*
 * Binder interface for a service that runs commands given as a type, two ints and a string, each
 * returning an int, and that takes a callback object. Stub is the service side: onTransact unpacks
 * each transaction into a call of execute or setcallback. Proxy is the client side: it writes the
 * same fields in the same order, sends the transaction and reads the reply. asInterface hands a
 * caller in the same process the local object and wraps a remote binder in a Proxy.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISvc extends IInterface {
    public int execute(int type, int param1, int param2, String s) throws RemoteException;

    public void setcallback(ISvcCb callback) throws RemoteException;

    abstract class Stub extends Binder implements ISvc {
	private static final String DESCRIPTOR = "jp.co.velbemex.android.bluelightcut.service.ISvc";
	/**
	 * Stub and Proxy switch on these same codes; changing one side alone breaks the call.
	 */
	static final int TRANSACTION_execute = 1;
	static final int TRANSACTION_setcallback = 2;

	public Stub() {
	    // Registering under DESCRIPTOR is what lets queryLocalInterface return this object to
	    // callers in the same process.
	    attachInterface(this, DESCRIPTOR);
	}

	public static ISvc asInterface(IBinder binder) {
	    ISvc svc = null;
	    if (binder == null) {
		return svc;
	    }
	    IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
	    if (iin == null || !(iin instanceof ISvc)) {
		svc = new ISvc.Stub.Proxy(binder);
	    }
	    else {
		svc = (ISvc) iin;
	    }
	    return svc;
	}

	@Override
	public IBinder asBinder() {
	    return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	    throws RemoteException {
	    switch (code) {
	    case INTERFACE_TRANSACTION: {
		reply.writeString(DESCRIPTOR);
		return true;
	    }
	    case TRANSACTION_execute: {
		// Checks the token written by writeInterfaceToken; a caller writing another interface's
		// token is refused with an exception.
		data.enforceInterface(DESCRIPTOR);
		// Read in the exact order Proxy.execute writes them: type, param1, param2, s.
		int type = data.readInt();
		int param1 = data.readInt();
		int param2 = data.readInt();
		String s = data.readString();

		int _result = this.execute(type, param1, param2, s);
		// The no-exception marker comes before the int, matching readException then readInt in the
		// Proxy.
		reply.writeNoException();
		reply.writeInt(_result);
		return true;
	    }
	    case TRANSACTION_setcallback: {
		data.enforceInterface(DESCRIPTOR);
		ISvcCb callback = ISvcCb.Stub.asInterface(data.readStrongBinder());

		this.setcallback(callback);
		reply.writeNoException();
		return true;
	    }
	    }
	    return super.onTransact(code, data, reply, flags);
	}

	private static class Proxy implements ISvc {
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
	    public int execute(int type, int param1, int param2, String s) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
		    _data.writeInterfaceToken(DESCRIPTOR);
		    _data.writeInt(type);
		    _data.writeInt(param1);
		    _data.writeInt(param2);
		    _data.writeString(s);
		    mRemote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
		    _reply.readException();
		    _result = _reply.readInt();
		}
		finally {
		    _reply.recycle();
		    _data.recycle();
		}
		return _result;
	    }

	    @Override
	    public void setcallback(ISvcCb callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
		    _data.writeInterfaceToken(DESCRIPTOR);
		    // A null callback is written as a null binder, which clears it on the other side.
		    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
		    mRemote.transact(Stub.TRANSACTION_setcallback, _data, _reply, 0);
		    _reply.readException();
		}
		finally {
		    _reply.recycle();
		    _data.recycle();
		}
	    }
	}
    }
}
