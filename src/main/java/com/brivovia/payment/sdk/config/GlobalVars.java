/*
 * Holds process-wide SDK state in static fields: server address, device and SIM details, region,
 * keys, handlers and request queues. Class loading reads serverUrl from a bundled properties
 * resource, and the static block builds a main-thread Handler, a background HandlerThread and the
 * pending vectors. init(Context) stores the context and fills the device fields, which stay null
 * until it runs.
 */
package com.brivovia.payment.sdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.loader.MccCodeLoader;
import com.brivovia.payment.sdk.auth.AuthResponse;
import com.brivovia.payment.sdk.auth.Country;
import com.brivovia.payment.sdk.auth.Currency;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.ChannelInfo;
import com.brivovia.payment.util.DeviceInfo;
import com.brivovia.payment.util.MacAddressInfo;
import com.brivovia.payment.util.PhoneInfo;
import com.brivovia.payment.util.SimInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Description: In this class, we designed some global params or
 * objects like appContext, publicKey, paymentHandler and so on.
 *
 */

public class GlobalVars {
  private static final String TAG = "GlobalVars";

  public static String sdkVersion = "1.0.0";

  /**
   * Address of the payment server: api.htm and log.htm below it serve every call. It comes from
   * the setting SERVER_SETTING, which ships pointing at this machine.
   */
  public static String serverUrl = readSetting("serverUrl");
  /**
   * Declared after serverUrl, but as a compile-time constant it is inlined, so readSetting already
   * sees this path during class initialization.
   */
  public static final String SERVER_SETTING = "/com/brivovia/payment/sdk/resource/server.properties";

  public static String ipAddress;

  public static String macAddress;

  public static String imsi;

  public static String deviceId;

  public static String networkOperator;

  public static String androidId;

  /**
   * Defaults used until init finds a country from the SIM; init never changes currency.
   */
  public static Country country = Country.fromCode("IN");
  public static Currency currency = Currency.fromCode("INR");

  public static final String SHOW_COUNTRY_CHOICE_KEY = "show_country_choice";
  public static final String SHOW_PRODUCT_LIST_KEY = "show_product_list";


  public static Handler mainHandler;
  public static Handler asyncHandler;
  /**
   * Each single call on a Vector is synchronized; a sequence of calls is not atomic.
   */
  public static Vector<HashMap<String, JSONObject>> pendingRequests;
  public static Vector<HashMap<String, JSONObject>> pendingResponses;
  public static Vector<HashMap<String, JSONObject>> pendingNotifies;
  public static Vector<HashMap<String, JSONObject>> pendingCallbacks;

  public static Context appContext = null;
  public static Callback paymentHandler;
  public static String platform = "Android";
  /** The private_key extra (Base64 PKCS#8) that every request is signed with. */
  public static String gameId = "";
  public static String publicKey = "";
  public static String token = "";
  public static String packageName;
  public static String appVersionCode;
  /** Sent as apn_type; the app's version code goes as appVersionCode. */
  public static String networkType;
  public static String channel;
  public static String simOperator;
  public static AuthResponse serviceConfig;
  public static boolean initialized = false;
  /**
   * Feature flags keyed by the two constants above; the static block turns country choice off and
   * the product list on.
   */
  public static HashMap<String, Boolean> switches = new HashMap<String, Boolean>();
  public static final String languageResourcePath = "resource"+File.separator+"language";
	  

  static {
    mainHandler = new Handler(Looper.getMainLooper());

    pendingRequests = new Vector<HashMap<String,JSONObject>>();
    pendingResponses = new Vector<HashMap<String,JSONObject>>();
    pendingNotifies = new Vector<HashMap<String,JSONObject>>();
    pendingCallbacks = new Vector<HashMap<String,JSONObject>>();

    // The thread must be started before getLooper, which waits until the looper exists;
    // asyncHandler then runs posted work off the main thread.
    HandlerThread handlerThread = new HandlerThread("AsyncHandler");
    handlerThread.start();
    asyncHandler = new Handler(handlerThread.getLooper());
    
    switches.put(SHOW_COUNTRY_CHOICE_KEY, false);
    switches.put(SHOW_PRODUCT_LIST_KEY, true);
  }

  /**
   * Loads SERVER_SETTING from the classpath on every call. If the resource is missing, load and
   * then close fail on the null stream, the exception is only printed, and the empty Properties
   * make the result null.
   */
  static String readSetting(String key) {
    Properties settings = new Properties();
    try {
      InputStream in = GlobalVars.class.getResourceAsStream(SERVER_SETTING);
      try {
        settings.load(in);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return settings.getProperty(key);
  }

  public static void init(Context context) {
    appContext = context;
    SdkLogger.debug(TAG, "开始初始化设备信息...");
    deviceId = DeviceInfo.getDeviceId(appContext);
    imsi = DeviceInfo.getImsi(appContext);
    androidId = DeviceInfo.getAndroidId(appContext);
    macAddress = MacAddressInfo.getMacAddress(appContext);
    ipAddress = PhoneInfo.getIpAddress(appContext);
    networkOperator = DeviceInfo.getNetworkOperator(appContext);
    networkType = AppUtils.getNetworkType(appContext);
    packageName = MacAddressInfo.getPackageName(appContext);
    appVersionCode = Integer.toString(AppUtils.getVersionCode(appContext));
    // A channel set before init is kept; only a null or empty one is looked up from the context.
    if (TextUtils.isEmpty(channel)) {
    	  channel = ChannelInfo.getChannelId(context);
    }
    simOperator = SimInfo.getSimOperator(context);
    // Only a value longer than three characters is used: "31026" gives the substring "310" and
    // Integer 310 for the lookup. A value of exactly three characters goes to the warning branch.
    if(simOperator != null && simOperator.length() > 3){
    	// Any exception here, such as Integer.valueOf failing on a non-digit prefix, is swallowed
    	// and country keeps its current value.
    	try{
    		// the first three digits of the SIM operator are the MCC
    		String iso = MccCodeLoader.getMccName(Integer.valueOf(simOperator.substring(0, 3)));
    		// A null or empty name leaves country at its current value.
    		if(iso == null || "".equalsIgnoreCase(iso)){
    			SdkLogger.warning(TAG, "Unable to get mcc resource");
    		} else {
    			country = Country.fromCode(iso); 
    		}
    	}catch(Exception e){
    		
    	}
    }else{
    	SdkLogger.warning(TAG, "Unable to get SIM_OPERATOR");
    }
    SdkLogger.debug(TAG, "设备信息初始化完毕.");
  }


}
