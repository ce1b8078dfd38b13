/*
 * Lets the user view and edit their profile. initView fills the form from the cached profile from
 * UserInfoManager. Clicks open pickers: a bottom sheet for sex, CompanySelectActivity for a
 * result, and ProvinceActivity, whose chosen area comes back later as an EVENTBUS_AREA event.
 * submit() checks the name and email, then sends every field through NetUtil.updateUserInfo.
 * Changing the avatar runs its own chain (storage permission, image selector, crop, immediate
 * upload), and the URL the upload returns is kept in mAvatar for the next submit. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.gardetor.suihui.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.BottomSheetDialogAdapter;
import com.gardetor.suihui.bean.AreaBean;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.BottomSheetDialogOnItemClickListener;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.PersonalCenterResponse;
import com.gardetor.suihui.response.PersonalInfoResponse;
import com.gardetor.suihui.response.UploadAvaterResponse;
import com.gardetor.suihui.ui.dialog.ResourceManageDialog;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.CropUtil;
import com.gardetor.suihui.utils.GlideUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.NetTool;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息页面
 */

public class PersonalInfoActivity extends BaseActivity implements BottomSheetDialogOnItemClickListener {

    /**
     * Views are bound in initView; submit() sends the edit state they hold.
     */
    private ImageButton ibreturn;
    private TextView tvtitle;
    private TextView tvskip;
    private ImageView ivavater, ivavateredit;
    private EditText etname;
    private TextView tvsex;
    private LinearLayout llsex;
    private EditText etdetail;
    private EditText etposition;
    private LinearLayout llposition;
    private TextView tvposition;
    private LinearLayout llcompany;
    private EditText etcompany;
    private TextView tvcompany;
    private TextView tvjob;
    private EditText etemail;
    private Button btnok;

    /**
     * Shared item list for the bottom sheet; each time the sex picker opens, it is cleared and
     * refilled from R.array.sex.
     */
    private List<Object> mList = new ArrayList<>();
    private BottomSheetDialog mDialog;
    private RecyclerView recylerView;
    private BottomSheetDialogAdapter adapter;
    /**
     * Paths returned by the image selector; only the first entry is read, because the selector is
     * opened in single mode.
     */
    private ArrayList<String> imgPathList;

    private static final int REQUEST_IMAGE = 0;//可以直接拍摄或从图库选取图片
    private static final int REQUEST_CROP = 1;//裁剪后图片
    /**
     * Request code for CompanySelectActivity, whose result carries COMPANY_ID and COMPANY_NAME.
     */
    private static final int REQUEST_COMPANY = 2;
    /**
     * Local path of the cropped avatar. It is set from the crop result, read by uploadAvatar, and
     * the file is deleted in onDestroy.
     */
    private String imagePath;
    /**
     * The "entrance" extra, which is null when the activity is started without extras. "improve"
     * shows the skip button instead of the return button, and any non-empty value stops
     * onBackPressed from calling super.
     */
    private String mEntrance;
    /**
     * Area ids that submit sends. They start from the cached profile and are replaced by
     * EVENTBUS_AREA events; if no profile is cached, they stay null.
     */
    private String mProvinceId, mCityId, mCountyId;
    /**
     * Set to true only after an avatar upload succeeds, so that return and back post
     * EVENTBUS_PERSONALINFO even when nothing is submitted.
     */
    private boolean avatarIsChanged = false;
    /**
     * URL of a newly uploaded avatar. It stays empty unless an upload succeeds, and submit sends
     * it either way.
     */
    private String mAvatar = "";
    /**
     * Company id from the picker. It stays empty until a company is picked, even though tvcompany
     * already shows the cached company name.
     */
    private String mCompanyId = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personalinfo;
    }

    @Override
    protected void initView() {
        ibreturn = (ImageButton) findViewById(R.id.ib_return);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvskip = (TextView) findViewById(R.id.tv_skip);
        ivavater = (ImageView) findViewById(R.id.iv_avater);
        ivavateredit = (ImageView) findViewById(R.id.iv_avater_edit);
        etname = (EditText) findViewById(R.id.et_name);
        tvsex = (TextView) findViewById(R.id.tv_sex);
        llsex = (LinearLayout) findViewById(R.id.ll_sex);
        etdetail = (EditText) findViewById(R.id.et_detail);
        etposition = (EditText) findViewById(R.id.et_position);
        llposition = (LinearLayout) findViewById(R.id.ll_position);
        tvposition = (TextView) findViewById(R.id.tv_position);
        llcompany = (LinearLayout) findViewById(R.id.ll_company);
        etcompany = (EditText) findViewById(R.id.et_company);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvjob = (TextView) findViewById(R.id.tv_job);
        etemail = (EditText) findViewById(R.id.et_email);
        btnok = (Button) findViewById(R.id.btn_ok);

        // The header depends on the entrance. Without extras, or with any entrance other than
        // "improve", the return button and the normal title are shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ibreturn.setVisibility(View.VISIBLE);
            tvtitle.setText(CommonUtil.getString(R.string.personalinfo));
        } else {
            mEntrance = bundle.getString("entrance");
            if ("improve".equals(mEntrance)) {
                tvskip.setVisibility(View.VISIBLE);
                tvtitle.setText(CommonUtil.getString(R.string.personalinfo1));
            } else {
                ibreturn.setVisibility(View.VISIBLE);
                tvtitle.setText(CommonUtil.getString(R.string.personalinfo));
            }
        }

        // Prefills the form from the cached profile; when nothing is cached, every field keeps its
        // layout default.
        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(this);
        if (bean != null) {
            mProvinceId = bean.getProvinces().getId();
            mCityId = bean.getCity().getId();
            mCountyId = bean.getTown().getId();
            GlideUtil.setUserInfoAvatar(bean.getHeadimgurl() + "", ivavater);
            etname.setText(bean.getName());
            // Maps the stored sex code to display text; any other code leaves tvsex unchanged.
            // submit() reverses this mapping by comparing the same strings.
            if ("0".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo11));
            } else if ("1".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo12));
            } else if ("2".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo13));
            }
            etdetail.setText(bean.getDescribe());
            String province = bean.getProvinces().getName();
            String city = bean.getCity().getName();
            String town = bean.getTown().getName();
            // The location is shown only if at least one name is non-empty; for example, "P", "C",
            // "T" becomes "P C T".
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(town)) {
                tvposition.setText(province + " " + city + " " + town);
            }
            tvcompany.setText(bean.getCompany_information());
            // An empty section falls back to a fixed placeholder string.
            tvjob.setText(TextUtils.isEmpty(bean.getSection()) ? CommonUtil.getString(R.string.aboutus04) : bean.getSection());
            etemail.setText(bean.getEmail());
        }
    }

    @Override
    protected void initEvent() {
        ibreturn.setOnClickListener(this);
        tvskip.setOnClickListener(this);
        ivavater.setOnClickListener(this);
        ivavateredit.setOnClickListener(this);
        llsex.setOnClickListener(this);
        btnok.setOnClickListener(this);
        llposition.setOnClickListener(this);
        llcompany.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive the area chosen from
        // ProvinceActivity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then acts on this screen's own
        // view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.tv_skip:
                closeOrNot();
                break;
            case R.id.ib_return:
                // Posts only for an avatar change; edits that are submitted post their own event
                // from submit().
                if (avatarIsChanged) {
                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                }
                finish();
                break;
            case R.id.iv_avater:
            case R.id.iv_avater_edit:
                checkUserPermission();
                break;
            case R.id.ll_sex:
                // The list is cleared before addAll so that opening the picker again does not
                // duplicate the options.
                mList.clear();
                mList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                showBottomSheetDialog(mList);
                break;
            case R.id.ll_position:
                // Started without a result request; the selection arrives later through
                // onEventMainThread.
                IntentUtil.startActivity(this, ProvinceActivity.class);
                break;
            case R.id.ll_company:
                Intent intent = new Intent(this, CompanySelectActivity.class);
                // Passes the currently shown company name as COMPANY so the picker knows the
                // current choice.
                intent.putExtra("COMPANY", tvcompany.getText().toString().trim());
                startActivityForResult(intent, REQUEST_COMPANY);
                break;
        }
    }

    /**
     * Asks for confirmation before skipping. Yes dismisses the dialog and finishes without saving;
     * No only dismisses. The window attributes are applied after show().
     */
    private void closeOrNot() {
        final ResourceManageDialog dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.dialog12), false);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    private void submit() {
        String name = etname.getText().toString().trim();
        String sex = tvsex.getText().toString().trim();
        // Maps the sex text back to a code: personalinfo13 gives "2", personalinfo12 gives "1",
        // and anything else, including an unchanged default, gives "0".
        String sexId = "";
        if (CommonUtil.getString(R.string.personalinfo13).equals(sex)) {
            sexId = "2";
        } else if (CommonUtil.getString(R.string.personalinfo12).equals(sex)) {
            sexId = "1";
        } else {
            sexId = "0";
        }
        String detail = etdetail.getText().toString().trim();
        String email = etemail.getText().toString().trim();
        // Checks run in order (name present, email present, email format); the first failure shows
        // a toast and nothing is sent.
        if ("".equals(name)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.personalinfo02));
        } else if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.personalinfo15));
        } else if (!ProjectUtil.isEmail(email)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.personalinfo16));
        } else {
            // The progress dialog opens before the request; the catch block dismisses it if
            // NetUtil throws synchronously, and onDestroy dismisses it after a successful finish.
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            try {
                NetUtil.updateUserInfo(mAvatar, name, sexId, detail, mProvinceId, mCityId, mCountyId, email, mCompanyId,
                        new NetRequest() {
                            @Override
                            public void onSuccess(String response, int id) {
                                PersonalInfoResponse resp = new Gson().fromJson(response, PersonalInfoResponse.class);
                                // Code 200 means saved: the server message is shown, listeners are
                                // told through EVENTBUS_PERSONALINFO, and the screen closes.
                                if (resp.getCode() == 200) {
                                    ToastUtil.showToast(PersonalInfoActivity.this, resp.getRes());
                                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                                    finish();
                                } else {
                                    ToastUtil.showToast(PersonalInfoActivity.this, resp.getMsg());
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ProgressDlgUtil.dismiss();
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    /**
     * On API 23 and above, READ_EXTERNAL_STORAGE is checked first; when it is missing, this call
     * only requests it and does not open the selector. Below API 23, the selector opens directly.
     */
    private void checkUserPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int requestCode = 0;
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } else {
                openImagSelector();
            }
        } else {
            openImagSelector();
        }
    }

    private void openImagSelector() {
        // 0: single selection mode
        int selectedMode = 0;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // show_camera lets the user take a new photo as well as pick one from the gallery.
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", selectedMode);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, but super.onActivityResult still runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Only the first selected path is cropped, and only if the file still exists;
                    // the crop result then comes back as REQUEST_CROP.
                    imgPathList = data.getStringArrayListExtra("select_result");
                    String imgPath = imgPathList.get(0);
                    File file = new File(imgPath);
                    if (file.exists()) {
                        CropUtil.crop(PersonalInfoActivity.this, Uri.fromFile(file), REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP:
                    // The crop result's path becomes imagePath and is uploaded right away. A
                    // null Uri ends the flow.
                    Uri uri = UCrop.getOutput(data);
                    if (uri != null) {
                        imagePath = uri.getPath();
                        uploadAvatar();
                    }
                    break;
                case REQUEST_COMPANY:
                    // Keeps the picked id for submit and shows the picked name.
                    this.mCompanyId = data.getStringExtra("COMPANY_ID");
                    String companyName = data.getStringExtra("COMPANY_NAME");
                    tvcompany.setText(companyName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the file at imagePath. onError shows a network toast when offline and a server toast
     * otherwise. A response code of 0 (not the 200 used by the other calls) counts as success: the
     * local file is shown in ivavater, avatarIsChanged is set, and the returned visit URL becomes
     * mAvatar for submit.
     */
    private void uploadAvatar() {
        try {
            NetUtil.appUploadImg(imagePath, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    UploadAvaterResponse resp = new Gson().fromJson(response, UploadAvaterResponse.class);
                    if (resp.getCode() == 0) {
                        Glide.with(MainApplication.getContext())
                                .load(imagePath)
                                .into(ivavater);
                        avatarIsChanged = true;
                        mAvatar = resp.getModel().getVisitUrl();
                    } else {
                        ToastUtil.showToast(PersonalInfoActivity.this, resp.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    /**
     * Calls super, which closes the screen, only when no entrance was given; with an entrance,
     * back does not close it. Either way, EVENTBUS_PERSONALINFO is posted if the avatar changed.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mEntrance)) {
            super.onBackPressed();
        }
        if (avatarIsChanged) {
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
        }
    }

    /**
     * Builds a new dialog and adapter on each call, with this activity as the item listener so
     * that onBottomItemClick receives the choice; the items are set after the dialog is shown.
     */
    private void showBottomSheetDialog(List<Object> mList) {
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog, null);
        recylerView = (RecyclerView) view.findViewById(R.id.recylerView);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        recylerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BottomSheetDialogAdapter(this, this);
        recylerView.setAdapter(adapter);
        mDialog.setContentView(view);
        mDialog.show();
        adapter.setDatas(mList);
    }

    /**
     * Closes the sheet and writes a chosen String into tvsex; the sheet is used only for sex here.
     */
    @Override
    public void onBottomItemClick(Object obj) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (obj instanceof String) {
            tvsex.setText(obj.toString());
        }
    }

    /**
     * Runs on the main thread and handles only EVENTBUS_AREA, whose content is cast to AreaBean;
     * it updates both the shown text and the three ids that submit sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        if (event.getId().equals("EVENTBUS_AREA")) {
            AreaBean bean = (AreaBean) event.getContent();
            tvposition.setText(bean.getProvinceName() + " " + bean.getCityName() + " " + bean.getCountyName());
            mProvinceId = bean.getProvinceId();
            mCityId = bean.getCityId();
            mCountyId = bean.getCountyId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cropped avatar file, which is no longer needed once the screen is gone.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        EventBus.getDefault().unregister(this);
        ProgressDlgUtil.dismiss();
    }
}
