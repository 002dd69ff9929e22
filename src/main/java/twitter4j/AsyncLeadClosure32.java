package twitter4j;

/**
 * Defers a getPageList request. dispatch calls lead.twitter.getPageList with grade, unit and
 * ticket, in that order, and gives the result to listener.getPageList.
 */
class AsyncLeadClosure32 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final int grade;
	final int unit;
	final String ticket;
	
	AsyncLeadClosure32(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final int grade,final int unit,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.grade = grade;
		this.unit = unit;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getPageList(this.lead.twitter.getPageList(grade, unit, ticket));
	}
}
