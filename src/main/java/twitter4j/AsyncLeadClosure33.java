package twitter4j;

/**
 * Runs getExamList later: dispatch calls lead.twitter.getExamList with the stored ticket and
 * passes the returned value to the listener's getExamList callback.
 */
class AsyncLeadClosure33 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	
	AsyncLeadClosure33(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getExamList(this.lead.twitter.getExamList(ticket));
	}
}
