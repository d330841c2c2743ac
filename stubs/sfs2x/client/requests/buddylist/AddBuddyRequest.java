package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.BaseRequest;

/** Stand-in for the SmartFox 2X client's AddBuddyRequest: buddy name "bn". */
public class AddBuddyRequest extends BaseRequest {
	public AddBuddyRequest(String buddyName) {
		super("addBuddy");
		message.content.putUtfString("bn", buddyName);
	}
}
