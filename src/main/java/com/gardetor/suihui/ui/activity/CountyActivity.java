/*
 * Lists the areas that NetUtil.areaList returns for the city id received from CityActivity. A tap
 * closes the activities registered as ProvinceActivity and CityActivity and posts an EVENTBUS_AREA
 * event carrying all six names and ids in an AreaBean. It then finishes, so the whole picker chain
 * is removed and subscribers receive the full selection.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.AreaAdapter;
import com.gardetor.suihui.bean.AreaBean;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.AreaResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 县/区
 */
public class CountyActivity extends BaseTitleBarActivity implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private AreaAdapter mAdapter;
    private List<AreaResponse.ResBean> mData;
    private String mCityName;
    private String mCityId;
    private String mProvinceName;
    private String mProvinceId;
    private String mCountyName;
    private String mCountyId;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_province;
    }

    @Override
    public void initSubView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
    }

    @Override
    public void initSubEvent() {

    }

    @Override
    public void initSubData(Intent intent) {
        // All four extras come from the bundle CityActivity builds; getExtras() must be non-null,
        // and the province and city values are carried unchanged into the event.
        mProvinceName = intent.getExtras().getString("PROVINCE_NAME");
        mProvinceId = intent.getExtras().getString("PROVINCE_ID");
        mCityName = intent.getExtras().getString("CITY_NAME");
        mCityId = intent.getExtras().getString("CITY_ID");
        mData = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AreaAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.county));
    }

    @Override
    public void onItemClick(int position) {
        // The tapped position indexes mData, the same list the adapter displays after
        // refreshDatas.
        mCountyName = mData.get(position).getName();
        mCountyId = mData.get(position).getId();
        // These names must match those used at registration, such as "CityActivity" in
        // CityActivity.onCreate.
        MainApplication.destroyActivity("ProvinceActivity");
        MainApplication.destroyActivity("CityActivity");
        // AreaBean takes the province, city and county pairs in that order, each as name then id.
        EventBus.getDefault().post(new EventItemBean("EVENTBUS_AREA", new AreaBean(mProvinceName, mProvinceId, mCityName, mCityId, mCountyName, mCountyId)));
        CountyActivity.this.finish();
    }

    private void requestNetData() {
        mData.clear();
        try {
            // The city id is passed as the areaList argument, where CityActivity passes the
            // province id.
            NetUtil.areaList(mCityId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AreaResponse resp = new Gson().fromJson(response, AreaResponse.class);
                    if (resp.getCode() == 200) {
                        mData = resp.getRes();
                        mAdapter.refreshDatas(mData);
                    } else {
                        ToastUtil.showToast(CountyActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown by areaList is printed, saved to the crash file and reported
            // with the generic server-error toast.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }
}
