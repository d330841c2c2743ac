/*
 * Loads localized strings from a classpath resource chosen by the device locale into one static
 * key-value map that callers read through getString. getInstance creates a single instance and
 * keeps the first context it is given. load must run before getString returns anything, because
 * the map is filled only there, and a read failure surfaces as SDKError 4106.
 */
package com.brivovia.payment.loader;

import android.content.Context;
import android.text.TextUtils;

import com.brivovia.payment.sdk.SDKError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

public class LanguageLoader {
	public static final String LANGUAGE_DIR = "com/brivovia/payment/sdk/language/";

	public static final String LANGUAGE_FILE_PREFIX = "strings_";

	public static final String DEFAULT_LANGUAGE_FILE = "strings_en_US";
	
	static LanguageLoader instance = null;
	
	Context context = null;
	
	String country = "US";
	String language = "en";
	
	/**
	 * Static and shared by all callers; load adds or replaces entries but never clears the map, so
	 * keys from an earlier load remain if the new file lacks them.
	 */
	public static HashMap<String, String> strings = new HashMap<String, String>(); 
	private LanguageLoader(Context context) {
		this.context = context;		
	}
	
	public synchronized static LanguageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageLoader(context);
		}
		return instance;		
	}
	
	public static String getString(String key){
		
		if(strings.containsKey(key)){
			return strings.get(key);
		}
		
		return null;
	}
	
	/**
	 * 
	 * Load all resource strings.
	 */
	public void load() throws SDKError {
		//无论如何要有上下文
		if (context == null) {
			throw new SDKError("Context is null!",4101);
		}
		
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		
		if (TextUtils.isEmpty(language)) {
			language = "en";
		}
		
		if (TextUtils.isEmpty(country)) {
			country = "US";
		}
		
		// For a device set to French in Canada this builds strings_fr_CA, looked up under
		// LANGUAGE_DIR.
		String lanFileName = LANGUAGE_FILE_PREFIX + language + "_" + country;
		
		//Find language file
		InputStream languageInputStream = null;
		
		try {
			//First language file
			languageInputStream = context.getClassLoader().
			getResourceAsStream(LANGUAGE_DIR + lanFileName);
			
			// A missing locale file gives a null stream rather than an exception, so the English
			// file is also tried here.
			if(languageInputStream==null){				
				languageInputStream = context.getClassLoader().
				getResourceAsStream(LANGUAGE_DIR + DEFAULT_LANGUAGE_FILE);
			}
			
		} catch (Exception e) {
			//Fall back to the default language file
			languageInputStream = context.getClassLoader().
			getResourceAsStream(LANGUAGE_DIR + DEFAULT_LANGUAGE_FILE);
		}
		
		//Start to build the strings map
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(languageInputStream, "UTF-8"));
			String lineStr = null;
			while ((lineStr = reader.readLine()) != null) {
				// Only lines with exactly one equals sign are kept: a=b=c splits into three parts
				// and key= into one because split drops the trailing empty part, so both are
				// skipped.
				String lines[] = lineStr.split("\\=");
				
				if (lines.length == 2) {
						if (strings.containsKey((lines[0].trim()))) {
							strings.remove((lines[0].trim()));
						}
						
						strings.put((lines[0].trim()), (lines[1].trim()));
					
				}

			}
			reader.close();
			if (languageInputStream != null) {
				languageInputStream.close();
			}

		} catch (IOException e) {
			throw new SDKError("Loading language occur error!",4106);
		}
		
	}

}
