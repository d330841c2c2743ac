/*
 * Payment SDK callback for the splash screen. Response type 100 marks the SDK initialized. Type
 * 101 carries a payment result whose JSON is checked; on success it is reported to the game server
 * as RECHARGESUCCESS with a signed order id. SDK errors are only logged.
 */
package com.talritia.game.activity;

import android.provider.Settings;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;

import org.json.JSONObject;

import sfs2x.client.requests.ExtensionRequest;

final class UcSdkPaymentListener implements SDKCallbackListener {

	final SplashActivity activity;


	UcSdkPaymentListener(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void onSuccessful(int code, Response response) {

		if (response != null) {
			// The two type checks are independent, and a response of any other type does nothing.
			if (response.getType() == 100) {
				GGGApplication.ucSdkInitialized = true;
				Logger.error(activity.tag, ("UCSDK" + "初始化成功"));
			}
			if (response.getType() == 101) {
				// The message is set to "00" on every type-101 response, before its data is
				// parsed.
				response.setMessage("00");
				try {
					String data = response.getData();
					JSONObject json = new JSONObject(data);
					// CP_ORDER_ID and PAY_TYPE are required. If either is missing, getString
					// throws, the catch swallows the exception and nothing is sent.
					String rspCpOrderID = json.getString("CP_ORDER_ID");
					// A missing ORDER_STATUS defaults to "01" and counts as a failure; only "00",
					// in any letter case, is treated as success.
					String status = json.optString("ORDER_STATUS", "01");
					String rspPayType = json.getString("PAY_TYPE");
					String attach = json.optString("ATTACH_INFO", "NONE");
					String rspAttach = "" + attach;
					if (status.equalsIgnoreCase("00")) {
						Logger.error(activity.tag, ("充值扣费成功，进入验证流程|"));
						ISFSObject isfsObject = new SFSObject();
						isfsObject.putUtfString("serialno", rspCpOrderID);
						String rspSign = AppUtils
								.signWithPackageHash(rspCpOrderID);
						isfsObject.putUtfString("sign", rspSign);
						ExtensionRequest request = new ExtensionRequest("RECHARGESUCCESS",
								isfsObject, (byte) 0);
						GGGApplication.sfsManager.send(request, true);
						HashMap map = new HashMap();
						map.put("location_amount", rspAttach);
						AnalyticsHelper.trackEvent("pay_step_2", map);
						// This runs after the request and the analytics event, so an exception
						// here, caught below, does not undo them.
						Settings.System
								.putInt(activity.getContentResolver(),
										"FirstPay_TEENPATTI", 1);
					} else {
						String e = ("" + "UCSDK" + "计费失败：" + rspPayType
								+ ", serialno: " + rspCpOrderID + "");
						Logger.error(activity.tag, e);
					}
				} catch (Exception exception) {
				}

			}
		}
	}


	@Override
	public final void onErrorResponse(SDKError error) {

		String e =

		("" + "UCSDK" + "出现错误：" + error + "");
		Logger.error(activity.tag, e);
	}

}
