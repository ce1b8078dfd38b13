package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's platform (WeChat, QQ, SMS): no other app is opened, a share is
 * reported as completed to the listener on the main thread.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
        }
    }

    /**
     * What to share; the values are kept by key.
     */
    public static class ShareParams {

        private final HashMap<String, Object> mValues = new HashMap<>();

        public void setShareType(int shareType) {
            mValues.put("shareType", shareType);
        }

        public void setTitle(String title) {
            mValues.put("title", title);
        }

        public void setText(String text) {
            mValues.put("text", text);
        }

        public void setUrl(String url) {
            mValues.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            mValues.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            mValues.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            mValues.put("imageData", imageData);
        }
    }
}
