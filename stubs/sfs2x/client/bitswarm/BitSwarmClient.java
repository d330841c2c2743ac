package sfs2x.client.bitswarm;

import sfs2x.client.core.EventDispatcher;

/**
 * Stand-in for the SmartFox 2X client's transport engine (SmartFox.getSocketEngine());
 * getDispatcher() gives the socket layer's events "OnError" and "OnDisconnect".
 */
public class BitSwarmClient {
	private final EventDispatcher socketEvents = new EventDispatcher();

	public EventDispatcher getDispatcher() { return socketEvents; }
}
