package sfs2x.client.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SmartFox 2X client's event: a type and an argument map (always a HashMap).
 * The stand-in server sends these over the wire as they are.
 */
public class BaseEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String type;
	private final HashMap<String, Object> arguments;

	public BaseEvent(String type, Map<String, Object> arguments) {
		this.type = type;
		this.arguments = arguments instanceof HashMap ? (HashMap<String, Object>) arguments
				: arguments == null ? new HashMap<String, Object>() : new HashMap<String, Object>(arguments);
	}

	public String getType() { return type; }
	public Map<String, Object> getArguments() { return arguments; }

	@Override
	public String toString() { return type + arguments; }
}
