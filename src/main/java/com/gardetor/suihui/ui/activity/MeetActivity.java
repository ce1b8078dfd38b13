/*
 * Main screen after login: a two-page ViewPager holding MeetingFragment and PersonalFragment,
 * switched by two buttons whose alpha follows the page. Scroll callbacks cross-fade and scale the
 * two fragment views and their buttons, and page selection snaps them to the final state. onCreate
 * publishes the instance in a static field, records the logged-in flag and connects the socket,
 * while initData wires the pager and asks the server for an app update. Back must be pressed twice
 * within 1.5 seconds to leave.
 */
package com.gardetor.suihui.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.FragmentAdapter;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.UpgradeResponse;
import com.gardetor.suihui.ui.fragment.MeetingFragment;
import com.gardetor.suihui.ui.fragment.PersonalFragment;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.utils.SocketNetUtil;
import com.gardetor.suihui.utils.ToastUtil;
import com.gardetor.suihui.utils.UpdateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MeetActivity extends BaseActivity {
    /** 当前的主页，设置页退出登录时关闭它 */
    public static MeetActivity instance;
    /**
     * Milliseconds allowed between two back presses for the second one to close the screen; see
     * exitApp.
     */
    private final long EXIT_APP_BACK_PRESSED_INTERVAL = 1500L;
    private ViewPager mViewPager;
    private Button btnMeeting, btnPersonal;
    /**
     * Fragments and buttons sit in parallel lists so that index i of each belongs to pager page i;
     * both changeAlpha methods rely on this.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<Button> mButtonList = new ArrayList<>();
    private Fragment mMeetingFragment, mPersonalFragment;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * falls outside the window.
     */
    private long mPrevBackPressTimeMillis;
    private long mCurrBackPressTimeMillis;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_main);
        btnMeeting = (Button) findViewById(R.id.btn_meeting);
        btnPersonal = (Button) findViewById(R.id.btn_personal);
        mMeetingFragment = new MeetingFragment();
        mPersonalFragment = new PersonalFragment();
    }

    @Override
    protected void initEvent() {
        btnMeeting.setOnClickListener(this);
        btnPersonal.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
        mFragmentList.add(mMeetingFragment);
        mFragmentList.add(mPersonalFragment);
        mButtonList.add(btnMeeting);
        mButtonList.add(btnPersonal);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Receives the left-hand page position and the fraction scrolled toward the next
                // page.
                changeAlpha(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                changeAlpha(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the page-0 look at start; fragment views not created yet are skipped, so at this
        // point it may only set button alpha.
        changeAlpha(0);
        checkUpdate();
    }

    /**
     * 检查新版本：服务器比较发去的版本，有新版本时提示更新
     */
    private void checkUpdate() {
        NetUtil.upgrade(true, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                UpgradeResponse resp = new Gson().fromJson(response, UpgradeResponse.class);
                // The update dialog opens only when the code is 200, is_update is 1 and the
                // activity is not finishing; a force_update of 1 is passed to UpdateUtil as true.
                if (resp.getCode() == 200 && resp.getRes().getIs_update() == 1 && !isFinishing()) {
                    new UpdateUtil(MeetActivity.this, resp.getRes().getVersion(), resp.getRes().getForce_update() == 1,
                            resp.getRes().getContent(), resp.getRes().getUrl()).alertUpdateApp();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by each new MeetActivity, so it refers to the most recently created one.
        instance = this;
        PrefUtil.putBoolean(this, "SP_IS_USER_LOGIN", true);
        // 登录后连上 socket，会议中的入会、开会、退会事件经它上报
        SocketNetUtil.connectToSocket();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_meeting:
                // Jumps without smooth scrolling, so the switch is immediate and onPageSelected
                // applies the final alpha and scale.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.btn_personal:
                mViewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp() {
        // Example: a press at 10000 ms after one at 9200 gives 800 < 1500, so all notifications
        // are cancelled and the screen finishes; a press at 12000 after 10000 gives 2000, so it
        // becomes the new reference and the hint toast shows.
        mCurrBackPressTimeMillis = System.currentTimeMillis();

        if (mCurrBackPressTimeMillis - mPrevBackPressTimeMillis < EXIT_APP_BACK_PRESSED_INTERVAL) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
            finish();
        } else {
            mPrevBackPressTimeMillis = mCurrBackPressTimeMillis;
            ToastUtil.showToast(this, CommonUtil.getString(R.string.meet10));
        }
    }

    /**
     * Settled state for a page: the selected index gets alpha 1 and scale 1 and every other index
     * alpha 0 and scale 0, for its button and, once created, its fragment view.
     */
    private void changeAlpha(int postion) {
        for (int i = 0; i < mButtonList.size(); i++) {
            if (i == postion) {
                mButtonList.get(i).setAlpha(1);
                if (mFragmentList.get(i).getView() != null) {
                    mFragmentList.get(i).getView().setAlpha(1);
                    mFragmentList.get(i).getView().setScaleX(1);
                    mFragmentList.get(i).getView().setScaleY(1);
                }
            } else {
                mButtonList.get(i).setAlpha(0);
                if (mFragmentList.get(i).getView() != null) {
                    mFragmentList.get(i).getView().setAlpha(0);
                    mFragmentList.get(i).getView().setScaleX(0);
                    mFragmentList.get(i).getView().setScaleY(0);
                }
            }
        }
    }

    //changeAlpha Scale
    private void changeAlpha(int pos, float posOffset) {
        // An offset of 0 means the pager rests on pos, which onPageSelected handles, and only a
        // positive offset implies page pos+1 exists. Example: pos 0 with offset 0.4 gives button 1
        // alpha 0.4 and button 0 alpha 0.6, while view 1 scales to 0.5+0.2=0.7 and view 0 to
        // 1-0.2=0.8.
        if (posOffset > 0) {
            mButtonList.get(pos + 1).setAlpha(posOffset);
            mButtonList.get(pos).setAlpha(1 - posOffset);
            mFragmentList.get(pos + 1).getView().setAlpha(posOffset);
            mFragmentList.get(pos).getView().setAlpha(1 - posOffset);
            mFragmentList.get(pos + 1).getView().setScaleX(0.5f + posOffset / 2);
            mFragmentList.get(pos + 1).getView().setScaleY(0.5f + posOffset / 2);
            mFragmentList.get(pos).getView().setScaleX(1 - posOffset / 2);
            mFragmentList.get(pos).getView().setScaleY(1 - posOffset / 2);
        }
    }
}
