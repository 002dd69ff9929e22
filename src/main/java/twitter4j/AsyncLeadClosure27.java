/*
 * Defers an orderGetState lookup for one orderId: dispatch calls lead.twitter.orderGetState with
 * the stored ticket and orderId and passes the result to listener.orderGetState.
 */
package twitter4j;

class AsyncLeadClosure27 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String orderId;
	
	AsyncLeadClosure27(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String orderId) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.orderId = orderId;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.orderGetState(this.lead.twitter.orderGetState(ticket, orderId));
	}
}
