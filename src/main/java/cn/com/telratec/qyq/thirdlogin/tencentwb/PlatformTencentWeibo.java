/*
 * Declares an empty class for the Tencent Weibo login platform, with no members.
 */
package cn.com.telratec.qyq.thirdlogin.tencentwb;

public class PlatformTencentWeibo {
}
