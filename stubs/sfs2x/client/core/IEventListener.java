package sfs2x.client.core;

/** Stand-in for the SmartFox 2X client's listener; a(BaseEvent) is the obfuscated dispatch(BaseEvent). */
public interface IEventListener {
	void a(BaseEvent event);
}
