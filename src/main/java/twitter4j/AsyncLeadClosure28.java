/*
 * Carries a boolean result plus ticket and orderId for reportYLResult. dispatch sends them to
 * lead.twitter.reportYLResult and forwards what it returns to the listener's reportYLResult
 * callback.
 */
package twitter4j;

class AsyncLeadClosure28 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String orderId;
	final boolean result;
	
	AsyncLeadClosure28(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String orderId,
			final boolean result) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.orderId = orderId;
		this.result = result;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.reportYLResult(this.lead.twitter.reportYLResult(ticket, orderId, result));
	}
}
