package sfs2x.client.requests;

/**
 * Stand-in for the SmartFox 2X client's FindUsersRequest: looks up the logged-in user whose login
 * name is "n"; the server answers "userFindResult" with "users".
 */
public class FindUsersRequest extends BaseRequest {
	public FindUsersRequest(String name) {
		super("findUsers");
		message.content.putUtfString("n", name);
	}
}
