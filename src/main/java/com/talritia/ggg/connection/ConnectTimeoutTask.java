package com.talritia.ggg.connection;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * Fires once, 15 s after connect(), on the Timer's own thread. It is cancelled when connect() runs
 * again, on login or on loginError.
 */
final class ConnectTimeoutTask extends TimerTask {
	final ConnectionController controller;
	ConnectTimeoutTask(ConnectionController paramConnectionController) {
		super();
		this.controller = paramConnectionController;
	}

	@Override
	public void run() {
		// Reports and shows the connect-fail dialog when isConnected() is false or connecting is false.
		if(!GGGApplication.smartFox.isConnected() || !this.controller.connecting){
			HashMap<String,String> map=new HashMap<String,String>();
			String ip=Config.serverHost;
			try{
				ip=InetAddress.getByName(ip).toString();
				int slashIndex = ip.indexOf("/");
				ip = ip.substring(slashIndex + 1, ip.length());
				ip = ip.replace('.', '_');				
			}catch(UnknownHostException e){
				e.printStackTrace();
			}
			Logger.error(controller.tag, "Real IP: "+ip);
			// Matches the 15 * 1000 ms delay set in connect().
			map.put("__ct__", "15000");
			AnalyticsHelper.trackEvent(ip+"_login_time", map);
			
			controller.showErrorDialog(AppContext.currentActivity.getString(R.string.error_connect_fail));			
		}

	
	}

}
