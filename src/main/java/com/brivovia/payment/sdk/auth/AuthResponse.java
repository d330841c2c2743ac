/*
 * Parses a server reply string into an AuthResponse. It throws SDKError or JSONException unless
 * status is ok, secure mode is RSA, and the RSA signature over status, secure_mode and rsp_data
 * verifies with GlobalVars.publicKey. Only after those checks is rsp_data, itself a JSON string,
 * parsed into an AuthBody. That body holds a list of PayTypeInfo entries and, when product_info is
 * non-empty, a list of ProductInfo entries. parse builds and fills every object; the other members
 * only hold the parsed values.
 */
package com.brivovia.payment.sdk.auth;

import android.text.TextUtils;

import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util2.RsaSigner;
import com.brivovia.payment.net.SignBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse{

    private String status;

    private String secureMode;
    private String sign;
    private AuthBody body;

    /**
     * A missing required key makes org.json throw JSONException, which propagates to the caller.
     * SDKError codes raised here are -259 for a bad signature, -260 for an unsupported secure
     * mode, -261 for an empty rsp_data and -262 for an empty pay_type_info, besides the mapped
     * server code.
     */
    public static AuthResponse parse(String strData) throws SDKError,JSONException{
        AuthResponse resp = new AuthResponse();

        JSONObject object = new JSONObject(strData);

        String status = object.getString("status");
        // Any status other than ok, compared ignoring case, is a server-side failure. error_code
        // is turned into an SDK code by ErrorCodeMapper and thrown with the server's error_msg in
        // the message.
        if(object.getString("status") == null || !status.equalsIgnoreCase("ok")) {

            String errorCode =object.getString("error_code");
            int sdkCode = ErrorCodeMapper.toSdkCode(errorCode);
            throw new SDKError("Auth Server return error. status is not ok. msg:" + object.getString("error_msg"),sdkCode);

        }
        String secureMode = object.getString("secure_mode");

        // Only RSA is handled. For example, rsa passes because case is ignored, while any other
        // value fails with -260 before any signature work.
        if(!secureMode.equalsIgnoreCase("RSA")){
            throw new SDKError(String.format("SDK not support %s secure mode.",secureMode),-260);
        }
        String sign = object.getString("sign");

        String rspData = object.getString("rsp_data");
        // The signed content is exactly these three fields, with sign itself excluded. The key set
        // must match what the sender signed, or the string SignBuilder builds will not verify.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("secure_mode",secureMode);
        params.put("rsp_data", rspData);


        String source = SignBuilder.build(params);
        // Writes the exact string passed to verify to the debug log.
        SdkLogger.debug("AuthResponse", source);

        // Runs before anything in rsp_data is parsed, so an invalid signature stops the method
        // with -259 and no body is built.
        boolean verifyok = RsaSigner.verify(source,sign,GlobalVars.publicKey);

        if(!verifyok){
            throw new SDKError("Verify signature occur error,invalid data.",-259);
        }

        // Values are read again from the JSON rather than taken from the locals above; both hold
        // the same content.
        resp.setStatus(object.getString("status"));
        resp.setSecureMode(object.getString("secure_mode"));
        resp.setSign(object.getString("sign"));


        // rsp_data carries JSON as a string and is parsed a second time into its own object below.
        String strBody = object.getString("rsp_data");
        if(TextUtils.isEmpty(strBody)){
            throw new SDKError("Auth body is empty.",-261);
        }

        JSONObject bodyobj = new JSONObject(strBody);
        AuthBody body = new AuthBody();
        // The body is attached before its lists are filled. If a later step throws, resp is never
        // returned, so no half-filled response reaches the caller.
        resp.setBody(body);
        //parse pay type info

        String strPayTypeInfo = bodyobj.getString("pay_type_info");
        // pay_type_info must be present and non-empty, as a string holding a JSON array; an empty
        // value fails with -262.
        if(TextUtils.isEmpty(strPayTypeInfo)){
            throw new SDKError("Auth pay type body is empty.",-262);
        }

        JSONArray array = new JSONArray(strPayTypeInfo);
        body.payTypeInfos = new ArrayList<AuthBody.PayTypeInfo>();
        // In each entry, id, currency_id, type_list and amt_list are required, and a missing one
        // throws JSONException. max_value and min_value stay null when absent.
        for(int k = 0;k < array.length();k++){
            JSONObject payTypeObj = array.getJSONObject(k);
            AuthBody.PayTypeInfo payTypeInfo = new AuthBody.PayTypeInfo();
            payTypeInfo.setId(payTypeObj.getInt("id"));
            payTypeInfo.setCurrencyId(payTypeObj.getString("currency_id"));
            JSONArray typeListArray = payTypeObj.getJSONArray("type_list");
            List<String> typeDatas = new ArrayList<String>();
            for(int i = 0; i < typeListArray.length() ; i++){
                // Each element is stored through toString, so numbers become text; for example,
                // 100 becomes "100".
                typeDatas.add(typeListArray.get(i).toString());
            }
            payTypeInfo.setTypeList(typeDatas);
            if(payTypeObj.has("max_value")){
                payTypeInfo.setMaxValue(payTypeObj.getString("max_value"));
            }
            if(payTypeObj.has("min_value")){
                payTypeInfo.setMinValue(payTypeObj.getString("min_value"));
            }


            JSONArray amountArray = payTypeObj.getJSONArray("amt_list");
            List<String> amountDatas = new ArrayList<String>();
            for(int i = 0; i < amountArray.length() ; i++){
                amountDatas.add(amountArray.get(i).toString());
            }
            payTypeInfo.setAmountList(amountDatas);
            body.payTypeInfos.add(payTypeInfo);
        }


        // Unlike pay_type_info, product_info may be an empty string, which leaves productInfos
        // null. The key itself is still required by getString.
        String strProductInfo = bodyobj.getString("product_info");

        if(!TextUtils.isEmpty(strProductInfo)){
            JSONArray productArray = new JSONArray(strProductInfo);
            body.productInfos = new ArrayList<AuthBody.ProductInfo>();
            for(int j = 0; j < productArray.length() ; j++){
                JSONObject obj = productArray.getJSONObject(j);
                AuthBody.ProductInfo info = new AuthBody.ProductInfo();

                info.setCurrencyId(obj.getString("currency_id"));
                info.setName(obj.getString("name"));
                info.setPrdId(obj.getString("prd_id"));
                // price and rate are optional and stay null (Double, not double) when the entry
                // lacks them.
                if(obj.has("price")){
                    info.setPrice(obj.getDouble("price"));
                }
                if(obj.has("rate")){
                    info.setRate(obj.getDouble("rate"));
                }

                // type is compared as a string: "1" maps to ITEMS, "2" to COINS, and anything
                // else, such as "3", to OTHER.
                if(obj.getString("type").equals("1")){
                    info.setType(ProductType.ITEMS);
                }else if(obj.getString("type").equals("2")){
                    info.setType(ProductType.COINS);
                }else{
                    info.setType(ProductType.OTHER);
                }


                // ext_info is optional and stays null when missing.
                if(obj.has("ext_info")){
                    info.setExtInfo(obj.getString("ext_info"));
                }

                body.productInfos.add(info);
            }
        }

        return resp;
    }


    public String getStatus() {
        return status;
    }

    public void setBody(AuthBody body) {
        this.body = body;
    }

    public String getSecureMode() {
        return secureMode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSign() {
        return sign;
    }

    public void setSecureMode(String secureMode) {
        this.secureMode = secureMode;
    }

    public AuthBody getBody() {
        return body;
    }



    public void setSign(String sign){
        this.sign = sign;
    }



    /**
     * The fields are package-private, so parse fills them directly. After a successful parse,
     * payTypeInfos is always a list, while productInfos is null if product_info was empty.
     */
    public static class AuthBody{
        List<PayTypeInfo> payTypeInfos;
        List<ProductInfo> productInfos;

        public  List<ProductInfo> getProductInfos() {
            return productInfos;
        }

        public  void setProductInfos(List<ProductInfo> productInfos) {
            this.productInfos = productInfos;
        }

        public List<PayTypeInfo> getPayTypeInfos() {
            return payTypeInfos;
        }

        public void setPayTypeInfos(List<PayTypeInfo> payTypeInfos) {
            this.payTypeInfos = payTypeInfos;
        }

        /**
         * Max and min values are kept as the strings sent and are null when the reply omitted
         * them.
         */
        public static class PayTypeInfo{
            /*

            id	                    Integer	    payTypeID
            currency_id	            String	    币种
            type_list	            List<String>
            max_value	            String	    最大金额
            min_value	            String	    最小金额
            amt_list	            List<String>	金额列表
             */
            private Integer id;
            private String currencyId;
            private List<String> typeList;
            private String maxValue;
            private String minValue;
            private List<String> amountList;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setCurrencyId(String currencyId) {
                this.currencyId = currencyId;
            }

            public void setTypeList(List<String> typeList) {
                this.typeList = typeList;
            }

            public List<String> getTypeList() {
                return typeList;
            }

            public void setMinValue(String minValue) {
                this.minValue = minValue;
            }

            public void setAmountList(List<String> amountList) {
                this.amountList = amountList;
            }

            public String getCurrencyId() {
                return currencyId;
            }

            public void setMaxValue(String maxValue) {
                this.maxValue = maxValue;
            }

            public List<String> getAmountList() {
                return amountList;
            }

            public String getMinValue() {
                return minValue;
            }

            public String getMaxValue() {
                return maxValue;
            }


        }


        /**
         * After parse, type is never null because it falls back to OTHER; price, rate and extInfo
         * may be null.
         */
        public static class ProductInfo{

            private String prdId;
            private ProductType type;
            private Double price;
            private Double rate;

            private String name;
            private String currencyId;
            private String extInfo;

            public  String getPrdId() {
                return prdId;
            }

            public  void setType(ProductType type) {
                this.type = type;
            }

            public  void setPrice(Double price) {
                this.price = price;
            }

            public  void setPrdId(String prdId) {
                this.prdId = prdId;
            }

            public  ProductType getType() {
                return type;
            }

            public  void setRate(Double rate) {
                this.rate = rate;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setCurrencyId(String currencyId) {
                this.currencyId = currencyId;
            }

            public String getCurrencyId() {
                return currencyId;
            }

            public void setExtInfo(String extInfo) {
                this.extInfo = extInfo;
            }

            public  Double getPrice() {
                return price;
            }

            public  Double getRate() {
                return rate;
            }

            public String getExtInfo() {
                return extInfo;
            }



        }
    }
}
