package twitter4j;

import android.content.ContentValues;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** An entry of the user's growth record. */
public class GrowUp {

	/** Dates ("yyyy.MM.dd") of the entries read so far; an entry of a date seen before gets hasTime. */
	private static final Set<String> timeSet = new HashSet<String>();

	public int growup_id;
	public int wealth_type;
	/** what the entry is for; -1 marks the client's end-of-list placeholder */
	public int reason;
	public int act_id;
	public int affect_id;
	public int affect_count;
	public long user_id;
	public long create_time;
	public String title;
	public String name;
	public boolean hasTime;

	public static void clearSet() {
		timeSet.clear();
	}

	public static GrowUp createFromJson(JSONObject json) {
		GrowUp growUp = new GrowUp();
		growUp.growup_id = json.optInt("GROWUP_ID");
		growUp.wealth_type = json.optInt("WEALTH_TYPE");
		growUp.reason = json.optInt("REASON");
		growUp.act_id = json.optInt("ACT_ID");
		growUp.affect_id = json.optInt("AFFECT_ID");
		growUp.affect_count = json.optInt("AFFECT_COUNT");
		growUp.user_id = json.optLong("USER_ID");
		growUp.create_time = json.optLong("CREATE_TIME");
		growUp.title = json.optString("TITLE");
		growUp.name = json.optString("NAME");
		growUp.hasTime = !timeSet.add(new SimpleDateFormat("yyyy.MM.dd").format(new Date(growUp.create_time)));
		return growUp;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("growup_id", growup_id);
		values.put("user_id", user_id);
		values.put("wealth_type", wealth_type);
		values.put("affect_count", affect_count);
		values.put("create_time", create_time);
		values.put("reason", reason);
		values.put("act_id", act_id);
		values.put("title", title);
		values.put("has_time", hasTime ? 1 : 0);
		values.put("name", name);
		values.put("affect_id", affect_id);
		return values;
	}
}
