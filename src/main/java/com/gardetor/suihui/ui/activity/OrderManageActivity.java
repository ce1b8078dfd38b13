/*
 * Shows the user's orders as a paged list filled from NetUtil.orderList. Pull-to-refresh restarts
 * at page 1, and the list footer requests further pages. The shared fields page and isLastPage tie
 * the listeners and callbacks together: load-more raises page only while isLastPage is false, any
 * page under 20 rows stops paging, and failures on later pages lower page so the same page is
 * fetched again. Row taps reach onItemClick, which does nothing.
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
import com.gardetor.suihui.adapter.OrderManageAdapter;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.OrderManageResponse;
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

public class OrderManageActivity extends BaseTitleBarActivity implements OnItemClickListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecyclerView;
    private OrderManageAdapter mAdapter;
    /**
     * Accumulates rows from page 1 onward. It is emptied only when a page-1 response succeeds, so
     * a refresh keeps the old rows visible until replaced.
     */
    private List<OrderManageResponse.ResBean> mData;
    /**
     * Increased before a load-more request, reset to 1 on refresh, and decreased after a failed
     * later page.
     */
    protected int page = 1;    //分页，当前请求页
    /**
     * True after an empty list or a page with fewer than 20 rows; load-more stays off until a
     * page-1 success clears it.
     */
    protected boolean isLastPage = false;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_order_manager;
    }

    /**
     * initSubData configures these views, so this lookup must come first.
     */
    @Override
    public void initSubView(View contentView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        mRecyclerView = (LoadMoreRecylerView) contentView.findViewById(R.id.recylerView);
        mRecyclerView.setNoDataText(CommonUtil.getString(R.string.nodata_ordermanage));
    }

    @Override
    public void initSubEvent() {

    }

    /**
     * Sets up the list, footer load-more and refresh around the shared page counter, then requests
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
        // The activity is passed as the click listener, and its onItemClick is empty.
        mAdapter = new OrderManageAdapter(OrderManageActivity.this, this);

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            loadListDatas();
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.meetlayout304));
    }

    /**
     * Refresh goes back to page 1; existing rows stay until that response clears them.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadListDatas();
        }
    };

    /**
     * Example: page 1 returned 20 rows, so this asks for page 2. If page 2 returns 5 rows,
     * isLastPage turns true and further calls stop.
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
     * Requests the current page. The callbacks read page at the time they run.
     */
    private void loadListDatas() {
        try {
            NetUtil.orderList(
                    page,
                    new StringCallback() {

                        @Override
                        public void onBefore(
                                Request request,
                                int id) {
                            super.onBefore(request,id);
                            // The swipe spinner is shown only for page 1.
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
                            OrderManageResponse resp = new Gson()
                                    .fromJson(
                                            response,
                                            OrderManageResponse.class);
                            // Any code other than 200 is treated as a failure: page is rolled back
                            // and the server's msg is shown.
                            if (resp.getCode() == 200) {
                                if (page == 1) {
                                    isLastPage = false;
                                    mData.clear();
                                }
                                mData.addAll(resp.getRes());
                                // Uses the running total, so an empty page after 20 held rows ends
                                // in STATE_NO_MORE, not STATE_EMPTY.
                                if (mData.size() == 0) {
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_EMPTY);
                                } else if (resp.getRes().size() < 20) {
                                    // Under 20 new rows is taken as the end. Exactly 20 keeps
                                    // STATE_MORE, so the next request is still made.
                                    isLastPage = true;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_NO_MORE);
                                } else {
                                    isLastPage = false;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                // Passes the whole accumulated list, not only the new page.
                                mAdapter.refreshDatas(mRecyclerView,mData);
                            } else {
                                if (page > 1) {
                                    page--;
                                    mRecyclerView.setFooterViewState(LoadMoreRecylerView.STATE_MORE);
                                }
                                ToastUtil
                                        .showToast(
                                                OrderManageActivity.this,
                                                resp.getMsg());
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Turns off the spinner started in onBefore once the request
                            // completes.
                            setRefreshing(false);
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed, written to a file and
            // reported as a server error.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext,MyConstant.ON_SERVER_ERROR);
        }

    }

    /**
     * Updates the spinner 100 ms later through a Handler bound to the calling thread's looper.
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
     * Taps on order rows have no effect.
     */
    @Override
    public void onItemClick(int position) {

    }

}
