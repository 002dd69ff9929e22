package twitter4j;

/**
 * Defers a getExamResults request: dispatch calls lead.twitter.getExamResults with the stored
 * ticket and forwards the result to the listener's getExamResults callback.
 */
class AsyncLeadClosure42 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	
	AsyncLeadClosure42(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getExamResults(this.lead.twitter.getExamResults(ticket));
	}
}
