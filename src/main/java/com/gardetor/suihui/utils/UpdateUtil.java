/*
 * Drives an in-app update: a prompt dialog, a network check, an APK download run on a worker
 * thread, and installation once the file is verified. alertUpdateApp is the entry point; accepting
 * leads to checkNetType, which downloads at once on Wi-Fi or asks first on mobile data.
 * DownloadUtil reports its status to the handler, which opens, advances and closes the progress
 * dialog held in mDialog and calls install on success. install checks the package name and signing
 * certificates against the running app before handing the file to the installer and finishing the
 * activity.
 */
package com.gardetor.suihui.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.MyOnClickListener;
import com.gardetor.suihui.ui.dialog.ResourceManageDialog;
import com.gardetor.suihui.ui.dialog.UpdateDialog2;
import com.gardetor.suihui.utils.download.DownloadDialog;
import com.gardetor.suihui.utils.download.DownloadUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpdateUtil {

    /**
     * Bound to the Looper of the thread that builds this object, so construct it on the main
     * thread. The message what is the DownloadManager status that DownloadUtil reads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.STATUS_PENDING:
                    showDialog();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // The worker sends the progress as a boxed Integer; download() creates mDialog
                    // before starting that thread, so it is set by the time this runs.
                    int progress = (int) msg.obj;
                    mDialog.setProgress(progress);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    mDialog.setProgress(100);
                    dismissDialog();
                    // Uses the same file name that the constructor hands to DownloadUtil, under
                    // the app's external files directory.
                    String filePath = MainApplication.mContext.getExternalFilesDir("") + "/Download/SuiMeeting.apk";
                    install(filePath);
                    break;
                case DownloadManager.STATUS_FAILED:
                    dismissDialog();
                    break;
            }
        }
    };
    private List<String> mUpdateContent;
    /**
     * Passed to the prompt and progress dialogs and, inverted, to the traffic warning dialog.
     */
    private boolean mForceUpdate;
    private String mVersion;
    private Activity mActivity;
    private DownloadUtil mUtil;
    private DownloadDialog mDialog;

    public UpdateUtil(Activity activity,String version,boolean forceUpdate,List<String> updateContent,String url){
        this.mActivity = activity;
        this.mVersion = version;
        this.mForceUpdate = forceUpdate;
        this.mUpdateContent = updateContent;
        this.mUtil = new DownloadUtil(mActivity,url,handler,"SuiMeeting.apk");
    }

    /**
     * Creates the progress dialog once and reuses it on later calls; its cancel button dismisses
     * it only when cancelDownload returns 1.
     */
    private void showDialog(){
        if (mDialog == null){
            mDialog = new DownloadDialog(mActivity , mForceUpdate,new MyOnClickListener() {
                @Override
                public void onMyClick() {
                    int result = mUtil.cancelDownload();
                    if (result == 1){
                        dismissDialog();
                        ToastUtil.showToast(mActivity,CommonUtil.getString(R.string.dialog14));
                    }
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog(){
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void alertUpdateApp() {
        // The version is shown with a "V" prefix, so "2.1" appears as "V2.1"; declining only
        // closes the dialog.
        final UpdateDialog2 dialog = new UpdateDialog2(mActivity, "V" + mVersion, mForceUpdate,mUpdateContent);
        dialog.setYesOnclickListener(new UpdateDialog2.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                checkNetType();
            }
        });
        dialog.setNoOnclickListener(new UpdateDialog2.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    private void checkNetType() {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiNet = false;
        boolean isMobileNet = false;
        try {
            // getNetworkInfo may return null, and the resulting exception is caught so the flag
            // stays false.
            isWifiNet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            isMobileNet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED;
        }catch (Exception e2){
            e2.printStackTrace();
        }
        // Wi-Fi wins when both are connected; with neither connected, nothing happens and no
        // dialog is shown.
        if (isWifiNet){//wifi下直接下载
            // Removes an APK left by an earlier attempt before downloading again.
            File file = new File(mActivity.getExternalFilesDir("") + "/Download/SuiMeeting.apk");
            if (file.exists())
                FileUtil.deleteFile(file);
            download();
        }else if (isMobileNet){//3、4G条件下提示是否下载
            alertTrafficWarn();
        }
    }

    private void alertTrafficWarn() {
        final ResourceManageDialog dialog = new ResourceManageDialog(mActivity, CommonUtil.getString(R.string.dialog11),!mForceUpdate);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                File file = new File(mActivity.getExternalFilesDir("") + "/Download/SuiMeeting.apk");
                if (file.exists())
                    FileUtil.deleteFile(file);
                download();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // Declining the traffic warning goes back to the update prompt rather than ending
                // the flow.
                dialog.dismiss();
                alertUpdateApp();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    private void download(){
        // The dialog is shown on the calling thread before the blocking download starts on a new
        // one; its results come back through handler.
        showDialog();
        new Thread(){
            @Override
            public void run() {
                mUtil.startDownload();
            }
        }.start();
    }


    /**
     * Glide's clearDiskCache must run off the main thread, hence the AsyncTask; onPostExecute
     * ignores the returned cache size.
     */
    class ClearCacheTask extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... strings) {
            Glide.get(MainApplication.mContext).clearDiskCache();
            return getCacheSize();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private void install(String filePath) {
        // A file whose package name or signatures differ from this app's is deleted and not
        // installed.
        if (!hasSameSigner(filePath)) {
            FileUtil.deleteFile(new File(filePath));
            return;
        }
        // Cache clearing runs in the background while installation starts and the activity
        // finishes.
        ClearCacheTask mTask = new ClearCacheTask();
        mTask.execute();
        ProjectUtil.installApk(mActivity,filePath);
        mActivity.finish();
    }

    private boolean hasSameSigner(String filePath) {
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo currentInfo = packageManager.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || currentInfo.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signature arrays element by element in order, so both the
            // certificates and their order must match; any exception yields false.
            return mActivity.getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, currentInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionName, or null if the lookup fails, after logging the error to a
     * file.
     */
    public String getVersion(){
        String mVersionName = null;
        try {
            //获取packagemanager的实例
            PackageManager packageManager = mActivity.getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
            mVersionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
        return mVersionName;
    }

    /**
     * Formats the size of Glide's photo cache directory; returns null and logs the error if
     * measuring fails.
     */
    public String getCacheSize(){
        String mCacheSize = null;
        try {
            mCacheSize = FileUtil.FormetFileSize(FileUtil.getFileSize(Glide.getPhotoCacheDir(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
        return mCacheSize;
    }

}
