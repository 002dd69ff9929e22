package twitter4j;

import org.json.JSONObject;

import java.io.Serializable;

public class UserSession implements Serializable {

	private static final long serialVersionUID = 8395127045617183371L;

	public String uid;
	/** The ticket sent with every call. */
	public String sessionId;
	public String email;
	public String nickName;
	public String from;
	public String thirdPartyUid;
	public String imgUrl;
	public String imgUrlSmall;
	public String imgUrlMedium;
	public String imgUrlLarge;
	public String imgUrlTarget;
	/** 1 = male */
	public int gender;
	public int userLevel;
	public int loginType;
	public int createType;
	public long born;
	public long updateTime;
	/** -1 = expired */
	public long expireTime;

	public static UserSession createFromJson(JSONObject json) {
		UserSession session = new UserSession();
		session.uid = json.optString("UID");
		session.sessionId = json.optString("TICKET");
		session.email = json.optString("EMAIL");
		session.nickName = json.optString("NICK_NAME");
		session.from = json.optString("FROM");
		session.thirdPartyUid = json.optString("THIRD_PARTY_UID");
		session.imgUrl = json.optString("IMG_URL");
		session.imgUrlSmall = json.optString("IMG_URL_SMALL");
		session.imgUrlMedium = json.optString("IMG_URL_MEDIUM");
		session.imgUrlLarge = json.optString("IMG_URL_LARGE");
		session.imgUrlTarget = json.optString("IMG_URL_TARGET");
		session.gender = json.optInt("GENDER");
		session.userLevel = json.optInt("USER_LEVEL");
		session.loginType = json.optInt("LOGIN_TYPE");
		session.createType = json.optInt("CREATE_TYPE");
		session.born = json.optLong("BORN");
		session.updateTime = json.optLong("UPDATE_TIME");
		session.expireTime = json.optLong("EXPIRE_TIME");
		return session;
	}

	@Override
	public String toString() {
		return "UserSession [uid=" + uid + ", email=" + email + ", nickName=" + nickName + ", gender=" + gender
				+ ", born=" + born + ", expireTime=" + expireTime + "]";
	}
}
