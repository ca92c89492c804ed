/*
 * Holds the record returned by a demo or terminal check: id, name, creation time and a length in
 * days. demoParse fills it from JSON, and checkDemoLicense counts the days left from created and
 * expire_date.
 */
package jp.co.velbemex.android.VelbemexLicense;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DemoLicense {
	public int		id;
	public String	name;					
	public Date		created;				//created datetime
	public Date		modified;				//modified datetime
	public int		expire_date;			//expired days
	public int		status;					//status code
	public String	error;					//error code/messages

	public DemoLicense(){
	}
	/* @throws NumberFormatException If id or expire_date does not contain a
     * parsable integer.
     */
	public DemoLicense(String id, String name, 
					  String created, String modified, String expire_date){
		status = 0;
		error = "";
		this.id = Integer.parseInt(id);
		this.name = name;
		// A string that does not fit this slash-separated pattern yields a null date rather than
		// an exception.
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		this.created = sdf.parse(created,pos);
		this.modified = sdf.parse(modified,new ParsePosition(0));
		this.expire_date = Integer.parseInt(expire_date);
	}
}
