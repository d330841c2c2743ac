package com.brivovia.payment.sdk.api;

import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.auth.AuthResponse.AuthBody.ProductInfo;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceApi {

	private static final String TAG = "GetPrice";
	
	/**
	 * Returns null before authorization has stored serviceConfig, and an empty list when no
	 * products are listed, so callers can tell the two apart.
	 */
	public static List<Product> getPrices(){
		if(GlobalVars.serviceConfig == null)
			return null;
		
		List<ProductInfo> products  = GlobalVars.serviceConfig.getBody().getProductInfos();
		List<Product> res = new ArrayList<Product>();
		if(products == null)
		{
			return res;
		}
		
		for(int i=0;i<products.size();i++)
		{
			Product pi = new Product();
			pi.setProductId(products.get(i).getProductId());
			pi.setCurrencyId(products.get(i).getCurrencyId());
			pi.setProductName(products.get(i).getProductName());
			// Price, rate, type and description are set only when present; otherwise they are left
			// unset on the Product.
			if(null != products.get(i).getProductPrice())
				pi.setProductPrice(String.valueOf(products.get(i).getProductPrice()));
			if(null != products.get(i).getExchangeRate())
				pi.setExchangeRate(String.valueOf(products.get(i).getExchangeRate()));
			if(null != products.get(i).getProductType())
				pi.setProductType( Integer.valueOf( products.get(i).getProductType().getCode()).intValue() );
			if(null != products.get(i).getDescription())
				pi.setDescription(products.get(i).getDescription());
			res.add(pi);
		}
		return res;
	}
	
	/**
	 * Keeps the same null versus "[]" split as getPrices, and any failure while building yields
	 * "[]". Description is not included here, and the rate is written under the key
	 * "productExchangeRate".
	 */
	public static String getPricesJson() {
		if(GlobalVars.serviceConfig == null)
			return null;
		
		List<ProductInfo> products = GlobalVars.serviceConfig.getBody().getProductInfos();
		if(products == null)
		{
			return "[]";
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i< products.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				ProductInfo product = products.get(i);
				jsonObject.put("productId", product.getProductId());
				jsonObject.put("productName", product.getProductName());
				jsonObject.put("currencyId", product.getCurrencyId());
				
				if(null != product.getProductPrice())
					jsonObject.put("productPrice", product.getProductPrice());
				if(null != product.getExchangeRate())
					jsonObject.put("productExchangeRate", product.getExchangeRate());
				
				if(null != product.getProductType()) {
					jsonObject.put("productType", product.getProductType().getCode());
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
