package com.mivetor.lead21.pay.sign;

/**
 * 支付宝SDK返回的支付结果，形如 resultStatus={9000};memo={...};result={...}，
 * resultStatus 为 9000 表示支付成功。
 */
public class AlipayResult {

	private static final String KEY_RESULT_STATUS = "resultStatus={";

	private final String result;
	private String resultStatus;

	public AlipayResult(String result) {
		this.result = result;
	}

	/**
	 * 取出 resultStatus 花括号中的值；没有时为 null
	 */
	public void parse() {
		resultStatus = null;
		int start = result == null ? -1 : result.indexOf(KEY_RESULT_STATUS);
		if (start < 0) {
			return;
		}
		start += KEY_RESULT_STATUS.length();
		int end = result.indexOf('}', start);
		if (end >= 0) {
			resultStatus = result.substring(start, end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
