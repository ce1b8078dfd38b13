package com.gardetor.suihui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.ShareContentBean;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

/**
 * App-wide helpers: device id, version, dialog size, APK install, input checks, invitation text.
 */
public class ProjectUtil {

    /**
     * ANDROID_ID, or else a random id saved once in its own preferences file, which logout's
     * PrefUtil.clear does not wipe.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("suihui_device", Context.MODE_PRIVATE);
        id = prefs.getString("DEVICE_ID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("DEVICE_ID", id).apply();
        }
        return id;
    }

    /**
     * The versionName, or "" if the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Makes a shown dialog 85% of the screen wide and centres it. Call after show().
     */
    public static void setDialogWindowAttr(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (CommonUtil.getScreenWidth(dialog.getContext()) * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Hands the APK to the system installer. From Android 7 the file goes through the
     * FileProvider "<package>.fileprovider" (res/xml/file_paths).
     */
    public static void installApk(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Passwords are 6 to 16 letters or digits.
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * Decodes a base64 image, with or without a "data:image/...;base64," prefix. Null if the
     * bytes are not an image; text that is not base64 throws IllegalArgumentException.
     */
    public static Bitmap base64ToBitmap(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The repeat label of a loop code, in the order of the new-meeting picker: "0" none,
     * "1" to "4" the repeat choices. Unknown codes read as none.
     */
    public static String loopCastById(String loopId) {
        int[] labels = {R.string.newmeet19, R.string.newmeet20, R.string.newmeet21, R.string.newmeet22, R.string.newmeet25};
        for (int i = 0; i < labels.length; i++) {
            if (String.valueOf(i).equals(loopId)) {
                return CommonUtil.getString(labels[i]);
            }
        }
        return CommonUtil.getString(labels[0]);
    }

    /**
     * Colours the picker's divider lines with the app's primary colour. The divider is a hidden
     * field, so where it cannot be reached the default divider stays.
     */
    public static void setNumberPickerDividerColor(NumberPicker picker, Context context) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary)));
            picker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The invitation text: one line per filled-in field of the bean, empty fields left out.
     */
    public static String getShareContent(ShareContentBean bean) {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, R.string.share_invite, bean.getName());
        appendLine(sb, R.string.share_title, bean.getTitle());
        appendLine(sb, R.string.share_time, bean.getTime());
        appendLine(sb, R.string.share_meeting_no, bean.getMeetingNo());
        appendLine(sb, R.string.share_pwd, bean.getMeetingPwd());
        appendLine(sb, R.string.share_tel, bean.getTelNo());
        appendLine(sb, R.string.share_h323, bean.getH323_ip());
        appendLine(sb, R.string.share_sip, bean.getSip());
        appendLine(sb, R.string.share_url, bean.getJoinUrl());
        return sb.toString().trim();
    }

    private static void appendLine(StringBuilder sb, int format, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(MainApplication.getContext().getString(format, value)).append('\n');
        }
    }
}
