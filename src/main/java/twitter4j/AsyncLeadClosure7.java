package twitter4j;

/**
 * Stores ticket and content for a feedback submission. dispatch sends both to
 * lead.twitter.feedback and forwards the result to the listener's feedback callback.
 */
class AsyncLeadClosure7 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String content;
	
	AsyncLeadClosure7(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String content) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.content = content;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.feedback(this.lead.twitter.feedback(ticket, content));
	}
}
