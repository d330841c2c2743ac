/*
 * Turns the product list kept in GlobalVars.serviceConfig, which AuthApi.authorize fills, into SDK
 * ProductInfo objects or a JSON array string, without any network call. Both methods return null
 * while no config is stored and an empty result when the config holds no product list, so callers
 * can tell a missing config from a missing list.
 */
package com.brivovia.payment.sdk.api;

import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.sdk.auth.AuthResponse.AuthBody;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceApi {

	private static final String TAG = "GetPrice";
	
	/**
	 * Each ProductInfo always copies id, currency and name, and the results keep the order of the
	 * config's list.
	 */
	public static List<ProductInfo> getPrices(){
		if(GlobalVars.serviceConfig == null)
			return null;
		
		List<AuthBody.ProductInfo> products  = GlobalVars.serviceConfig.getBody().getProductInfos();
		List<ProductInfo> res = new ArrayList<ProductInfo>();
		if(products == null)
		{
			return res;
		}
		
		for(int i=0;i<products.size();i++)
		{
			ProductInfo pi = new ProductInfo();
			pi.setProductId(products.get(i).getPrdId());
			pi.setCurrencyId(products.get(i).getCurrencyId());
			pi.setProductName(products.get(i).getName());
			// Price, rate, type and ext_info are set only when present; otherwise they are left
			// unset on the ProductInfo.
			if(null != products.get(i).getPrice())
				pi.setProductPrice(String.valueOf(products.get(i).getPrice()));
			if(null != products.get(i).getRate())
				pi.setExchangeRate(String.valueOf(products.get(i).getRate()));
			// The type's code is passed through Integer.valueOf and stored as an int.
			if(null != products.get(i).getType())
				pi.setProductType( Integer.valueOf( products.get(i).getType().getCode()).intValue() );
			if(null != products.get(i).getExtInfo())
				pi.setExtInfo(products.get(i).getExtInfo());
			res.add(pi);
		}
		return res;
	}
	
	/**
	 * Keeps the same null versus "[]" split as getPrices, and any failure while building yields
	 * "[]". ext_info is not included here, and the rate is written under the key
	 * "productExchangeRate".
	 */
	public static String getPricesJson() {
		if(GlobalVars.serviceConfig == null)
			return null;
		
		List<AuthBody.ProductInfo> products = GlobalVars.serviceConfig.getBody().getProductInfos();
		if(products == null)
		{
			return "[]";
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i< products.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				AuthBody.ProductInfo product = products.get(i);
				jsonObject.put("productId", product.getPrdId());
				jsonObject.put("productName", product.getName());
				jsonObject.put("currencyId", product.getCurrencyId());
				
				// Unlike getPrices, price and rate go in as the getters' values rather than as
				// strings, so their JSON types follow those getters.
				if(null != product.getPrice())
					jsonObject.put("productPrice", product.getPrice());
				if(null != product.getRate())
					jsonObject.put("productExchangeRate", product.getRate());
				
				if(null != product.getType()) {
					jsonObject.put("productType", product.getType().getCode());
				}
				jsonArray.put(jsonObject);
			}
			
    		return jsonArray.toString();
        } catch (Exception e) {
			SdkLogger.error(TAG, "Unable to change data to json");
        	return "[]";
        }
		
	}
}
