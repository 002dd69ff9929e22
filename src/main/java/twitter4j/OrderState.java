package twitter4j;

import org.json.JSONObject;

public class OrderState {

	public String orderId;
	/** 1 = paid */
	public int state;

	public static OrderState createFromJson(JSONObject json) {
		OrderState state = new OrderState();
		state.orderId = json.optString("ORDER_ID");
		state.state = json.optInt("STATE");
		return state;
	}
}
