package sfs2x.client.requests;

/** Stand-in for the SmartFox 2X client's request base: each request fills its message content. */
public abstract class BaseRequest implements IRequest {
	protected final Message message;

	protected BaseRequest(String type) {
		message = new Message(type);
	}

	public Message getMessage() { return message; }
}
