package standin.gameserver;

import java.time.LocalDate;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.SFSUser;

/**
 * Part of the stand-in game server: log in to the zone "teenpatti" and log out. A new login name
 * becomes a new player with the starting coins; the first login of a day credits the daily
 * check-in reward (CHECKIN_COINS, by the days in a row); a guest is named Guest<uid>. The "login"
 * event's "data" is the lobby's data:
 * user {uid, name, coin, image, signature, played, winned}, grounds [{id, name, min, max, boot,
 * chaallimit, potlimit, showround, blinds, sort, tag}], checkin (1: today's reward was credited),
 * checkindays (check-ins in a row before today's), freecoins (coins of the free-coin tasks 1-4,
 * comma-separated), notice (HTML).
 */
public class LoginCommands implements GameServer.CommandSet {
	static final String ZONE = "teenpatti";
	static final long START_COINS = 50000;
	static final int[] CHECKIN_COINS = { 2000, 3000, 4000, 5000, 7000, 9000, 12000 };
	/** coins of the free-coin tasks (TASKDONE tid 1-4); the offer wall (tid 1) names its own */
	public static final int[] TASK_COINS = { 0, 2000, 5000, 1000 };
	static final String NOTICE = "Welcome to the stand-in game server.<br/>";

	public void register(GameServer server) {
		server.onRequest("login", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				login(s, req);
			}
		});
		server.onRequest("logout", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				s.player = null;
				s.send("logout", "zoneName", ZONE);
			}
		});
	}

	void login(Session s, ISFSObject req) {
		String name = req.getUtfString("un");
		if (!ZONE.equals(req.getUtfString("zn")) || name == null || name.length() == 0) {
			s.send("loginError", "errorMessage", "cannot log in to zone " + req.getUtfString("zn") + " as " + name, "errorCode", 2);
			return;
		}
		Player p = s.server.players.get(name);
		if (p == null) {
			int uid = 1000 + s.server.players.size() + 1;
			// a Facebook login ("imsi" facebook) names the player with its "ua", the Facebook name
			ISFSObject params = req.getSFSObject("p");
			boolean facebook = params != null && "facebook".equals(params.getUtfString("imsi"));
			p = new Player(uid, name, facebook ? params.getUtfString("ua") : "Guest" + uid, START_COINS);
			s.server.players.put(name, p);
		}
		s.player = p;
		long today = LocalDate.now().toEpochDay();
		boolean checkin = p.lastCheckin != today;
		if (checkin) {
			p.checkinDays = p.lastCheckin == today - 1 ? (p.checkinDays + 1) % CHECKIN_COINS.length : 0;
			p.lastCheckin = today;
			p.coins += CHECKIN_COINS[p.checkinDays];
		}
		SFSObject user = new SFSObject();
		user.putInt("uid", p.uid);
		user.putUtfString("name", p.nickname);
		user.putLong("coin", p.coins);
		user.putInt("image", p.image);
		user.putUtfString("signature", p.signature);
		user.putInt("played", p.played);
		user.putInt("winned", p.won);
		SFSArray grounds = new SFSArray();
		for (int i = 0; i < s.server.grounds.size(); i++) grounds.addSFSObject(s.server.grounds.get(i).toSFSObject(i));
		SFSObject data = new SFSObject();
		data.putSFSObject("user", user);
		data.putSFSArray("grounds", grounds);
		data.putInt("checkin", checkin ? 1 : 0);
		data.putInt("checkindays", p.checkinDays);
		StringBuilder coins = new StringBuilder();
		for (int c : TASK_COINS) coins.append(coins.length() > 0 ? "," : "").append(c);
		data.putUtfString("freecoins", coins.toString());
		data.putUtfString("notice", NOTICE);
		s.send("login", "user", new SFSUser(p.uid, p.name), "zone", ZONE, "data", data);
	}
}
