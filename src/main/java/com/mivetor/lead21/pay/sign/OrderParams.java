package com.mivetor.lead21.pay.sign;

/**
 * 支付宝订单的参数：由 AlipayResponseParser.parseResponse 从服务器的订单XML填入，
 * AlipayOrderBuilder 读取后构建签名订单。
 */
public class OrderParams {

	public static String partner;
	public static String sellerId;
	public static String outTradeNo;
	public static String subject;
	public static String body;
	public static String totalFee;
	public static String notifyUrl;
	public static String service;
	public static String paymentType;
	public static String inputCharset;
	public static String itBPay;
	public static String showUrl;
	public static String sign;
	public static String signType;
}
