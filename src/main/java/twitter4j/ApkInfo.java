/*
 * Holds the version and file details of a package, filled from one JSON response by
 * createFromJson.
 */
package twitter4j;

import java.io.Serializable;

import twitter4j.internal.http.HttpResponse;
import org.json.JSONObject;

public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 5790496120114558557L;
	public String id;
	public String versionCode;;
	public String versionName;
	public int versionType;
	public int versionPlatform;
	public String packageName;
	public String label;
	public String fileAddr;	
	public long fileSize;
	public String fileUrl;
	public String channelId;//渠道号
	
	@Override
	public String toString() {
		return "ApkInfo [id=" + id + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", versionType="
				+ versionType + ", versionPlatform=" + versionPlatform
				+ ", packageName = " + packageName 
				+ ", label = "+ label + ", fileAddr="
				+ fileAddr + ", fileSize=" + fileSize 
				+ ", fileUrl=" + fileUrl + ", rootId = "+ channelId + "]";
	}
	
	/**
	 * Returns null only when the response body parses to null; asJSONObject may instead throw
	 * TwitterException. Absent string keys become empty strings and absent numbers become 0.
	 * packageName and label are not read from the JSON.
	 */
	public static ApkInfo createFromJson(HttpResponse response) throws TwitterException {
		JSONObject json = response.asJSONObject();
		ApkInfo apkInfo = null;
		if (json != null) {
			apkInfo = new ApkInfo();
			apkInfo.id = json.optString("ID");
			// The version code comes from the NOW_VERSION key and is kept as a string, not a
			// number.
			apkInfo.versionCode = json.optString("NOW_VERSION");
			apkInfo.versionName = json.optString("VERSION_NAME");
			apkInfo.versionType = json.optInt("VERSION_TYPE");
			apkInfo.versionPlatform = json.optInt("VERSION_PLATFORM");
			apkInfo.fileAddr = json.optString("FILE_ADDR");
			apkInfo.fileSize = json.optLong("FILE_SIZE");
			apkInfo.fileUrl = json.optString("FILE_URL");
			apkInfo.channelId = json.optString("CHANNEL_ID");
		}

		return apkInfo;
	}
	
}
