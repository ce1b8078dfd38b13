/*
 * Inflates the meeting page and routes each of its five rows or buttons to another screen through
 * IntentUtil. Two targets get a Bundle: NewMeetActivity receives today's date as START_TIME, and
 * MeetReserveActivity receives an empty ID_STR. The other three start with no extras, and the
 * fragment keeps no state between clicks.
 */
package com.gardetor.suihui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.ui.activity.HostMeetingActivity;
import com.gardetor.suihui.ui.activity.JoinMeetingActivity;
import com.gardetor.suihui.ui.activity.MeetReserveActivity;
import com.gardetor.suihui.ui.activity.MyMeetActivity;
import com.gardetor.suihui.ui.activity.NewMeetActivity;
import com.gardetor.suihui.utils.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 主页的会议页：加入、发起、预约会议，我的会议和会议预约详情
 */
public class MeetingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        view.findViewById(R.id.btn_join_meeting).setOnClickListener(this);
        view.findViewById(R.id.btn_host_meeting).setOnClickListener(this);
        view.findViewById(R.id.btn_new_meeting).setOnClickListener(this);
        view.findViewById(R.id.rl_my_meeting).setOnClickListener(this);
        view.findViewById(R.id.rl_meet_reserve).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made on each click, so no extras carry over from an earlier click; the
        // cases that do not pass it simply discard it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_join_meeting:
                IntentUtil.startActivity(getActivity(), JoinMeetingActivity.class);
                break;
            case R.id.btn_host_meeting:
                IntentUtil.startActivity(getActivity(), HostMeetingActivity.class);
                break;
            case R.id.btn_new_meeting:
                // 预约会议的日期默认为今天
                bundle.putString("START_TIME", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
                IntentUtil.startActivityWithExtra(getActivity(), bundle, NewMeetActivity.class);
                break;
            case R.id.rl_my_meeting:
                IntentUtil.startActivity(getActivity(), MyMeetActivity.class);
                break;
            case R.id.rl_meet_reserve:
                // 不限定会议 id 时列出自己预约的全部会议
                bundle.putString("ID_STR", "");
                IntentUtil.startActivityWithExtra(getActivity(), bundle, MeetReserveActivity.class);
                break;
        }
    }
}
