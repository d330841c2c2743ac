package standin.gameserver;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.SFSUser;

/**
 * Part of the stand-in game server: log in to the zone "teenpatti" (a new login name becomes a
 * new player with the starting coins) and log out.
 */
public class LoginCommands implements GameServer.CommandSet {
	static final String ZONE = "teenpatti";
	static final long START_COINS = 50000;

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
			s.send("loginError", "errorMessage", "cannot log in to zone " + req.getUtfString("zn"), "errorCode", 2);
			return;
		}
		Player p = s.server.players.get(name);
		if (p == null) {
			int uid = 1000 + s.server.players.size() + 1;
			p = new Player(uid, name, "Guest" + uid, START_COINS);
			s.server.players.put(name, p);
		}
		s.player = p;
		s.send("login", "user", new SFSUser(p.uid, p.name), "zone", ZONE, "data", loginData(p));
	}

	/** The lobby's data for this player. */
	static SFSObject loginData(Player p) {
		SFSObject d = new SFSObject();
		d.putInt("uid", p.uid);
		d.putUtfString("nickname", p.nickname);
		d.putLong("coins", p.coins);
		return d;
	}
}
