/*
 * Saves in-memory order lists to SharedPreferences and loads them back. Saving and updating both
 * gather the entries of GlobalVars.pendingResponses, pendingNotifies and pendingRequests, in that
 * order, into one JSON array. They store it wrapped and Base64-encoded under one key. Saving then
 * clears all three lists, while updating leaves them as they are. Loading decodes the array and
 * puts each order from the last 48 hours back into pendingRequests. handleAction is the public way
 * to write and is synchronized on the class, but loading is not.
 */
package com.brivovia.payment.sdk.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.Base64Codec;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryOrderManager {
   /**
    * Action codes for handleAction: ACTION_SAVE writes and clears, ACTION_UPDATE writes and keeps
    * the lists.
    */
   public static final int ACTION_SAVE = 1;
   public static final int ACTION_UPDATE = 2;
   private static final String KEY_ORDER_LIST = "orderList";
   private static final String PREFS_NAME = "HistoryOrder";
   private static final String TAG = "HistoryOrderOperator";

   /**
    * Each kept order gets isQuery=false and becomes a one-entry map keyed by its orderId, which is
    * appended to pendingRequests. The list is not cleared first, so a second call adds the same
    * orders again.
    */
   public static void loadHistoryOrders(Context context) {
      // A missing key yields "", which skips loading.
      String stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ORDER_LIST, "");
      SdkLogger.debug(TAG, "add history order");
      if(!"".equalsIgnoreCase(stored)) {
         // The write paths apply AppUtils.wrapString and then Base64Codec.encode, and this read
         // applies Base64Codec.decode and then AppUtils.unwrapString. Changing either side changes the
         // stored format for both.
         String json = AppUtils.unwrapString(new String(Base64Codec.decode(stored)));

         try {
            // Text that does not parse as a JSON array drops the whole load silently.
            JSONArray orders = new JSONArray(json);
            SdkLogger.debug(TAG, "history order count :" + orders.length() + " value:" + json);

            for(int index = 0; index < orders.length(); ++index) {
               JSONObject order = orders.getJSONObject(index);

               // A failure on one order, such as a missing orderId or order_time, skips only that
               // order and the loop goes on.
               try {
                  // isOlderThan48Hours returns false for a time shorter than 14 characters or one
                  // that does not parse, so such orders are kept.
                  if(!isOlderThan48Hours(order.getString("order_time"))) {
                     HashMap<String, JSONObject> entry = new HashMap<>();
                     order.put("isQuery", false);
                     entry.put(order.getString("orderId"), order);
                     GlobalVars.pendingRequests.add(entry);
                  } else {
                     SdkLogger.warning(TAG, "The order tradeId:" + order.getString("orderId") + " is older than 48 hours");
                  }
               } catch (Exception e) {
               }
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Any other action value does nothing. Every exception from saving or updating is swallowed, so
    * a caller cannot tell that a write failed.
    */
   public static synchronized void handleAction(Context context, int action) {
      try {
         if(action == ACTION_SAVE) {
            saveHistoryOrders(context);
         }

         if(action == ACTION_UPDATE) {
            updateHistoryOrders(context);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Returns true only when the order is strictly more than 48 whole hours old. An order stamped
    * 49 hours ago gives 176400 seconds, which is over 172800, so it is true. One exactly 48 hours
    * old gives 172800, which is not over, so it is false. Integer division drops the leftover
    * milliseconds.
    */
   private static boolean isOlderThan48Hours(String orderTime) {
      boolean older = false;

      try {
         if(orderTime.length() >= 14) {
            // The first 14 characters are read as yyyyMMddHHmmss in GMT+8
            String timeWithZone = orderTime.substring(0, 14) + " +0800";
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            Calendar ordered = Calendar.getInstance();
            // The zone text " +0800" in the input decides the instant, so the default zone set
            // below does not change the result.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z");
            format.setTimeZone(TimeZone.getDefault());
            ordered.setTime(format.parse(timeWithZone));
            // 172800 seconds = 48 hours
            if((now.getTimeInMillis() - ordered.getTimeInMillis()) / 1000L > 172800L) {
               older = true;
            }
         }
      } catch (Exception e) {
      }

      return older;
   }

   /**
    * A null context only logs an error, and nothing is written or cleared.
    */
   private static synchronized void saveHistoryOrders(Context context) {
      if(context == null) {
         SdkLogger.error(TAG, "could not save or update historyOrder for context is null");
      } else {
         JSONArray orders = new JSONArray();
         SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

         for(int index = 0; index < GlobalVars.pendingResponses.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingResponses.get(index);
            // Each entry is a one-key map, as loadHistoryOrders builds it, so the value of its
            // first key is the order. An empty map would throw here, and handleAction catches it.
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         // pendingResponses and pendingNotifies are cleared before the commit, but pendingRequests
         // is cleared only after it.
         GlobalVars.pendingResponses.clear();

         for(int index = 0; index < GlobalVars.pendingNotifies.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingNotifies.get(index);
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         GlobalVars.pendingNotifies.clear();

         for(int index = 0; index < GlobalVars.pendingRequests.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingRequests.get(index);
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(KEY_ORDER_LIST, Base64Codec.encode(AppUtils.wrapString(orders.toString()).getBytes()));
         // commit writes synchronously. Its boolean result is not checked.
         editor.commit();
         GlobalVars.pendingRequests.clear();
      }

   }

   /**
    * Writes the same three-list snapshot as saving but clears nothing, so the orders stay both in
    * memory and in storage. A null context is ignored without a log.
    */
   private static synchronized void updateHistoryOrders(Context context) {
      if(context != null) {
         JSONArray orders = new JSONArray();
         SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

         for(int index = 0; index < GlobalVars.pendingResponses.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingResponses.get(index);
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         for(int index = 0; index < GlobalVars.pendingNotifies.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingNotifies.get(index);
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         for(int index = 0; index < GlobalVars.pendingRequests.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingRequests.get(index);
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         SdkLogger.debug(TAG, "update history to" + orders.toString());
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(KEY_ORDER_LIST, Base64Codec.encode(AppUtils.wrapString(orders.toString()).getBytes()));
         editor.commit();
      }

   }
}
