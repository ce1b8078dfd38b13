/*
 * Lists the top-level areas for the profile location picker. initSubData sets up the RecyclerView
 * and adapter, then calls requestNetData, which calls NetUtil.areaList with "0". On code 200, it
 * replaces mData and passes the same list to the adapter. Tapping a row opens CityActivity with
 * that row's name and id.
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

public class ProvinceActivity extends BaseTitleBarActivity implements OnItemClickListener{

    private RecyclerView mRecyclerView;
    /**
     * Holds the list the adapter displays, so the positions passed to onItemClick index into it.
     */
    private List<AreaResponse.ResBean> mData;
    private AreaAdapter mAdapter;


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
        setTopTitle(true, CommonUtil.getString(R.string.province));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with MainApplication under the key "ProvinceActivity".
        MainApplication.addDestoryActivity(this, "ProvinceActivity");
    }

    private void requestNetData(){
        // Clears old rows before the request; a failed request leaves the list empty and shows a
        // toast.
        mData.clear();
        try {
            NetUtil.areaList("0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    AreaResponse resp = new Gson().fromJson(response, AreaResponse.class);
                    if (resp.getCode() == 200) {
                        // The list is replaced rather than appended, so mData and the adapter keep
                        // the same rows.
                        mData = resp.getRes();
                        mAdapter.refreshDatas(mData);
                    } else {
                        ToastUtil.showToast(ProvinceActivity.this, resp.getMsg());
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
        bundle.putString("PROVINCE_NAME", mData.get(position).getName());
        bundle.putString("PROVINCE_ID", mData.get(position).getId());
        IntentUtil.startActivityWithExtra(this, bundle, CityActivity.class);
    }
}
