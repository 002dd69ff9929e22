package com.mivetor.lead21.pay.xml;

/**
 * 银联订单：UnionPayResponseParser 从服务器的订单XML填入，UnionPayOrderBuilder 与 UnionPayReportBuilder 读取。
 */
public class UnionPayState {

	public static String merchantId;
	/** 商户订单号，也是向服务器报告银联结果时的订单号 */
	public static String merchantOrderId;
	public static String merchantOrderTime;
	/** 服务器对订单的签名（&lt;sign&gt;） */
	public static String xmlSign;
	public static String merchantOrderAmt;
	public static String cupsQid;
	public static String backEndUrl;
	public static String merchantPublicCert;
	/** 未签名的订单原串 */
	public static String orderString;
	/** 交易类型，查询订单（命令4）读下标1 */
	public static String[] transTypes = { "00", "01" };
}
