package twitter4j;

/**
 * Defers a password-reset request for one username: dispatch calls lead.twitter.forgetPwd and
 * delivers the result to listener.forgetPassword, whose name differs from the twitter method.
 */
class AsyncLeadClosure4 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String username;
	
	AsyncLeadClosure4(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String username) {
		lead.super(method,listener);
		this.lead = lead;
		this.username = username;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.forgetPassword(this.lead.twitter.forgetPwd(username));
	}
}
