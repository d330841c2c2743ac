package standin.gameserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.requests.Message;

/**
 * A plain stand-in for the game's server (not the game's server): it accepts the SmartFox client
 * stand-in (sfs2x.client.SmartFox) on a TCP port, keeps a little state (players, coins, grounds)
 * and answers each request with the events the app handles, computed from the request and that
 * state. Wire: serialized objects, the client's request Messages in, BaseEvents out.
 *
 * Commands live in handler classes, one per area (LoginCommands, LobbyCommands, ...): each is a
 * CommandSet that registers its request and extension-command handlers; the server loads those of
 * COMMAND_SETS that exist. Handlers run one at a time (on the server's lock).
 *
 * Start: java -cp target/classes standin.gameserver.GameServer [host] [port] (127.0.0.1 9933).
 */
public class GameServer {
	/** Handles one request (its content) or one extension command (its parameters). */
	public interface Handler {
		void handle(Session session, ISFSObject data);
	}

	/** One area's commands. */
	public interface CommandSet {
		void register(GameServer server);
	}

	static final String[] COMMAND_SETS = { "LoginCommands", "LobbyCommands", "TableCommands", "PaymentCommands" };

	private final Map<String, Handler> requests = new HashMap<String, Handler>();
	private final Map<String, Handler> extensions = new HashMap<String, Handler>();
	/** the players known to this server, by login name */
	public final Map<String, Player> players = new HashMap<String, Player>();
	/** the lobby's grounds */
	public final List<Ground> grounds = Ground.defaults();
	public final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private ServerSocket serverSocket;
	private Thread acceptor;

	public GameServer() {
		for (String name : COMMAND_SETS) {
			try {
				((CommandSet) Class.forName(getClass().getPackage().getName() + "." + name, true,
						getClass().getClassLoader()).getDeclaredConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException e) {
				// that area has no commands yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The ground of that id, or null. */
	public Ground ground(int id) {
		for (Ground g : grounds) if (g.id == id) return g;
		return null;
	}

	/** Registers the handler of a request type ("login", "logout", "joinRoom", ...). */
	public void onRequest(String type, Handler handler) {
		requests.put(type, handler);
	}

	/** Registers the handler of an ExtensionRequest command ("JOINGROUND", ...). */
	public void onExtension(String command, Handler handler) {
		extensions.put(command, handler);
	}

	/** The handler registered for an ExtensionRequest command, or null. */
	public Handler extension(String command) {
		return extensions.get(command);
	}

	/** Listens on host:port (port 0: a free one) and returns the port. */
	public int start(String host, int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		acceptor = new Thread("GameServer-accept") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						Session session = new Session(GameServer.this, socket);
						sessions.add(session);
						session.start();
					} catch (IOException e) {
						// stopped, or that client left at once
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	/** Stops listening (the port is free again on return) and closes every connection. */
	public void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
			if (acceptor != null) acceptor.join();
		} catch (IOException e) {
			// closing anyway
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Session s : sessions) s.close();
	}

	synchronized void dispatch(Session session, Message message) {
		boolean extension = message.type.equals("extension");
		String name = extension ? message.content.getUtfString("c") : message.type;
		Handler h = extension ? extensions.get(name) : requests.get(name);
		if (h == null) {
			System.err.println("GameServer: no handler for " + (extension ? "extension command " : "request ") + name);
			return;
		}
		h.handle(session, extension ? message.content.getSFSObject("p") : message.content);
	}

	synchronized void closed(Session session) {
		sessions.remove(session);
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9933;
		new GameServer().start(host, port);
		System.out.println("stand-in game server on " + host + ":" + port);
		synchronized (GameServer.class) {
			try {
				GameServer.class.wait();
			} catch (InterruptedException e) {
				// exit
			}
		}
	}
}
