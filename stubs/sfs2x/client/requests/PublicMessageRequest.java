package sfs2x.client.requests;

/** Stand-in for the SmartFox 2X client's PublicMessageRequest: text "m" to the current room. */
public class PublicMessageRequest extends BaseRequest {
	public PublicMessageRequest(String text, byte dummy) {
		super("publicMessage");
		message.content.putUtfString("m", text);
	}
}
