package com.talritia.ggg.connection;

import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

/**
 * SmartFox subclass that holds one request while reconnecting and resends it after the next login
 * event.
 */
public final class SmartFoxClient extends SmartFox {
	private final String tag = getClass().getSimpleName();

	// request held back while reconnecting, replayed after login
	private IRequest pendingRequest;
	private String lastCommand;

	public SmartFoxClient() {
		super((byte) 0);
	}

	public SmartFoxClient(byte flag) {
	}

	/**
	 * Routes every plain send through sendWhenReady without replay, so no loading indicator is
	 * shown for these.
	 */
	@Override
	public final void send(IRequest request) {
		sendWhenReady(request, false);
	}

	/**
	 * Sends at once when isConnected() is true. With replay, it also shows loading and logs the "c" value of
	 * an ExtensionRequest. Otherwise it keeps the request only if the network check passes. With
	 * no network, the request is dropped.
	 */
	public final void sendWhenReady(IRequest request, boolean replay) {
		try {
			if (this.isConnected()) {
				if(replay){
					if(request instanceof ExtensionRequest){
						ExtensionRequest exRequest=(ExtensionRequest)request;
						lastCommand=exRequest.getMessage().getContent().getUtfString("c");
						Logger.debug(tag,"begin to send sfs request: "+lastCommand);
					}
					AppState.showLoading();
				}
				super.send(request);
			} else {
				if (AppUtils.checkNetwork(AppContext.currentActivity)) {
					// There is only one slot: a second send during a reconnect replaces the first.
					// It is filled before the reconnect starts, whose login (on the client's thread)
					// sends it.
					pendingRequest = request;

					ConnectionController.getInstance().retryConnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "Send 失败" + e.getMessage());
		}
	}

	/** The name the callers use for sendWhenReady. */
	public final void send(IRequest request, boolean replay) {
		sendWhenReady(request, replay);
	}

	/**
	 * Extension responses skip the replay check. The pending request goes out before this event is
	 * passed on.
	 */
	@Override
	public final void dispatchEvent(BaseEvent event) {
		if (!event.getType().equalsIgnoreCase("extensionResponse")) {
			if (event.getType().equalsIgnoreCase("login") ) {
				if (pendingRequest != null) {
					Logger.debug(tag, "begin to send old sfs request");
					sendWhenReady(pendingRequest, true);
					pendingRequest = null;
				}
			}
		}
		super.dispatchEvent(event);
	}
	

}
