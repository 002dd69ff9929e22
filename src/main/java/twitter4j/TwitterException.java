package twitter4j;

/**
 * A failed server call. getStatusCode() is the server's business code (CODE of the answer, e.g. 20109),
 * the HTTP status when the server answered without one, or -1 when the server could not be reached or read.
 * getMessage() is the server's text (MSG) as it came.
 */
public class TwitterException extends Exception {

	private static final long serialVersionUID = -2623309261327598087L;
	private final int statusCode;

	public TwitterException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
