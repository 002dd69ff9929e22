/*
 * Holds the arguments of an orderFinish call until the task runs. dispatch sends them to
 * lead.twitter.orderFinish and passes the returned value to the listener's orderFinish callback.
 */
package twitter4j;

class AsyncLeadClosure25 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String orderId;
	final String realMoney;
	final long payType;
	final String payId;
	
	AsyncLeadClosure25(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String orderId,
			final String realMoney,final long payType,final String payId) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.orderId = orderId;
		this.realMoney = realMoney;
		this.payType = payType;
		this.payId = payId;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		// A TwitterException from the call propagates out of dispatch, so the listener callback is
		// skipped when the call fails.
		listeners.orderFinish(this.lead.twitter.orderFinish(ticket, orderId, realMoney, payType, payId));
	}
}
