/*
 * Keeps GlobalVars.pendingCallbacks in the SharedPreferences file "SyncOrder". It uses the same
 * wrap-then-Base64 encoding of a JSON array as the history store, but under its own file and key.
 * Loading appends each stored order back to pendingCallbacks, with no age filter. Updating
 * rewrites the stored array from the list, and saving does the same and then empties the list.
 */
package com.brivovia.payment.sdk.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.Base64Codec;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncOrderManager {
   public static final int ACTION_SAVE = 1;
   public static final int ACTION_UPDATE = 2;
   private static final String KEY_SYNC_ORDER_LIST = "syncOrderList";
   private static final String PREFS_NAME = "SyncOrder";
   private static final String TAG = "SyncOrderOperator";

   /**
    * A single try covers the whole loop, so one bad order, such as one without an orderId, stops
    * the loading of every order after it. Entries are appended without clearing, so repeated calls
    * add duplicates.
    */
   public static void loadSyncOrders(Context context) {
      String stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SYNC_ORDER_LIST, "");
      SdkLogger.debug(TAG, "add sync order");
      if(!"".equalsIgnoreCase(stored)) {
         String json = AppUtils.unwrapString(new String(Base64Codec.decode(stored)));

         try {
            JSONArray orders = new JSONArray(json);
            SdkLogger.debug(TAG, "syncOrder count :" + orders.length() + " value:" + json);

            for(int index = 0; index < orders.length(); ++index) {
               JSONObject order = orders.getJSONObject(index);
               HashMap<String, JSONObject> entry = new HashMap<>();
               order.put("isQuery", false);
               entry.put(order.getString("orderId"), order);
               GlobalVars.pendingCallbacks.add(entry);
            }
         } catch (Exception e) {
         }
      }

   }

   /**
    * Unlike the history store, this has no catch, so an exception while building the array reaches
    * the caller.
    */
   public static synchronized void handleAction(Context context, int action) {
      if(action == ACTION_SAVE) {
         saveSyncOrders(context);
      }

      if(action == ACTION_UPDATE) {
         updateSyncOrders(context);
      }

   }

   private static synchronized void saveSyncOrders(Context context) {
      // The list is written before it is cleared, so the saved data still holds the entries that
      // were just removed from memory.
      updateSyncOrders(context);
      GlobalVars.pendingCallbacks.clear();
   }

   private static synchronized void updateSyncOrders(Context context) {
      if(context == null) {
         SdkLogger.error(TAG, "could not save or update syncOrder for context is null");
      } else {
         JSONArray orders = new JSONArray();
         SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

         for(int index = 0; index < GlobalVars.pendingCallbacks.size(); ++index) {
            HashMap<String, JSONObject> entry = GlobalVars.pendingCallbacks.get(index);
            // Each entry is a one-key map keyed by orderId, so the value of its first key is the
            // order itself.
            orders.put(entry.get(entry.keySet().iterator().next()));
         }

         SdkLogger.debug(TAG, "update sync orders:" + orders.toString());
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(KEY_SYNC_ORDER_LIST, Base64Codec.encode(AppUtils.wrapString(orders.toString()).getBytes()));
         editor.commit();
      }

   }
}
