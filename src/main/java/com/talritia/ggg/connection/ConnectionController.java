/*
 * Drives the SmartFox connect-and-login flow. connect() opens the socket and arms a 15-second
 * ConnectTimeoutTask. dispatch() receives the client's events, sends the login request once the
 * connection succeeds, and cancels the timeout on login or login error. Connection loss, socket
 * errors and timeouts all end in showErrorDialog, whose retry button leads to retryConnect and
 * back into connect(). The connecting flag is shared with the timeout task: connect() and every
 * dispatched event clear it, and only the login event sets it, so the task reports a failure
 * unless login came first.
 */
package com.talritia.ggg.connection;

import android.content.Intent;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.game.activity.MainActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.User;
import sfs2x.client.requests.LoginRequest;

public final class ConnectionController implements IEventListener{
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static ConnectionController instance = null;

	/**
	 * Package-private so ConnectTimeoutTask can log under the same tag.
	 */
	final String tag = this.getClass().getSimpleName();
	

	/**
	 * Stays 0 until retryConnect sets it to 1; from then on each login event hides the loading
	 * view. Nothing in this class sets it back to 0.
	 */
	private int retryState = 0;

	/**
	 * True only between a login event and the next connect() or dispatched event, because dispatch
	 * clears it on entry before the login branch can set it again.
	 */
	public boolean connecting = false;

	/**
	 * Each connect() replaces both the timer and the task. Cancelling the old Timer stops its
	 * thread and drops any task still scheduled on it, so at most one timeout is pending.
	 */
	private Timer connectTimer = null;

	private TimerTask timeoutTask = null;

	/**
	 * Runs once when the class loads, so these networking properties are set before the first
	 * connect().
	 */
	static
	{
		System.setProperty("java.net.preferIPv4Stack", "true");

		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	private ConnectionController() {
	}

	/**
	 * Synchronized, so two threads cannot both create the instance. Each call registers the
	 * controller on SmartFox for seven client events and on the socket engine's dispatcher for
	 * OnError and OnDisconnect, then returns it.
	 */
	public synchronized static ConnectionController getInstance() {
		if (instance == null) {
			instance = new ConnectionController();
		}

		GGGApplication.smartFox.addEventListener("connection", instance);
		GGGApplication.smartFox.addEventListener("loginError", instance);
		GGGApplication.smartFox.addEventListener("connectionLost", instance);
		GGGApplication.smartFox.addEventListener("socketError", instance);
		GGGApplication.smartFox.addEventListener("connectionResume", instance);
		GGGApplication.smartFox.addEventListener("connectionRetry", instance);
		GGGApplication.smartFox.addEventListener("login", instance);
		GGGApplication.smartFox.getSocketEngine().getDispatcher()
				.addEventListener("OnError", instance);
		GGGApplication.smartFox.getSocketEngine().getDispatcher()
				.addEventListener("OnDisconnect", instance);

		Logger.error("SFSController",
				"SmartFox created:" + GGGApplication.smartFox.isConnected() 
						+ " BlueBox enabled="
						+ GGGApplication.smartFox.isUsingBlueBox()
						);
		return instance;
	}

	/**
	 * Starts one connection attempt, then arms a 15-second timeout. If isConnecting() is true, it first
	 * clears the in-progress flag; otherwise it calls disconnect() when isConnected() is true.
	 */
	public final void connect() {
		Logger.debug(tag,"SFSController->开始连接");
		// Cleared so that the timeout armed below treats this attempt as not logged in until a
		// login event arrives.
		this.connecting = false;
		if (GGGApplication.smartFox.isConnecting()) {
			try {
				Logger.error(tag, "SFS正在连接，强制取消连接尝试。");

				// clear SmartFox's private in-progress flag so a new attempt can start
				Field field = SmartFox.class.getDeclaredField("p");
				field.setAccessible(true);
				field.setBoolean(GGGApplication.smartFox, false);
			} catch (SecurityException e) {
				Logger.error(tag, e.getMessage());
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				Logger.error(tag, e.getMessage());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.error(tag, e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.error(tag, e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {

				// Closes an open socket before reconnecting. Any exception is only logged, so the
				// new attempt still goes ahead.
				if (GGGApplication.smartFox.isConnected()) {
					GGGApplication.smartFox.disconnect();
				}
			} catch (NullPointerException e) {
				Logger.error(tag, e.getMessage());
			} catch (Exception e) {
				Logger.error(tag, e.getMessage());
			}
		}

		Logger.error(tag, "SFS开始连接");

		GGGApplication.smartFox.connect(Config.serverHost, Config.serverPort);

		// Taken after connect() returns, so it marks when the attempt was issued.
		GGGApplication.connectStartTime = System.currentTimeMillis();
		
		
		
		// Stops the previous timer before making a new one, so an old timeout cannot fire for this
		// attempt.
		if(connectTimer!=null){
			connectTimer.cancel();
			connectTimer=null;
		}
		connectTimer=new Timer();
		
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask=null;
		}
		timeoutTask=new ConnectTimeoutTask(this);
		
		// 15 * 1000 = 15000 ms, the same value the timeout task reports as "__ct__".
		connectTimer.schedule(timeoutTask, 15*1000);
		
	}

	/**
	 * Synchronized. When the network check fails it does nothing, so no loading view appears and
	 * no dialog is shown. Otherwise it shows the reconnect message, calls connect() and sets
	 * retryState so that the coming login hides that loading view.
	 */
	public synchronized void retryConnect() {
		Logger.error(tag, "SFS尝试重连。in:"+AppContext.currentActivity.getPackageName());
		if (AppUtils.checkNetwork(AppContext.currentActivity)) {
			AppState.loadingMessage = AppContext.currentActivity
					.getString(R.string.loading_reconnect);
			AppState.showLoading();

			connect();

			retryState = 1;
			
			// From any activity other than MainActivity or SplashActivity, it also starts
			// MainActivity.
			if(!(AppContext.currentActivity instanceof MainActivity)&&!(AppContext.currentActivity instanceof SplashActivity)){
				Intent intent = new Intent(AppContext.currentActivity, MainActivity.class);
	            AppContext.currentActivity.startActivity(intent);
			}
		}
	}

	@Override
	public void dispatch(BaseEvent paramBaseEvent) {
		Logger.error(tag, "SFS dispatch event : " + paramBaseEvent.getType());
		// Every event clears the flag first; only the "login" branch further down sets it back to
		// true.
		this.connecting = false;
		if ((paramBaseEvent.getType().equalsIgnoreCase("connectionLost"))
				|| (paramBaseEvent.getType().equalsIgnoreCase("socketError"))
				|| (paramBaseEvent.getType().equalsIgnoreCase("OnError"))
				|| (paramBaseEvent.getType().equalsIgnoreCase("OnDisconnect"))) {
			Logger.error(tag,"SFSController->CONNECTION_LOST: "+paramBaseEvent.getType());
			

			
			// The timeout stays armed unless isConnecting() and isConnected() both return false.
			if(!GGGApplication.smartFox.isConnecting()&&!GGGApplication.smartFox.isConnected()){
				if(timeoutTask!=null){
					timeoutTask.cancel();
					timeoutTask=null;
				}
			}
			
			// The map is built only for connectionLost; the other loss types send no analytics
			// event.
			HashMap<String,String> map=null;
			
			String ip=Config.serverHost;
			if(paramBaseEvent.getType().equalsIgnoreCase("connectionLost")){
				map =new HashMap<String,String>();
				
				try{
					// InetAddress.toString() gives "hostname/address", and it is kept whole here,
					// unlike in the timeout task. If the lookup fails, ip stays as the configured
					// host string.
					ip=InetAddress.getByName(ip).toString();
				}catch(UnknownHostException e){
					e.printStackTrace();
				}
				Logger.error(tag, "Real IP: "+ip);
				map.put("IP", ip);
				AnalyticsHelper.trackEvent("connection_lost", map);
			}
			
			// OnDisconnect is deliberately left out: it is logged and may cancel the timeout, but
			// it shows no dialog. The other three types hide loading and show the offline dialog.
			if ((paramBaseEvent.getType().equalsIgnoreCase("connectionLost"))
					|| (paramBaseEvent.getType().equalsIgnoreCase("socketError"))
					||(paramBaseEvent.getType().equalsIgnoreCase("OnError"))) {
				AppState.hideLoading();
				showErrorDialog(AppContext.currentActivity.getString(R.string.error_offline));
			}

		} else {
			// connectionAttemptHttp is only logged.
			if (paramBaseEvent.getType().equalsIgnoreCase("connectionAttemptHttp")) {
				Logger.error(tag,"SFSController->SFS连接失败，尝试使用bluebox进行连接。");
			} else {
				if (paramBaseEvent.getType().equalsIgnoreCase("connectionResume")) {
					Logger.error(tag,"SFSController->CONNECTION_RESUME");
				} else {
					if (paramBaseEvent.getType().equalsIgnoreCase("connectionRetry")) {
						Logger.error(tag,"SFSController->CONNECTION_RETRY");
					} else {
						if (paramBaseEvent.getType().equalsIgnoreCase("loginError")) {
							String str = (String) paramBaseEvent.getArguments().get(
									"errorMessage");
							
							// Cancelling means the failure is reported once, through the
							// login-fail dialog, and not a second time by the timeout's
							// connect-fail dialog.
							if(timeoutTask!=null){
								timeoutTask.cancel();
								timeoutTask=null;
							}
							
							Logger.error(tag, "登录->" + str);
							AppState.hideLoading();
							showErrorDialog(AppContext.currentActivity.getString(R.string.error_login_fail));
						} else {
							if (paramBaseEvent.getType().equalsIgnoreCase(
									"connection")) {
								// Only a true "success" argument sends the login. On false, the
								// else branch below only logs.
								if (paramBaseEvent.getArguments().get(
										"success").equals(Boolean.valueOf(true))) {	
									MobclickAgent.onEvent(AppContext.currentActivity, "login_step_1");
									try {
										ISFSObject localISFSObject = new SFSObject();


										LoginInfo localLoginInfo = AppData.loginInfo;
										// With no loginInfo, no login request is sent, but the
										// setMySelf((User) null) call below still runs.
										if (localLoginInfo != null) {
											localISFSObject.putUtfString(
													"imei",
													localLoginInfo.getUserAgent());
											localISFSObject.putUtfString(
													"imsi",
													localLoginInfo.getModel());
											localISFSObject.putUtfString(
													"iccid",
													localLoginInfo.getOsVersion());
											localISFSObject.putUtfString(
													"ua",
													localLoginInfo.getLanguage());
											localISFSObject.putUtfString(
													"version",
													localLoginInfo.getImsi());
											localISFSObject.putUtfString(
													"channelid",
													localLoginInfo.getChannelId());
											localISFSObject.putInt(
													"cmwap",
													localLoginInfo
															.getStartCount());
											AppData.getInstance().channelCode = localLoginInfo.getChannelId();
											LoginRequest localLoginRequest = new LoginRequest(
													
													localLoginInfo.getIccid(),
													localLoginInfo.getManufacturer(),
													"teenpatti",
													localISFSObject);

											// The order matters. Loading is hidden, the message is
											// swapped, then sendWhenReady with replay true shows
											// loading again while connected, so the view reappears
											// with the user-auth text.
											AppState.hideLoading();

											AppState.loadingMessage = AppContext.currentActivity
													.getString(R.string.loading_userauth);
											MobclickAgent.onEvent(AppContext.currentActivity, "login_step_2");
											GGGApplication.smartFox
													.sendWhenReady(
															localLoginRequest,true);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Runs after every successful connection, whether or not
									// loginInfo was set; any exception is logged at debug level
									// only.
									if (GGGApplication.smartFox != null) {

										try {
											GGGApplication.smartFox
													.setMySelf((User) null);
										} catch (Exception e) {
											Logger.debug(tag,
													e.getMessage());
										}
									} 
								} else {
									// No dialog is shown here. The still-armed timeout task shows
									// the connect-fail dialog about 15 s after connect(), because
									// connecting is false.
									Logger.error(tag, "登录->SFS连接失败");
								}
							} else {
								if (paramBaseEvent.getType().equals("login")) {
									Logger.error(tag, "logon success!");
									// logged in: the connect timeout has nothing left to report
									this.connecting = true;
									if (timeoutTask != null) {
										timeoutTask.cancel();
										timeoutTask = null;
									}
									
									// Closes the loading view that retryConnect opened; on a first
									// connect, retryState is still 0 and the view is left alone.
									if(retryState==1){
										AppState.hideLoading();
									}
								}
								}
						}
					}
				}
			}
		}

	}

	/**
	 * Package-private so ConnectTimeoutTask can call it from the Timer thread; dispatch calls it
	 * from the client's event callbacks. It hides loading, plays the error sound, and shows a
	 * dialog wired to retry, exit and open-game handlers.
	 */
	void showErrorDialog(String message) {
		
	
		AppState.hideLoading();
		SoundManager.getInstance().play(R.raw.error);
		DialogUtils.show(message, R.drawable.dialog_btn2,
				R.drawable.btn_retry, R.drawable.btn_exit,
				new RetryClickListener(this), new ExitClickListener(this),
				new OpenGameClickListener(this));
	}
}
