/*
 * Parses the JSON reply of a sync call: on status ok it copies status, secure_mode and sign as
 * they are, without checking the signature; on any other status it throws an SDKError.
 */
package com.brivovia.payment.sdk.auth;

import com.brivovia.payment.sdk.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncResponse {
  private String status;
  private String secureMode;
  private String sign;

  public static SyncResponse parse(String content) throws SDKError, JSONException {
    SyncResponse r = new SyncResponse();
    JSONObject jobj = new JSONObject(content);
    String status = jobj.getString("status");
    if (jobj.getString("status") != null && status.equalsIgnoreCase("ok")) {
      r.setStatus(jobj.getString("status"));
      r.setSecureMode(jobj.getString("secure_mode"));
      r.setSign(jobj.getString("sign"));
    } else {
      // The server's error_code is mapped to an SDK code by ErrorCodeMapper and carried on the
      // SDKError with error_msg; a reply lacking either key throws JSONException instead.
      String errorCode = jobj.getString("error_code");
      int mappedErrorCode = ErrorCodeMapper.toSdkCode(errorCode);
      throw new SDKError("Sync Server return error. status is not ok." + "msg:" + jobj.getString("error_msg"), mappedErrorCode);
    }
    return r;
  }

  public String getStatus() {
    return this.status;
  }

  public String getSecureMode() {
    return this.secureMode;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getSign() {
    return this.sign;
  }

  public void setSecureMode(String secureMode) {
    this.secureMode = secureMode;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }
}
