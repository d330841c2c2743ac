/*
 * Completes the Facebook profile request. A returned user is copied into the LoginInfo that
 * FacebookSessionCallback built, tagged with a channel id read from a bundled properties asset,
 * and handed to SplashActivity.onLoginInfoReady. With no user, an error toast is shown only for
 * certain session states.
 */
package com.talritia.game.activity;

import android.content.res.AssetManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.ui.ToastUtil;

import java.io.InputStream;
import java.util.Properties;

final class FacebookUserCallback implements Request.GraphUserCallback {

	 final FacebookSessionCallback parent;
	  
	 private final LoginInfo userData;
	  
	  
	 FacebookUserCallback(FacebookSessionCallback facebooksessioncallback, LoginInfo loginInfo)
	 {
		  
	  parent = facebooksessioncallback;
	  userData = loginInfo;
	 }
	  
	  
	   @Override
	public final void onCompleted(GraphUser user, Response response)
	 {
		   
	  if(user != null)
	  {
	   userData.setUserAgent(user.getId());
	   userData.setLanguage(user.getName());
	   userData.setIccid(user.getId());
	   // Takes the last six characters of the id, so "1234567890" gives "567890". An id shorter
	   // than six characters makes substring throw.
	   userData.setManufacturer(user.getId().substring(user.getId().length() - 6, user.getId().length()));
	   userData.setModel("facebook");
	   userData.setOsVersion("");
	   userData.setImsi("1.0");
	   userData.resetStartCount();
	   try
	   {
	    AssetManager assetmanager = AppContext.context.getResources().getAssets();
	    // cid is read from the abk.ini asset. A failure opening or parsing the file is ignored and
	    // leaves the channel id unset, while a missing key passes null.
	    InputStream inputstream = assetmanager.open("abk.ini");
	    Properties properties = new Properties();
	    try
	    {
	     properties.load(inputstream);
	    }
	    finally
	    {
	     // The stream is closed in finally, so it is released even when load throws.
	     inputstream.close();
	    }
	    String channelId = (String)properties.get("cid");
	    userData.setChannelId(channelId);
	   }
	   catch(Exception exception)
	   {}
	   String logText = (new StringBuilder("fbuser id: ")).append(user.getId()).toString();
	   Logger.info(parent.activity.tag, logText);
	   AppState.loadingMessage = parent.activity.getString(R.string.fb_logging_in);
	   AppState.show();
	   // This is called last, after every field, including the channel id, has been set.
	   SplashActivity.onLoginInfoReady(parent.activity, userData);
	  } else
	  {
	   SessionState sessionstate = response.getRequest().getSession().getState();
	   // For any other state, such as one still opening, nothing is shown.
	   if(sessionstate == SessionState.CLOSED || sessionstate == SessionState.CLOSED_LOGIN_FAILED || sessionstate == SessionState.OPENED || sessionstate == SessionState.OPENED_TOKEN_UPDATED)
	   {
		   
	    ToastUtil.showError(parent.activity, parent.activity.getString(R.string.fb_login_failed));
	   } 
	  }
	 }
	}
