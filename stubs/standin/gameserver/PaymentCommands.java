package standin.gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Part of the stand-in game server (not the game's server): the end of a coin purchase.
 * RECHARGESUCCESS {serialno, sign}, sent by the app once the payment SDK has reported the order
 * paid, credits the coins of an order RECHARGE numbered for that player (LobbyCommands.ORDERS: COINS_PER_RUPEE a
 * rupee) to its player, once, and answers BALANCEUPDATE; an unknown or already credited serial
 * number is ignored. The sign is not checked.
 */
public class PaymentCommands implements GameServer.CommandSet {
	public static final int COINS_PER_RUPEE = 10000;

	public void register(GameServer server) {
		server.onExtension("RECHARGESUCCESS", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				String serial = p.getUtfString("serialno");
				int[] order = LobbyCommands.ORDERS.get(serial);
				if (order != null && s.player != null && s.player.uid == order[0]) {
					LobbyCommands.ORDERS.remove(serial);
					s.player.coins += (long) order[1] * COINS_PER_RUPEE;
					s.reply("BALANCEUPDATE", LobbyCommands.coins(s.player));
				}
			}
		});
	}
}
