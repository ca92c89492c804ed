/*
 * Describes one application listed in a serial-code license, as read from the applications array
 * by appParse. Only id takes part in a decision, where chkAppLicense matches it against the
 * requested app id; version_code and the rest are kept as plain strings.
 */
package jp.co.velbemex.android.VelbemexLicense;

public class VelbemexAppInfo {
	public int		id;						
	public String	name;					
	public String	description;		
	public String	icon_filename;		
	public String	apk_filename;		
	public String	version_code;		
	public String	version_name;		
	public String	package_name;		
	
	public VelbemexAppInfo(){
		
	}
	/* @throws NumberFormatException If id does not contain a
     * parsable integer.
     */
	public VelbemexAppInfo(String id, String name, String description,
					    String icon_filename, String apk_filename, String version_code,
					    String version_name, String package_name){
		this.id = Integer.parseInt(id);
		this.name = name;
		this.description = description;
		this.icon_filename = icon_filename;
		this.apk_filename = apk_filename;
		this.version_code = version_code;
		this.version_name = version_name;
		this.package_name = package_name;
	}
}
