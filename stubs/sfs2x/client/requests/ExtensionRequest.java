package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the SmartFox 2X client's ExtensionRequest: command under "c", parameters under "p" (null allowed). */
public class ExtensionRequest extends BaseRequest {
	public ExtensionRequest(String command, ISFSObject params, byte dummy) {
		super("extension");
		message.content.putUtfString("c", command);
		message.content.putSFSObject("p", params != null ? params : new SFSObject());
	}
}
