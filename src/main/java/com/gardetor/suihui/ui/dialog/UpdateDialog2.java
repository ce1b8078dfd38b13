package com.gardetor.suihui.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.gardetor.suihui.R;

import java.util.List;

/**
 * New version prompt listing the update content, one line each. A forced update has no cancel
 * button and cannot be closed by back. Listeners are CommonDialog's.
 */
public class UpdateDialog2 extends CommonDialog {

    public UpdateDialog2(Activity activity, String version, boolean forceUpdate, List<String> content) {
        super(activity, content == null ? "" : TextUtils.join("\n", content),
                activity.getString(R.string.update_now), !forceUpdate);
        setTitle(activity.getString(R.string.update_title, version));
        setCancelable(!forceUpdate);
    }
}
