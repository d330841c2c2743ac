package sfs2x.client.entities.invitation;

import java.io.Serializable;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

/** Stand-in for the SmartFox 2X client's invitation object, as the stand-in server sends it. */
public class SFSInvitation implements Invitation, Serializable {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final User inviter;
	private final ISFSObject params;

	public SFSInvitation(int id, User inviter, ISFSObject params) {
		this.id = id;
		this.inviter = inviter;
		this.params = params;
	}

	public int getId() { return id; }
	public User getInviter() { return inviter; }
	public ISFSObject getParams() { return params; }
}
