package com.telratec.xidu.wxapi;

import com.zaldenex.plm.MyWXEntryActivity;

/**
 * The WeChat SDK looks for an activity named wxapi.WXEntryActivity; this class only supplies that
 * name.
 */
public class WXEntryActivity extends MyWXEntryActivity
{
	// dont do anything, just inherit
}
