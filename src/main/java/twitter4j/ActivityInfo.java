/*
 * Parses activity records from a JSON response into ActivityInfo objects, and turns one back into
 * ContentValues for database storage. createFromResponse hands the response body to
 * createFromJson, which walks the "DATAS" array and fills each field, including the card list
 * through CardInfo. createActivityFromJson fills only the nine core fields from a single object.
 * toContentValues writes those same nine fields under their column keys, so an object read either
 * way can be stored.
 */
package twitter4j;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import twitter4j.internal.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends Object implements Serializable {

	private static final long serialVersionUID = 2415043272001965283L;

	public long id;
	public String name;
	public long activityType;
	public long startTime;
	public long endTime;
	public String memo;
	public int status;
	public String img;
	public long deleteTime;
	
	public String strStartTime;
	public String strEndTime;
	public String imageUrl;
	public Boolean canJoinAct;
	public Boolean canGetCard;
	public Boolean hasGetCard;
	public List<CardInfo> cardInfos;
	public Book book;// 图书
	
	public static List<ActivityInfo> createFromResponse(HttpResponse response) throws TwitterException {
		return createFromJson(response.asJSONObject());
	}
	
	/**
	 * Builds one ActivityInfo per element of the "DATAS" array; a key missing from an element
	 * gives 0, an empty string or false instead of failing. A missing "DATAS" array or a
	 * non-object element throws JSONException, which is caught with no action. The caller then
	 * gets the entries added before the throw, possibly an empty list. Null input also yields an
	 * empty list.
	 */
	public static List<ActivityInfo> createFromJson(JSONObject jsonObj) {
		List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
		
		if (jsonObj != null) {
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("DATAS");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonTemp = jsonArray.getJSONObject(i);
					if (jsonTemp == null) continue;

					ActivityInfo activityInfo = new ActivityInfo();
					activityInfo.id = jsonTemp.optLong("ID");
					activityInfo.name = jsonTemp.optString("NAME");
					activityInfo.activityType = jsonTemp.optLong("ACTIVITY_TYPE");
					activityInfo.startTime = jsonTemp.optLong("START_TIME");
					activityInfo.endTime = jsonTemp.optLong("END_TIME");
					activityInfo.memo = jsonTemp.optString("MEMO");
					activityInfo.status = jsonTemp.optInt("STATUS");
					activityInfo.img = jsonTemp.optString("IMG");
					activityInfo.deleteTime = jsonTemp.optLong("DELETE_TIME");
					activityInfo.strStartTime = jsonTemp.optString("STR_START_TIME");
					activityInfo.strEndTime = jsonTemp.optString("STR_END_TIME");
					activityInfo.imageUrl = jsonTemp.optString("IMG_URL");
					// optBoolean returns a primitive that is boxed here, so after this method
					// these Boolean fields hold false, not null, when the key is absent.
					activityInfo.canJoinAct = jsonTemp.optBoolean("CAN_JOIN_ACT");
					activityInfo.canGetCard = jsonTemp.optBoolean("CAN_GET_CARD");
					activityInfo.hasGetCard = jsonTemp.optBoolean("HAS_GET_CARD");
					activityInfo.cardInfos = CardInfo.createListFromJson(jsonTemp);

					activityInfos.add(activityInfo);
				}
			} catch (JSONException e) {
			}
		}
		return activityInfos;
	}
	
	/**
	 * Returns null for null input. Otherwise it fills only the fields that toContentValues stores,
	 * and the display strings, flags, card list and book stay null.
	 */
	public static ActivityInfo createActivityFromJson(JSONObject obj) throws TwitterException {		
		ActivityInfo activityInfo = null;
		
		if (obj != null) {
			activityInfo = new ActivityInfo();
			
			activityInfo.id = obj.optLong("ID");
			activityInfo.name = obj.optString("NAME");
			activityInfo.activityType = obj.optLong("ACTIVITY_TYPE");
			activityInfo.startTime = obj.optLong("START_TIME");
			activityInfo.endTime = obj.optLong("END_TIME");
			activityInfo.memo = obj.optString("MEMO");
			activityInfo.status = obj.optInt("STATUS");
			activityInfo.img = obj.optString("IMG");
			activityInfo.deleteTime = obj.optLong("DELETE_TIME");

		}
		return activityInfo;
	}
	
	/**
	 * The keys are storage column names. Only the nine core fields are written, so values set only
	 * by createFromJson are not kept.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("act_Id", id);
		values.put("name", name);
		values.put("act_type", activityType);
		values.put("start_time", startTime);
		values.put("end_time", endTime);
		values.put("memo", memo);
		values.put("status", status);
		values.put("img", img);
		values.put("delete_time", deleteTime);
		
		return values;
	}

	@Override
	public String toString() {
		return "ActivityInfo [id=" + id + ", name=" + name + ", activityType="
				+ activityType + ", startTime=" + startTime + ", endTime="
				+ endTime + ", memo=" + memo + ", status=" + status + ", img="
				+ img + ", deleteTime=" + deleteTime + ", strStartTime="
				+ strStartTime + ", strEndTime=" + strEndTime + ", imageUrl="
				+ imageUrl + ", canJoinAct=" + canJoinAct + ", canGetCard="
				+ canGetCard + ", hasGetCard=" + hasGetCard + ", cardInfos="
				+ cardInfos + "]";
	}

	
}
