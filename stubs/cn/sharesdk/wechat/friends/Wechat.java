package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the sharing SDK's WeChat platform: only its name.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
