package twitter4j;

import twitter4j.conf.Configuration;
import twitter4j.http.Authorization;

public class TwitterFactory {

	private final Configuration conf;

	public TwitterFactory(Configuration conf) {
		this.conf = conf;
	}

	public Twitter getInstance(Authorization auth) {
		return new Twitter(conf);
	}
}
