package com.gardetor.suihui.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.AppScoreAdapter;
import com.gardetor.suihui.bean.AppInfo;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseTitleBarActivity {

    private RelativeLayout rlaboutus;
    private RelativeLayout rllicense;
    private TextView tvaboutusversion;
    /**
     * Recreated on each showDialog call; the item-click handler dismisses whichever dialog was
     * created last.
     */
    private Dialog mDialog;
    private AppScoreAdapter mAdapter;
    @Override
    public int getSubLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initSubView(View view) {
        tvaboutusversion = (TextView)findViewById(R.id.tv_aboutus_version);
        rlaboutus = (RelativeLayout)findViewById(R.id.rl_aboutus);
        rllicense = (RelativeLayout)findViewById(R.id.rl_license);
    }

    @Override
    public void initSubEvent() {
        rlaboutus.setOnClickListener(this);
        rllicense.setOnClickListener(this);
    }
    /**
     * Null until initSubData creates it. onClick and getFilterInstallMarkets both dereference it,
     * so both depend on initSubData having run first.
     */
    private List<AppInfo> appInfos;
    @Override
    public void initSubData(Intent intent) {


        // getVersion returns null if the package lookup fails. TextUtils.isEmpty covers both null
        // and an empty name, and in either case a fallback string replaces the version.
        String version = getVersion();
        if (TextUtils.isEmpty(version)){
            tvaboutusversion.setText(CommonUtil.getString(R.string.aboutus02)+CommonUtil.getString(R.string.aboutus04));
        }else {
            tvaboutusversion.setText(CommonUtil.getString(R.string.aboutus02)+version);
        }
        // Must exist before getFilterInstallMarkets runs, because that method clears it on its
        // first line.
        appInfos = new ArrayList<>();

        // Candidate store packages in display order. The dialog lists the installed ones in this
        // same order, not in install order.
        ArrayList<String> pkgs = new ArrayList<>();
        pkgs.add("com.tencent.android.qqdownloader");
        pkgs.add("com.qihoo.appstore");
        pkgs.add("com.baidu.appsearch");
        pkgs.add("com.huawei.appmarket");
        pkgs.add("com.xiaomi.market");
        pkgs.add("com.wandoujia.phoenix2");
        pkgs.add("com.pp.assistant");
        pkgs.add("com.oppo.market");
        getFilterInstallMarkets(this,pkgs);

        isApkInDebug(this);

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.return_black);
        setTopTitle(true, CommonUtil.getString(R.string.aboutus));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The store chooser opens only when at least one listed store was found.
            case R.id.rl_aboutus:

                /**
                 *如果appInfos 为空值 则提示
                 */
                if (appInfos.size() == 0){
                    ToastUtil.showToast(this,CommonUtil.getString(R.string.aboutus05));
                    return;
                }

                showDialog();
                break;
            case R.id.rl_license:
                // The license page title is a string resource and its address comes from the
                // cached app-init data. The address is handed to Html5Activity unchanged.
                AppInitResponse.ResBean bean = UserInfoManager.getAppInit(this);
                IntentUtil.startIntentActivity(this,
                        CommonUtil.getString(R.string.aboutus07),
                        bean.getAgreement_url(),
                        Html5Activity.class);

                break;
        }
    }


    /**
     * 获取版本号
     */
    public String getVersion() {
        // Stays null when getPackageInfo throws, and that null is what the caller receives.
        String versionName = null;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }

        return versionName;
    }

    /**
     * 判断app是否为release还是debug
     * @param context
     * @return
     */
    public static boolean isApkInDebug(Context context){
        // Returns false both for a release build and when reading the application flags throws.
        boolean isDebug = false;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }catch (Exception e){
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
        return isDebug;
    }

    private void showDialog() {

        // A new dialog and adapter are built on every tap, so the list reflects appInfos at the
        // moment of the tap.
        mDialog = new Dialog(this, R.style.list_dialog_theme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_appscore, null);
        final RecyclerView mRecyclerView = view.findViewById(R.id.rv_horizontal);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平布局
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //实例化适配器
        mAdapter = new AppScoreAdapter(this, appInfos);
        mAdapter.setOnItemClickLitener(new AppScoreAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens this app's own store page inside the tapped store, then closes the dialog.
                launchAppDetail("com.gardetor.suihui", appInfos.get(position).getPackageName());
                mDialog.dismiss();
            }
        }); //添加点击事件
        //设置适配器

        mRecyclerView.setAdapter(mAdapter);

        //设置点击外部取消
        mDialog.setCanceledOnTouchOutside(true);
        // Content and size are set after show(). The size changes take effect only once
        // setAttributes runs in the posted task below.
        mDialog.show();
        //设置布局
        mDialog.setContentView(view);
        // lp is the window's attributes object. Editing its gravity and width applies nothing
        // until setAttributes is called with it.
        final WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = CommonUtil.getScreenWidth(this);

        // Posted so the bottom gravity and full screen width are applied after the RecyclerView
        // has been laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                //这里是测量后可以获得recyclerView的宽高的其中一个计算内容高度的方法
                if (mRecyclerView.getHeight() > CommonUtil.getScreenHeight(AboutUsActivity.this)/3) {
                }
                mDialog.getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 遍历所有的 market，并获取已安装的market列表
     *
     * @return 已安装的market 列表，后接未安装的默认market
     */
    public ArrayList<String> getInstallAppMarkets(Context context) {
        // Fallback stores that are appended after the installed ones when they are not already
        // present.
        ArrayList<String> pkgList = new ArrayList<>();
        pkgList.add("com.qihoo.appstore");
        pkgList.add("com.baidu.appsearch");
        pkgList.add("com.huawei.appmarket");
        pkgList.add("com.wandoujia.phoenix2");
        pkgList.add("com.pp.assistant");
        pkgList.add("cn.ninegame.gamemanager");

        ArrayList<String> pkgs = new ArrayList<>();

        if (context != null) {
            // 查询已安装应用商店
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_APP_MARKET);
            // 通过PackageManager来获取已安装的应用市场列表
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(i, 0);

            // With no store installed, the empty list is returned and the fallback packages are
            // not added.
            if(resolveInfoList == null || resolveInfoList.size() == 0){
                return pkgs;
            }

            int size = resolveInfoList.size();
            for (int index = 0; index < size; index++) {
                // Starts empty so that a failed read is skipped by the isEmpty check below.
                String pkg = "";
                try {
                    ActivityInfo info = resolveInfoList.get(index).activityInfo;
                    pkg = info.packageName;
                }catch (Exception e ){
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);
                }
                if (!TextUtils.isEmpty(pkg)) {
                    pkgs.add(pkg);
                }
            }
            // Removing installed packages from the fallback list first avoids duplicates. Example:
            // with store X and the second fallback entry installed, the result is X, that entry,
            // then the other five fallbacks.
            pkgList.removeAll(pkgs); // 已安装应用商店列表删除PKG列表中的内容
            pkgs.addAll(pkgList);
        }
          return pkgs;
    }


    /**
     * 获取pkgs对应的已安装包名列表，有序的，并填充appInfos
     *
     * @param ctx  上下文
     * @param pkgs 检索的安装包
     * @return 已安装的包列表
     */
    public ArrayList<String> getFilterInstallMarkets(Context ctx, ArrayList<String> pkgs) {
     // Cleared before the argument checks, so even a null or empty pkgs leaves appInfos empty.
     appInfos.clear();
        ArrayList<String> appList = new ArrayList<>();
        if (ctx == null || pkgs == null || pkgs.size() == 0) {
            return appList;
        }

        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(0);

        int installedCount = packageInfos.size(), wantedCount = pkgs.size();
        // The outer loop runs over the wanted packages, so results keep the pkgs order. The inner
        // break stops at the first installed match. Example: pkgs A, B, C with only C and A
        // installed gives A, C. Cost grows as wanted times installed.
        for (int j = 0; j < wantedCount; j++) {

            for (int i = 0; i < installedCount; i++) {
                String currpkg = "";
                String wantedpkg = pkgs.get(j);
                PackageInfo packageInfo = packageInfos.get(i);
                try {
                    currpkg = packageInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintErrorLogUtil.saveCrashInfo2File(e);

                }
                if (!TextUtils.isEmpty(currpkg) && currpkg.equals(wantedpkg)) {
                    AppInfo appInfo = new AppInfo();
                    // Label and icon are loaded through this activity's PackageManager, not
                    // through ctx.
                    appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                    appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                    //包名
                    appInfo.setPackageName(packageInfo.packageName);
                    appInfo.setVersionCode(packageInfo.versionCode);
                    appInfo.setVersionName(packageInfo.versionName);

                    appInfos.add(appInfo);
                    appList.add(currpkg);
                    break;
                }
            }
        }
        return appList;
    }


    /**
     * 跳转到目标应用详情界面
     *
     * @param appPkg    目标应用安装包名
     * @param marketPkg 目标应用商城包名
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty app package returns silently and nothing is launched.
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity handles the intent, startActivity throws ActivityNotFoundException,
            // which the catch below logs instead of letting it crash.
            startActivity(intent);
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            e.printStackTrace();

        }
    }

}
