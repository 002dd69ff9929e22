package twitter4j;

/**
 * Defers a reportDownloaded call. dispatch passes bookId and then ticket to
 * lead.twitter.reportDownloaded and hands the returned value to the listener's reportDownloaded
 * callback.
 */
class AsyncLeadClosure40 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String bookId;
	final String ticket;
	
	AsyncLeadClosure40(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String bookId,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.bookId = bookId;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.reportDownloaded(this.lead.twitter.reportDownloaded(bookId, ticket));
	}
}
