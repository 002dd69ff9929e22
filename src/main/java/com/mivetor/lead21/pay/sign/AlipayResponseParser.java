/*
 * Reads an XML order response with a pull parser and copies the text of each recognised element
 * into the matching static field of OrderParams, which AlipayOrderBuilder later reads to build the
 * signed order. Elements are matched by name against the PayConstants keys, so their position and
 * nesting do not matter, and any other element is ignored. A field whose element is absent keeps
 * whatever value it already had, because nothing is reset first. Parse and I/O errors are only
 * printed, which leaves the fields set so far in place, and a non-null stream is always closed.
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
     */
    public static void parseResponse(InputStream xmlResponse) {
        // A null stream does nothing: no field changes and nothing is closed.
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
                                // Each branch assumes the element's text directly follows its
                                // start tag. For an empty element the next event is its end tag,
                                // not text.
                                xpp.next();
                                OrderParams.partner = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SELLER_ID)) {
                                xpp.next();
                                OrderParams.sellerId = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_OUT_TRADE_NO)) {
                                xpp.next();
                                OrderParams.outTradeNo = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SUBJECT)) {
                                xpp.next();
                                OrderParams.subject = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_BODY)) {
                                xpp.next();
                                OrderParams.body = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_TOTAL_FEE)) {
                                xpp.next();
                                OrderParams.totalFee = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_NOTIFY_URL)) {
                                xpp.next();
                                OrderParams.notifyUrl = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SERVICE)) {
                                xpp.next();
                                OrderParams.service = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_PAYMENT_TYPE)) {
                                xpp.next();
                                OrderParams.paymentType = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_INPUT_CHARSET)) {
                                xpp.next();
                                OrderParams.inputCharset = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_IT_B_PAY)) {
                                xpp.next();
                                OrderParams.itBPay = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SHOW_URL)) {
                                xpp.next();
                                OrderParams.showUrl = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SIGN)) {
                                xpp.next();
                                // The signature is stored raw. buildSignedOrder encodes it and
                                // returns "" when it is empty.
                                OrderParams.sign = xpp.getText();
                            } else if (xpp.getName().equals(PayConstants.KEY_SIGN_TYPE)) {
                                xpp.next();
                                OrderParams.signType = xpp.getText();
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
            } catch (XmlPullParserException e) {
                // Errors end parsing without being rethrown. The method returns void, so a caller
                // cannot tell a partial parse from a full one, and fields assigned before the
                // error keep their new values.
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
    }
}
