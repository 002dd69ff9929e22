package twitter4j;

/**
 * Defers an activityGetTicket request for one activityId. dispatch calls
 * lead.twitter.activityGetTicket with the stored ticket and id and hands the returned value to
 * listener.activityGetTicket.
 */
class AsyncLeadClosure30 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final long activityId;
	
	AsyncLeadClosure30(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final long activityId) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.activityId = activityId;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.activityGetTicket(this.lead.twitter.activityGetTicket(ticket, activityId));
	}
}
