package twitter4j;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** A card (coupon) an activity hands out. */
public class CardInfo implements Serializable {

	private static final long serialVersionUID = -1815207342960361437L;

	/** 3100 discount, 3200 cash, 3300 book */
	public long cardType;
	public float preferential;
	public float money;
	public Book book;

	/** The cards listed under "CARDS" of an activity element. */
	public static List<CardInfo> createListFromJson(JSONObject json) {
		return Twitter.list(json, "CARDS", CardInfo::createFromJson);
	}

	public static CardInfo createFromJson(JSONObject json) {
		CardInfo card = new CardInfo();
		card.cardType = json.optLong("CARD_TYPE");
		card.preferential = (float) json.optDouble("PREFERENTIAL", 0);
		card.money = (float) json.optDouble("MONEY", 0);
		JSONObject book = json.optJSONObject("BOOK");
		card.book = book == null ? null : Book.createFromJson(book);
		return card;
	}
}
