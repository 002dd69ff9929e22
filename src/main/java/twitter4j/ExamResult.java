package twitter4j;

import org.json.JSONObject;

public class ExamResult {

	public int examId;
	public int score;
	/** 1 = the placement exam */
	public int type;
	public String level;

	public static ExamResult createFromJson(JSONObject json) {
		ExamResult result = new ExamResult();
		result.examId = json.optInt("EXAM_ID");
		result.score = json.optInt("SCORE");
		result.type = json.optInt("TYPE");
		result.level = json.optString("LEVEL");
		return result;
	}
}
