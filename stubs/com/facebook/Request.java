// Stand-in for the Facebook Android SDK 3.x Request (see Session): answers from the session's
// configured user, not from Facebook's servers. "me" gives the user (id, name); "/fql" gives the
// configured friends as {"data":[{uid,name,pic_square}]}; a closed session or another path gives
// no graph object.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private Callback callback;

	/**
	 * Parameters and httpMethod are ignored here, so an FQL query has no effect; the SDK sends
	 * both to the server.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Session getSession() {
		return session;
	}

	/** Runs the requests; each callback runs later on the main thread. */
	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			final Response response = new Response(request, request.answer());
			Session.post(new Runnable() {
				public void run() {
					if (request.callback != null) request.callback.onCompleted(response);
				}
			});
		}
	}

	private GraphUser answer() {
		// A closed session or any failure gives a null graph object and no error object. The SDK's
		// Response would carry a FacebookRequestError.
		if (session == null || !session.isOpened()) return null;
		try {
			JSONObject json = new JSONObject();
			if (graphPath.equals("me") || graphPath.equals("/me")) {
				json.put("id", session.user.getProperty("id"));
				json.put("name", session.user.getProperty("name", ""));
			} else if (graphPath.equals("/fql")) {
				JSONArray data = new JSONArray();
				for (String friend : session.user.getProperty("friends", "").split(",")) {
					int colon = friend.indexOf(':');
					if (colon < 0) continue;
					data.put(new JSONObject().put("uid", friend.substring(0, colon).trim())
							.put("name", friend.substring(colon + 1).trim()).put("pic_square", ""));
				}
				json.put("data", data);
			} else {
				return null;
			}
			return new Graph(json);
		} catch (Exception e) {
			return null;
		}
	}

	private static final class Graph implements GraphUser {
		private final JSONObject json;

		Graph(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public String getId() {
			return json.optString("id", null);
		}

		public String getName() {
			return json.optString("name", null);
		}
	}
}
