package sfs2x.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import sfs2x.client.bitswarm.BitSwarmClient;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.EventDispatcher;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

/**
 * Stand-in for the SmartFox 2X Java client (not served by any registry), with the members the code
 * calls: connect, send, addEventListener, removeEventListener, dispatchEvent (every event passes
 * there), setMySelf, isConnected, isConnecting (the private field p), isUsingBlueBox (never),
 * disconnect, reset, getSocketEngine().getDispatcher() the socket layer's events.
 *
 * It really connects: a TCP socket to the stand-in game server (standin.gameserver), carrying
 * serialized objects: each request's Message out, each BaseEvent in. Connecting, reading and every
 * event run on the connection's own thread. Events: "connection" (success true/false), whatever
 * the server sends ("login", "loginError", "extensionResponse", ...), and when the link ends
 * without disconnect(): "OnError" on the socket layer (read error) or "connectionLost" (the server
 * closed it), then "OnDisconnect" on the socket layer. disconnect() ends the link silently.
 */
public class SmartFox {
	private final EventDispatcher dispatcher = new EventDispatcher();
	private final BitSwarmClient bitSwarm = new BitSwarmClient();
	/** connecting; ConnectionController clears it by reflection */
	private boolean p;
	private volatile Link link;
	private User mySelf;

	public SmartFox() {
	}

	public SmartFox(byte dummy) {
		this();
	}

	/** Connects on a new thread and raises "connection" with "success" there. */
	public void connect(String host, int port) {
		closeLink();
		p = true;
		link = new Link(host, port);
		link.start();
	}

	public boolean isConnecting() { return p; }

	public boolean isUsingBlueBox() { return false; }

	public boolean isConnected() {
		Link l = link;
		return l != null && l.out != null && !l.closed;
	}

	public BitSwarmClient getSocketEngine() { return bitSwarm; }

	public void setMySelf(User user) { mySelf = user; }

	public void addEventListener(String type, IEventListener listener) { dispatcher.addEventListener(type, listener); }

	public void removeEventListener(String type, IEventListener listener) {
		dispatcher.removeEventListener(type, listener);
	}

	/** Passes an event to the listeners of its type. */
	public void dispatchEvent(BaseEvent event) {
		if (event.getType().equals("login")) mySelf = (User) event.getArguments().get("user");
		dispatcher.dispatchEvent(event);
	}

	/** Sends the request to the server; ignored when not connected. */
	public void send(IRequest request) {
		Link l = link;
		if (l == null || l.out == null || l.closed) return;
		try {
			synchronized (l) {
				l.out.writeObject(request.getMessage());
				l.out.reset();
				l.out.flush();
			}
		} catch (IOException e) {
			l.close(); // the reading thread then reports the error
		}
	}

	public void disconnect() {
		p = false;
		closeLink();
	}

	/** Forgets the user and every listener (the logout sequence runs it before disconnect). */
	public void reset() {
		mySelf = null;
		dispatcher.removeAll();
		bitSwarm.getDispatcher().removeAll();
	}

	private void closeLink() {
		Link l = link;
		link = null;
		if (l != null) {
			l.silent = true;
			l.close();
		}
	}

	private static HashMap<String, Object> args(String key, Object value) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	/** One connection: its socket, its streams and its thread. */
	private final class Link extends Thread {
		final String host;
		final int port;
		final Socket socket = new Socket();
		volatile ObjectOutputStream out;
		volatile boolean closed;
		volatile boolean silent;

		Link(String host, int port) {
			super("SmartFox-" + host + ":" + port);
			setDaemon(true);
			this.host = host;
			this.port = port;
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}

		@Override
		public void run() {
			ObjectInputStream in;
			try {
				socket.connect(new InetSocketAddress(host, port), 10000);
				ObjectOutputStream o = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				o.flush();
				in = new Reader(socket.getInputStream());
				out = o;
			} catch (IOException e) {
				close();
				if (!silent) {
					p = false;
					dispatchEvent(new BaseEvent("connection", args("success", Boolean.FALSE)));
				}
				return;
			}
			if (silent) return;
			p = false;
			dispatchEvent(new BaseEvent("connection", args("success", Boolean.TRUE)));
			String error = null;
			try {
				while (true) {
					BaseEvent event = (BaseEvent) in.readObject();
					if (silent) return;
					dispatchEvent(event);
				}
			} catch (EOFException e) {
				// the server closed the connection
			} catch (IOException e) {
				error = String.valueOf(e.getMessage());
			} catch (ClassNotFoundException e) {
				error = e.toString();
			}
			close();
			if (silent) return;
			if (error != null) {
				bitSwarm.getDispatcher().dispatchEvent(new BaseEvent("OnError", args("errorMessage", error)));
			} else {
				dispatchEvent(new BaseEvent("connectionLost", args("reason", "server")));
			}
			bitSwarm.getDispatcher().dispatchEvent(new BaseEvent("OnDisconnect", args("reason", error == null ? "server" : error)));
		}
	}

	/** Resolves the wire's classes with this class's own loader (the app may run in a sandbox loader). */
	private static final class Reader extends ObjectInputStream {
		Reader(InputStream in) throws IOException {
			super(new BufferedInputStream(in));
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			return Class.forName(desc.getName(), false, SmartFox.class.getClassLoader());
		}
	}
}
