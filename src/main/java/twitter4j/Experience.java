package twitter4j;

import org.json.JSONObject;

public class Experience {

	public int currLevel;
	/** 0-100 towards the next level */
	public int progress;

	public static Experience createFromJson(JSONObject json) {
		Experience experience = new Experience();
		experience.currLevel = json.optInt("CURR_LEVEL");
		experience.progress = json.optInt("PROGRESS");
		return experience;
	}
}
