package com.baidu.android.pushservice;

/** Stand-in for Baidu push's PushConstants, written for this project from its callers. */
public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
