package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the SmartFox 2X client's LoginRequest: user "un", password "pw", zone "zn", parameters "p". */
public class LoginRequest extends BaseRequest {
	public LoginRequest(String userName, String password, String zone, ISFSObject params) {
		super("login");
		message.content.putUtfString("un", userName);
		message.content.putUtfString("pw", password);
		message.content.putUtfString("zn", zone);
		message.content.putSFSObject("p", params != null ? params : new SFSObject());
	}
}
