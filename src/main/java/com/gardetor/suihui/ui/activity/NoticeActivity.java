/*
 * Shows the user's notices as a paged list filled from NetUtil.msgNotice. Pull-to-refresh restarts
 * at page 1, and the list footer asks for further pages. The refresh listener, the load-more
 * listener and the request callbacks share page and isLastPage: load-more raises page only while
 * isLastPage is false, any page with fewer than 20 rows ends paging, and a failed later page
 * lowers page again. Tapping a row has no effect. Leaving through back or the title bar's back
 * image posts an EVENTBUS_PERSONALINFO event.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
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
import com.gardetor.suihui.adapter.NoticeAdapter;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.NoticeResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.utils.CommonUtil;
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

public class NoticeActivity extends BaseTitleBarActivity implements OnItemClickListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    private NoticeAdapter mAdapter;
    /**
     * Rows of every page loaded so far. They are cleared only when a page-1 response succeeds, so
     * a refresh keeps old rows until new ones arrive.
     */
    private List<NoticeResponse.ResBean> mData;
    /**
     * Raised by load-more before each request, reset to 1 on refresh, and lowered again after a
     * failed later page.
     */
    protected int page = 1;    //分页，当前请求页
    /**
     * Set once the list is empty or a page returns fewer than 20 rows. It blocks load-more until a
     * successful page-1 response resets it.
     */
    protected boolean isLastPage = false;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_notice;
    }

    /**
     * Looks up the views that initSubData configures, so this must run before initSubData.
     */
    @Override
    public void initSubView(View contentView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) contentView.findViewById(R.id.recylerView);
        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_notice));
    }

    @Override
    public void initSubEvent() {

    }

    /**
     * Connects the list, footer load-more and refresh to the shared page counter, then requests
     * page 1.
     */
    @Override
    public void initSubData(Intent intent) {
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFooterLoadMoreEnable(true);
        mRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The activity is the adapter's click listener. Its onItemClick is empty, so row taps do
        // nothing here.
        mAdapter = new NoticeAdapter(NoticeActivity.this, this);

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            loadListDatas();
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout305));
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadListDatas();
        }
    };

    /**
     * Example: page 1 returned 20 rows, so a footer call sets page to 2 and requests it. Once
     * isLastPage is true, further calls are ignored.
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
     * Fetches the current page. The callbacks read page when they run, so they follow any later
     * change to it.
     */
    private void loadListDatas() {
        try {
            NetUtil.msgNotice(
                    page,
                    new StringCallback() {

                        @Override
                        public void onBefore(
                                Request request,
                                int id) {
                            super.onBefore(request,id);
                            // Only first-page loads turn on the swipe spinner.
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
                            NoticeResponse resp = new Gson()
                                    .fromJson(
                                            response,
                                            NoticeResponse.class);
                            // 200 means success. Other codes roll page back like a network error
                            // and show the server's msg.
                            if (resp.getCode() == 200) {
                                if (page == 1) {
                                    isLastPage = false;
                                    mData.clear();
                                }
                                mData.addAll(resp.getRes());
                                // Checks the total held rather than the new page. Example: 20 rows
                                // are held and 0 new arrive, so the size is 20 and the result is
                                // STATE_NO_MORE, not STATE_EMPTY.
                                if (mData.size() == 0) {
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_EMPTY);
                                } else if (resp.getRes().size() < 20) {
                                    // Fewer than 20 new rows ends paging. A full page of 20 keeps
                                    // the footer in STATE_MORE, so one more request is needed to
                                    // find the end.
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_NO_MORE);
                                } else {
                                    isLastPage = false;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                // Hands the adapter the full accumulated list each time.
                                mAdapter.refreshDatas(mRecyclerView,mData);
                            } else {
                                if (page > 1) {
                                    page--;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                ToastUtil
                                        .showToast(
                                                NoticeActivity.this,
                                                resp.getMsg());
                            }
                        }
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Clears the spinner once the request finishes, matching the call in
                            // onBefore.
                            setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed, saved to a file and shown
            // as a server error.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext,MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Applies the spinner state 100 ms later through a Handler on the calling thread's looper.
     */
    public void setRefreshing(final boolean isRefresh) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        },100);
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * The back image posts EVENTBUS_PERSONALINFO for other subscribers; this class does not
     * register with EventBus itself.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getLeft_img()) {
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
        }
    }

    /**
     * Posts the same event after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
    }
}
