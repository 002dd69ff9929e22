/*
 * Stand-in for the UnionPay payment plug-in's resource lookup (com.unionpay.ui.handlers.ResourceIds);
 * the plug-in is a billing service and is not rebuilt. The stand-in brings no layouts: its bank
 * lists stay empty (SupportCardActivity), so no row is ever inflated with these ids.
 */
package com.unionpay.ui.handlers;

public class ResourceIds {

    public static int layoutSupportCardItem() {
        return 0;
    }

    public static int idBankName() {
        return 0;
    }

    public static int idDebitCard() {
        return 0;
    }

    public static int idCreditCard() {
        return 0;
    }
}
