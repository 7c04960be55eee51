package com.taltelio.webservices;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONObject;

public class EARestCallManager {
	
	private static EARestCallManager instance = null;
	public static String response;
    static InputStream is;
    static JSONObject jObj;
    static String json = "";
	/**
	 * Every getInstance call overwrites this, so it holds the latest caller's context.
	 */
	static Context mContext;

	/**
	 * Access the EARestCallManager singleton
	 * @param context App context
	 * @return Singleton instance
	 */
	public static synchronized EARestCallManager getInstance(Context context)
	{
		// Set the context
		mContext = context;
		
		// If the manager was not initialized
		if (instance == null)
		{
			// Initialize
			instance = new EARestCallManager();
		}
		
		// Return the manager
		return instance;
	}
	
	/**
	 * Logs str in 4000-character chunks, recursing on the rest, so 9000 characters log as 4000,
	 * 4000 and 1000. A null str throws.
	 */
	public static void longInfo(String str) {
	    if(str.length() > 4000) {
	        Log.i("responseString", str.substring(0, 4000));
	        longInfo(str.substring(4000));
	    } else
	        Log.i("responseString", str);
	}

	
	
}
