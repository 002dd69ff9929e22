package twitter4j;

/**
 * Defers a getExaminationById lookup. dispatch calls lead.twitter.getExaminationById with the
 * stored int examId and ticket and hands the result to the listener's getExaminationById callback.
 */
class AsyncLeadClosure35 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final int examId;
	final String ticket;
	
	AsyncLeadClosure35(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final int examId,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.examId = examId;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		listeners.getExaminationById(this.lead.twitter.getExaminationById(examId, ticket));
	}
}
