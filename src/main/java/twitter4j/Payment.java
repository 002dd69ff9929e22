package twitter4j;

/** A pay method offered on the payment screen. */
public class Payment {

	public int id;
	public int imageId;
	public String title;
	public boolean selected;
}
