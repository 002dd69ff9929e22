package twitter4j;

/**
 * Defers a logout: dispatch calls lead.twitter.logout with the stored ticket and passes the
 * returned value to the listener's logout callback.
 */
class AsyncLeadClosure6 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	
	AsyncLeadClosure6(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.logout(this.lead.twitter.logout(ticket));
	}
}
