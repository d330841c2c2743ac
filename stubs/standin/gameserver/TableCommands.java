package standin.gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.function.IntPredicate;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.SFSUser;

/**
 * Part of the stand-in game server (not the game's server): the online table. JOINGROUND (the
 * lobby's command) seats the player through join(), with stand-in opponents on the other seats.
 * READY or INITDEAL deals from a shuffled deck, STARTGAME gives the first turn, and the turn then
 * moves over the seats still in the hand. The opponents act by a plain rule (robotTurn), and a
 * show or an accepted side show goes to the better hand (rank). Between hands, by turns, an
 * opponent joins an empty seat or the poorest of two or more opponents leaves. The "ready"
 * request has no name in the app's code; this stand-in names it READY. Table chat
 * ("publicMessage") goes to the table's players.
 * The chest bonus (TASKDONE tid 5) is paid as asked; its signature is not checked. A gift is
 * told on the table's news line (SCROLLMSG); at a match (ground 100 and up) a player is welcomed
 * (MATCHSUCCESSMSG) and hears their place by coins after each hand (MYMATCHRANK).
 */
public class TableCommands implements GameServer.CommandSet {
	/** how long an opponent thinks before it acts, in ms */
	public static long robotDelay = 1200;
	/**
	 * when set, an opponent takes its turn (not a side-show answer) only once this holds for its pid,
	 * checked again every 20 ms: a test lets the app finish a bet's flight and show the turn first
	 */
	public static IntPredicate robotMayAct;
	public static Random random = new Random();
	/** how many stand-in opponents a new table seats */
	public static int robots = 3;
	/** when set, the next deal takes its cards in this order (pid 1 to 5, three each) instead of shuffling */
	public static List<Integer> nextDeck;
	static final long ROBOT_COINS = 200000;
	static final String[] ROBOT_NAMES = { "Ravi", "Anil", "Karan", "Nikhil", "Suresh", "Imran", "Mohit", "Rohan" };
	static final Map<GameServer, List<Table>> TABLES = new WeakHashMap<GameServer, List<Table>>();
	static int robotCount;

	public void register(GameServer server) {
		String[] commands = { "READY", "INITDEAL", "STARTGAME", "SEECARD", "CHAAL", "BLIND", "PACK", "TIMEOUT", "SHOW",
				"SIDESHOWREQUEST", "SIDESHOWRESPONSE", "SENDTIP", "SENDGIFT" };
		for (final String c : commands) {
			server.onExtension(c, new GameServer.Handler() {
				public void handle(Session s, ISFSObject p) {
					Table t = tableOf(s);
					if (t != null) t.command(c, t.seatOf(s), p);
				}
			});
		}
		// the table's chest (tid 5) pays its bonus; other tasks go to the handler registered before
		final GameServer.Handler tasks = server.extension("TASKDONE");
		server.onExtension("TASKDONE", new GameServer.Handler() {
			public void handle(Session s, ISFSObject p) {
				if (p.getInt("tid") == 5) {
					s.player.coins += p.getInt("addcoin");
					ISFSObject r = new SFSObject();
					r.putLong("coin", s.player.coins);
					s.reply("MONEYBOXRESULT", r);
				} else if (tasks != null) {
					tasks.handle(s, p);
				}
			}
		});
		server.onRequest("publicMessage", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				Table t = tableOf(s);
				if (t != null) for (Seat x : t.seats) if (x != null && x.session != null)
					x.session.send("publicMessage", "sender", new SFSUser(s.player.uid, s.player.name), "message", req.getUtfString("m"));
			}
		});
		// a friend to invite to the table, by login name
		server.onRequest("findUsers", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				ArrayList<SFSUser> users = new ArrayList<SFSUser>();
				for (Session x : s.server.sessions) if (x.player != null && x.player.name.equals(req.getUtfString("n"))) users.add(new SFSUser(x.player.uid, x.player.name));
				s.send("userFindResult", "users", users);
			}
		});
		server.onRequest("leaveRoom", new GameServer.Handler() {
			public void handle(Session s, ISFSObject req) {
				Table t = tableOf(s);
				if (t != null) t.leave(t.seatOf(s));
			}
		});
	}

	/** Seats s's player at a table of ground g and returns the parameters of PLAYERSINROOM. */
	public static ISFSObject join(Session s, Ground g) {
		synchronized (s.server) {
			Table old = tableOf(s);
			if (old != null) old.leave(old.seatOf(s));
			List<Table> list = TABLES.get(s.server);
			if (list == null) TABLES.put(s.server, list = new ArrayList<Table>());
			Table t = null;
			for (Table x : list) if (x.gid == g.id && (x.freePid(false) != 0 || x.freePid(true) != 0)) t = x;
			if (t == null) {
				list.add(t = new Table(s.server, g.id, g.boot, g.chaalLimit, g.potLimit, g.showRound));
				for (int i = 0; i < robots; i++) t.seatRobot(false);
			}
			int pid = t.freePid(false);
			if (pid == 0) {
				pid = t.freePid(true);
				t.leave(t.seats[pid]);
			}
			Seat me = new Seat(s.player, s);
			t.seats[pid] = me;
			t.broadcast("NEWPLAYERJOINED", t.entry(pid), s);
			if (g.id >= 100) {
				ISFSObject m = new SFSObject();
				m.putUtfString("content", "Welcome to the match " + g.name + ".");
				s.reply("MATCHSUCCESSMSG", m);
			}
			ISFSObject r = new SFSObject();
			r.putInt("status", t.running ? (t.started ? 2 : 1) : 0);
			SFSArray list2 = new SFSArray();
			for (int i = 1; i <= 5; i++) if (t.seats[i] != null) list2.addSFSObject(t.entry(i));
			r.putSFSArray("playerlist", list2);
			return r;
		}
	}

	/** The table s's player sits at, or null. */
	public static Table tableOf(Session s) {
		List<Table> list = TABLES.get(s.server);
		if (list != null) for (Table t : list) if (t.seatOf(s) != null) return t;
		return null;
	}

	/** A seat's player: a logged-in player with its session, or a stand-in opponent. */
	public static class Seat {
		public final Player player;
		public final Session session;
		boolean inHand, seen;
		int status = 5, turns;
		public int[] cards;

		Seat(Player player, Session session) {
			this.player = player;
			this.session = session;
		}
	}

	/** One table of five seats, pids 1 to 5. */
	public static class Table {
		final GameServer server;
		final int gid, boot, chaalLimit, potLimit, showRound;
		public final Seat[] seats = new Seat[6];
		boolean running, started;
		/** the seen player's stake; a blind player pays half of it */
		int stake, pot, turn, startPid, round, dealer, hands, moves;
		/** the pid that asked for a side show still unanswered, or 0 */
		int sideShowFrom;
		final Timer timer = new Timer("TableCommands", true);

		Table(GameServer server, int gid, int boot, int chaalLimit, int potLimit, int showRound) {
			this.server = server;
			this.gid = gid;
			this.boot = boot;
			this.chaalLimit = chaalLimit;
			this.potLimit = potLimit;
			this.showRound = showRound;
		}

		Seat seatOf(Session s) {
			for (Seat x : seats) if (x != null && x.session == s) return x;
			return null;
		}

		int pid(Seat x) {
			return Arrays.asList(seats).indexOf(x);
		}

		/** an empty pid, or with robot true one of an opponent that may give up its seat; 0 if none */
		int freePid(boolean robot) {
			for (int i = 1; i <= 5; i++) if (robot ? seats[i] != null && seats[i].session == null && !seats[i].inHand : seats[i] == null) return i;
			return 0;
		}

		void seatRobot(boolean announce) {
			int pid = freePid(false);
			int uid = 900000 + ++robotCount;
			Player p = new Player(uid, "robot" + uid, ROBOT_NAMES[robotCount % ROBOT_NAMES.length], ROBOT_COINS);
			p.image = robotCount % 9;
			seats[pid] = new Seat(p, null);
			if (announce) broadcast("NEWPLAYERJOINED", entry(pid), null);
		}

		/** a playerlist entry (also NEWPLAYERJOINED's parameters) */
		ISFSObject entry(int pid) {
			Seat x = seats[pid];
			ISFSObject o = new SFSObject();
			o.putInt("uid", x.player.uid);
			o.putInt("pid", pid);
			o.putLong("coin", x.player.coins);
			o.putInt("vip", 0);
			o.putInt("played", x.player.played);
			o.putBool("isdealer", running && pid == dealer);
			o.putInt("explevel", 1);
			o.putUtfString("signature", x.player.signature);
			o.putUtfString("name", x.player.nickname);
			o.putInt("winned", x.player.won);
			o.putBool("ingame", x.inHand);
			o.putInt("image", x.player.image);
			o.putUtfString("fid", "");
			o.putInt("usertype", 0);
			o.putInt("gamestatus", x.status);
			o.putBool("isrobot", x.session == null);
			o.putUtfString("imei", x.player.name);
			return o;
		}

		void broadcast(String cmd, ISFSObject params, Session except) {
			for (Seat x : seats) if (x != null && x.session != null && x.session != except) x.session.reply(cmd, params);
		}

		/** the next pid after pid that is in the hand (pid itself if none other is) */
		int next(int pid) {
			for (int i = 1; i <= 5; i++) {
				int q = (pid + i - 1) % 5 + 1;
				if (seats[q] != null && seats[q].inHand) return q;
			}
			return pid;
		}

		int previous(int pid) {
			for (int i = 1; i <= 5; i++) {
				int q = (pid - i + 9) % 5 + 1;
				if (seats[q] != null && seats[q].inHand) return q;
			}
			return pid;
		}

		int inHand() {
			int n = 0;
			for (Seat x : seats) if (x != null && x.inHand) n++;
			return n;
		}

		boolean allSeen() {
			for (Seat x : seats) if (x != null && x.inHand && !x.seen) return false;
			return true;
		}

		void command(String c, Seat x, ISFSObject p) {
			int pid = pid(x);
			if (c.equals("READY") || c.equals("INITDEAL")) {
				deal();
			} else if (c.equals("STARTGAME")) {
				start();
			} else if (c.equals("SEECARD")) {
				see(pid);
			} else if (c.equals("SENDTIP")) {
				x.player.coins -= Math.min(x.player.coins, (long) p.getInt("tipamount") * p.getInt("count"));
				ISFSObject r = new SFSObject();
				r.putInt("senderid", pid);
				r.putLong("usercoin", x.player.coins);
				broadcast("SENTTIP", r, null);
			} else if (c.equals("SENDGIFT")) {
				x.player.coins -= Math.min(x.player.coins, (long) p.getInt("price") * p.getInt("count"));
				ISFSObject r = new SFSObject();
				r.putInt("senderid", x.player.uid);
				r.putInt("receiverid", p.getInt("receiverid"));
				r.putLong("usercoin", x.player.coins);
				r.putInt("gid", p.getInt("gid"));
				broadcast("SENDGIFTRESULT", r, null);
				// the table's news line tells of the gift
				Seat to = null;
				for (Seat y : seats) if (y != null && y.player.uid == p.getInt("receiverid")) to = y;
				ISFSObject news = new SFSObject();
				news.putInt("gid", gid);
				news.putInt("senderuid", x.player.uid);
				news.putUtfString("sendername", x.player.nickname);
				news.putInt("receiveruid", p.getInt("receiverid"));
				news.putUtfString("receivername", to != null ? to.player.nickname : "");
				news.putUtfString("content", x.player.nickname + " sent " + (to != null ? to.player.nickname : "") + " a gift.");
				broadcast("SCROLLMSG", news, null);
			} else if (c.equals("SIDESHOWRESPONSE")) {
				int req = p.getInt("requestpid");
				if (running && turn == pid && sideShowFrom == req) sideShowResult(req, pid, p.getBool("ifaccept"));
			} else if (running && started && pid == turn && sideShowFrom == 0) {
				if (c.equals("CHAAL") || c.equals("BLIND")) {
					bet(pid, p.getInt("ante"));
				} else if (c.equals("PACK") || c.equals("TIMEOUT")) {
					out(pid, c.equals("PACK") ? "PACKED" : "TIMEOUT");
				} else if (c.equals("SHOW") && inHand() == 2) {
					pay(pid, p.getInt("ante"));
					int other = next(pid);
					result(rank(seats[pid].cards) < rank(seats[other].cards) ? pid : other);
				} else if (c.equals("SIDESHOWREQUEST")) {
					sideShow(pid);
				}
			}
		}

		/** Deals a hand to every seat that can pay the boot, unless one is running. */
		void deal() {
			if (running) return;
			for (Seat x : seats) if (x != null && x.session != null && !server.sessions.contains(x.session)) leave(x);
			if (!TABLES.get(server).contains(this)) return;
			// from the second hand on, an opponent joins before every other hand and the poorest of
			// two or more opponents leaves before the others
			int h = hands++, robots = 0;
			Seat poorest = null;
			for (Seat x : seats) if (x != null && x.session == null) {
				robots++;
				if (poorest == null || x.player.coins < poorest.player.coins) poorest = x;
			}
			if (h % 2 == 1 && freePid(false) != 0) {
				seatRobot(true);
			} else if (h > 0 && h % 2 == 0 && robots > 1) {
				leave(poorest);
			}
			for (Seat x : seats) if (x != null && x.session == null && x.player.coins < boot) x.player.coins = ROBOT_COINS;
			List<Integer> deck = new ArrayList<Integer>();
			for (int i = 1; i <= 52; i++) deck.add(i);
			Collections.shuffle(deck, random);
			if (nextDeck != null) {
				deck = new ArrayList<Integer>(nextDeck);
				nextDeck = null;
			}
			int n = 0;
			for (Seat x : seats) if (x != null) {
				x.inHand = x.player.coins >= boot;
				x.seen = false;
				x.turns = 0;
				x.status = x.inHand ? 0 : 5;
				if (x.inHand) {
					x.cards = new int[] { deck.remove(0), deck.remove(0), deck.remove(0) };
					x.player.coins -= boot;
					n++;
				}
			}
			if (n < 2) {
				for (Seat x : seats) if (x != null && x.inHand) x.player.coins += boot;
				for (Seat x : seats) if (x != null) x.inHand = false;
				return;
			}
			running = true;
			started = false;
			pot = boot * n;
			stake = 2 * boot;
			round = 1;
			dealer = next(dealer);
			ISFSObject r = new SFSObject();
			r.putInt("potamount", pot);
			r.putInt("dealer", dealer);
			SFSArray players = new SFSArray();
			for (int i = 1; i <= 5; i++) if (seats[i] != null && seats[i].inHand) {
				ISFSObject o = new SFSObject();
				o.putInt("pid", i);
				o.putLong("coin", seats[i].player.coins);
				o.putBool("isking", i == king());
				o.putIntArray("handcards", Arrays.asList(seats[i].cards[0], seats[i].cards[1], seats[i].cards[2]));
				o.putBool("isrobot", seats[i].session == null);
				o.putUtfString("imei", seats[i].player.name);
				players.addSFSObject(o);
			}
			r.putSFSArray("players", players);
			broadcast("INITDEALT", r, null);
		}

		void start() {
			if (!running || started) return;
			started = true;
			broadcast("GAMESTARTED", new SFSObject(), null);
			turn = startPid = next(dealer);
			later();
		}

		/** the pid of the richest seated player (the table king) */
		int king() {
			int k = 0;
			for (int i = 1; i <= 5; i++) if (seats[i] != null && (k == 0 || seats[i].player.coins > seats[k].player.coins)) k = i;
			return k;
		}

		void see(int pid) {
			Seat x = seats[pid];
			if (!running || x == null || !x.inHand || x.seen) return;
			x.seen = true;
			ISFSObject r = new SFSObject();
			r.putInt("pid", pid);
			broadcast("CARDSEEN", r, null);
		}

		/** Takes a stake from pid, kept between the smallest and the largest one it may pay. */
		int pay(int pid, int amount) {
			Seat x = seats[pid];
			int low = x.seen ? stake : stake / 2;
			amount = Math.max(Math.min(low, chaalLimit), Math.min(amount, Math.min(2 * low, chaalLimit)));
			amount = (int) Math.min(amount, x.player.coins);
			x.player.coins -= amount;
			pot += amount;
			x.turns++;
			return amount;
		}

		void bet(int pid, int amount) {
			Seat x = seats[pid];
			amount = pay(pid, amount);
			stake = x.seen ? amount : 2 * amount;
			x.status = x.seen ? 1 : 0;
			advance(pid);
			ISFSObject r = new SFSObject();
			r.putInt("pid", pid);
			r.putLong("coin", x.player.coins);
			r.putInt("ante", x.seen ? stake : amount);
			r.putInt("potamount", pot);
			r.putInt("nextplayer", turn);
			broadcast(x.seen ? "CHAALED" : "BLINDED", r, null);
			if (pot >= potLimit) result(best());
			else later();
		}

		/** Moves the turn on from pid, counting a round each time it comes back to the round's first seat. */
		void advance(int pid) {
			turn = next(pid);
			if (seats[startPid] == null || !seats[startPid].inHand) startPid = next(startPid);
			if (turn == startPid) round++;
		}

		/** pid packs (cmd PACKED) or its time ran out (cmd TIMEOUT). */
		void out(int pid, String cmd) {
			Seat x = seats[pid];
			x.inHand = false;
			x.status = cmd.equals("PACKED") ? 3 : 2;
			advance(pid);
			ISFSObject r = new SFSObject();
			r.putInt("pid", pid);
			r.putLong("coin", x.player.coins);
			r.putInt("nextplayer", turn);
			broadcast(cmd, r, null);
			if (inHand() == 1) result(turn);
			else later();
		}

		void sideShow(int pid) {
			int target = previous(pid);
			if (inHand() < 3 || round <= showRound || !allSeen()) return;
			pay(pid, stake);
			turn = target;
			sideShowFrom = pid;
			ISFSObject r = new SFSObject();
			r.putInt("requestpid", pid);
			r.putInt("targetpid", target);
			r.putInt("ante", stake);
			r.putInt("potamount", pot);
			r.putLong("coin", seats[pid].player.coins);
			broadcast("SIDESHOWREQUESTED", r, null);
			later();
		}

		/** The target answers; an accepted side show puts the weaker hand out (the requester on a tie). */
		void sideShowResult(int req, int target, boolean accept) {
			sideShowFrom = 0;
			ISFSObject r = new SFSObject();
			r.putInt("requestpid", req);
			r.putInt("targetpid", target);
			r.putBool("ifaccept", accept);
			if (accept) {
				int winner = rank(seats[req].cards) < rank(seats[target].cards) ? req : target;
				r.putInt("winnerpid", winner);
				Seat loser = seats[winner == req ? target : req];
				loser.inHand = false;
				loser.status = 3;
			}
			turn = req;
			advance(req);
			r.putInt("nextplayer", turn);
			broadcast("SIDESHOWRESULT", r, null);
			later();
		}

		int best() {
			int w = 0;
			for (int i = 1; i <= 5; i++) if (seats[i] != null && seats[i].inHand && (w == 0 || rank(seats[i].cards) < rank(seats[w].cards))) w = i;
			return w;
		}

		/** The hand ends: the winner takes the pot. */
		void result(int winner) {
			Seat w = seats[winner];
			w.player.coins += pot;
			ISFSObject r = new SFSObject();
			r.putInt("winnerpid", winner);
			r.putInt("potamount", pot);
			r.putLong("usercoin", w.player.coins);
			r.putInt("cardpattern", rank(w.cards) / 1000000);
			r.putIntArray("winningcard", Arrays.asList(w.cards[0], w.cards[1], w.cards[2]));
			for (Seat x : seats) if (x != null) {
				if (x.inHand || x.status != 5) x.player.played++;
				x.inHand = false;
				x.status = 5;
			}
			w.player.won++;
			r.putInt("tableking", seats[king()].player.uid);
			running = false;
			pot = 0;
			broadcast("GAMERESULT", r, null);
			if (gid >= 100) {
				// at a match each player hears their place by coins
				for (Seat x : seats) if (x != null && x.session != null) {
					int place = 1, n = 0;
					for (Seat y : seats) if (y != null) {
						n++;
						if (y.player.coins > x.player.coins) place++;
					}
					ISFSObject m = new SFSObject();
					m.putInt("myrank", place);
					m.putInt("playercount", n);
					x.session.reply("MYMATCHRANK", m);
				}
			}
		}

		/** A player leaves the table; in the hand, it counts as packing. */
		void leave(Seat x) {
			int pid = pid(x);
			if (pid <= 0) return;
			boolean wasTurn = running && started && turn == pid && x.inHand;
			x.inHand = false;
			seats[pid] = null;
			ISFSObject r = new SFSObject();
			r.putInt("uid", x.player.uid);
			broadcast("PLAYERLEFTROOM", r, null);
			boolean human = false;
			for (Seat y : seats) if (y != null && y.session != null) human = true;
			if (!human) {
				timer.cancel();
				TABLES.get(server).remove(this);
			} else if (running && inHand() == 1) {
				result(next(pid));
			} else if (wasTurn) {
				advance(pid);
				later();
			}
		}

		/** Lets the opponent whose turn it is act after robotDelay. */
		void later() {
			final int t = turn, m = ++moves;
			if (seats[t] != null && seats[t].session != null && !server.sessions.contains(seats[t].session)) {
				// a player whose connection ended leaves when the turn comes to them
				leave(seats[t]);
				return;
			}
			if (seats[t] == null || seats[t].session != null) return;
			robotTurnAfter(t, m, robotDelay);
		}

		void robotTurnAfter(final int t, final int m, long delay) {
			try {
				timer.schedule(new TimerTask() {
					public void run() {
						synchronized (server) {
							if (!running || moves != m) return;
							if (sideShowFrom == 0 && robotMayAct != null && !robotMayAct.test(t)) robotTurnAfter(t, m, 20);
							else robotTurn(t);
						}
					}
				}, delay);
			} catch (IllegalStateException e) {
				// the table is gone
			}
		}

		/**
		 * The opponents' plain rule: answer a side show with a pair or better; look at the cards on
		 * the second turn; blind, chaal; seen, pack a high card below a queen, ask for the show with
		 * two left from the third turn, ask for a side show with a pair or better when it may be
		 * asked, raise with a run or better, else chaal.
		 */
		void robotTurn(int pid) {
			Seat x = seats[pid];
			int r = rank(x.cards);
			int cat = r / 1000000;
			if (sideShowFrom != 0) {
				sideShowResult(sideShowFrom, pid, cat <= 5);
				return;
			}
			if (!x.seen && x.turns >= 1) see(pid);
			if (!x.seen) {
				bet(pid, stake / 2);
			} else if (cat == 6 && x.cards[0] < 49 && x.cards[1] < 49 && x.cards[2] < 49) {
				out(pid, "PACKED");
			} else if (inHand() == 2 && x.turns >= 2) {
				pay(pid, stake);
				int other = next(pid);
				result(r < rank(seats[other].cards) ? pid : other);
			} else if (cat <= 5 && inHand() >= 3 && round > showRound && allSeen()) {
				sideShow(pid);
			} else {
				bet(pid, cat <= 3 ? 2 * stake : stake);
			}
		}
	}

	/**
	 * The strength of a hand, smaller is better: category * 1000000 plus the ranks (high first,
	 * two digits each) for ties. Categories as the app names them: 1 trio, 2 pure run, 3 run,
	 * 4 colour, 5 pair, 6 high card. A card id's rank is (id - 1) / 4 + 2 (ace 14), its suit id % 4.
	 */
	public static int rank(int[] cards) {
		int[] r = new int[3];
		for (int i = 0; i < 3; i++) r[i] = (cards[i] - 1) / 4 + 2;
		Arrays.sort(r);
		int a = r[2], b = r[1], c = r[0];
		boolean colour = cards[0] % 4 == cards[1] % 4 && cards[1] % 4 == cards[2] % 4;
		boolean run = a - b == 1 && b - c == 1 || a == 14 && b == 3 && c == 2;
		if (a == 14 && b == 3 && c == 2) { a = 3; b = 2; c = 1; }
		int cat;
		if (a == c) cat = 1;
		else if (run) cat = colour ? 2 : 3;
		else if (colour) cat = 4;
		else if (a == b || b == c) {
			cat = 5;
			if (b == c) { c = a; a = b; }
		} else cat = 6;
		return cat * 1000000 + (99 - a) * 10000 + (99 - b) * 100 + (99 - c);
	}
}
