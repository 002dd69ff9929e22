package com.mivetor.lead21.pay.xml;

/**
 * 银联订单的原串（未签名）：命令与 UnionPayReportBuilder 的一致，3 = 启动支付。
 */
public class UnionPayOrderBuilder {

	public static String buildOrder(int command) {
		String order = null;
		switch (command) {
		case 3:
			order = "merchantId=" + UnionPayState.merchantId + "&merchantOrderId=" + UnionPayState.merchantOrderId
					+ "&merchantOrderTime=" + UnionPayState.merchantOrderTime;
			break;
		}
		return order;
	}
}
