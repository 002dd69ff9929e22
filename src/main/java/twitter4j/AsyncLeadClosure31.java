package twitter4j;

/**
 * Defers a getBookState query: dispatch sends the stored ticket and bookIds string to
 * lead.twitter.getBookState and passes the result to the listener's getBookState callback.
 */
class AsyncLeadClosure31 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String bookIds;
	
	AsyncLeadClosure31(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String bookIds) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.bookIds = bookIds;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getBookState(this.lead.twitter.getBookState(ticket, bookIds));
	}
}
