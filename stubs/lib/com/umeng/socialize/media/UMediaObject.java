/*
 * Stand-in for the Umeng social share SDK's shareable media type (an outside share service).
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
