package standin.gameserver;

/** Part of the stand-in game server: one player's state. */
public class Player {
	public final int uid;
	/** the login name (the device id for a guest) */
	public final String name;
	public String nickname;
	public long coins;
	/** avatar index, mood text, games played and won */
	public int image;
	public String signature = "";
	public int played, won;
	/** the day (epoch day) of the last daily check-in, and the check-ins in a row before it (0-6) */
	public long lastCheckin = -2;
	public int checkinDays;

	public Player(int uid, String name, String nickname, long coins) {
		this.uid = uid;
		this.name = name;
		this.nickname = nickname;
		this.coins = coins;
		this.image = uid % 9;
	}
}
