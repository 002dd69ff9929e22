package twitter4j;

import java.io.Serializable;

import twitter4j.conf.Configuration;
import twitter4j.http.AccessToken;
import twitter4j.http.Authorization;
import twitter4j.http.RequestToken;

/** The OAuth members AsyncLead overrides; the app's server does not use OAuth. */
abstract class TwitterOAuthSupportBase implements Serializable {

	private static final long serialVersionUID = 6960663978976204658L;

	TwitterOAuthSupportBase(Configuration conf, Authorization auth) {
	}

	public abstract AccessToken getOAuthAccessToken() throws TwitterException;

	public abstract AccessToken getOAuthAccessToken(String oauthVerifier) throws TwitterException;

	public abstract AccessToken getOAuthAccessToken(RequestToken requestToken) throws TwitterException;

	public abstract AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException;

	public abstract AccessToken getOAuthAccessToken(String token, String tokenSecret) throws TwitterException;

	public abstract AccessToken getOAuthAccessToken(String token, String tokenSecret, String oauthVerifier) throws TwitterException;

	public abstract RequestToken getOAuthRequestToken() throws TwitterException;

	public abstract RequestToken getOAuthRequestToken(String callbackUrl) throws TwitterException;

	public abstract void setOAuthAccessToken(AccessToken accessToken);

	public abstract void setOAuthAccessToken(String token, String tokenSecret);

	public abstract void setOAuthConsumer(String consumerKey, String consumerSecret);
}
