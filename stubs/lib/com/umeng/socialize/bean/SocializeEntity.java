/*
 * Stand-in for the Umeng social share SDK's share record (an outside share service); the callers
 * read nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
