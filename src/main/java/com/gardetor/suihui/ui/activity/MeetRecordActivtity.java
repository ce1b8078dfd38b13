/*
 * Shows a paged list of meeting records from the server, optionally bounded by a start date and an
 * end date the user picks. The first load, pull-to-refresh, a date pick or clear, and an EventBus
 * notice each set page to 1 and call loadListDatas. Scrolling to the footer advances page by one
 * instead. The shared fields page, isLastPage and mData carry paging state between these calls:
 * page 1 replaces mData, later pages append to it, and a page shorter than 20 rows stops further
 * load-more. Tapping a row opens MeetRecordDetailActivity with that record's ID, STATE and
 * DURATION extras.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;
import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.MeetRecordAdapter;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.MeetingLogResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//会议记录
public class MeetRecordActivtity extends BaseTitleBarActivity implements OnItemClickListener {
    private LoadMoreRecylerView mRecyclerView ;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MeetRecordAdapter mAdapter;
    /**
     * Rows gathered across all loaded pages. They are cleared when a page-1 reply succeeds.
     * onItemClick indexes this list by adapter position, so its order must match what the adapter
     * shows.
     */
    private List<MeetingLogResponse.ResBean> mData;
    /**
     * One-based page number sent to the server. It is raised before a load-more request and
     * lowered again when that request fails or returns a non-200 code, so it names the last page
     * that loaded.
     */
    protected int page = 1;
    /**
     * Set when a reply leaves the list empty or brings fewer than 20 rows. While it is true,
     * loadMore sends nothing; a successful page-1 reply clears it.
     */
    protected boolean isLastPage = false;

    private LinearLayout llleft;
    private TextView tvstart,tvend;
    private LinearLayout llright;
    private TimePickerDialog mTimePickDialog;

    /**
     * Date bounds sent to meetingLog in yyyy-MM-dd form. Both start empty and are reset to empty
     * when their picker reports dismissal.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_meet_record;
    }

    @Override
    public void initSubView(View view) {
        tvstart = (TextView) findViewById(R.id.tv_start);
        llleft = (LinearLayout) findViewById(R.id.ll_left);
        tvend = (TextView) findViewById(R.id.tv_end);
        llright = (LinearLayout) findViewById(R.id.ll_right);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.recylerView);
        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_meetrecord));
    }

    @Override
    public void initSubEvent() {

    }

    /**
     * Handles the start-date pick. The picker's month is zero-based, so the label uses month+1.
     * The start label is marked selected, and the list reloads from page 1 so the new bound
     * replaces the old list.
     */
    private OnDateSetListener mStartOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millSeconds, int year, int month, int day, int position) {
            tvstart.setSelected(true);
            tvend.setSelected(false);
            tvstart.setText(year+CommonUtil.getString(R.string.year)+(month+1) + CommonUtil.getString(R.string.month)+day + CommonUtil.getString(R.string.day));
            mStartTime = formatDate(year,month,day);
            page = 1;
            loadListDatas();
        }
    };

    /**
     * Handles the end-date pick the same way as the start-date pick, but it marks the end label
     * selected.
     */
    private OnDateSetListener mEndOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millSeconds, int year, int month, int day, int position) {
            tvstart.setSelected(false);
            tvend.setSelected(true);
            tvend.setText(year+CommonUtil.getString(R.string.year)+(month+1) + CommonUtil.getString(R.string.month)+day + CommonUtil.getString(R.string.day));
            mEndTime = formatDate(year,month,day);
            page = 1;
            loadListDatas();
        }
    };


    /**
     * Runs when the start picker reports dismissal. It drops the start bound, restores the
     * placeholder label and reloads from page 1.
     */
    private TimePickerDialog.OnDismissCallbackListener mStartOnDismissListener = new TimePickerDialog.OnDismissCallbackListener() {

        @Override
        public void onDismissCallback() {
            page = 1;
            mStartTime = "";
            tvstart.setText(CommonUtil.getString(R.string.starttime));
            loadListDatas();
        }
    };

    /**
     * Runs when the end picker reports dismissal. It drops the end bound, restores the placeholder
     * label and reloads from page 1.
     */
    private TimePickerDialog.OnDismissCallbackListener mEndOnDismissListener = new TimePickerDialog.OnDismissCallbackListener() {

        @Override
        public void onDismissCallback() {
            page = 1;
            mEndTime = "";
            tvend.setText(CommonUtil.getString(R.string.endtime));
            loadListDatas();
        }
    };


    @Override
    public void initSubData(Intent intent) {
        tvstart.setSelected(true);
        llleft.setOnClickListener(this);
        llright.setOnClickListener(this);
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFooterLoadMoreEnable(true);
        // Footer load-more goes through mOnRecyerViewLastItemListener, whose loadMore raises page
        // before it fetches.
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mAdapter = new MeetRecordAdapter(this,this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            // The first fetch uses page 1 with both bounds empty.
            loadListDatas();
        }
    }


    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true,CommonUtil.getString(R.string.meetlayout303));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets the delete
        // notice only while this screen exists.
        EventBus.getDefault().register(this);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadListDatas();
        }
    };

    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            // The isLastPage guard stops requests once an empty or short page has come back. page
            // is raised here, before the call, and the error paths in loadListDatas lower it
            // again.
            if (!isLastPage) {
                page = page + 1;
                loadListDatas();
            }
        }
    };

    private void loadListDatas() {
        try {
            // The callbacks read the shared page field to decide whether a reply replaces the list
            // or appends to it.
            NetUtil.meetingLog(mStartTime, mEndTime, page, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The refresh spinner is shown only for page 1; later pages use the footer
                    // instead.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed later page goes back on the footer, so the next load-more asks
                    // for it again.
                    if (page > 1) {
                        page--;
                        mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                    }
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    MeetingLogResponse meetingLogResponse = new Gson().fromJson(response, MeetingLogResponse.class);
                    // Only code 200 counts as success. Any other code shows the server's msg and,
                    // for a later page, rolls page back just as onError does.
                    if (meetingLogResponse.getCode()==200) {
                        // Page 1 clears old rows and resets isLastPage, so a new filter or a
                        // refresh starts over.
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        mData.addAll(meetingLogResponse.getRes());
                        // The footer state comes from the list total and this page's size. A total
                        // of 0 gives STATE_EMPTY. Page 3 bringing 7 rows (fewer than 20) gives
                        // STATE_NO_MORE. Exactly 20 rows gives STATE_MORE and allows another
                        // load-more.
                        if (mData.size() == 0) {
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_EMPTY);
                        }else if (meetingLogResponse.getRes().size() < 20) {//2底部显示无更多     3底部显示更多
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_NO_MORE);
                        }else {
                            isLastPage = false;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                        }
                        // The whole gathered list goes to the adapter each time, not just the new
                        // page.
                        mAdapter.refreshDatas(mData,mRecyclerView);
                    }else {
                        if (page > 1) {
                            page--;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                        }
                        ToastUtil.showToast(MeetRecordActivtity.this, meetingLogResponse.getMsg());
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Runs after both success and error, so the spinner is cleared either way.
                    setRefreshing(false);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or sent. They are logged to
            // file and shown as a server error.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ll_left edits the start bound and ll_right the end bound. Each opens the picker with its
        // own set and dismiss listeners.
        switch (v.getId()){
            case R.id.ll_left:
                showTimePickDialog(mStartOnDateSetListener, mStartOnDismissListener);
                break;
            case  R.id.ll_right:
                showTimePickDialog(mEndOnDateSetListener, mEndOnDismissListener);
                break;
        }
    }

    public void showTimePickDialog(OnDateSetListener listener, TimePickerDialog.OnDismissCallbackListener onDismissListener){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The current year is taken from the first part of today's date formatted as yyyy-MM-dd.
        String currentYear = sdf.format(calendar.getTime()).split("-")[0];

        // The picker range spans 49 years on each side: for current year Y, it runs from Y-49 on
        // 01-01 to Y+49 on 12-01.
        String minDate = (Integer.parseInt(currentYear) - 49) + "-01-01";
        String maxDate = (Integer.parseInt(currentYear) + 49) + "-12-01";
        try {
            long minMillseconds = sdf.parse(minDate).getTime();
            long maxMillseconds = sdf.parse(maxDate).getTime();
            // The cancel button shows the clear string. The picker shows only year, month and day,
            // and it opens at the current time.
            mTimePickDialog = new TimePickerDialog.Builder()
                    .setCancelStringId(CommonUtil.getString(R.string.clear))
                    .setSureStringId(CommonUtil.getString(R.string.makesure))
                    .setCyclic(false)
                    .setYearText(CommonUtil.getString(R.string.year))
                    .setMonthText(CommonUtil.getString(R.string.month))
                    .setDayText(CommonUtil.getString(R.string.day))
                    .setHourText(CommonUtil.getString(R.string.hour))
                    .setMinuteText(CommonUtil.getString(R.string.minute))
                    .setTitleStringId(CommonUtil.getString(R.string.select_date))
                    .setMinMillseconds(minMillseconds)
                    .setMaxMillseconds(maxMillseconds)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setType(Type.YEAR_MONTH_DAY)
                    .setThemeColor(getResources().getColor(R.color.color_3790FF)).setCallBack(listener)
                    .build();
            mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
            if (mTimePickDialog != null) {
                // The dismiss listener is attached after show, and its callback clears the
                // matching bound.
                mTimePickDialog.setOnDismissListener(onDismissListener);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }

    }


    //延迟设置下拉刷新状态
    public void setRefreshing(final boolean isRefresh) {
        // Each spinner change is delayed by 100 ms. onBefore and onAfter both go through here with
        // the same delay, so the true state is applied before the false one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 100L);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes mData. The keys ID, STATE and DURATION are the ones
        // MeetRecordDetailActivity reads in initSubData.
        bundle.putString("ID",mData.get(position).getId());
        bundle.putString("STATE",mData.get(position).getState());
        bundle.putString("DURATION",mData.get(position).getDuration());
        IntentUtil.startActivityWithExtra(this,bundle,MeetRecordDetailActivity.class);
    }

    /**
     * Builds yyyy-MM-dd from a zero-based month, padding month and day to two digits. With month 2
     * and day 5 the result ends in -03-05; with month 10 and day 21 it ends in -11-21.
     */
    private String formatDate(int year, int month, int day) {
        String mm = String.valueOf(month + 1);
        if (month + 1 < 10) {
            mm = "0" + mm;
        }
        String dd = String.valueOf(day);
        if (day < 10) {
            dd = "0" + dd;
        }
        return year + "-" + mm + "-" + dd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Matches the id posted by MeetRecordDetailActivity after a delete. Reloads from page 1
        // with the current bounds, so the list is replaced.
        if(event.getId().equals("EVENTBUS_MEETRECORD")){
            page = 1;
            loadListDatas();
        }

    }

}
