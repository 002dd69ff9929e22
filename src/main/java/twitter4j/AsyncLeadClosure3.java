/*
 * Keeps all six login arguments until the task runs. dispatch then calls lead.twitter.login with
 * them in declaration order and passes the result to listener.login.
 */
package twitter4j;

class AsyncLeadClosure3 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final long loginType;
	final String otherUserName;
	final String otherTicket;
	final String otherType;
	final String username;
	final String pwd;

	AsyncLeadClosure3(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method, 
			final TwitterListener listener,final long loginType,final String otherUserName, 
			final String otherTicket,final String otherType,final String username,
			final String pwd) {
		// AsyncTask is an inner class of AsyncLead, so the superclass constructor is bound to lead
		// through a qualified super call.
		lead.super(method,listener);
		this.lead = lead;
		this.loginType = loginType;
		this.otherUserName = otherUserName;
		this.otherTicket = otherTicket;
		this.otherType = otherType;
		this.username = username;
		this.pwd = pwd;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.login(this.lead.twitter.login(loginType, otherUserName,otherTicket,otherType,username,pwd));
	}
}
