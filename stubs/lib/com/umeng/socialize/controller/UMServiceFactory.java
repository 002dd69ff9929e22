/*
 * Stand-in for the Umeng social share SDK's com.umeng.socialize.controller.UMServiceFactory, an
 * outside share service that is not rebuilt: it hands out a UMSocialService that shares nothing.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
