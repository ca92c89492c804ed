/*
 * Sends license checks to the server as HTTP POST requests and turns the JSON replies into
 * DemoLicense or AppLicense objects. Each check posts a URL-encoded form and hands an accepted
 * body to demoParse or appParse; for any other reply it records the HTTP status and body text in
 * status and error. The calls block on the network, so LicenseMgr runs them on worker threads.
 * None of the check methods throw: every failure ends up as a status value, -1 for exceptions and
 * parse errors.
 */
package jp.co.velbemex.android.VelbemexLicense;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.applicenselib.Funcs;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelbemexLicense {
	public static final String TerminalUrl = "http://appsrv.example/api/terminal";
	public static final String AppUrl = "http://appsrv.example/api/application";
	public static final String DemoUrl = "http://appsrv.example/api/demo";
	/**
	 * Sent as app_code with every request, next to the Key_* field names the server reads.
	 */
	public static final String AppCode  = "YOUR_APP_CODE";
	public static final String Key_AppCode  = "app_code";
	public static final String Key_App  = "app";
	public static final String Key_Serial  = "serial_code";
	public static final String Key_TermInfo  = "terminal_info";
	
	/**
	 * 
	 * @param strTermInfo devId
	 * @param appId appId.. like 1,2,3..
	 * @return DemoLicense
	 * @exception none
	 */
	static public DemoLicense chkDemoLicense(String strTermInfo, int appId){
		// Posts app_code, the app id and the terminal info to DemoUrl, and always returns a
		// non-null DemoLicense. On HTTP 200 the body is parsed into it. On any other code, status
		// becomes that code and error the body text. On an exception, status is -1 and error stays
		// null; created also stays null, which makes checkDemoLicense reject the result.
		DemoLicense demoLic = new DemoLicense();
		try{
			HttpPost method = new HttpPost(DemoUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			//set data
			List<NameValuePair> data = new ArrayList<NameValuePair>(3);
			data.add(new BasicNameValuePair(Key_AppCode, AppCode));
			// Concatenation turns the int into its decimal text, so appId 3 is sent as "3".
			data.add(new BasicNameValuePair(Key_App, "" + appId));
			data.add(new BasicNameValuePair(Key_TermInfo,strTermInfo));

			method.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(method);
			
			Funcs.logout("response=" + response);
			int status = response.getStatusLine().getStatusCode();
			Funcs.logout("status=" + status);
			if(status == HttpStatus.SC_OK){
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				// The body is buffered as bytes and then turned into text with the platform
				// default charset, while the error branch decodes it as UTF-8.
				response.getEntity().writeTo(ostream);
				//json
				String strRes = ostream.toString();
				Funcs.logout(strRes);
				demoParse(strRes,demoLic);
			}
			else{
				demoLic.status = status;
				demoLic.error = EntityUtils.toString(response.getEntity(),"utf-8");
			}
		}
		catch (Exception e) {
			demoLic.status = -1;
		}
		return demoLic;
	}
	
	/**
	 * parse JSON into demoLic.
	 * on failure demoLic.status is -1 and demoLic.error holds the server error, if any.
	 * @param text
	 * @param demoLic
	 * @return boolean is success
	 */
	static public boolean demoParse(String text, DemoLicense demoLic){
		// Reads id, name, created, modified and expire_date; a missing key or a wrong type throws
		// JSONException, and both dates must match the dash pattern. Fields set before a failure
		// keep their values, so a reply lacking created still leaves id and name filled. On
		// success, status is not touched and stays 0 from the constructor.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
		JSONObject jsonObj = null;
		boolean ret = false;
		try {
			jsonObj = new JSONObject(text);
			demoLic.id = jsonObj.getInt("id");
			demoLic.name = jsonObj.getString("name");
			demoLic.created = format.parse(jsonObj.getString("created"));
			demoLic.modified = format.parse(jsonObj.getString("modified"));
			demoLic.expire_date = jsonObj.getInt("expire_date");
			
			ret = true;
		} catch (JSONException e) {
			Log.d("NetaShare", "" + e );
			demoLic.status = -1;
			// The server's error text is looked up only after the license keys failed; without an
			// error key, error keeps its earlier value.
			try{
				demoLic.error = jsonObj.getString("error");
			}
			catch(JSONException e2){
				//not error
			}
		}catch(ParseException e){
			e.printStackTrace();
			demoLic.status = -1;
		}
		return ret;
	}
	
	/**
	 * 
	 * @param strTermInfo devId
	 * @param strSerial serial code
	 * @return AppLicense
	 * @exception none
	 */
	static public AppLicense chkAppLicense(String strTermInfo, String strSerial){
		// Same request shape as chkDemoLicense, but it sends the serial code instead of an app id
		// and posts to AppUrl.
		AppLicense appLic = new AppLicense();
		try{
			HttpPost method = new HttpPost(AppUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			//set data
			List<NameValuePair> data = new ArrayList<NameValuePair>(3);
			data.add(new BasicNameValuePair(Key_AppCode, AppCode));
			data.add(new BasicNameValuePair(Key_Serial, strSerial));
			data.add(new BasicNameValuePair(Key_TermInfo,strTermInfo));

			method.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(method);
			
			Funcs.logout("response=" + response);
			int status = response.getStatusLine().getStatusCode();
			Funcs.logout("status=" + status);
			// A 400 body is parsed like a 200 one. If it lacks the license keys, appParse sets
			// status -1 and copies the body's error key into appLic.error.
			if(status == HttpStatus.SC_OK || status == HttpStatus.SC_BAD_REQUEST){
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				response.getEntity().writeTo(ostream);
				//json
				String strRes = ostream.toString();
				Funcs.logout(strRes);
				appParse(strRes, appLic);
			}
			else{
				appLic.status = status;
				appLic.error = EntityUtils.toString(response.getEntity(),"utf-8");
			}
		}
		catch (Exception e) {
			appLic.status = -1;
		}
		return appLic;
	}

	/**
	 * parse JSON into appLic.
	 * on failure appLic.status is -1 and appLic.error holds the server error, if any.
	 * @param text
	 * @param appLic
	 * @return boolean is success
	 */
	static public boolean appParse(String text, AppLicense appLic){
		// Works like demoParse and also reads the applications array. appList is replaced by a new
		// empty list before that array is read. If the key is missing, the license ends with an
		// empty, non-null list and status -1, and chkAppLicense then finds no matching app.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
		JSONObject jsonObj = null;
		boolean ret = false;
		try {
			jsonObj = new JSONObject(text);
			appLic.id = jsonObj.getInt("id");
			appLic.name = jsonObj.getString("name");
			appLic.created = format.parse(jsonObj.getString("created"));
			appLic.modified = format.parse(jsonObj.getString("modified"));
			appLic.expire_date = jsonObj.getInt("expire_date");

			appLic.appList = new ArrayList<VelbemexAppInfo>();
			JSONArray itemArray = jsonObj.getJSONArray("applications");
			// Every item must carry all eight keys; one bad item aborts the loop and leaves the
			// items before it in appList.
			for(int i = 0; i < itemArray.length(); i++){
				JSONObject item = itemArray.getJSONObject(i);
				VelbemexAppInfo eai = new VelbemexAppInfo();
				
				eai.id = item.getInt("id");
				eai.name = item.getString("name");
				eai.description = item.getString("description");
				eai.icon_filename = item.getString("icon_filename");
				eai.apk_filename = item.getString("apk_filename");
				eai.version_code = item.getString("version_code");
				eai.version_name = item.getString("version_name");
				eai.package_name = item.getString("package_name");
				
				appLic.appList.add(eai);
			}
			
			ret = true;
		}catch (JSONException e) {
			Log.d("NetaShare", "" + e );
			appLic.status = -1;
			try{
				appLic.error = jsonObj.getString("error");
			}
			catch(JSONException e2){
				//not error
			}
		}catch(ParseException e){
			e.printStackTrace();
			appLic.status = -1;
		}
		return ret;
	}
	
	/**
	 * 
	 * @param strTermInfo devId
	 * @param appId appId.. like 1,2,3..
	 * @return DemoLicense
	 * @exception none
	 */
	static public DemoLicense chkTerminal(String strTermInfo, int appId){
		// Identical to chkDemoLicense except that it posts to TerminalUrl; the reply has the same
		// shape and goes through demoParse.
		DemoLicense demoLic = new DemoLicense();
		try{
			HttpPost method = new HttpPost(TerminalUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			//set data
			List<NameValuePair> data = new ArrayList<NameValuePair>(3);
			data.add(new BasicNameValuePair(Key_AppCode, AppCode));
			data.add(new BasicNameValuePair(Key_App, "" + appId));
			data.add(new BasicNameValuePair(Key_TermInfo,strTermInfo));

			method.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(method);
			
			Funcs.logout("response=" + response);
			int status = response.getStatusLine().getStatusCode();
			Funcs.logout("status=" + status);
			if(status == HttpStatus.SC_OK){
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				response.getEntity().writeTo(ostream);
				//json
				String strRes = ostream.toString();
				Funcs.logout(strRes);
				demoParse(strRes, demoLic);
			}
			else{
				demoLic.status = status;
				demoLic.error = EntityUtils.toString(response.getEntity(),"utf-8");
			}
		}
		catch (Exception e) {
			demoLic.status = -1;
		}
		return demoLic;
	}
	

}
