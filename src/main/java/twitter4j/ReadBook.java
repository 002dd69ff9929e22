package twitter4j;

import org.json.JSONObject;

/** A book in the user's reading list. */
public class ReadBook {

	public String bookId;
	public int progress;
	public int grade;
	public int unit;
	/** reading per hour of the day, 24 values */
	public float[] hours;

	public static ReadBook createFromJson(JSONObject json) {
		ReadBook book = new ReadBook();
		book.bookId = json.optString("BOOK_ID");
		book.progress = json.optInt("PROGRESS");
		book.grade = json.optInt("GRADE");
		book.unit = json.optInt("UNIT");
		book.hours = ReadHistory.floats(json.optJSONArray("HOURS"));
		return book;
	}
}
