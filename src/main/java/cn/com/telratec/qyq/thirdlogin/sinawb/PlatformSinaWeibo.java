/*
 * Declares an empty class for the Sina Weibo login platform, with no members.
 */
package cn.com.telratec.qyq.thirdlogin.sinawb;

public class PlatformSinaWeibo {
}
