package twitter4j.http;

/** OAuth request token; only the unused OAuth members of AsyncLead name it. */
public class RequestToken {
}
