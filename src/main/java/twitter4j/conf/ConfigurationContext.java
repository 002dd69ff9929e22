package twitter4j.conf;

public final class ConfigurationContext {

	private static final Configuration INSTANCE = new Configuration();

	private ConfigurationContext() {
	}

	public static Configuration getInstance() {
		return INSTANCE;
	}
}
