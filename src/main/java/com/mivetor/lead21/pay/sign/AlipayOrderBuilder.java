/*
 * Turns the static order fields in OrderParams into one request string of key="value" pairs joined
 * by '&', then, when a signature is present, appends the URL-encoded sign and the sign type. The
 * fields are only read here. AlipayResponseParser.parseResponse is what fills them, so it has to
 * run first, or buildSignedOrder uses whatever values the fields held before.
 */
package com.mivetor.lead21.pay.sign;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

/**
 * 构建支付宝订单字符串
 */
public class AlipayOrderBuilder {

	private static final String TAG = AlipayOrderBuilder.class.getSimpleName();
	/**
	 * A pair is written as key + =" + value + "&, so partner set to p1 becomes partner="p1"&.
	 */
	private static final String KEY_VALUE_PREFIX = "=\"";
	private static final String PAIR_SUFFIX = "\"&";

	/**
	 * 构建支付宝订单字符串
	 * @return 无签名的订单字符串
	 */
	public static String buildOrderString() {
		StringBuilder sb = new StringBuilder();

		// These appends fix the pair order. StringBuilder appends a null field as the text null.
		sb.append(PayConstants.KEY_PARTNER).append(KEY_VALUE_PREFIX).append(OrderParams.partner).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_SELLER_ID).append(KEY_VALUE_PREFIX).append(OrderParams.sellerId).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_OUT_TRADE_NO).append(KEY_VALUE_PREFIX).append(OrderParams.outTradeNo).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_SUBJECT).append(KEY_VALUE_PREFIX).append(OrderParams.subject).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_BODY).append(KEY_VALUE_PREFIX).append(OrderParams.body).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_TOTAL_FEE).append(KEY_VALUE_PREFIX).append(OrderParams.totalFee).append(PAIR_SUFFIX);
		// Only the two URL fields are percent-encoded, so characters such as ':', '/' and '&' in
		// them cannot split the pair structure.
		sb.append(PayConstants.KEY_NOTIFY_URL).append(KEY_VALUE_PREFIX).append(URLEncoder.encode(OrderParams.notifyUrl)).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_SERVICE).append(KEY_VALUE_PREFIX).append(OrderParams.service).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_PAYMENT_TYPE).append(KEY_VALUE_PREFIX).append(OrderParams.paymentType).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_INPUT_CHARSET).append(KEY_VALUE_PREFIX).append(OrderParams.inputCharset).append(PAIR_SUFFIX);
		sb.append(PayConstants.KEY_IT_B_PAY).append(KEY_VALUE_PREFIX).append(OrderParams.itBPay).append(PAIR_SUFFIX);
		// The last pair closes with a bare quote and no '&', so the string has no trailing
		// separator.
		sb.append(PayConstants.KEY_SHOW_URL).append(KEY_VALUE_PREFIX).append(URLEncoder.encode(OrderParams.showUrl)).append("\"");

		return sb.toString();
	}

	public static String buildSignedOrder() {
		StringBuilder orderInfo = new StringBuilder();
		String orderStr = AlipayOrderBuilder.buildOrderString();

		Log.d(TAG, "signInfo = " + orderStr);
		String sign = OrderParams.sign;
		Log.d(TAG, "sign = " + sign);
		// Without a signature an unsigned order is never returned, so "" is the failure result
		// callers have to check for.
		if (TextUtils.isEmpty(sign)) {
			return "";
		}

		// Encoding turns characters such as '+', '/' and '=' in the signature into percent
		// escapes, so they stay literal inside the pair string.
		sign = URLEncoder.encode(sign);
		Log.d(TAG, "after sign = " + sign);

		// The leading '&' is needed because buildOrderString ends without one, and sign_type
		// closes with a bare quote, giving ...&show_url="x"&sign="a%2Bb"&sign_type="t".
		orderInfo.append(orderStr).append("&").append(PayConstants.KEY_SIGN)
				.append(KEY_VALUE_PREFIX).append(sign).append(PAIR_SUFFIX)
				.append(PayConstants.KEY_SIGN_TYPE).append(KEY_VALUE_PREFIX)
				.append(OrderParams.signType).append("\"");

		Log.d(TAG, "orderInfo = " + orderInfo.toString());

		return orderInfo.toString();
	}
}
