package standin.gameserver;

/** Part of the stand-in game server: one player's state. */
public class Player {
	public final int uid;
	/** the login name (the device id for a guest) */
	public final String name;
	public String nickname;
	public long coins;

	public Player(int uid, String name, String nickname, long coins) {
		this.uid = uid;
		this.name = name;
		this.nickname = nickname;
		this.coins = coins;
	}
}
