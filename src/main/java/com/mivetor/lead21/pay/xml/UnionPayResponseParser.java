/*
 * Reads XML from an input stream with an XmlPullParser, walking events until END_DOCUMENT and
 * copying the text of selected elements into static UnionPayState fields, the same fields
 * UnionPayReportBuilder reads. readFields also captures the sign element and reports whether
 * parsing finished. isSuccess instead checks respCode for "0000". Both methods close the stream
 * they are given, so each stream can be parsed only once.
 */
package com.mivetor.lead21.pay.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UnionPayResponseParser {

	private static final String TAG = UnionPayResponseParser.class.getSimpleName();

	/**
	 * Returns true only when the whole document was read with no XmlPullParserException or
	 * IOException. It returns false for a null stream or on either exception, and any fields
	 * assigned before the error keep their new values.
	 */
	static public boolean readFields(InputStream in) {
		if (in == null)
			return false;

		XmlPullParser pullParser = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			pullParser = factory.newPullParser();
			pullParser.setInput(in, "UTF-8");

			// while we haven't reached the end
			// of the document
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("upomp")) {
						// the root element carries no field of its own
					} else if (pullParser.getName().equals("merchantId")) {
						// Steps from the start tag to the next event: for
						// <merchantId>42</merchantId> this is the TEXT event "42". The loop's own
						// next() call then moves on to the end tag.
						pullParser.next();

						UnionPayState.merchantId = pullParser.getText();
						Log.d(TAG, "merchantId = " + UnionPayState.merchantId);
					} else if (pullParser.getName().equals("merchantOrderId")) {
						pullParser.next();

						UnionPayState.merchantOrderId = pullParser.getText();
						Log.d(TAG, "merchantOrderId = " + UnionPayState.merchantOrderId);
					} else if (pullParser.getName().equals("merchantOrderTime")) {
						pullParser.next();

						UnionPayState.merchantOrderTime = pullParser.getText();
						Log.d(TAG, "merchantOrderTime = " + UnionPayState.merchantOrderTime);
					} else if (pullParser.getName().equals("sign")) {
						pullParser.next();

						// Only readFields captures sign, because isSuccess has no branch for that
						// element.
						UnionPayState.xmlSign = pullParser.getText();
						Log.d(TAG, "xmlSign = " + UnionPayState.xmlSign);
					}

					break;
				}

				// you have to add the "next"
				// in order to continue to the
				// next element
				eventType = pullParser.next();
			}
			// Reached only after END_DOCUMENT, so a truncated document that throws never returns
			// true.
			return true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on success and on failure alike.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * Returns true once any respCode element's text equals "0000", and a later respCode cannot
	 * reset it. Exceptions are printed and the value found so far is returned, so an error after a
	 * matching respCode still yields true. As a side effect it overwrites the merchant id, order
	 * id and time fields, but not sign.
	 */
	public static boolean isSuccess(InputStream in) {
		XmlPullParser pullParser = null;

		boolean ret = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			pullParser = factory.newPullParser();
			pullParser.setInput(in, "UTF-8");

			// while we haven't reached the end
			// of the document
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("upomp")) {
						// the root element carries no field of its own
					} else if (pullParser.getName().equals("merchantId")) {
						pullParser.next();

						UnionPayState.merchantId = pullParser.getText();
						Log.d(TAG, "merchantId = " + UnionPayState.merchantId);
					} else if (pullParser.getName().equals("merchantOrderId")) {
						pullParser.next();

						UnionPayState.merchantOrderId = pullParser.getText();
						Log.d(TAG, "merchantOrderId = " + UnionPayState.merchantOrderId);
					} else if (pullParser.getName().equals("merchantOrderTime")) {
						pullParser.next();

						UnionPayState.merchantOrderTime = pullParser.getText();
						Log.d(TAG, "merchantOrderTime = " + UnionPayState.merchantOrderTime);
					} else if (pullParser.getName().equals("respCode")) {
						pullParser.next();

						String text = pullParser.getText();

						// Exact match: "0000" sets ret, while "000" or " 0000" do not. Calling
						// equals on the constant also tolerates null text.
						if ("0000".equals(text)) {
							ret = true;

						}
						Log.d(TAG, "respCode = " + text);
					}
					break;
				}

				// you have to add the "next"
				// in order to continue to the
				// next element
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}
}
