/*
 * Static helpers for SMS: pulling a tagged value out of message text, sending one message to one
 * or many numbers through the default SmsManager, and probing by reflection whether classes and
 * members found on some dual-SIM devices exist. The probes only look up classes, methods and
 * fields and never invoke what they find.
 */
package com.brivovia.payment.util;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信辅助方法
 *
 */
public class SmsUtils {
    private static final String TAG = "SMSUtils";

    /**
     * 取targetTag之后直到'|'或字符串末尾的值
     */
    public static String extractValue(String bodyText, String targetTag) {
        if (TextUtils.isEmpty(bodyText) || TextUtils.isEmpty(targetTag)) {
            return "";
        }

        int markLen = targetTag.length();
        int mark = bodyText.indexOf(targetTag);
        String ret = "";
        if (mark >= 0) {
            int markEnd = bodyText.length();
            for (int i = mark + markLen; i < markEnd; i++) {
                char c = bodyText.charAt(i);
                // 遇到'|'跳出，否则取到字符串末尾
                if (c == '|') {
                    markEnd = i;
                    break;
                }
            }

            if (markEnd > mark) {
                ret = bodyText.substring(mark + markLen, markEnd);
            }
        }

        return ret;
    }

    /**
     * send an sms
     * 
     * @param number
     *            send to
     * @param message
     * @param sentIntent
     * @param deliveryIntent
     */
    public static void sendSms(String number, String message,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // No argument is checked here. divideMessage splits text too long for one SMS into parts,
        // and each part goes out in its own sendTextMessage call carrying the same sentIntent and
        // deliveryIntent.
        SmsManager smsManager = SmsManager.getDefault();
        List<String> parts = smsManager.divideMessage(message);
        for (String part : parts) {
            smsManager
                    .sendTextMessage(number, null, part, sentIntent, deliveryIntent);
        }
    }

    /**
     * 循环向多个smsAddress发送短信。
     */
    public static void sendSmsToAddresses(String[] smsAddresses, String message,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // A null or empty address array or an empty message ends the whole call with only a log
        // line.
        if (smsAddresses == null || smsAddresses.length <= 0
                || TextUtils.isEmpty(message)) {
            Log.e(TAG, "sendSms param error.");
            return;
        }
        // Every address gets the same message, split into parts as sendSms does. Empty addresses
        // are logged and skipped without stopping the loop.
        for (String smsAddress : smsAddresses) {
            if (TextUtils.isEmpty(smsAddress)) {
                Log.e(TAG, "error. address empty.");
                continue;
            }
            sendSms(smsAddress, message, sentIntent, deliveryIntent);
        }
    }

    /**
     * determine if this phone supports dual-sim
     * 
     * @param conext
     * @return
     */
    public static boolean hasMultipartSmsSupport(Context conext) {
        // Returns true only when every lookup below succeeds; a missing class, constructor, method
        // or field throws and the catch turns it into false. getDeclaredMethod and
        // getDeclaredField see only members declared in that class itself, not inherited ones.
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            clazz.getConstructor(new Class[] { Context.class,

            int.class });
            clazz.getDeclaredMethod("getDefault", new Class[0]);
            clazz.getDeclaredMethod("getSecondary", new Class[0]);
            clazz.getDeclaredField("sInstance");
            clazz.getDeclaredField("sSecondaryInstance");

            // Check SmsManager
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            clazz = classLoader.loadClass("android.telephony.SmsManager");

            // Both sendMultipartTextMessage overloads must exist: the five-argument one and a
            // nine-argument one with an extra boolean and three ints.
            clazz.getDeclaredMethod("sendMultipartTextMessage", new Class[] {
                    String.class, String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class });

            clazz.getDeclaredMethod("sendMultipartTextMessage", new Class[] {
                    String.class, String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class, boolean.class, int.class, int.class,
                    int.class });

            result = true;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * determine if this phone supports dual-sim
     * 
     * @param context
     * @return
     */
    public static boolean hasGeminiSupport(Context context) {
        // True only if both classes load; Class.forName(String) also runs each class's static
        // initializer. Only ClassNotFoundException, IllegalArgumentException and SecurityException
        // are caught, so an error such as LinkageError or ExceptionInInitializerError reaches the
        // caller.
        boolean isGeminiSupport = false;
        try {
            Class.forName("android.telephony.gemini.GeminiSmsManager");
            Class.forName("android.provider.Telephony$SIMInfo");
            isGeminiSupport = true;
        } catch (ClassNotFoundException e) {
            isGeminiSupport = false;
        } catch (IllegalArgumentException e) {
            isGeminiSupport = false;
        } catch (SecurityException e) {
            isGeminiSupport = false;
        }
        return isGeminiSupport;
    }

    /**
     * check Motorola dual sim
     * 
     * @return
     */
    public static boolean hasMotorolaDualSim(Context context) {
        // Starts as true and turns false only when a class is not found. The second lookup passes
        // false, so that class is not initialized, and a null loader, which makes it search the
        // bootstrap class loader.
        boolean result = true;
        try {
            Class.forName("com.motorola.telephony.SecondaryPhoneStateListener");
            Class.forName("com.motorola.telephony.SecondaryTelephonyManager", false,
                    null);
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

}
