package standin.gameserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.SFSBuddy;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.invitation.SFSInvitation;

/**
 * Part of the stand-in game server (not the game's server): the lobby's commands. JOINGROUND seats
 * the player at a table of the ground (TableCommands.join) when the coins fit the ground, JOINROOM
 * at the table of an invitation; both send roomJoin (the table as a room) and PLAYERSINROOM, or
 * COMMONRESULT with the reason of a refusal. BROADCAST sends a scroll message (SCROLLMSG) to every
 * player and the sender's balance (BROADCASTRESULT); TOP50RICH lists the richest players;
 * PROFILEMODIFY changes the name, avatar and mood unless another player has that name; TASKDONE
 * of the free-coin tasks 1-4 pays the task's coins (the offer wall, task 1, names its own) and
 * answers BALANCEUPDATE; RECHARGE answers an order's serial number. Invitations and their replies
 * go between the logged-in players; the buddy list is kept per player (a buddy's name is its login
 * name). Signatures ("sign") are not checked.
 */
public class LobbyCommands implements GameServer.CommandSet {
	static final Map<TableCommands.Table, Integer> ROOMS = new WeakHashMap<TableCommands.Table, Integer>();
	static final Map<Player, Set<String>> BUDDIES = new WeakHashMap<Player, Set<String>>();
	/** the orders RECHARGE numbered: serial number to {uid, amount} */
	public static final Map<String, int[]> ORDERS = new HashMap<String, int[]>();
	static final Map<Integer, Session> INVITERS = new HashMap<Integer, Session>();
	static int lastRoom, lastInvitation, lastOrder;

	public void register(final GameServer server) {
		server.onExtension("JOINGROUND", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				Ground g = server.ground(p.getInt("gid"));
				String reason = refusal(s.player, g);
				if (reason != null) {
					refuse(s, "JOINGROUND", reason);
				} else {
					ISFSObject players = TableCommands.join(s, g);
					joined(s, TableCommands.tableOf(s), g, players);
				}
			}
		});
		server.onExtension("JOINROOM", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				TableCommands.Table t = null;
				for (Map.Entry<TableCommands.Table, Integer> e : ROOMS.entrySet())
					if (e.getValue().equals(p.getInt("roomid"))) t = e.getKey();
				Ground g = t == null ? null : server.ground(t.gid);
				String reason = t == null || !TableCommands.TABLES.get(server).contains(t) ? "That table is closed." : refusal(s.player, g);
				if (reason == null && t.freePid(false) == 0 && t.freePid(true) == 0) reason = "That table is full.";
				if (reason != null) {
					refuse(s, "JOINROOM", reason);
					return;
				}
				TableCommands.Table old = TableCommands.tableOf(s);
				if (old != null) old.leave(old.seatOf(s));
				int pid = t.freePid(false);
				if (pid == 0) {
					pid = t.freePid(true);
					t.leave(t.seats[pid]);
				}
				t.seats[pid] = new TableCommands.Seat(s.player, s);
				t.broadcast("NEWPLAYERJOINED", t.entry(pid), s);
				ISFSObject r = new SFSObject();
				r.putInt("status", t.running ? (t.started ? 2 : 1) : 0);
				SFSArray list = new SFSArray();
				for (int i = 1; i <= 5; i++) if (t.seats[i] != null) list.addSFSObject(t.entry(i));
				r.putSFSArray("playerlist", list);
				joined(s, t, g, r);
			}
		});
		server.onExtension("BROADCAST", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				ISFSObject msg = new SFSObject();
				msg.putInt("senderuid", s.player.uid);
				msg.putUtfString("sendername", s.player.nickname);
				msg.putInt("receiveruid", 0);
				msg.putUtfString("receivername", "");
				msg.putUtfString("content", p.getUtfString("content"));
				msg.putInt("gid", 0);
				for (Session x : server.sessions) if (x.player != null) x.reply("SCROLLMSG", msg);
				s.reply("BROADCASTRESULT", coins(s.player));
			}
		});
		server.onExtension("TOP50RICH", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				List<Player> rich = new ArrayList<Player>(server.players.values());
				Collections.sort(rich, new Comparator<Player>() {
					public int compare(Player a, Player b) {
						return Long.compare(b.coins, a.coins);
					}
				});
				SFSArray list = new SFSArray();
				for (Player x : rich.subList(0, Math.min(50, rich.size()))) {
					ISFSObject o = new SFSObject();
					o.putUtfString("name", x.nickname);
					o.putInt("amount", (int) Math.min(x.coins, Integer.MAX_VALUE));
					o.putUtfString("imsi", "");
					o.putUtfString("imei", x.name);
					o.putInt("image", x.image);
					list.addSFSObject(o);
				}
				ISFSObject r = new SFSObject();
				r.putSFSArray("top50richplayerlist", list);
				s.reply("TOP50RICH", r);
			}
		});
		server.onExtension("PROFILEMODIFY", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				String name = p.getUtfString("nickname");
				for (Player x : server.players.values()) {
					if (x != s.player && x.nickname.equals(name)) {
						refuse(s, "PROFILEMODIFY", "The name " + name + " is taken.");
						return;
					}
				}
				s.player.nickname = name;
				s.player.image = p.getInt("image");
				s.player.signature = p.getUtfString("description");
				ISFSObject r = result("PROFILEMODIFY", 0, "");
				s.reply("COMMONRESULT", r);
			}
		});
		server.onExtension("TASKDONE", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				int tid = p.getInt("tid");
				if (tid >= 1 && tid <= LoginCommands.TASK_COINS.length) {
					s.player.coins += tid == 1 ? p.getInt("addcoin") : LoginCommands.TASK_COINS[tid - 1];
					s.reply("BALANCEUPDATE", coins(s.player));
				}
			}
		});
		server.onExtension("RECHARGE", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				String serial = "SN" + (100000 + ++lastOrder);
				ORDERS.put(serial, new int[] { s.player.uid, p.getInt("amount") });
				ISFSObject r = new SFSObject();
				r.putUtfString("serialno", serial);
				r.putUtfString("keycode", p.getUtfString("keycode"));
				s.reply("RECHARGE", r);
			}
		});
		server.onRequest("inviteUsers", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				for (Integer uid : req.getIntArray("u")) {
					for (Session x : server.sessions) {
						if (x.player != null && x.player.uid == uid) {
							INVITERS.put(++lastInvitation, s);
							x.send("invitation", "invitation", new SFSInvitation(lastInvitation,
									new SFSUser(s.player.uid, s.player.name), req.getSFSObject("p")));
						}
					}
				}
			}
		});
		server.onRequest("invitationReply", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				Session inviter = INVITERS.remove(req.getInt("i"));
				if (inviter != null)
					inviter.send("invitationReply", "invitee", new SFSUser(s.player.uid, s.player.name), "reply", req.getInt("r"));
			}
		});
		server.onRequest("initBuddyList", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				List<Buddy> list = new ArrayList<Buddy>();
				for (String name : buddies(s.player)) list.add(buddy(server, name));
				s.send("buddyListInit", "buddyList", list);
				// those who have this player as a buddy see it come online
				for (Session x : server.sessions)
					if (x != s && x.player != null && buddies(x.player).contains(s.player.name))
						x.send("buddyOnlineStateChange", "buddy", buddy(server, s.player.name));
			}
		});
		server.onRequest("addBuddy", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				String name = req.getUtfString("bn");
				buddies(s.player).add(name);
				s.send("buddyAdd", "buddy", buddy(server, name));
			}
		});
	}

	/** Why p may not sit at a table of g, or null. */
	static String refusal(Player p, Ground g) {
		if (g == null) return "There is no such table.";
		if (p.coins < g.min) return "You need at least " + g.min + " coins for " + g.name + ".";
		if (p.coins > g.max) return "You have more than " + g.max + " coins for " + g.name + ".";
		return null;
	}

	static void refuse(Session s, String command, String reason) {
		s.reply("COMMONRESULT", result(command, 1, reason));
	}

	static ISFSObject result(String command, int result, String reason) {
		ISFSObject r = new SFSObject();
		r.putUtfString("command", command);
		r.putInt("result", result);
		r.putUtfString("reason", reason);
		return r;
	}

	static ISFSObject coins(Player p) {
		ISFSObject r = new SFSObject();
		r.putLong("coin", p.coins);
		return r;
	}

	/** The player sits at t: the table as its room, then the players. */
	static void joined(Session s, TableCommands.Table t, Ground g, ISFSObject players) {
		Integer room = ROOMS.get(t);
		if (room == null) ROOMS.put(t, room = ++lastRoom);
		s.send("roomJoin", "room", new SFSRoom(room, g.name));
		s.reply("PLAYERSINROOM", players);
	}

	static Set<String> buddies(Player p) {
		Set<String> set = BUDDIES.get(p);
		if (set == null) BUDDIES.put(p, set = new HashSet<String>());
		return set;
	}

	static SFSBuddy buddy(GameServer server, String name) {
		Player p = null;
		boolean online = false;
		for (Session x : server.sessions) {
			if (x.player != null && x.player.name.equals(name)) {
				p = x.player;
				online = true;
			}
		}
		if (p == null) p = server.players.get(name);
		HashMap<String, Object> vars = new HashMap<String, Object>();
		vars.put("nickname", p != null ? p.nickname : name);
		return new SFSBuddy(p != null ? p.uid : 0, name, online, vars);
	}
}
