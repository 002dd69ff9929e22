package twitter4j;

/**
 * Carries profile edits (displayName, gender, and born as a long) with the ticket. dispatch sends
 * them to lead.twitter.editProfile and passes the result to listener.editProfile.
 */
class AsyncLeadClosure9 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final String ticket;
	final String displayName;
	final String gender;
	final long born;
	
	AsyncLeadClosure9(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final String ticket,final String displayName,
			final String gender,final long born) {
		lead.super(method,listener);
		this.lead = lead;
		this.ticket = ticket;
		this.displayName = displayName;
		this.gender = gender;
		this.born = born;
	}

	@Override
	public void dispatch(final TwitterListener listeners) throws TwitterException {
		// displayName and gender are both strings, so swapping them here would still compile.
		listeners.editProfile(this.lead.twitter.editProfile(ticket, displayName, gender, born));
	}
}
