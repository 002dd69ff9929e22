package twitter4j;

import android.content.ContentValues;

import com.mivetor.lead21.BookItem;
import com.mivetor.lead21.LeadApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import twitter4j.internal.http.HttpResponse;

public class Book implements Serializable {

	private static final long serialVersionUID = -3365384447616318396L;
	/** Dates ("yyyy.MM.dd") already shown by a list being built; a book of a date seen before gets hasTime. */
	private static final Set<String> timeSet = new HashSet<String>();

	public long id;
	public String bookId;
	public String name;
	public String filename;
	public String thumbnail;
	public String url;
	public String theme;
	public int grade;
	public int unit;
	public int level;
	public int fileSize;
	public int sort;
	public float priceO;
	public float priceU;
	public float priceF;
	public long createTime;
	public long deleteTime;
	public long downloadId;
	public boolean hasTime;
	public boolean canBuy;
	public boolean isChecked;

	public static void clearSet() {
		timeSet.clear();
	}

	public static Set<String> getTimeSet() {
		return timeSet;
	}

	/** Books of a text shaped like a server answer (a "DATAS" list), e.g. the asset presets.json. */
	public static List<Book> createFromJson(String json) throws TwitterException, JSONException {
		return createListFromJson(new HttpResponse(200, json).asJSONObject());
	}

	/**
	 * The books listed under "DATAS". Each also goes into the application's book cache with the
	 * user's state of it (HAS_BOOK, HAS_TYPE, CAN_DOWN, PROGRESS), where the list listeners look it up.
	 */
	static ArrayList<Book> createListFromJson(JSONObject json) {
		return Twitter.list(json, "DATAS", Book::createItemFromJson);
	}

	private static Book createItemFromJson(JSONObject json) {
		Book book = createFromJson(json);
		LeadApplication.getInstance().putBook(new BookItem(book, json.optBoolean("HAS_BOOK"), json.optInt("HAS_TYPE"),
				false, book.canBuy, json.optBoolean("CAN_DOWN"), json.optInt("PROGRESS")));
		return book;
	}

	public static Book createFromJson(JSONObject json) {
		Book book = new Book();
		book.bookId = json.optString("BOOK_ID");
		book.name = json.optString("NAME");
		book.filename = json.optString("FILE_NAME");
		book.thumbnail = json.optString("THUMBNAIL");
		book.url = json.optString("URL");
		book.theme = json.optString("THEME");
		book.grade = json.optInt("GRADE");
		book.unit = json.optInt("UNIT");
		book.level = json.optInt("LEVEL");
		book.fileSize = json.optInt("FILE_SIZE");
		book.sort = json.optInt("SORT");
		book.priceO = (float) json.optDouble("PRICE_O", 0);
		book.priceU = (float) json.optDouble("PRICE_U", 0);
		book.priceF = (float) json.optDouble("PRICE_F", 0);
		book.createTime = json.optLong("CREATE_TIME");
		book.deleteTime = json.optLong("DELETE_TIME");
		book.canBuy = json.optBoolean("CAN_BUY");
		return book;
	}

	public ContentValues toContentValues() {
		ContentValues values = toShoppingCartValues();
		values.put("fileSize", fileSize);
		values.put("fileName", filename);
		values.put("grade", grade);
		values.put("unit", unit);
		values.put("theme", theme);
		values.put("level", level);
		values.put("createTime", createTime);
		values.put("deleteTime", deleteTime);
		values.put("sort", sort);
		values.put("url", url);
		// a book from the server knows no download: keep the one stored
		if (downloadId > 0) {
			values.put("downloadId", downloadId);
		}
		return values;
	}

	public ContentValues toBuyHistoryValues() {
		ContentValues values = new ContentValues();
		values.put("bookId", bookId);
		values.put("name", name);
		values.put("fileName", filename);
		values.put("price_F", priceF);
		values.put("createTime", createTime);
		values.put("thumbnail", thumbnail);
		return values;
	}

	public ContentValues toShoppingCartValues() {
		ContentValues values = new ContentValues();
		values.put("bookId", bookId);
		values.put("name", name);
		values.put("price_O", priceO);
		values.put("price_U", priceU);
		values.put("price_F", priceF);
		values.put("thumbnail", thumbnail);
		return values;
	}
}
