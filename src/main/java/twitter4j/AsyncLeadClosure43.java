package twitter4j;

/**
 * Defers a reportDownloadBegin call. dispatch passes bookId and ticket, both strings, in that
 * order to lead.twitter.reportDownloadBegin and gives the result to listener.reportDownloadBegin.
 */
class AsyncLeadClosure43 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String bookId;
	final String ticket;
	
	AsyncLeadClosure43(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String bookId,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.bookId = bookId;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.reportDownloadBegin(this.lead.twitter.reportDownloadBegin(bookId, ticket));
	}
}
