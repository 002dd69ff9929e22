package twitter4j;

/**
 * Holds an exam result (examId, score, level, grade) with the ticket until the task runs. dispatch
 * then submits it through lead.twitter.uploadExamResult.
 */
class AsyncLeadClosure36 extends twitter4j.AsyncLead.AsyncTask {
	final AsyncLead lead;
	final int examId;
	final int score;
	final String level;
	final int grade;
	final String ticket;
	
	AsyncLeadClosure36(final twitter4j.AsyncLead lead,final twitter4j.TwitterMethod method,
			final TwitterListener listener,final int examId,final int score,
			final String level,final int grade,final String ticket) {
		lead.super(method,listener);
		this.lead = lead;
		this.examId = examId;
		this.score = score;
		this.level = level;
		this.grade = grade;
		this.ticket = ticket;
	}

	@Override
	void dispatch(final TwitterListener listeners) throws TwitterException {
		// The callback is named examUploaded rather than after the twitter method, so a rename on
		// either side has to keep this pairing.
		listeners.examUploaded(this.lead.twitter.uploadExamResult(examId, score, level, grade, ticket));
	}
}
