/*
 * Shows a paged list of reservations for the ids passed in the "ID_STR" extra. Each page is
 * fetched with NetUtil.resourceInfo and shown through MeetReserveAdapter. First setup,
 * pull-to-refresh and the "EVENTBUS_MEETRESERVE" event all reset page to 1, while reaching the
 * last item asks for the next page unless isLastPage is set. Both paths share the page counter and
 * the accumulated mData list, and the response handler uses the size of each page to decide
 * whether more exist and which footer to show. Leaving by the title-bar back image or the back key
 * posts "EVENTBUS_NEWMEET", and the activity stays on the event bus from onCreate until onDestroy.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.MeetReserveAdapter;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.MeetReserveResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetReserveActivity extends BaseTitleBarActivity implements OnItemClickListener {

    private LoadMoreRecylerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * One-based page number. It is advanced before a load-more request and stepped back when that
     * request fails, so after a failure it names the last page that did load.
     */
    protected int page = 1;
    /**
     * Set from the size of the latest response; while true, loadMore requests nothing, so no page
     * past the end is fetched.
     */
    protected boolean isLastPage = false;
    /**
     * Rows of every page loaded since the last reset to page 1; onItemClick reads it by adapter
     * position.
     */
    private List<MeetReserveResponse.ResBean> mData;
    private MeetReserveAdapter mAdapter;
    private String mStartTime = "";
    private String mEndTime = "";
    private String mResourceId = "";
    /**
     * Sent with every page request; filled from the starting intent in initSubData.
     */
    private String mIdStr = "";

    /**
     * 下拉刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // With page back at 1, the response handler clears mData and replaces the list instead
            // of appending to it.
            page = 1;
            loadListDatas();
        }
    };
    /**
     * 上翻加载更多监听
     */
    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            if (!isLastPage) {
                // The counter moves before the request; onError or a non-200 response moves it
                // back.
                page++;
                loadListDatas();
            }
        }
    };

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_meet_reserve;
    }

    @Override
    public void initSubView(View contentView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) contentView.findViewById(R.id.recylerView);
    }

    @Override
    public void initSubEvent() {

    }

    @Override
    public void initSubData(final Intent intent) {
        // The starting intent must carry extras: getExtras() returns null when there are none, and
        // this line then throws.
        mIdStr = intent.getExtras().getString("ID_STR");
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mAdapter = new MeetReserveAdapter(this, this);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            // The first load runs with page still at its initial value of 1.
            loadListDatas();
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetreserve02));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this, "MeetReserveActivity");
        // Paired with the unregister in onDestroy; onEventMainThread is the subscriber method.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取预订列表
     */
    private void loadListDatas() {
        try {
            NetUtil.resourceInfo(mIdStr, page, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // Only a first-page load shows the pull spinner; later pages show progress in
                    // the list footer.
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
                    MeetReserveResponse resp = new Gson().fromJson(response,MeetReserveResponse.class);
                    // Any code other than 200 leaves the list unchanged and steps a later page back.
                    if (resp.getCode() == 200) {
                        // A first page clears the old rows and isLastPage, so a refresh shows only
                        // fresh data.
                        if (page == 1) {
                            isLastPage = false;
                            mData.clear();
                        }
                        mData.addAll(resp.getRes());
                        // Pages hold at most 20 rows. If page 2 returns 7 rows, mData holds 27 and
                        // 7 < 20 gives STATE_NO_MORE. A full page of 20 keeps STATE_MORE, so a
                        // list of exactly 40 rows needs a third request; that request returns 0
                        // rows, mData still holds 40, and the 0 < 20 test ends the list with
                        // NO_MORE rather than EMPTY.
                        if (mData.size() == 0) {
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_EMPTY);
                        } else if (resp.getRes().size() < 20) {
                            isLastPage = true;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_NO_MORE);
                        } else {
                            isLastPage = false;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                        }
                        // The adapter gets the whole accumulated list each time, not only the new
                        // page.
                        mAdapter.refreshDatas(mData, mRecyclerView);
                    } else {
                        if (page > 1) {
                            page--;
                            mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                        }
                        ToastUtil.showToast(MeetReserveActivity.this, resp.getMsg());
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // The spinner is stopped here rather than in onResponse or onError.
                    setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Anything thrown while starting the request is logged to file and reported to the
            // user as a server error.
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * 设置刷新状态
     *
     * @param refresh true - 刷新 false - 停止
     */
    public void setRefreshing(final boolean refresh) {
        // Both calls use the same 100 ms delay, so when posted from the same thread, a true posted
        // in onBefore runs before the false posted in onAfter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        }, 100);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // The position must index mData in the same order the adapter shows it; the detail screen
        // receives that row's id under "ID".
        bundle.putString("ID",mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, MeetDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the back image sends the same event as onBackPressed, so both ways out notify
        // subscribers.
        if(v == getLeft_img()){
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register in onCreate; otherwise the bus keeps a reference to the
        // destroyed activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件处理
     *
     * @param eventItem EventItemBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean eventItem) {
        // Another screen posts this event to ask for a reload, which starts again from page 1.
        if (eventItem.getId().equals("EVENTBUS_MEETRESERVE")) {
            page = 1;
            loadListDatas();
        }
    }
}
