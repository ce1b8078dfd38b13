/*
 * Shows the user's name and avatar on the personal page and opens six other screens from its rows.
 * loadUserInfo runs when the view is created and again on each EVENTBUS_PERSONALINFO event; a
 * code-200 reply is cached whole under SP_PERSONAL_CENTER and drawn into the views. EventBus
 * registration spans onCreateView to onDestroyView, and tvname is cleared there, so a reply that
 * lands after the view is gone skips the view update.
 */
package com.gardetor.suihui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.ui.activity.MeetRecordActivtity;
import com.gardetor.suihui.ui.activity.NoticeActivity;
import com.gardetor.suihui.ui.activity.OrderManageActivity;
import com.gardetor.suihui.ui.activity.PersonalInfoActivity;
import com.gardetor.suihui.ui.activity.ResourceManageActivity;
import com.gardetor.suihui.ui.activity.SettingActivity;
import com.gardetor.suihui.utils.GlideUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * 主页的个人页：显示头像和名字（个人信息保存在 SP_PERSONAL_CENTER），进入个人资料、会议记录、订单、
 * 通知、资源管理和设置
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    /**
     * Both views belong to the current fragment view; tvname doubles as the flag that the view
     * still exists.
     */
    private ImageView ivavater;
    private TextView tvname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ivavater = (ImageView) view.findViewById(R.id.iv_avater);
        tvname = (TextView) view.findViewById(R.id.tv_name);
        int[] rows = {R.id.rl_personal_info, R.id.rl_meet_record, R.id.rl_order, R.id.rl_notice,
                R.id.rl_resource, R.id.rl_setting};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        // Paired with unregister in onDestroyView, so each time the view is recreated it registers
        // once again.
        EventBus.getDefault().register(this);
        loadUserInfo();
        return view;
    }

    private void loadUserInfo() {
        NetUtil.getUserInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The message is chosen by checking connectivity after the failure: no network
                // gives the network message, otherwise the server message.
                if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                    // The application context is used because the request can finish after the
                    // fragment has been detached.
                    ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                } else {
                    ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                PersonalCenterResponse resp = new Gson().fromJson(response, PersonalCenterResponse.class);
                if (resp.getCode() == 200) {
                    // Only a code-200 reply is cached, as the raw JSON, and the cache is written
                    // even when the views are gone.
                    PrefUtil.putString(MainApplication.getContext(), "SP_PERSONAL_CENTER", response);
                    // Null after onDestroyView; only tvname is checked, and ivavater is used under
                    // the same check.
                    if (tvname != null) {
                        tvname.setText(resp.getRes().getName());
                        // Concatenation with an empty string turns the URL into a String, and a
                        // null URL into the text null.
                        GlideUtil.setUserInfoAvatar(resp.getRes().getHeadimgurl() + "", ivavater);
                    }
                } else {
                    // On a non-200 code the cached info and the views keep their previous values.
                    ToastUtil.showToast(MainApplication.mContext, resp.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_info:
                IntentUtil.startActivity(getActivity(), PersonalInfoActivity.class);
                break;
            case R.id.rl_meet_record:
                IntentUtil.startActivity(getActivity(), MeetRecordActivtity.class);
                break;
            case R.id.rl_order:
                IntentUtil.startActivity(getActivity(), OrderManageActivity.class);
                break;
            case R.id.rl_notice:
                IntentUtil.startActivity(getActivity(), NoticeActivity.class);
                break;
            case R.id.rl_resource:
                IntentUtil.startActivity(getActivity(), ResourceManageActivity.class);
                break;
            case R.id.rl_setting:
                IntentUtil.startActivity(getActivity(), SettingActivity.class);
                break;
        }
    }

    /**
     * 个人信息改变后重新读取
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Other event ids are ignored.
        if ("EVENTBUS_PERSONALINFO".equals(event.getId())) {
            loadUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clearing tvname stops a pending reply from touching the destroyed view.
        tvname = null;
    }
}
