/*
 * Builds request XML for a payment command by joining fixed markup with values from static
 * UnionPayState fields and a signature passed in by the caller. Command 3 gives a LanchPay.Req, 6
 * and 8 share one Cancel.Req layout, and 4 gives a QueryOrder.Req.
 */
package com.mivetor.lead21.pay.xml;

public class UnionPayReportBuilder {

	public static String buildRequest(String xmlSign, int command) {
		// Null stays the result for any command not matched below, so callers must handle a null
		// return.
		String xmlReq = null;
		switch (command) {
		case 3:
			// Unlike the other variants, this one has no standalone attribute and no
			// merchantPublicCert, and carries only the id, order id, time and signature.
			xmlReq = "<?xml version='1.0' encoding='UTF-8' ?>" + "<upomp " + " application='LanchPay.Req' version='1.0.0' " + ">" + "<merchantId>" + UnionPayState.merchantId + "</merchantId>" + "<merchantOrderId>" + UnionPayState.merchantOrderId
					+ "</merchantOrderId>" + "<merchantOrderTime>" + UnionPayState.merchantOrderTime + "</merchantOrderTime>" + "<sign>" + xmlSign + "</sign>" + "</upomp>";
			break;
		case 6:
		// Fall-through: commands 6 and 8 produce identical requests.
		case 8:
			xmlReq = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>"
					+ "<upomp " + " application='Cancel.Req' version='1.0.0'" + ">"
					+ "<merchantId>" + UnionPayState.merchantId + "</merchantId>"
					+ "<merchantOrderId>" + UnionPayState.merchantOrderId+ "</merchantOrderId>"
					+ "<merchantOrderTime>" + UnionPayState.merchantOrderTime+ "</merchantOrderTime>"
					+ "<merchantOrderAmt>" + UnionPayState.merchantOrderAmt +"</merchantOrderAmt>"
					+ "<cupsQid>" + UnionPayState.cupsQid + "</cupsQid>"
					+ "<backEndUrl>" + UnionPayState.backEndUrl + "</backEndUrl>"
					+ "<sign>" + xmlSign + "</sign>"
					+ "<merchantPublicCert>" + UnionPayState.merchantPublicCert + "</merchantPublicCert>"
					+ "</upomp>";
			break;
		case 4:
			xmlReq = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>"
					+ "<upomp " + " application='QueryOrder.Req' version='1.0.0'" + ">"
					+ "<transType>" + UnionPayState.transTypes[1] + "</transType>"
					+ "<merchantId>" + UnionPayState.merchantId + "</merchantId>"
					+ "<merchantOrderId>" + UnionPayState.merchantOrderId + "</merchantOrderId>"
					+ "<merchantOrderTime>" + UnionPayState.merchantOrderTime + "</merchantOrderTime>"
					+ "<sign>" + xmlSign + "</sign>"
					+ "<merchantPublicCert>" + UnionPayState.merchantPublicCert + "</merchantPublicCert>"
					+ "</upomp>";
			break;
		}
		return xmlReq;
	}
}
