/*
 * Lists the network kinds, each with a lowercase label; NET_2G and NET_2G_WAP share the label
 * "2g".
 */
package com.brivovia.payment.sdk.net;

public enum NetworkType {
   WIFI("wifi"),
   NET_2G("2g"),
   NET_2G_WAP("2g"),
   NET_3G("3g"),
   UNAVAILABLE("unavailable");
   private String value;

   private NetworkType(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
