/*
 * Stand-in for the Umeng social share SDK's request type (an outside share service).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
