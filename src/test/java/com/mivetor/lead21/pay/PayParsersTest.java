package com.mivetor.lead21.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mivetor.lead21.pay.sign.AlipayOrderBuilder;
import com.mivetor.lead21.pay.sign.AlipayResponseParser;
import com.mivetor.lead21.pay.sign.AlipayResult;
import com.mivetor.lead21.pay.sign.OrderParams;
import com.mivetor.lead21.pay.xml.UnionPayReportBuilder;
import com.mivetor.lead21.pay.xml.UnionPayResponseParser;
import com.mivetor.lead21.pay.xml.UnionPayState;
import com.mivetor.lead21.pay.yeepay.YeepayConstants;
import com.mivetor.lead21.pay.yeepay.YeepayResponseParser;
import com.mivetor.lead21.utils.IoUtils;

/** The server's order replies as PaymentActivity feeds them to the parsers, and the pay results. */
@RunWith(RobolectricTestRunner.class)
public class PayParsersTest {

    @Test
    public void alipayResultStatusIsReadFromTheSdkAnswer() {
        String[][] cases = { { "resultStatus={9000};memo={};result={success=\"true\"}", "9000" }, { "garbage", null },
                { null, null } };
        for (String[] c : cases) {
            AlipayResult result = new AlipayResult(c[0]);
            result.parse();
            assertEquals(c[0], c[1], result.getResultStatus());
        }
    }

    @Test
    public void alipayReplyBecomesTheSignedOrderString() {
        String reply = "<alipay><partner>2088</partner><seller_id>s@x</seller_id><out_trade_no>o1</out_trade_no>"
                + "<subject>Book</subject><body>b</body><total_fee>1.50</total_fee>"
                + "<notify_url>http://h/n?a=1&b=2</notify_url><service>mobile.securitypay.pay</service>"
                + "<payment_type>1</payment_type><_input_charset>utf-8</_input_charset><it_b_pay>30m</it_b_pay>"
                + "<show_url>m.h</show_url><sign>a+b=</sign><sign_type>RSA</sign_type></alipay>";
        assertTrue(AlipayResponseParser.parseResponse(IoUtils.toInputStream(reply.replace("&", "&amp;"))));

        assertEquals("partner=\"2088\"&seller_id=\"s@x\"&out_trade_no=\"o1\"&subject=\"Book\"&body=\"b\"&total_fee=\"1.50\""
                + "&notify_url=\"http%3A%2F%2Fh%2Fn%3Fa%3D1%26b%3D2\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&show_url=\"m.h\"&sign=\"a%2Bb%3D\"&sign_type=\"RSA\"",
                AlipayOrderBuilder.buildSignedOrder());
        OrderParams.sign = null;
        assertEquals("", AlipayOrderBuilder.buildSignedOrder());
        assertFalse(AlipayResponseParser.parseResponse(IoUtils.toInputStream(reply.substring(0, 40)))); // cut short: not an order
    }

    @Test
    public void unionPayReplyBecomesThePluginRequestAndOnly0000IsPaid() {
        assertTrue(UnionPayResponseParser.readFields(IoUtils.toInputStream("<upomp><merchantId>m1</merchantId>"
                + "<merchantOrderId>o2</merchantOrderId><merchantOrderTime>20240101</merchantOrderTime><sign>S</sign></upomp>")));
        assertFalse(UnionPayResponseParser.readFields(IoUtils.toInputStream("<upomp><merchantId>m1</merchantId><merch")));
        String request = UnionPayReportBuilder.buildRequest(UnionPayState.xmlSign, 3);
        assertTrue(request, request.contains("application='LanchPay.Req'") && request.contains("<merchantId>m1</merchantId>")
                && request.contains("<merchantOrderId>o2</merchantOrderId>") && request.contains("<sign>S</sign>"));

        assertTrue(UnionPayResponseParser.isSuccess(IoUtils.toInputStream("<upomp><respCode>0000</respCode></upomp>")));
        assertFalse(UnionPayResponseParser.isSuccess(IoUtils.toInputStream("<upomp><respCode>9999</respCode></upomp>")));
    }

    @Test
    public void yeepayReplyGivesThePageAndTheOrderToAskAbout() {
        YeepayConstants.orderId = null;
        assertTrue(YeepayResponseParser.parseOrderResult(IoUtils.toInputStream(("<yeepay><order_id>o3</order_id><yb_order_id>y3</yb_order_id>"
                + "<real_money>2.00</real_money><fullURL>http://h/pay?o=o3&m=2</fullURL></yeepay>").replace("&", "&amp;"))));
        assertEquals("o3", YeepayConstants.orderId);
        assertEquals("http://h/pay?o=o3&m=2", YeepayConstants.fullUrl);
        assertFalse(YeepayResponseParser.parseOrderResult(IoUtils.toInputStream("<yeepay><order_id>o4</order_id><fullU")));
    }
}
