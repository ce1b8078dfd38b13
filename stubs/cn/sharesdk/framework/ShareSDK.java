package cn.sharesdk.framework;

/**
 * Stand-in for the sharing SDK's entry point: hands out a platform by name.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
