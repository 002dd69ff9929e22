package com.mivetor.lead21.pay.yeepay;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YeepayResponseParser {
	
	private static final String TAG = YeepayResponseParser.class.getSimpleName();

	public static void parseOrderResult(InputStream inputStream6) {
		if (inputStream6 != null) {
			try {
				XmlPullParserFactory factory6 = XmlPullParserFactory.newInstance();
				factory6.setNamespaceAware(true);
				XmlPullParser parser6 = factory6.newPullParser();
				parser6.setInput(inputStream6, "UTF-8");
				
				int eventType6 = parser6.getEventType();
				while (eventType6 != XmlPullParser.END_DOCUMENT) {
					switch (eventType6) {
					case XmlPullParser.START_TAG: {
						if (parser6.getName().equals("order_id")) {
							parser6.next();
							YeepayConstants.orderId = parser6.getText();
							Log.d(TAG, "order_id = " + YeepayConstants.orderId);
						} else if (parser6.getName().equals("yb_order_id")) {
							parser6.next();
							YeepayConstants.ybOrderId = parser6.getText();
							Log.d(TAG, "yb_order_id = " + YeepayConstants.ybOrderId);
						} else if (parser6.getName().equals("real_money")) {
							parser6.next();
							YeepayConstants.realMoney = parser6.getText();
							Log.d(TAG, "real_money = " + YeepayConstants.realMoney);
						} else if (parser6.getName().equals("fullURL")) {
							parser6.next();
							YeepayConstants.fullUrl = parser6.getText();
							Log.d(TAG, "fullURL = " + YeepayConstants.fullUrl);
						}
						}
						break;
						
					default:
						break;
					}
					eventType6 = parser6.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream6 != null) {
					try {
						inputStream6.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} // if (inputStream6
	}
}
