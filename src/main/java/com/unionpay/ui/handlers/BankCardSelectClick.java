/*
 * Dialog list listener that records the chosen bound card in PluginState and shows its label and
 * formatted mobile number on the pay screen.
 */
package com.unionpay.ui.handlers;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.model.GetBundleBankCardList;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class BankCardSelectClick implements
		android.content.DialogInterface.OnClickListener {
final PayActivity activity;

public BankCardSelectClick(PayActivity activity)
{
	this.activity = activity;
}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row and is used directly as an index into PluginState.bankCardList,
		// so the dialog rows must follow that list's order.
		PluginState.getInstance().selectedCard = PluginState.getInstance().bankCardList.get(which);
		// The label is the bank, the type name and the last four digits joined by hyphens; a
		// 16-character pan gives substring(12, 16), its last four characters. The pan must have at
		// least four characters.
		PayActivity.getCardInfoView(this.activity).setValue(
				PluginState.getInstance().selectedCard.panBank + "-"
						+ PluginUtils.getPanTypeName(PluginState.getInstance().selectedCard.panType) + "-"
						+ PluginState.getInstance().selectedCard.pan.substring(PluginState.getInstance().selectedCard.pan.length() - 4, PluginState.getInstance().selectedCard.pan.length()));

		PayActivity.getMobileNumberView(this.activity).setValue(PluginUtils.formatMobileNumber(PluginState.getInstance().selectedCard.mobileNumber));
	}

}
