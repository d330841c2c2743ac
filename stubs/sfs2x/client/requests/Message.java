package sfs2x.client.requests;

import java.io.Serializable;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Stand-in for the SmartFox 2X client's outgoing message: what a request puts on the wire to the
 * stand-in server (its type and its content).
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String type;
	public final SFSObject content = new SFSObject();

	public Message(String type) {
		this.type = type;
	}

	public ISFSObject getContent() { return content; }
}
