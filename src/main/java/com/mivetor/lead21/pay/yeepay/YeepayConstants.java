package com.mivetor.lead21.pay.yeepay;

/**
 * 易宝订单：YeepayResponseParser 从服务器的订单XML填入。
 */
public class YeepayConstants {

	/** 本应用的订单号，支付后用它向服务器查询订单状态 */
	public static String orderId;
	public static String ybOrderId;
	public static String realMoney;
	/** 易宝支付页面的地址 */
	public static String fullUrl;
}
