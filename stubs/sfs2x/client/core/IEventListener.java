package sfs2x.client.core;

/** Stand-in for the SmartFox 2X client's listener. */
public interface IEventListener {
	void dispatch(BaseEvent event);
}
