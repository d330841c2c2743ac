/*
 * A static six-slot player array that HandEvaluator indexes by seat, null until createPlayers
 * fills each slot with a Player whose seat equals its index, plus a lazily created instance and a
 * time-seeded Random.
 */
package com.talritia.teenpatti.hand;

import java.util.Random;

/**
 * 牌桌对象
 */
public final class Table {
	// 单例实例
	private static Table instance;
	// 桌面六名玩家
	public static Player[] players = new Player[6];
	// 计数器
	public static int counter;
	public static Random random = new Random(System.currentTimeMillis());
	
	// 取牌桌单例
	public static Table getInstance(){
		if (instance == null) {
			instance = new Table();
		}
		return instance;
	}
	
	public static void createPlayers() {
		players[0] = new Player(0);
		players[1] = new Player(1);
		players[2] = new Player(2);
		players[3] = new Player(3);
		players[4] = new Player(4);
		players[5] = new Player(5);
	}
	
}
