package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Stand-in for the SmartFox 2X client's InitBuddyListRequest. */
public class InitBuddyListRequest extends BaseRequest {
	public InitBuddyListRequest() {
		super("initBuddyList");
	}
}
