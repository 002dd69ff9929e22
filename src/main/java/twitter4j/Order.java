package twitter4j;

import org.json.JSONObject;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = 3198760935260528561L;

	public String orderId;
	public String bookIds;
	public float realMoney;
	public int state;

	public static Order createFromJson(JSONObject json) {
		Order order = new Order();
		order.orderId = json.optString("ORDER_ID");
		order.bookIds = json.optString("BOOK_IDS");
		order.realMoney = (float) json.optDouble("REAL_MONEY", 0);
		order.state = json.optInt("STATE");
		return order;
	}
}
