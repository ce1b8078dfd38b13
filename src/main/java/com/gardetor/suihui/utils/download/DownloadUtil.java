/*
 * Downloads a file to a caller-chosen name with the system DownloadManager, and reports its state
 * to a Handler. The constructor fetches the DownloadManager once and keeps it. startDownload
 * enqueues the request, records its id in requestId, then blocks the calling thread while it polls
 * that id. Each poll posts the status code as the message's what, and a running download also
 * carries its percentage as the message obj. cancelDownload removes the recorded id. Because
 * startDownload blocks, cancelDownload must be called from another thread, and the resulting empty
 * query then ends the polling loop without any message.
 */
package com.gardetor.suihui.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

public class DownloadUtil {
    private Context mContext;
    private String mUrl;
    private String mName;
    private Handler mHandler;
    /**
     * Holds the id from the latest startDownload call; a second start overwrites it, so
     * cancelDownload only affects the most recent download.
     */
    private long requestId;
    private DownloadManager mManager;


    public DownloadUtil(Context mContext, String mUrl, Handler mHandler,String name) {
        this.mContext = mContext;
        this.mUrl = mUrl;
        this.mHandler = mHandler;
        this.mName = name;
        // Looked up once here and reused by startDownload and cancelDownload.
        this.mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 将下载的url加入到下载队列 返回的id用于标记下载任务
     * 查询下载进度
     * @return long值 下载任务id
     */
    public long startDownload() {
        requestId = mManager.enqueue(CreateRequest(mUrl,mName));
        // Blocks the calling thread until the download succeeds, fails or is removed, or a query
        // throws.
        queryDownloadProgress(requestId,mManager);
        return requestId;
    }

    /**
     *
     * @return 取消下载行数
     */
    public int cancelDownload(){
        // Removing the download makes later queries for this id come back empty, which is what
        // ends a running poll loop.
        return mManager.remove(requestId);
    }

    /**
     * 构建下载请求
     * setNotificationVisibility 下载进度通知栏下载
     * setAllowedNetworkTypes 允许使用流量下载
     * setDestinationInExternalFilesDir 下载存储路径
     * @param url 下载URL
     * @param name apk修改后名称
     * @return 返回新建的DownloadManager.Request对象
     */
    private DownloadManager.Request CreateRequest(String url,String name){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Unlike the hidden-notification variant, the system notification stays visible during the
        // download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The name is used as given as the file name in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,name);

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
    private void queryDownloadProgress(long downloadId, DownloadManager downloadManager) {
        boolean isQuerying = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        while (isQuerying) {
            try {
                // Each pass queries again immediately after the last one, so repeated identical
                // status messages are normal.
                Cursor cursor = downloadManager.query(query);
                // A null or empty cursor means the download was removed (cancelled): nothing is
                // sent, and the loop ends.
                if (cursor == null || !cursor.moveToFirst()) {
                    isQuerying = false;
                } else {
                    // The id filter yields at most one row, so the first row is the only one read.
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_PENDING:
                            mHandler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Example: 3,000,000 of 12,000,000 bytes gives 0.25, which is sent as
                            // 25; the int cast drops the fraction, so 99.9 becomes 99.
                            float fraction = ((float) currentSize) / ((float) totalSize);
                            // A total not yet known (-1) is sent as 0.
                            int downloadProgress = totalSize > 0 ? (int) (fraction * 100) : 0;
                            mHandler.obtainMessage(DownloadManager.STATUS_RUNNING,downloadProgress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            mHandler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Success and failure post their message and stop the loop; every
                            // other handled status keeps polling.
                            isQuerying = false;
                            mHandler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isQuerying = false;
                            mHandler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            break;
                    }
                }
                if (cursor != null) {
                    // The cursor is closed on each pass, empty or not, before the next query opens
                    // a new one.
                    cursor.close();
                }

            } catch (Exception e) {
                // An exception stops polling with no final status sent to the handler.
                e.printStackTrace();
                break;
            }
        }
    }
}
