/*
 * Reads an XML order response with a pull parser and copies the text of each recognised element
 * into the matching static field of OrderParams, which AlipayOrderBuilder later reads to build the
 * signed order. Elements are matched by name against the PayConstants keys, so their position and
 * nesting do not matter, and any other element is ignored. A field whose element is absent keeps
 * whatever value it already had, because nothing is reset first. Parse and I/O errors are printed
 * and make it return false, leaving the fields set so far in place; a non-null stream is always
 * closed.
 */
package com.mivetor.lead21.pay.sign;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析XML格式的支付宝订单信息
 */
public class AlipayResponseParser {

    /**
     * 解析XML格式的支付宝订单信息，结果写入OrderParams
     * @param xmlResponse XML的InputStream，解析后关闭
     * @return 读完整个文档时为true
     */
    public static boolean parseResponse(InputStream xmlResponse) {
        // A null stream returns false: no field changes and nothing is closed.
        if (xmlResponse != null) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName gives the local name without a prefix, so
                // the comparisons below still match prefixed elements.
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(xmlResponse, "UTF-8");

                int eventType = xpp.getEventType();
                // For <partner>p1</partner> the events are START_TAG, TEXT "p1" and END_TAG, so
                // the partner branch steps onto the text and stores p1.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (xpp.getName().equals(PayConstants.KEY_PARTNER)) {
                                // Each branch reads the event after the start tag. For an empty
                                // element that event is its end tag, which reads as an empty
                                // string.
                                xpp.next();
                                OrderParams.partner = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SELLER_ID)) {
                                xpp.next();
                                OrderParams.sellerId = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_OUT_TRADE_NO)) {
                                xpp.next();
                                OrderParams.outTradeNo = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SUBJECT)) {
                                xpp.next();
                                OrderParams.subject = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_BODY)) {
                                xpp.next();
                                OrderParams.body = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_TOTAL_FEE)) {
                                xpp.next();
                                OrderParams.totalFee = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_NOTIFY_URL)) {
                                xpp.next();
                                OrderParams.notifyUrl = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SERVICE)) {
                                xpp.next();
                                OrderParams.service = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_PAYMENT_TYPE)) {
                                xpp.next();
                                OrderParams.paymentType = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_INPUT_CHARSET)) {
                                xpp.next();
                                OrderParams.inputCharset = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_IT_B_PAY)) {
                                xpp.next();
                                OrderParams.itBPay = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SHOW_URL)) {
                                xpp.next();
                                OrderParams.showUrl = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SIGN)) {
                                xpp.next();
                                // The signature is stored raw. buildSignedOrder encodes it and
                                // returns "" when it is empty.
                                OrderParams.sign = textOrEmpty(xpp);
                            } else if (xpp.getName().equals(PayConstants.KEY_SIGN_TYPE)) {
                                xpp.next();
                                OrderParams.signType = textOrEmpty(xpp);
                            } else if (xpp.getName().endsWith("sign_str")) {
                                xpp.next();
                            }
                            break;
                        default:
                            break;
                    }
                    // After a value read this moves past the text event, so the loop next sees the
                    // element's END_TAG, which the default branch ignores.
                    eventType = xpp.next();
                }
                return true;
            } catch (XmlPullParserException e) {
                // Errors end parsing without being rethrown and return false; fields assigned
                // before the error keep their new values.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether parsing finished or failed, so the caller must not
                // use it after this call.
                if (xmlResponse != null) {
                    try {
                        xmlResponse.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private static String textOrEmpty(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG ? "" : xpp.getText();
    }
}
