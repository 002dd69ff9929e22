package twitter4j.conf;

import java.io.Serializable;

/**
 * Settings of the client: the base address of the app's server, read from the system property
 * "lead21.server" on every call (so a run or test points it at this machine).
 */
public class Configuration implements Serializable {

	private static final long serialVersionUID = -4716185640239396562L;
	public static final String SERVER_PROPERTY = "lead21.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8021/lead21/";

	public String getBaseURL() {
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		return url.endsWith("/") ? url : url + "/";
	}
}
