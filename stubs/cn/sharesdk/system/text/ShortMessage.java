package cn.sharesdk.system.text;

/**
 * Stand-in for the sharing SDK's SMS platform: only its name.
 */
public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
