package twitter4j;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Exam {

	public int mId;
	/** e.g. "?1_U1_A" (grade, unit, level) or "?K_L" (placement) */
	public String mName;
	public int mType;
	public ArrayList<Question> mQuestions;

	public int getId() {
		return mId;
	}

	public List<Question> getQuestions() {
		return mQuestions;
	}

	public static Exam createFromJson(JSONObject json) {
		Exam exam = new Exam();
		exam.mId = json.optInt("ID");
		exam.mName = json.optString("NAME");
		exam.mType = json.optInt("TYPE");
		exam.mQuestions = Twitter.list(json, "QUESTIONS", Question::createFromJson);
		return exam;
	}

	public static class Question {
		public String name;
		public String content;
		public String audio;
		/** 1 image question, 2 image answers, else text */
		public int type;
		/** the index the user chose, -1 = none yet */
		public int choice = -1;
		public int correct;
		public int score;
		public List<Answer> answers;

		static Question createFromJson(JSONObject json) {
			Question question = new Question();
			question.name = json.optString("NAME");
			question.content = json.optString("CONTENT");
			question.audio = json.optString("AUDIO");
			question.type = json.optInt("TYPE");
			question.correct = json.optInt("CORRECT");
			question.score = json.optInt("SCORE");
			question.answers = Twitter.list(json, "ANSWERS", Answer::createFromJson);
			return question;
		}
	}

	public static class Answer {
		public String content;

		static Answer createFromJson(JSONObject json) {
			Answer answer = new Answer();
			answer.content = json.optString("CONTENT");
			return answer;
		}
	}
}
