package twitter4j.http;

/** OAuth access token; only the unused OAuth members of AsyncLead name it. */
public class AccessToken {
}
