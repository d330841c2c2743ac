package sfs2x.client.requests.game;

import java.util.ArrayList;
import java.util.List;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.User;
import sfs2x.client.requests.BaseRequest;

/** Stand-in for the SmartFox 2X client's InviteUsersRequest: invitee user ids "u", parameters "p". */
public class InviteUsersRequest extends BaseRequest {
	public InviteUsersRequest(List<?> users, ISFSObject params) {
		super("inviteUsers");
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Any entry that is not a User throws ClassCastException here, while SmartFox's request
		// also takes Buddy entries.
		for (Object u : users) ids.add(((User) u).getId());
		message.content.putIntArray("u", ids);
		message.content.putSFSObject("p", params != null ? params : new SFSObject());
	}
}
