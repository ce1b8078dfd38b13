/*
 * Collects a feedback title and detail, checks that both are non-blank, and sends them through
 * NetUtil.feedback while a progress dialog is shown. The reply is parsed with Gson: code 200 shows
 * the server's res text and closes the screen, and any other code shows its msg. onDestroy
 * dismisses the progress dialog, so closing the screen after a success also clears it.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.FeedbackResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;

public class FeedbackActivity extends BaseTitleBarActivity {
    private EditText ettitle, etemail, etphone, etdetail;
    private Button btnsubmit;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initSubView(View view) {
        ettitle = (EditText) findViewById(R.id.et_title);
        etemail = (EditText) findViewById(R.id.et_email);
        etphone = (EditText) findViewById(R.id.et_phone);
        etdetail = (EditText) findViewById(R.id.et_detail);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initSubEvent() {
        // Only the submit button is registered here; its click reaches onClick below, which routes
        // by view id.
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public void initSubData(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.feedback));
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and only btn_submit is handled in this class.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Both values are trimmed, so input made only of spaces counts as empty; the title is
        // checked before the detail, so only one toast shows at a time.
        String title = ettitle.getText().toString().trim();
        String detail = etdetail.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.title_not_empty));
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.details_not_empty));
        } else {
            // The dialog is raised only after validation passes, so a rejected form never leaves
            // it open.
            ProgressDlgUtil.show(FeedbackActivity.this, CommonUtil.getString(R.string.submitting));
            try {
                NetUtil.feedback(title, detail, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        // The code field decides the outcome: 200 shows getRes() as the message
                        // and finishes, while anything else shows getMsg() and keeps the form open
                        // for another try.
                        FeedbackResponse resp = new Gson().fromJson(response, FeedbackResponse.class);
                        if (resp.getCode() == 200) {
                            ToastUtil.showToast(FeedbackActivity.this, resp.getRes());
                            finish();
                        } else {
                            ToastUtil.showToast(FeedbackActivity.this, resp.getMsg());
                        }
                    }
                });
            } catch (Exception e) {
                // This catch only sees exceptions thrown while the request is being issued, not
                // failures reported later to the callback; it logs to file, closes the dialog and
                // shows the generic server-error text.
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ProgressDlgUtil.dismiss();
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here covers leaving after a successful submit and leaving while a request is
        // still running.
        ProgressDlgUtil.dismiss();
    }
}
