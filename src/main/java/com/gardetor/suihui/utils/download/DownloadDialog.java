package com.gardetor.suihui.utils.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.MyOnClickListener;

/**
 * Download progress (0-100). Back does not close it; the cancel button calls the listener, and
 * a forced update has no cancel button.
 */
public class DownloadDialog extends Dialog {
    private ProgressBar mPbDownload;
    private TextView mTvProgress;

    public DownloadDialog(Activity activity, boolean forceUpdate, final MyOnClickListener onCancel) {
        super(activity, R.style.NoTitleDialog);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
        mPbDownload = (ProgressBar) findViewById(R.id.pb_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        View cancel = findViewById(R.id.btn_dialog_no);
        cancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel.onMyClick();
            }
        });
    }

    public void setProgress(int progress) {
        // ProgressBar clamps out-of-range values (e.g. before the size is known)
        mPbDownload.setProgress(progress);
        mTvProgress.setText(mPbDownload.getProgress() + "%");
    }
}
