package twitter4j;

/**
 * Defers an updateUseDays call. dispatch passes days, the append flag and ticket to
 * lead.twitter.updateUseDays and reports the result through listener.useDaysUpdated, whose name
 * differs from the twitter method.
 */
class AsyncLeadClosure37 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final int days;
	final boolean append;
	final String ticket;
	
	AsyncLeadClosure37(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final int days,final boolean append,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.days = days;
		this.append = append;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.useDaysUpdated(this.lead.twitter.updateUseDays(days, append, ticket));
	}
}
