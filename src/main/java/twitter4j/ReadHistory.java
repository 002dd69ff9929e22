package twitter4j;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's reading statistics. */
public class ReadHistory {

	public int read;
	public int finished;
	public int readPercent;
	public int readTime;
	public int days;
	/** books read per unit and per grade */
	public int[] units;
	public int[] grades;
	/** reading per hour of the day, 24 values */
	public float[] hours;

	public static ReadHistory createFromJson(JSONObject json) {
		ReadHistory history = new ReadHistory();
		history.read = json.optInt("READ");
		history.finished = json.optInt("FINISHED");
		history.readPercent = json.optInt("READ_PERCENT");
		history.readTime = json.optInt("READ_TIME");
		history.days = json.optInt("DAYS");
		history.units = ints(json.optJSONArray("UNITS"));
		history.grades = ints(json.optJSONArray("GRADES"));
		history.hours = floats(json.optJSONArray("HOURS"));
		return history;
	}

	static int[] ints(JSONArray array) {
		int[] result = new int[array == null ? 0 : array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.optInt(i);
		}
		return result;
	}

	static float[] floats(JSONArray array) {
		float[] result = new float[24];
		for (int i = 0; array != null && i < Math.min(24, array.length()); i++) {
			result[i] = (float) array.optDouble(i, 0);
		}
		return result;
	}
}
