/*
 * Lets the user pick a company from a server list shown in a SearchSideBar and hands the choice
 * back to the caller. The header shows the company passed in as COMPANY, or a prompt when none is
 * given. Once the list loads, each entry becomes a ContactSortModel. A tap returns COMPANY_ID and
 * COMPANY_NAME with RESULT_OK and finishes.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.CompanyListResponse;
import com.gardetor.suihui.ui.view.SearchSideBar;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectActivity extends BaseTitleBarActivity {
    private SearchSideBar mSortBarFilter;
    /**
     * Starts empty and is appended to once per successful load, then handed to the side bar.
     */
    private List<SearchSideBar.ContactSortModel> mMembers = new ArrayList<>();
    private String mCompany;
    private TextView tvselect;

    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_company_select;
    }

    @Override
    public void initSubView(View view) {
        mSortBarFilter = (SearchSideBar) findViewById(R.id.ssb_companylist);
        tvselect = (TextView) findViewById(R.id.tv_select);
    }

    @Override
    public void initSubEvent() {

    }

    @Override
    public void initSubData(Intent intent) {
        mCompany = intent.getStringExtra("COMPANY");
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so both show the
        // prompt.
        if (TextUtils.isEmpty(mCompany)) {
            tvselect.setText("您尚未选择企业/公司");
        } else {
            tvselect.setText(mCompany);
        }
        requestNetData();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
        setTopTitle(true, "选择企业/公司");
    }

    private void requestNetData() {
        try {
            NetUtil.companyList(new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CompanyListResponse resp = new Gson().fromJson(response, CompanyListResponse.class);
                    if (resp.getCode() == 200) {
                        // Each company maps to a model with company_id as ID, title as name and
                        // share_img as logo.
                        for (CompanyListResponse.ResBean bean : resp.getRes()) {
                            SearchSideBar.ContactSortModel model = new SearchSideBar.ContactSortModel();
                            model.setID(bean.getCompany_id());
                            model.setName(bean.getTitle());
                            model.setLogo(bean.getShare_img());
                            mMembers.add(model);
                        }

                        // The side bar and its click handler are set only after a successful load;
                        // on a non-200 code the list stays unset and only a toast appears.
                        mSortBarFilter.setMembers(mMembers, new SearchSideBar.onItemClickListener() {
                            @Override
                            public void onItem(int position, SearchSideBar.ContactSortModel mModel) {
                                tvselect.setText(mModel.getName());
                                Intent intent = new Intent();
                                intent.putExtra("COMPANY_ID", mModel.getID());
                                intent.putExtra("COMPANY_NAME", mModel.getName());
                                // Leaving by back sets no result here; only a tap on an entry
                                // reports RESULT_OK.
                                CompanySelectActivity.this.setResult(RESULT_OK, intent);
                                CompanySelectActivity.this.finish();
                            }
                        });
                    } else {
                        ToastUtil.showToast(CompanySelectActivity.this, resp.getMsg());
                    }

                }
            });
        } catch (Exception e) {
            // An exception thrown by companyList is printed, saved to the crash file and shown as
            // the generic server-error toast.
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }
}
