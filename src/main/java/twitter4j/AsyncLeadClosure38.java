package twitter4j;

/**
 * Holds a reading-progress update (bookId, int progress, hours string, ticket). dispatch sends it
 * through lead.twitter.updateReadProgress and gives the result to listener.progressUploaded.
 */
class AsyncLeadClosure38 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String bookId;
	final int progress;
	final String hours;
	final String ticket;
	
	AsyncLeadClosure38(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String bookId,final int progress,
			final String hours,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.bookId = bookId;
		this.progress = progress;
		this.hours = hours;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		// ticket goes last in this call, and because hours is also a string, swapping the two
		// would still compile.
		listeners.progressUploaded(this.lead.twitter.updateReadProgress(bookId, progress, hours, ticket));
	}
}
