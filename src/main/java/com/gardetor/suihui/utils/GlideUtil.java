package com.gardetor.suihui.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardetor.suihui.R;

/**
 * Loads images into views with Glide.
 */
public class GlideUtil {

    /**
     * Shows the default avatar while loading and when the url fails (e.g. the text "null").
     */
    public static void setUserInfoAvatar(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(imageView);
    }
}
