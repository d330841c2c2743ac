/*
 * Wraps table actions as SmartFoxServer requests sent on GGGApplication.sfsClient: commands
 * without parameters, betting commands that carry an "ante" integer, room public messages and a
 * side-show reply. Each betting method sends its request first and then reports the ante to
 * UMGameAgent.buy under the current table's description plus a suffix, so AppData must hold a
 * current table. All request methods are static; getInstance only creates a shared instance on its
 * first call.
 */
package com.talritia.ggg.payment;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.game.UMGameAgent;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.PublicMessageRequest;

public final class GameRequestSender {

	private static GameRequestSender instance;

	public static GameRequestSender getInstance() {
		if (instance == null) {
			instance = new GameRequestSender();
		}
		return instance;
	}

	/**
	 * send public message to server.
	 * */
	public static void sendPublicMessage(String msg) {
		// The message is logged before the length check. An empty message sends nothing; otherwise
		// line breaks, tabs and quotes are stripped before sending.
		Logger.error("发送消息", msg);
		if (msg.length() > 0) {
			msg = AppUtils.removeSpecialChars(msg);

			GGGApplication.sfsClient.send(new PublicMessageRequest(msg, (byte) 0));
		}
	}

	/** Tells the table this client is seated and ready for the next deal. */
	public static void sendReady() {
		GGGApplication.sfsClient.send(new ExtensionRequest("READY", null, (byte) 0));
	}

	public static void sendInitDeal() {
		ExtensionRequest req = new ExtensionRequest("INITDEAL", null, (byte) 0);
		GGGApplication.sfsClient.send(req);
	}

	public static void sendStartGame() {
		ExtensionRequest req = new ExtensionRequest("STARTGAME", null, (byte) 0);
		GGGApplication.sfsClient.send(req);
	}

	public static void sendTimeout() {
		ExtensionRequest req = new ExtensionRequest("TIMEOUT", null, (byte) 0);
		GGGApplication.sfsClient.send(req);
	}

	public static void sendBlind(int ante) {
		ISFSObject params = new SFSObject();
		params.putInt("ante", ante);
		GGGApplication.sfsClient.send(new ExtensionRequest("BLIND", params, (byte) 0));

		TableConfig table = AppData.getInstance().getCurrentTable();
		// Reports one purchase priced at ante under the item name "<table description>_BLIND".
		UMGameAgent.buy(table.getDescription() + "_BLIND", 1, ante);

	}

	public static void sendChaal(int ante) {
		ISFSObject params = new SFSObject();
		params.putInt("ante", ante);
		GGGApplication.sfsClient.send(new ExtensionRequest("CHAAL", params, (byte) 0));
		TableConfig table = AppData.getInstance().getCurrentTable();
		// The analytics item name uses the suffix "_CHALL" as written.
		UMGameAgent.buy(table.getDescription() + "_CHALL", 1, ante);
	}

	public static void sendShow(int ante) {
		ISFSObject params = new SFSObject();
		params.putInt("ante", ante);
		GGGApplication.sfsClient.send(new ExtensionRequest("SHOW", params, (byte) 0));
		TableConfig table = AppData.getInstance().getCurrentTable();
		UMGameAgent
				.buy(table.getDescription() + "_SHOW", 1, ante);
	}

	public static void sendSideShowResponse(ISFSObject obj) {
		ISFSObject resp = new SFSObject();
		// Always answers with ifaccept false, carrying back the requestpid read from obj.
		resp.putBool("ifaccept", false);
		resp.putInt("requestpid", obj.getInt("requestpid").intValue());
		GGGApplication.sfsClient.send(new ExtensionRequest("SIDESHOWRESPONSE", resp, (byte) 0));
	}

}
