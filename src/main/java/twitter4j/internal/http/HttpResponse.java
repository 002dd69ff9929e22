package twitter4j.internal.http;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.TwitterException;

/**
 * A server answer: one JSON object. A CODE other than 0 is a failure and becomes a TwitterException
 * carrying CODE and MSG.
 */
public class HttpResponse {

	private final int statusCode;
	private final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public JSONObject asJSONObject() throws TwitterException {
		if (statusCode != 200) {
			throw new TwitterException(body, null, statusCode);
		}
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			throw new TwitterException(e.getMessage(), e, -1);
		}
		int code = json.optInt("CODE");
		if (code != 0) {
			throw new TwitterException(json.optString("MSG"), null, code);
		}
		return json;
	}
}
