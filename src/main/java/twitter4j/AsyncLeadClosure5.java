package twitter4j;

/**
 * Holds ticket, oldPwd and newPwd until the task runs. dispatch calls lead.twitter.updatePwd with
 * them and passes the result to listener.updatePassword.
 */
class AsyncLeadClosure5 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String oldPwd;
	final String newPwd;
	
	AsyncLeadClosure5(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String oldPwd,
			final String newPwd) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		// All three arguments are strings, so the compiler does not check their order.
		listeners.updatePassword(this.lead.twitter.updatePwd(ticket, oldPwd, newPwd));
	}
}
