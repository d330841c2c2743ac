/*
 * Finds the redirect target in a WML page returned over HTTP. getWmlRedirectUrl reads it only when
 * the response has status 200 and a WML content type, and passes the body to parseRedirectUrl.
 * parseRedirectUrl matches the onenterforward block and keeps the target only if it is an absolute
 * http or https URL. Every other case yields "" and not null, so callers test for an empty string.
 */
package com.brivovia.payment.sdk.net;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class WmlRedirectParser {
   private static final String CONTENT_TYPE_HEADER = "Content-Type";
   private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";

   // Extracts the target of a WML "onenterforward" redirect; returns "" unless it is an http(s) URL
   public static String parseRedirectUrl(String content) {
      // The pattern needs exactly "\r\n" between the onevent and go tags, with single whitespace
      // inside them, so a body using bare "\n" does not match. The greedy group cannot cross a
      // line break, so it runs to the last "\"></go></onevent>" on the go line.
      Matcher matcher = Pattern.compile("<onevent\\stype=\\\"onenterforward\\\">\r\n<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>").matcher(content);
      if(matcher.find() && matcher.groupCount() > 0) {
         // "&amp;" is unescaped so that the query-string separators in the target URL come back.
         content = matcher.group(1).replace("&amp;", "&");
         if(!content.startsWith("http://") && !content.startsWith("https://")) {
            content = "";
         }
      } else {
         content = "";
      }

      return content;
   }

   public static String getWmlRedirectUrl(String content, HttpResponse response, String requestUrl) {
      String result = "";
      if(response.getStatusLine().getStatusCode() == 200) {
         Header contentType = response.getFirstHeader(CONTENT_TYPE_HEADER);
         // This is a case-sensitive substring test, so a value such as "text/vnd.wap.wml;
         // charset=utf-8" still matches.
         if(contentType != null && contentType.getValue().indexOf(WML_CONTENT_TYPE) >= 0) {
            Log.d("getWmlRedirectURL", "wml content type");
            String redirectUrl = parseRedirectUrl(content);
            Log.d("getWmlRedirectURL", "wml redirect url:" + redirectUrl);
            result = redirectUrl;
         }
      }

      return result;
   }
}
