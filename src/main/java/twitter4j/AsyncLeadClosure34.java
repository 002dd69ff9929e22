package twitter4j;

/**
 * Defers a getExamination request. dispatch passes type, level and ticket to
 * lead.twitter.getExamination and delivers the result to listener.getExamination, leaving any
 * TwitterException to propagate.
 */
class AsyncLeadClosure34 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final long type;
	final long level;
	final String ticket;
	
	AsyncLeadClosure34(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final long type,final long level,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.type = type;
		this.level = level;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getExamination(this.lead.twitter.getExamination(type, level, ticket));
	}
}
