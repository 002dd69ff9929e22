package twitter4j;

/** An amount offered on the recharge screen. */
public class RechargeItem {

	public int id;
	public String title;
	public boolean selected;
}
