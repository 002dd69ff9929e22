/*
 * Queues an activityGetPageList query. dispatch passes the stored ticket, search, page and
 * pageCount to lead.twitter.activityGetPageList and gives the result to the listener's matching
 * callback.
 */
package twitter4j;

class AsyncLeadClosure29 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String search;
	final long page;
	/**
	 * This is a boxed Long, unlike page, so it can hold null, and that value is handed through to
	 * the call unchanged.
	 */
	final Long pageCount;
	
	AsyncLeadClosure29(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String search,
			final long page,final Long pageCount) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.search = search;
		this.page = page;
		this.pageCount = pageCount;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.activityGetPageList(this.lead.twitter.activityGetPageList(ticket, search, page, pageCount));
	}
}
