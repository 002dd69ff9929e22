/*
 * Stand-in for the UnionPay payment plug-in's supported-banks screen (com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity);
 * the plug-in is a billing service and is not rebuilt. The bank lists come from the plug-in's
 * server, which the stand-in lacks, so they stay empty.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import java.util.List;

import com.unionpay.upomp.lthj.plugin.model.GetBankService;
import com.unionpay.upomp.lthj.plugin.model.PanBank;

public class SupportCardActivity extends BaseActivity {

    private List<GetBankService> bankServices;
    private List<PanBank> panBanks;

    public static List<GetBankService> getBankServiceList(SupportCardActivity activity) {
        return activity.bankServices;
    }

    public static int getVisibleCount(SupportCardActivity activity) {
        return activity.bankServices == null ? 0 : activity.bankServices.size();
    }

    public static List<PanBank> getPanBankList(SupportCardActivity activity) {
        return activity.panBanks;
    }
}
