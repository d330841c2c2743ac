/*
 * Reads a comma-separated classpath resource of merchant category codes into a static int-keyed
 * SparseArray that getMccName queries. getInstance builds the single instance once and substitutes
 * GlobalVars.appContext for a null context. loadMccCodes must then run to fill the table.
 */
package com.brivovia.payment.loader;

import android.content.Context;
import android.util.SparseArray;

import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.config.GlobalVars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MccCodeLoader {
	public static final String RESOURCE_PATH = "com/brivovia/payment/sdk/resource/";
	
	Context context = null;
	static MccCodeLoader instance = null;
	//MCC code to name
	public static SparseArray<String> mccCodes = new SparseArray<String>(); 
	private MccCodeLoader(Context context) {
		if(context==null){
			context=GlobalVars.appContext;
		}else
		this.context = context;
		
	}
	
	public synchronized static MccCodeLoader getInstance(Context context) {
		if(context == null){
			context = GlobalVars.appContext;
		}
		if (instance == null) {
			instance = new MccCodeLoader(context);
		}
		return instance;		
	}
	
	public static String getMccName(int mccCode){
		if( mccCodes == null){
			return null;
		}
		return mccCodes.get(mccCode);
	}
	
	/**
	 * 
	 * Load all MCC codes.
	 */
	public void loadMccCodes()throws SDKError {
		//无论如何要有上下文
		if (context == null) {
			throw new SDKError("Context is null!",4101);
		}
				
		
		InputStream locationCodeInputStream = null;
		
		try{
			locationCodeInputStream = context.getClassLoader().
			getResourceAsStream(RESOURCE_PATH + "MCCCode");
		}
		catch (Exception e) {
			throw new SDKError("MCC code file load failure!",4105);
		}
		
		//Start to build the MCC code map
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(locationCodeInputStream, "UTF-8"));
			String lineStr = null;
			while ((lineStr = reader.readLine()) != null) {
				// A line like 5411,Grocery stores 5411 mapped to Grocery, while a name that itself
				// contains a comma splits into more than two parts and is skipped.
				String lines[] = lineStr.split("\\,");
				
				if (lines.length == 2) {
						// Integer.valueOf throws NumberFormatException on a non-numeric code, and
						// the IOException handler below does not catch it.
						mccCodes.put((Integer.valueOf(lines[0])), (lines[1]));
					
				}

			}
			reader.close();
			if (locationCodeInputStream != null) {
				locationCodeInputStream.close();
			}

		} catch (IOException e) {
			throw new SDKError("Loading MCC code occur error!",4105);
		}
		
	}
}
