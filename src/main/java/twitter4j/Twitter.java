package twitter4j;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import twitter4j.conf.Configuration;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;
import twitter4j.internal.http.HttpResponse;

/**
 * The blocking client of the app's server: each operation POSTs its parameters (form-encoded) to
 * base URL + path and builds its result from the JSON answer (keys in upper case, lists under "DATAS",
 * scalars under "RESULT"; a CODE other than 0 is thrown as a TwitterException).
 */
public class Twitter {

	interface JsonParser<T> {
		T parse(JSONObject json);
	}

	private final Configuration conf;

	Twitter(Configuration conf) {
		this.conf = conf;
	}

	/** The objects of the array under key, each parsed; an absent array gives an empty list. */
	static <T> ArrayList<T> list(JSONObject json, String key, JsonParser<T> parser) {
		ArrayList<T> result = new ArrayList<T>();
		JSONArray array = json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				result.add(parser.parse(item));
			}
		}
		return result;
	}

	/** POSTs the name/value pairs form-encoded to base URL + path. */
	private HttpResponse request(String path, Object... params) throws TwitterException {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i += 2) {
				Object value = params[i + 1];
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			return send(path, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new TwitterException(e.getMessage(), e, -1);
		}
	}

	private JSONObject post(String path, Object... params) throws TwitterException {
		return request(path, params).asJSONObject();
	}

	private HttpResponse send(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(conf.getBaseURL() + path).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new HttpResponse(status, in == null ? "" : new String(read(in), "UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private boolean result(String path, Object... params) throws TwitterException {
		return post(path, params).optBoolean("RESULT");
	}

	public UserSession register(String userName, String displayName, boolean userSex, String userBorn, String pwd,
			String userImgUrl) throws TwitterException {
		return UserSession.createFromJson(post("user/register", "EMAIL", userName, "NICK_NAME", displayName,
				"GENDER", userSex, "BORN", userBorn, "PWD", pwd, "IMG_URL", userImgUrl));
	}

	public UserSession login(long loginType, String otherUserName, String otherTicket, String otherType,
			String username, String pwd) throws TwitterException {
		return UserSession.createFromJson(post("user/login", "LOGIN_TYPE", loginType, "OTHER_USER_NAME", otherUserName,
				"OTHER_TICKET", otherTicket, "OTHER_TYPE", otherType, "EMAIL", username, "PWD", pwd));
	}

	public boolean forgetPwd(String userName) throws TwitterException {
		return result("user/forgetPwd", "EMAIL", userName);
	}

	public boolean updatePwd(String ticket, String oldPwd, String newPwd) throws TwitterException {
		return result("user/updatePwd", "TICKET", ticket, "OLD_PWD", oldPwd, "NEW_PWD", newPwd);
	}

	public boolean logout(String ticket) throws TwitterException {
		return result("user/logout", "TICKET", ticket);
	}

	public boolean feedback(String ticket, String content) throws TwitterException {
		return result("user/feedback", "TICKET", ticket, "CONTENT", content);
	}

	public ApkInfo upgrade(String ticket, int nowVersion, int platform, String type) throws TwitterException {
		return ApkInfo.createFromJson(request("app/upgrade", "TICKET", ticket, "NOW_VERSION", nowVersion,
				"VERSION_PLATFORM", platform, "CHANNEL_ID", type));
	}

	public UserSession editProfile(String ticket, String displayName, String gender, long born)
			throws TwitterException {
		return UserSession.createFromJson(post("user/editProfile", "TICKET", ticket, "NICK_NAME", displayName,
				"GENDER", gender, "BORN", born));
	}

	public UserSession getSingleBase(String ticket, String uid) throws TwitterException {
		return UserSession.createFromJson(post("user/getSingleBase", "TICKET", ticket, "UID", uid));
	}

	public UserSession updatePhoto(String ticket, File file) throws TwitterException {
		try {
			return UserSession.createFromJson(send("user/updatePhoto?TICKET=" + URLEncoder.encode(ticket, "UTF-8"),
					"application/octet-stream", read(new FileInputStream(file))).asJSONObject());
		} catch (IOException e) {
			throw new TwitterException(e.getMessage(), e, -1);
		}
	}

	public List<Book> getBuyBookList(String ticket, long page, String count) throws TwitterException {
		return Book.createListFromJson(post("book/getBuyBookList", "TICKET", ticket, "PAGE", page, "COUNT", count));
	}

	public List<GrowUp> getGrowUpList(String ticket, long page, String count) throws TwitterException {
		return list(post("user/getGrowUpList", "TICKET", ticket, "PAGE", page, "COUNT", count), "DATAS",
				GrowUp::createFromJson);
	}

	public List<ReadBook> getReadList(String ticket, long readState, long page, String count)
			throws TwitterException {
		return list(post("book/getReadList", "TICKET", ticket, "READ_STATE", readState, "PAGE", page, "COUNT", count),
				"DATAS", ReadBook::createFromJson);
	}

	public boolean rechargeGolden(String ticket, long goldenCount) throws TwitterException {
		return result("wealth/rechargeGolden", "TICKET", ticket, "GOLDEN_COUNT", goldenCount);
	}

	public List<Coupon> getCouponList(String ticket) throws TwitterException {
		return list(post("coupon/getList", "TICKET", ticket), "DATAS", Coupon::createFromJson);
	}

	public List<RechargeRecord> getRechareHistoryList(String ticket, long page, String count)
			throws TwitterException {
		return list(post("wealth/getRechargeHistoryList", "TICKET", ticket, "PAGE", page, "COUNT", count), "DATAS",
				RechargeRecord::createFromJson);
	}

	public List<Wealth> getWealthList(String ticket, long wealthType, long page, String count)
			throws TwitterException {
		return list(post("wealth/getWealthList", "TICKET", ticket, "WEALTH_TYPE", wealthType, "PAGE", page,
				"COUNT", count), "DATAS", Wealth::createFromJson);
	}

	public Order orderCreate(String ticket, String bookIds) throws TwitterException {
		return Order.createFromJson(post("order/create", "TICKET", ticket, "BOOK_IDS", bookIds));
	}

	public String orderPay(String ticket, String orderId, String realMoney, long payType) throws TwitterException {
		return post("order/pay", "TICKET", ticket, "ORDER_ID", orderId, "REAL_MONEY", realMoney, "PAY_TYPE", payType)
				.optString("RESULT");
	}

	public String orderGoldenPay(String ticket, long goldenCount, long payType) throws TwitterException {
		return post("order/goldenPay", "TICKET", ticket, "GOLDEN_COUNT", goldenCount, "PAY_TYPE", payType)
				.optString("RESULT");
	}

	public Order orderUpdate(String ticket, String orderId, String bookIds) throws TwitterException {
		return Order.createFromJson(post("order/update", "TICKET", ticket, "ORDER_ID", orderId, "BOOK_IDS", bookIds));
	}

	public boolean orderDelete(String ticket, String orderId) throws TwitterException {
		return result("order/delete", "TICKET", ticket, "ORDER_ID", orderId);
	}

	public List<Order> orderGetMineList(String ticket, long orderState, long page, Long pageCount)
			throws TwitterException {
		return list(post("order/getMineList", "TICKET", ticket, "ORDER_STATE", orderState, "PAGE", page,
				"COUNT", pageCount), "DATAS", Order::createFromJson);
	}

	public boolean orderFinish(String ticket, String orderId, String realMoney, long payType, String payId)
			throws TwitterException {
		return result("order/finish", "TICKET", ticket, "ORDER_ID", orderId, "REAL_MONEY", realMoney,
				"PAY_TYPE", payType, "PAY_ID", payId);
	}

	public Order updatePayType(String ticket, String orderId, long buyType, String quanId, String bookIds)
			throws TwitterException {
		return Order.createFromJson(post("order/updatePayType", "TICKET", ticket, "ORDER_ID", orderId,
				"BUY_TYPE", buyType, "COUPON_IDS", quanId, "BOOK_IDS", bookIds));
	}

	public OrderState orderGetState(String ticket, String orderId) throws TwitterException {
		return OrderState.createFromJson(post("order/getState", "TICKET", ticket, "ORDER_ID", orderId));
	}

	public boolean reportYLResult(String ticket, String orderId, boolean result) throws TwitterException {
		return result("order/reportYLResult", "TICKET", ticket, "ORDER_ID", orderId, "RESULT", result);
	}

	public List<ActivityInfo> activityGetPageList(String ticket, String search, long page, Long pageCount)
			throws TwitterException {
		return ActivityInfo.createFromResponse(request("activity/getPageList", "TICKET", ticket, "SEARCH", search,
				"PAGE", page, "COUNT", pageCount));
	}

	public boolean activityGetTicket(String ticket, long activityId) throws TwitterException {
		return result("activity/getTicket", "TICKET", ticket, "ACT_ID", activityId);
	}

	public List<Book> getBookState(String ticket, String bookIds) throws TwitterException {
		return Book.createListFromJson(post("book/getState", "TICKET", ticket, "BOOK_IDS", bookIds));
	}

	public List<Book> getPageList(int grade, int unit, String ticket) throws TwitterException {
		return Book.createListFromJson(post("book/getPageList", "GRADE", grade, "UNIT", unit, "TICKET", ticket));
	}

	public ArrayList<Exam> getExamList(String ticket) throws TwitterException {
		return list(post("exam/getList", "TICKET", ticket), "DATAS", Exam::createFromJson);
	}

	public Exam getExamination(long type, long level, String ticket) throws TwitterException {
		return Exam.createFromJson(post("exam/getExamination", "TYPE", type, "LEVEL", level, "TICKET", ticket));
	}

	public Exam getExaminationById(int examId, String ticket) throws TwitterException {
		return Exam.createFromJson(post("exam/getById", "EXAM_ID", examId, "TICKET", ticket));
	}

	public boolean uploadExamResult(int examId, int score, String level, int grade, String ticket)
			throws TwitterException {
		return result("exam/uploadResult", "EXAM_ID", examId, "SCORE", score, "LEVEL", level, "GRADE", grade,
				"TICKET", ticket);
	}

	public boolean updateUseDays(int days, boolean append, String ticket) throws TwitterException {
		return result("user/updateUseDays", "DAYS", days, "APPEND", append, "TICKET", ticket);
	}

	public boolean updateReadProgress(String bookId, int progress, String hours, String ticket)
			throws TwitterException {
		return result("book/updateReadProgress", "BOOK_ID", bookId, "PROGRESS", progress, "HOURS", hours,
				"TICKET", ticket);
	}

	public ReadHistory getReadHistory(String ticket) throws TwitterException {
		return ReadHistory.createFromJson(post("book/getReadHistory", "TICKET", ticket));
	}

	public boolean reportDownloaded(String bookId, String ticket) throws TwitterException {
		return result("book/reportDownloaded", "BOOK_ID", bookId, "TICKET", ticket);
	}

	public Experience getExperience(String ticket) throws TwitterException {
		return Experience.createFromJson(post("user/getExperience", "TICKET", ticket));
	}

	public List<ExamResult> getExamResults(String ticket) throws TwitterException {
		return list(post("exam/getResults", "TICKET", ticket), "DATAS", ExamResult::createFromJson);
	}

	public boolean reportDownloadBegin(String bookId, String ticket) throws TwitterException {
		return result("book/reportDownloadBegin", "BOOK_ID", bookId, "TICKET", ticket);
	}

	// OAuth: the app's server does not use it; AsyncLead only forwards these.

	public AccessToken getOAuthAccessToken() throws TwitterException {
		return null;
	}

	public AccessToken getOAuthAccessToken(String oauthVerifier) throws TwitterException {
		return null;
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken) throws TwitterException {
		return null;
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
		return null;
	}

	public AccessToken getOAuthAccessToken(String token, String tokenSecret) throws TwitterException {
		return null;
	}

	public AccessToken getOAuthAccessToken(String token, String tokenSecret, String oauthVerifier)
			throws TwitterException {
		return null;
	}

	public RequestToken getOAuthRequestToken() throws TwitterException {
		return null;
	}

	public RequestToken getOAuthRequestToken(String callbackUrl) throws TwitterException {
		return null;
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
	}

	public void setOAuthAccessToken(String token, String tokenSecret) {
	}

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
	}
}
