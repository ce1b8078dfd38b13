package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the sharing SDK's QQ platform: only its name.
 */
public class QQ {

    public static final String NAME = "QQ";
}
