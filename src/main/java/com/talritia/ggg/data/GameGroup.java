/*
 * Named list of GameInfo entries. The no-argument constructor leaves games null, so addGame,
 * getGameCount and getGame need the list passed to the other constructor, which is stored as
 * given.
 */
package com.talritia.ggg.data;

import java.util.List;

public final class GameGroup {

    private String name;
    private List<GameInfo> games;

    public GameGroup() {
	super();
    }

    public GameGroup(String name, List<GameInfo> games) {
	super();
	this.name = name;
	this.games = games;
    }

    public final void addGame(GameInfo paramGameInfo) {
	this.games.add(paramGameInfo);
    }

    public final int getGameCount() {
	return this.games.size();
    }

    public final GameInfo getGame(int paramInt) {
	return this.games.get(paramInt);
    }

    public final String getName() {
	return this.name;
    }
}
