/*
 * Runs one download through the system DownloadManager on whatever thread executes it, and reports
 * the download's state to a Handler until it ends. run lowers the thread priority and calls
 * startDownload. startDownload enqueues a request built by CreateRequest, then blocks in
 * queryDownloadProgress, which keeps polling that download's id. Each poll posts one Message whose
 * what is the DownloadManager status code. A running download also carries its whole-number
 * percentage as the message obj. The download always goes to one fixed file name in the app's
 * external Downloads directory.
 */
package com.gardetor.suihui.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;

/**
 * The constructor only stores its arguments; no download starts until run executes.
 */
public class DownloadRunnable implements Runnable{
    private Context mContext;
    private String url;
    /**
     * Receives every status message; they are handled on the Handler's own looper thread, not the
     * thread running this task.
     */
    private Handler handler;

    public DownloadRunnable(Context mContext, String url, Handler handler) {
        this.mContext = mContext;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Background priority suits this thread because the polling loop below keeps it busy for
        // the whole download.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        startDownload();
    }

    /**
     * 获取下载服务系统实例
     * 将下载的url加入到下载队列 返回的id用于标记下载任务
     * 查询下载进度
     * @return long值 下载任务id
     */
    private long startDownload() {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is the only link to this download, and the query filters on
        // it.
        long downloadId = downloadManager.enqueue(CreateRequest(url));
        queryDownloadProgress(downloadId,downloadManager);
        // run ignores this return value, so callers of the Runnable never see the id.
        return downloadId;
    }

    /**
     * 构建下载请求
     * setNotificationVisibility 无通知栏下载
     * setAllowedNetworkTypes 允许使用流量下载
     * setDestinationInExternalFilesDir 下载存储路径
     * @param url 下载URL
     * @return 返回新建的DownloadManager.Request对象
     */
    private DownloadManager.Request CreateRequest(String url){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The file name is the same whatever the URL, so every download made by this class targets
        // the same name.
        request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,"V+Event.apk");

        return request;
    }

    /**
     *  查询下载进度
     *  根据状态运行不同的操作
     *
     *  STATUS_PENDING:判断等待下载 将等待消息加入到消息队列
     *  STATUS_RUNNING:判断正在下载 将正在下载消息加入到消息队列 获取已下载的进度
     *  STATUS_PAUSED:判断下载暂停 将暂停消息加入到消息队列
     *  STATUS_SUCCESSFUL:判断下载成功 将下载成功消息加入到消息队列
     *  STATUS_FAILED: 判断下载失败 将下载失败消息加入到消息队列
     */
    // 对于下载中的任务占用了一个线程，队列的线程数不要很大
    private void queryDownloadProgress(long downloadId,DownloadManager downloadManager) {
        boolean isQuerying = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        while (isQuerying) {
            try {
                // Each pass queries again straight after the last one without waiting, so the
                // handler can get the same status message many times in a row.
                Cursor cursor = downloadManager.query(query);
                // A null or empty cursor means the download was removed (cancelled): nothing is
                // sent, and the loop ends.
                if (cursor == null || !cursor.moveToFirst()) {
                    isQuerying = false;
                } else {
                    // Filtering by one id gives at most one row, so only the first row is read.
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Example: 2,500,000 of 10,000,000 bytes gives a fraction of 0.25,
                            // which is sent as 25; the cast to int truncates, so 99.9 percent is
                            // sent as 99.
                            float fraction = ((float) currentSize) / ((float) totalSize);
                            // A total not yet known (-1) is sent as 0.
                            int downloadProgress = totalSize > 0 ? (int) (fraction * 100) : 0;
                            handler.obtainMessage(DownloadManager.STATUS_RUNNING,downloadProgress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Only the successful and failed states end the loop after posting;
                            // pending, paused and running keep polling.
                            isQuerying = false;
                            handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isQuerying = false;
                            handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            break;
                    }
                }
                // Closed on every pass, including an empty result, so each query's cursor is
                // released before the next one opens.
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                // Any exception ends polling without a final message, so the handler gets neither
                // a success nor a failure in that case.
                e.printStackTrace();
                break;
            }
        }
    }

}
