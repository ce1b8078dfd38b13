/*
 * Lists the areas that NetUtil.areaList returns for the province id it receives, and on a tap
 * opens CountyActivity with the province name and id plus the tapped city's name and id. It
 * registers with MainApplication under the name "CityActivity", and CountyActivity uses that name
 * to close it once a county is chosen.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.AreaAdapter;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.AreaResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 市
 */
public class CityActivity extends BaseTitleBarActivity implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private AreaAdapter mAdapter;
    private List<AreaResponse.ResBean> mData;
    private String mProvinceId;
    private String mProvinceName;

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
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly for both keys.
        mProvinceName = intent.getExtras().getString("PROVINCE_NAME");
        mProvinceId = intent.getExtras().getString("PROVINCE_ID");
        mData = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and receives rows only through refreshDatas once the response
        // arrives.
        mAdapter = new AreaAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.city));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name "CityActivity" must match the string CountyActivity passes to
        // MainApplication.destroyActivity.
        MainApplication.addDestoryActivity(this, "CityActivity");
    }

    private void requestNetData() {
        mData.clear();
        try {
            // The province id is passed as the areaList argument here; CountyActivity passes a
            // city id to the same call.
            NetUtil.areaList(mProvinceId, new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AreaResponse resp = new Gson().fromJson(response, AreaResponse.class);
                    if (resp.getCode() == 200) {
                        // mData is replaced by the same list given to the adapter, so a tapped
                        // position indexes the row that was shown.
                        mData = resp.getRes();
                        mAdapter.refreshDatas(mData);
                    } else {
                        ToastUtil.showToast(CityActivity.this, resp.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("PROVINCE_NAME", mProvinceName);
        bundle.putString("PROVINCE_ID", mProvinceId);
        // The province values are passed through unchanged so CountyActivity can build the full
        // selection.
        bundle.putString("CITY_NAME", mData.get(position).getName());
        bundle.putString("CITY_ID", mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, CountyActivity.class);
    }
}
