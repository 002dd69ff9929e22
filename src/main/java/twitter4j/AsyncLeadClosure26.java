/*
 * Stores the arguments of an updatePayType request. When the task runs, dispatch forwards them in
 * the same order to lead.twitter.updatePayType and delivers the result to the listener's
 * updatePayType callback.
 */
package twitter4j;

class AsyncLeadClosure26 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String orderId;
	final long buyType;
	final String quanId;
	final String bookIds;
	
	AsyncLeadClosure26(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String orderId,
			final long buyType,final String quanId,final String bookIds) {
		// AsyncTask is an inner class of AsyncLead, so its constructor needs an enclosing
		// instance, supplied here through lead.
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.orderId = orderId;
		this.buyType = buyType;
		this.quanId = quanId;
		this.bookIds = bookIds;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.updatePayType(this.lead.twitter.updatePayType(ticket, orderId, buyType, quanId, bookIds));
	}
}
