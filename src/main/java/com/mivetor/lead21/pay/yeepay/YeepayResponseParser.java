/*
 * Reads an order-result XML stream with a pull parser and copies the text of the order_id,
 * yb_order_id, real_money and fullURL elements into static fields of YeepayConstants, logging
 * each. It returns true once the whole document has been walked, and false for a null stream or a
 * parse or read error. A non-null stream is always closed before returning.
 */
package com.mivetor.lead21.pay.yeepay;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YeepayResponseParser {
	
	private static final String TAG = YeepayResponseParser.class.getSimpleName();

	/**
	 * Fields are written as their tags are met, so after a failure partway through they keep the
	 * values read before the error, and tags that are absent leave earlier values untouched.
	 */
	public static boolean parseOrderResult(InputStream inputStream) {
		if (inputStream != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						if (parser.getName().equals("order_id")) {
							// Advances one event to the element's content, so for
							// <order_id>123</order_id> getText then yields "123".
							parser.next();
							YeepayConstants.orderId = parser.getText();
							Log.d(TAG, "order_id = " + YeepayConstants.orderId);
						} else if (parser.getName().equals("yb_order_id")) {
							parser.next();
							YeepayConstants.ybOrderId = parser.getText();
							Log.d(TAG, "yb_order_id = " + YeepayConstants.ybOrderId);
						} else if (parser.getName().equals("real_money")) {
							parser.next();
							YeepayConstants.realMoney = parser.getText();
							Log.d(TAG, "real_money = " + YeepayConstants.realMoney);
						} else if (parser.getName().equals("fullURL")) {
							parser.next();
							YeepayConstants.fullUrl = parser.getText();
							Log.d(TAG, "fullURL = " + YeepayConstants.fullUrl);
						}
						}
						break;
						
					default:
						break;
					}
					// After an inner next() the current event is the text, so this advance moves
					// on to the element's end tag.
					eventType = parser.next();
				}
				return true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} // if (inputStream
		return false;
	}
}
