package sfs2x.client.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SmartFox 2X client's listener registry. A listener added twice for one type is
 * kept once (the code re-registers on every ConnectionController.getInstance()).
 */
public class EventDispatcher {
	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();

	public void addEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list == null) {
			listeners.putIfAbsent(type, new CopyOnWriteArrayList<IEventListener>());
			list = listeners.get(type);
		}
		((CopyOnWriteArrayList<IEventListener>) list).addIfAbsent(listener);
	}

	public void removeEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list != null) list.remove(listener);
	}

	public void removeAll() { listeners.clear(); }

	/** Calls each listener of the event's type on the calling thread; one failing listener does not stop the others. */
	public void dispatchEvent(BaseEvent event) {
		List<IEventListener> list = listeners.get(event.getType());
		if (list == null) return;
		for (IEventListener l : list) {
			try {
				l.dispatch(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
