/*
 * Shows the user's meetings as a paged list filled from NetUtil.myMeeting. Pull-to-refresh
 * restarts at page 1, and the list footer asks for the next page. The fields page and isLastPage
 * drive every request: load-more raises page only while isLastPage is false, any page with fewer
 * than 20 rows ends paging, and a failed later page lowers page again. Tapping a row either opens
 * the meeting detail screen or starts the meeting through MeetingAssistant. The activity is on
 * EventBus from onCreate to onDestroy: a reservation event reloads the list, and the new-meeting
 * event it posts itself on back navigation closes it.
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

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.MyMeetAdapter;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.MyMeetingResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.MeetingAssistant;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMeetActivity extends BaseTitleBarActivity implements OnItemClickListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    private MyMeetAdapter mAdapter;
    /**
     * Rows from every page loaded so far, in request order. They are cleared only when a page-1
     * response succeeds, so during a refresh the old rows stay visible until the new ones arrive.
     */
    private List<MyMeetingResponse.ResBean> mData;
    /**
     * Starts at 1. Load-more raises it before requesting, while refresh and the reservation event
     * set it back to 1. A failed later page lowers it again, so the counter names the last page
     * actually shown.
     */
    protected int page = 1;    //分页，当前请求页
    /**
     * Set once the list is empty or a page returns fewer than 20 rows; while it is true, the
     * footer's loadMore does nothing.
     */
    protected boolean isLastPage = false;
    /**
     * Both come from the row tapped in onItemClick. startMeeting reads mMeetingNo from this field
     * rather than from a parameter, so the field must be set before startMeeting runs.
     */
    private String mMeetingId = "";
    private String mMeetingNo = "";

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_mymeet;
    }

    /**
     * Finds the views that initSubData later configures, so this has to run before initSubData.
     */
    @Override
    public void initSubView(View contentView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) contentView.findViewById(R.id.recylerView);
        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_mymeet));
    }

    @Override
    public void initSubEvent() {

    }

    /**
     * Builds the list, connects refresh and load-more to the shared page counter, and issues the
     * first request for page 1.
     */
    @Override
    public void initSubData(Intent intent) {
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With footer load-more on, reaching the last item calls mOnRecyerViewLastItemListener,
        // which is the only way pages after 1 get requested.
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The adapter receives two listeners. This anonymous one opens MeetDetailActivity with the
        // row's id under the key "ID". The activity itself, passed last, handles onItemClick and
        // starts the meeting. MyMeetAdapter decides which row action triggers which listener.
        mAdapter = new MyMeetAdapter(MyMeetActivity.this, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", mData.get(position).getId());
                IntentUtil.startActivityWithExtra(MyMeetActivity.this,bundle,MeetDetailActivity.class);
            }
        },this);

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            loadListDatas();
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout105));
    }

    /**
     * Registering here and unregistering in onDestroy keeps onEventMainThread receiving events for
     * the whole life of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Refresh restarts at page 1; existing rows remain until that response clears them.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadListDatas();
        }
    };

    /**
     * Example: page 1 returned 20 rows, so this sets page to 2 and requests it. If page 2 returns
     * 7 rows, isLastPage turns true and later calls do nothing.
     */
    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            if (!isLastPage) {
                page++;
                loadListDatas();
            }
        }
    };

    /**
     * Requests the current page and merges the result into mData. The callbacks read page when
     * they run, not when the request was made, so they follow any later change to it.
     */
    private void loadListDatas() {
        try {
            NetUtil.myMeeting(
                    page,
                    new StringCallback() {

                        @Override
                        public void onBefore(
                                Request request,
                                int id) {
                            super.onBefore(request,id);
                            // Only a first-page load shows the swipe spinner; later pages leave it
                            // alone.
                            if(page == 1){
                                setRefreshing(true);
                            }
                        }

                        @Override
                        public void onError(
                                Call call,
                                Exception e,
                                int id) {
                            // A failed later page goes back on the footer, so the next load-more asks
                            // for it again.
                            if (page > 1) {
                                page--;
                                mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                            }
                            if (!NetTool
                                    .isNetworkAvailable(
                                            MainApplication.mContext)) {
                                ToastUtil
                                        .showToast(
                                                MainApplication.mContext,
                                                MyConstant.ON_NET_ERROR);
                            } else {
                                ToastUtil
                                        .showToast(
                                                MainApplication.mContext,
                                                MyConstant.ON_SERVER_ERROR);
                            }
                        }

                        @Override
                        public void onResponse(
                                String response,
                                int id) {
                            MyMeetingResponse resp = new Gson()
                                    .fromJson(
                                            response,
                                            MyMeetingResponse.class);
                            // A code of 200 marks success. Any other code rolls back like a failed
                            // request and shows the server's msg.
                            if (resp.getCode() == 200) {
                                if (page == 1) {
                                    isLastPage = false;
                                    mData.clear();
                                }
                                mData.addAll(resp.getRes());
                                // This checks the total held, not the new page. Example: 20 rows
                                // are held and page 2 returns 0, so the size is 20 and the next
                                // branch gives STATE_NO_MORE instead of STATE_EMPTY.
                                if (mData.size() == 0) {
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_EMPTY);
                                } else if (resp.getRes().size() < 20) {
                                    // A page shorter than 20 rows is taken as the last. A full
                                    // page of 20 keeps load-more open, so a total that is an exact
                                    // multiple of 20 needs one more request before the end is
                                    // seen.
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_NO_MORE);
                                } else {
                                    isLastPage = false;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                // The adapter gets the whole accumulated list each time, not only
                                // the new page.
                                mAdapter.refreshDatas(
                                        mData,mRecyclerView);
                            } else {
                                // Same rollback as in onError, so the failed page can be asked for
                                // again.
                                if (page > 1) {
                                    page--;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                ToastUtil
                                        .showToast(
                                                MyMeetActivity.this,
                                                resp.getMsg());
                            }
                        }
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Clears the spinner that onBefore may have turned on, once the
                            // request finishes.
                            setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed, saved to a file and
            // reported as a server error.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext,MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Applies the spinner state 100 ms later through a Handler on the calling thread's looper;
     * onBefore and onAfter both go through this same delay.
     */
    public void setRefreshing(final boolean isRefresh) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        },100);
    }

    /**
     * Sets mMeetingId and mMeetingNo before calling startMeeting, which depends on mMeetingNo
     * being current.
     */
    @Override
    public void onItemClick(int position) {
        mMeetingId = mData.get(position).getId();
        mMeetingNo = mData.get(position).getMeeting_number();
        startMeeting(mData.get(position).getId());
    }

    /**
     * Shows a progress dialog and then hands off to MeetingAssistant. Within this class, the
     * dialog is dismissed only in onDestroy.
     */
    private void startMeeting(String meetingId) {
        ProgressDlgUtil.show(this,CommonUtil.getString(R.string.submitting));
        MeetingAssistant.startMeeting(this,meetingId,mMeetingNo,null,null,null);
    }

    /**
     * The title bar's back image posts EVENTBUS_NEWMEET. This activity is itself subscribed, so
     * onEventMainThread receives the event and calls finish().
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getLeft_img()) {
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
        }
    }

    /**
     * Posts after the default back handling. The subscriber below then calls finish() here, and
     * any other subscribers are notified too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_NEWMEET"));
    }

    /**
     * Dismisses any progress dialog left by startMeeting and stops receiving the events registered
     * for in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ProgressDlgUtil.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, where views may be touched. MEETRESERVE reloads the list, NEWMEET
     * closes this screen, and other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Reloads from page 1, so the list is replaced rather than that page's rows appended again.
        if(event.getId().equals("EVENTBUS_MEETRESERVE")){
            page = 1;
            loadListDatas();
        }else if(event.getId().equals("EVENTBUS_NEWMEET")){
            finish();
        }
    }
}
