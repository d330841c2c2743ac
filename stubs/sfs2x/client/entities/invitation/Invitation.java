package sfs2x.client.entities.invitation;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

/** Stand-in for the SmartFox 2X client's invitation: its inviter and parameters. */
public interface Invitation {
	int getId();
	User getInviter();
	ISFSObject getParams();
}
