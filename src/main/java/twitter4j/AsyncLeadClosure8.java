package twitter4j;

/**
 * Defers an upgrade query. dispatch passes ticket, the int values nowVersion and platform, and the
 * type string to lead.twitter.upgrade, then delivers the result to listener.upgrade.
 */
class AsyncLeadClosure8 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final int nowVersion;
	final int platform;
	final String type;
	
	AsyncLeadClosure8(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final int nowVersion,
			final int platform,final String type) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.nowVersion = nowVersion;
		this.platform = platform;
		this.type = type;
	}

	@Override
	public void dispatch(final TwitterListener l) throws TwitterException {
		l.upgrade(this.lead.twitter.upgrade(ticket, nowVersion, platform, type));
	}
}
