package twitter4j;

import android.content.ContentValues;

import org.json.JSONObject;

public class RechargeRecord {

	public int rechargeId;
	public int actId;
	public int goldenBalance;
	public long userId;
	public long wealthType;
	public long reason;
	public long createTime;
	public float affectCount;

	public static RechargeRecord createFromJson(JSONObject json) {
		RechargeRecord record = new RechargeRecord();
		record.rechargeId = json.optInt("RECHARGE_ID");
		record.actId = json.optInt("ACT_ID");
		record.goldenBalance = json.optInt("GOLDEN_BALANCE");
		record.userId = json.optLong("USER_ID");
		record.wealthType = json.optLong("WEALTH_TYPE");
		record.reason = json.optLong("REASON");
		record.createTime = json.optLong("CREATE_TIME");
		record.affectCount = (float) json.optDouble("AFFECT_COUNT", 0);
		return record;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("recharge_id", rechargeId);
		values.put("user_id", userId);
		values.put("wealth_type", wealthType);
		values.put("affect_count", affectCount);
		values.put("create_time", createTime);
		values.put("reason", reason);
		values.put("act_id", actId);
		values.put("golden_balance", goldenBalance);
		return values;
	}
}
