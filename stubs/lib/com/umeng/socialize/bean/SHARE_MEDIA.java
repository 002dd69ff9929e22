/*
 * Stand-in for the Umeng social share SDK's platform names (an outside share service).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN_CIRCLE
}
