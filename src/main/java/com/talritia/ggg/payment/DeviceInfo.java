/*
 * Gathers a one-shot snapshot of the handset: model, telephony identifiers, network state, screen
 * size, local time and Wi-Fi MAC. collect reads all of it in a single call from TelephonyManager,
 * the display metrics and WifiManager, and the private isWifiConnected helper supplies the Wi-Fi
 * flag. Fields have no setters; only model, SIM serial, device id and subscriber id have getters,
 * and the rest are filled but readable only inside the class.
 */
package com.talritia.ggg.payment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeviceInfo {
    private String model; // 型号
    private String softwareVersion; // Software version
    private String deviceId; // Device ID
    /**
     * Holds "true" or "false" as text, taken from isWifiConnected.
     */
    private String wifiConnected; // Network connectivity
    private String countryIso; // Country coding
    /**
     * The integer network-type code from TelephonyManager, stored as its decimal text; phoneType
     * is stored the same way.
     */
    private String networkType; // Network type
    private String operatorName; // Operator Name
    private String phoneType; // Phone type
    /**
     * Formatted as width*height in pixels, for example "1080*1920".
     */
    private String screenResolution; // Screen resolution
    /**
     * Local time at collection in the two-digit-year pattern yy-MM-dd HH:mm, using the default
     * locale.
     */
    private String dateTime; // Current time
    private String remark; // Remark
    private String subscriberId;//IMSI
    private String simSerial;
    /**
     * Wi-Fi MAC with colons turned into underscores. It is empty when there is no WifiManager or
     * connection info, and null when the platform reports a null address.
     */
    private String macAddress;

    private final static String tag = DeviceInfo.class.getSimpleName();

    public static DeviceInfo collect(Context context) {
        DeviceInfo device = new DeviceInfo();
        // No call in collect is wrapped in a try, so any exception the telephony or display
        // lookups throw reaches the caller and no DeviceInfo is returned.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        device.model = Build.MODEL;
        device.softwareVersion = tm.getDeviceSoftwareVersion();
        device.deviceId = tm.getDeviceId();
        device.wifiConnected = String.valueOf(isWifiConnected(context));
        device.countryIso = tm.getNetworkCountryIso();
        device.networkType = String.valueOf(tm.getNetworkType());
        device.operatorName = tm.getNetworkOperatorName();
        device.phoneType = String.valueOf(tm.getPhoneType());

        DisplayMetrics metric = new DisplayMetrics();
        metric = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度
        float xdpi = metric.xdpi; // X dimension :
        float ydpi = metric.ydpi; // Y dimension :

        // The dm text exists only for the verbose log line below and is not kept on the object.
        String dm = "";
        dm += "The absolute width:" + String.valueOf(width) + "pixels\n";
        dm += "The absolute heightin:" + String.valueOf(height) + "pixels\n";
        dm += "The logical density of the display.:" + String.valueOf(density) + "\n";
        dm += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
        dm += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";

        Logger.verbose(tag, "Screen is：" + dm);

        device.screenResolution = String.valueOf(width) + "*" + String.valueOf(height);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        device.dateTime = sdf.format(date);
        device.remark = "";

        device.subscriberId = tm.getSubscriberId();
        device.simSerial = tm.getSimSerialNumber();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = null;
        String mac = "";
        // Each lookup may yield null, so mac stays "" unless a connection info object is found and
        // reports an address.
        if (wm!=null){
            wi = wm.getConnectionInfo();
            if (wi!=null){
                mac = wi.getMacAddress();
            }
        }
        // Guarding the replace keeps a null address from throwing here, but it also means
        // macAddress can end up null rather than "".
        if (mac!=null)
            mac = mac.replace(":", "_");
        device.macAddress = mac;

        return device;
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one typed
     * "WIFI" that is connected. A null manager, a null array or any exception all yield false.
     */
    private static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] infoArrays = manager.getAllNetworkInfo();
                if (infoArrays != null) {

                    for (int i = 0; i < infoArrays.length; i++) {
                        if (infoArrays[i].getTypeName().equals("WIFI")) {
                            if (infoArrays[i].isConnected()) {
                                isWifiConnected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return isWifiConnected;
    }


    final public String getModel() {
        return model;
    }


    final public String getSimSerial() {
        return simSerial;
    }

    final public String getDeviceId() {
        return deviceId;
    }

    final public String getSubscriberId() {
        return subscriberId;
    }
}
