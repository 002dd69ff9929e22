package twitter4j;

import android.content.ContentValues;

import org.json.JSONObject;

import java.io.Serializable;

public class Coupon implements Serializable {

	private static final long serialVersionUID = 1270416925786624710L;

	public long id;
	public long actId;
	/** 3100 discount, 3200 cash, 3300 book */
	public long cardType;
	public long cardCount;
	public long useDay;
	public long updateTime;
	public long startTime;
	public long endTime;
	/** percent: 85 is a discount to 85% */
	public long preferential;
	public float money;
	public String bookIds;
	public String name;
	public boolean canUse;
	public boolean isChecked;

	public static Coupon createFromJson(JSONObject json) {
		Coupon coupon = new Coupon();
		coupon.id = json.optLong("ID");
		coupon.actId = json.optLong("ACT_ID");
		coupon.cardType = json.optLong("CARD_TYPE");
		coupon.cardCount = json.optLong("CARD_COUNT");
		coupon.useDay = json.optLong("USE_DAY");
		coupon.updateTime = json.optLong("UPDATE_TIME");
		coupon.startTime = json.optLong("START_TIME");
		coupon.endTime = json.optLong("END_TIME");
		coupon.preferential = json.optLong("PREFERENTIAL");
		coupon.money = (float) json.optDouble("MONEY", 0);
		coupon.bookIds = json.optString("BOOK_IDS");
		coupon.name = json.optString("NAME");
		coupon.canUse = json.optBoolean("CAN_USE");
		return coupon;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("coupon_id", id);
		values.put("act_Id", actId);
		values.put("card_type", cardType);
		values.put("card_count", cardCount);
		values.put("preferential", preferential);
		values.put("use_day", useDay);
		values.put("book_ids", bookIds);
		values.put("money", money);
		values.put("update_time", updateTime);
		values.put("can_use", canUse ? 1 : 0);
		values.put("start_time", startTime);
		values.put("end_time", endTime);
		values.put("name", name);
		return values;
	}
}
