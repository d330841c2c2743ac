package sfs2x.client.requests;

/** Stand-in for the SmartFox 2X client's LogoutRequest. */
public class LogoutRequest extends BaseRequest {
	public LogoutRequest() {
		super("logout");
	}
}
