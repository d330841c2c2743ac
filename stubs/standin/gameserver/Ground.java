package standin.gameserver;

import java.util.ArrayList;
import java.util.List;

import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Part of the stand-in game server: a ground of the lobby (a kind of table): the coins a player
 * needs (min..max), the boot, the chaal and pot limits, the side-show round and the blind rounds.
 * Ids as the app reads them: 0 the lottery, 1-19 and 100+ online grounds, 20-29 offline play.
 */
public class Ground {
	public final int id;
	public final String name;
	public final int min, max, boot, chaalLimit, potLimit, showRound, blindRounds;
	/** a match ground's daily start times ("HH:mm", comma-separated) and how long each stays open */
	public String matchTimes;
	public int matchMinutes;

	public Ground(int id, String name, int min, int max, int boot, int chaalLimit, int potLimit, int showRound, int blindRounds) {
		this.id = id;
		this.name = name;
		this.min = min;
		this.max = max;
		this.boot = boot;
		this.chaalLimit = chaalLimit;
		this.potLimit = potLimit;
		this.showRound = showRound;
		this.blindRounds = blindRounds;
	}

	static List<Ground> defaults() {
		List<Ground> g = new ArrayList<Ground>();
		g.add(new Ground(0, "Lottery", 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0));
		g.add(new Ground(1, "Beginner", 1000, 200000, 100, 12800, 102400, 3, 4));
		g.add(new Ground(2, "Pro", 20000, 2000000, 1000, 128000, 1024000, 3, 4));
		g.add(new Ground(3, "Master", 200000, Integer.MAX_VALUE, 10000, 1280000, 10240000, 3, 4));
		g.add(new Ground(20, "Practice", 0, Integer.MAX_VALUE, 100, 12800, 102400, 3, 4));
		Ground cup = new Ground(100, "Evening Cup", 10000, Integer.MAX_VALUE, 1000, 128000, 1024000, 3, 4);
		cup.matchTimes = "20:00,22:00";
		cup.matchMinutes = 60;
		g.add(cup);
		return g;
	}

	/** This ground in the login reply; "sort" is its place in the lobby. */
	SFSObject toSFSObject(int sort) {
		SFSObject o = new SFSObject();
		o.putInt("id", id);
		o.putUtfString("name", name);
		o.putInt("min", min);
		o.putInt("max", max);
		o.putInt("boot", boot);
		o.putInt("chaallimit", chaalLimit);
		o.putInt("potlimit", potLimit);
		o.putInt("showround", showRound);
		o.putInt("blinds", blindRounds);
		o.putInt("sort", sort);
		o.putUtfString("tag", "GROUND_" + id);
		if (matchTimes != null) {
			o.putUtfString("hint", matchTimes);
			o.putInt("order", matchMinutes);
			StringBuilder ends = new StringBuilder();
			for (String start : matchTimes.split(",")) {
				String[] hm = start.split(":");
				int end = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + matchMinutes;
				ends.append(ends.length() > 0 ? "," : "").append(String.format("%02d:%02d", end / 60 % 24, end % 60));
			}
			o.putUtfString("ends", ends.toString());
		}
		return o;
	}
}
