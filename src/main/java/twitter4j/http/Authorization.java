package twitter4j.http;

/** OAuth authorization; the app passes null everywhere. */
public interface Authorization {
}
