package standin.gameserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.HashMap;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.Message;

/** Part of the stand-in game server: one client's connection, its reading thread and its player. */
public class Session extends Thread {
	public final GameServer server;
	private final Socket socket;
	private final ObjectOutputStream out;
	/** set by the login handler */
	public Player player;

	Session(GameServer server, Socket socket) throws IOException {
		super("GameServer-session");
		setDaemon(true);
		this.server = server;
		this.socket = socket;
		out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		out.flush();
	}

	@Override
	public void run() {
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					return Class.forName(desc.getName(), false, Session.class.getClassLoader());
				}
			};
			while (true) server.dispatch(this, (Message) in.readObject());
		} catch (IOException e) {
			// the client left
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			close();
			server.closed(this);
		}
	}

	/** Sends an event with its arguments given as key, value, key, value, ... */
	public synchronized void send(String type, Object... keyValues) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
		try {
			out.writeObject(new BaseEvent(type, args));
			out.reset();
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	/** Sends the "extensionResponse" event of an extension command. */
	public void reply(String command, ISFSObject params) {
		send("extensionResponse", "cmd", command, "params", params);
	}

	/** Closes the connection (the client sees it lost). */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}
}
