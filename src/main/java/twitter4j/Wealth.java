package twitter4j;

import android.content.ContentValues;

import org.json.JSONObject;

/** A balance of the user; wealth_type 1000 is gold coins. */
public class Wealth {

	public int wealth_id;
	public int user_id;
	public int wealth_type;
	public int act_id;
	public int update_time;
	public int delete_time;
	public float wealth_count;

	public static Wealth createFromJson(JSONObject json) {
		Wealth wealth = new Wealth();
		wealth.wealth_id = json.optInt("WEALTH_ID");
		wealth.user_id = json.optInt("USER_ID");
		wealth.wealth_type = json.optInt("WEALTH_TYPE");
		wealth.act_id = json.optInt("ACT_ID");
		wealth.update_time = json.optInt("UPDATE_TIME");
		wealth.delete_time = json.optInt("DELETE_TIME");
		wealth.wealth_count = (float) json.optDouble("WEALTH_COUNT", 0);
		return wealth;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("wealth_id", wealth_id);
		values.put("user_id", user_id);
		values.put("wealth_type", wealth_type);
		values.put("wealth_count", wealth_count);
		values.put("act_id", act_id);
		values.put("update_time", update_time);
		values.put("delete_time", delete_time);
		return values;
	}
}
