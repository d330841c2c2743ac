/*
 * Serializes a two-level request body to JSON. The outer object carries service, version, app id,
 * secure mode and signature, and nests a RequestData object under req_data. Callers fill both
 * objects through setters, attach the inner one with setRequestData, then call toJson on the outer
 * object, which calls the inner toJson. Neither class computes the sign value; it is stored and
 * written exactly as given.
 */
package com.brivovia.payment.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends JsonBody{

    private String service;
    private String version;
    private String appId;
    private String secureMode;
    private String sign;
    private RequestData requestData;


    @Override
    public JSONObject toJson() {
        // Keys whose field is still null are left out of the result, because JSONObject.put with a
        // null value removes the key rather than storing JSON null.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("service", service);
            jsonObject.put("version", version);
            jsonObject.put("app_id", appId);
            jsonObject.put("secure_mode", secureMode);
            jsonObject.put("sign", sign);
            // Nests the inner object itself, not a string, under req_data. setRequestData must be
            // called first, since a null requestData throws NullPointerException, which the
            // JSONException catch does not stop.
            jsonObject.put("req_data", requestData.toJson());
        }catch(JSONException ex){
            // On a JSONException the stack trace is printed and the object filled so far is still
            // returned to the caller.
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public void setRequestData(RequestData requestData){
        this.requestData = requestData;
    }


    /**
     * Inner payload with its own secure_mode next to the outer one. Its req_data is a plain string
     * field, separate from the outer req_data that holds this whole object.
     */
    public static class RequestData extends JsonBody{
        private String sdkVersion; //| sdk_ver
        private String appVersion;//| app_ver
        private String countryId;//| country_id
        private String secureMode; //| secure_mode
        private String phone;//| phone
        private String reqData;//| req_data
        private String reqDataExtra;//| req_data_extra


        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("sdk_ver", sdkVersion);
                jsonObject.put("app_ver", appVersion);
                jsonObject.put("country_id", countryId);
                jsonObject.put("secure_mode", secureMode);
                jsonObject.put("phone", phone);
                jsonObject.put("req_data", reqData);
                jsonObject.put("req_data_extra", reqDataExtra);
            }catch(JSONException ex){
                // Same handling as the outer toJson: the error is printed and the partly filled
                // object is returned.
                ex.printStackTrace();
            }
            return jsonObject;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public String getCountryId() {
            return countryId;
        }

        public void setSecureMode(String secureMode) {
            this.secureMode = secureMode;
        }

        public String getSecureMode() {
            return secureMode;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setReqData(String reqData) {
            this.reqData = reqData;
        }

        public String getReqData() {
            return reqData;
        }

        public void setReqDataExtra(String reqDataExtra) {
            this.reqDataExtra = reqDataExtra;
        }

        public String getReqDataExtra() {
            return reqDataExtra;
        }
    }


    public void setService(String service){
        this.service = service;
    }

    public String getService(){
        return this.service;
    }

    public void setVersion(String version){
        this.version = version;
    }

    public String getVersion(){
        return this.version;
    }

    public void setAppId(String appId){
        this.appId = appId;
    }

    public String getAppId(){
        return appId;
    }

    public void setSecureMode(String secureMode){
        this.secureMode = secureMode;
    }

    public String getSecureMode(){
        return secureMode;
    }

    public void setSign(String sign){
        this.sign = sign;
    }

    public String getSign(){
        return this.sign;
    }




    public RequestData getRequestData(){
        return requestData;
    }

}
