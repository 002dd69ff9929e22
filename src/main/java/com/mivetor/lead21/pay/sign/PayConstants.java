/*
 * Shared constants for the payment signing code. The KEY_* strings are the names
 * AlipayOrderBuilder writes before each ="value" and the element names AlipayResponseParser
 * matches, so changing one name changes both the request string and the XML that is recognised.
 */
package com.mivetor.lead21.pay.sign;

public final class PayConstants {

    // Hardcoded RSA public key
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    public static final int KEY_LENGTH = 32;
    public static final int MIN_PAD_LENGTH = 16;
    /**
     * The parser compares names with equals, which is case-sensitive, so the XML must use exactly
     * these spellings, including the leading underscore of _input_charset.
     */
    public static final String KEY_SERVICE = "service";
    public static final String KEY_PARTNER = "partner";
    public static final String KEY_INPUT_CHARSET = "_input_charset";
    public static final String KEY_SIGN_TYPE = "sign_type";
    /**
     * sign and sign_type are left out of buildOrderString. buildSignedOrder appends them after all
     * the other pairs.
     */
    public static final String KEY_SIGN = "sign";
    public static final String KEY_OUT_TRADE_NO = "out_trade_no";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_PAYMENT_TYPE = "payment_type";
    public static final String KEY_SELLER_ID = "seller_id";
    public static final String KEY_TOTAL_FEE = "total_fee";
    public static final String KEY_BODY = "body";
    public static final String KEY_NOTIFY_URL = "notify_url";
    public static final String KEY_SHOW_URL = "show_url";
    public static final String KEY_EXTERN_TOKEN = "extern_token";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APPENV = "appenv";
    public static final String KEY_IT_B_PAY = "it_b_pay";
    public static final String EMPTY_STRING = "";
    public static final int MAX_CONNECTIONS = 200;
    public static final int DEFAULT_BUFFER_SIZE = 64;
    public static final int MAX_BUFFER_SIZE = 256;
    public static final int SMALL_BLOCK_SIZE = 4;
    public static final int RETRY_LIMIT = 16;
    public static final int TIMEOUT_MS = 1000;
    public static final int READ_TIMEOUT_MS = 400;
}
