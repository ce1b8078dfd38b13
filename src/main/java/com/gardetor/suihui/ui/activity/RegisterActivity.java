/*
 * Collects a phone number and a region for registration, then opens RegisterActivity2 with the
 * trimmed number in the "PHONE" extra. The region list comes from getBelongData and is shown in a
 * RecyclerView inside a PopupWindow anchored under the region row. Tapping an item calls back into
 * onItemClick, which copies that entry into the two labels and closes the popup. The popup and the
 * phone field keep each other out of the way: focusing the field closes the popup, and opening the
 * popup clears focus and hides the keyboard first. onStart calls refreshData on mAdapter, so it
 * relies on initSubData having created the adapter already.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.R;
import com.gardetor.suihui.adapter.DropdownAdapter;
import com.gardetor.suihui.bean.AccountInfoBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.DensityUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself to DropdownAdapter as the item listener, and onItemClick reads the
 * tapped entry from mData by position.
 */
public class RegisterActivity extends BaseTitleBarActivity implements OnItemClickListener {

	private RelativeLayout rlbelong;
	private TextView tvbelong, tvareacode;
	private EditText etphoneno;
	private Button btnnext;
	private Handler mHandler;
	// 弹出下拉列表
	private View mDropdownView;
	private RecyclerView mRecyclerView;
	private DropdownAdapter mAdapter;
	private PopupWindow mPopupWindow;
	/**
	 * Backs both the adapter and onItemClick, so the adapter must always be refreshed with this
	 * same list for positions to match.
	 */
	private List<AccountInfoBean> mData;

	@Override
	public int getSubLayoutResId() {
		return R.layout.activity_register;
	}

	@Override
	public void initSubView(View v) {
		rlbelong = (RelativeLayout) findViewById(R.id.rl_belong);
		tvbelong = (TextView) findViewById(R.id.tv_belong);
		tvareacode = (TextView) findViewById(R.id.tv_areacode);
		etphoneno = (EditText) findViewById(R.id.et_phoneno);
		btnnext = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void initSubEvent() {
		rlbelong.setOnClickListener(this);
		// Stays disabled until the watcher below sees at least one character.
		btnnext.setEnabled(false);
		etphoneno.setOnFocusChangeListener(mOnFocusChangeListener);
		etphoneno.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any content enables the button, even spaces only; sendCode trims and checks
				// again.
				if (s.length() == 0) {
					btnnext.setEnabled(false);
					btnnext.setBackgroundResource(R.drawable.iv_register_hui);
				} else {
					btnnext.setEnabled(true);
					btnnext.setBackgroundResource(R.drawable.btn_pwdreset);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnnext.setOnClickListener(this);
	}

	@Override
	public void initSubData(Intent intent) {
		mHandler = new Handler();
		mData = getBelongData();
		// getBelongData returns exactly one entry, so index 0 is the default region shown before
		// any choice.
		tvbelong.setText(mData.get(0).getContent());
		tvareacode.setText(mData.get(0).getTitle());
		// Inflated once without a parent; the single PopupWindow created later reuses this view on
		// every showing.
		mDropdownView = LayoutInflater.from(this).inflate(R.layout.layout_dropdown_belong, null, false);
		mRecyclerView = (RecyclerView) mDropdownView.findViewById(R.id.rv_dropdown);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new DropdownAdapter(this, false,this,null);
		if (mAdapter != null) {
			mRecyclerView.setAdapter(mAdapter);
			mAdapter.refreshData(mData);
		}
	}

	@Override
	public void setTitleBar() {
		setLeft_img(true, R.drawable.return_black);
		setTopTitle(true,CommonUtil.getString(R.string.register));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under the key "RegisterActivity" so that RegisterActivity2 can close this
		// screen by the same key after a successful registration.
		MainApplication.addDestoryActivity(this, "RegisterActivity");
	}

	private List<AccountInfoBean> getBelongData() {
		List<AccountInfoBean> list = new ArrayList<>();
		list.add(new AccountInfoBean(CommonUtil.getString(R.string.register24), "1", "+86", CommonUtil.getString(R.string.register25)));
		return list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_belong:
			// 国家或地区
			showBelongList();
			break;
		case R.id.btn_next:
			// 下一步发送验证码
			sendCode();
			break;
		default:
			break;
		}

	}

	private void showBelongList() {
		// Dropping focus means the next tap on the field gains focus again, which fires
		// mOnFocusChangeListener and closes the popup.
		etphoneno.clearFocus();
		if (mPopupWindow == null) {
			// Created lazily on the first tap, as wide as the region row and 400 raw pixels taller
			// than it; focusable so it takes input while open.
			mPopupWindow = new PopupWindow(mDropdownView, rlbelong.getWidth(), rlbelong.getHeight() + 400, true);
			Drawable background = getResources().getDrawable(R.drawable.bg_with_frame);
			mPopupWindow.setBackgroundDrawable(background);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs however the popup closes, so the arrow icon always switches back.
					tvbelong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_xiala, 0);
				}
			});
			showPopupWindow();
		} else if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			showPopupWindow();
		}
	}

	private void showPopupWindow() {
		//如果软键盘被此次调用隐藏，则返回值为true，延迟弹出下拉列表;否则返回false
		if(hideSoftInput()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The vertical offset is 1 dp converted to pixels, leaving a small gap under
					// the row.
					mPopupWindow.showAsDropDown(rlbelong, 0, DensityUtil.dip2px(RegisterActivity.this, 1.0f));
				}
			}, 200);
		} else {
			mPopupWindow.showAsDropDown(rlbelong, 0, DensityUtil.dip2px(this, 1.0f));
		}
		// The up-arrow icon is set at once, even when the popup itself appears 200 ms later.
		tvbelong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_shangla_lan, 0);
	}

	/**
	 * EditText获取焦点时关闭下拉列表
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			 if(hasFocus){
				  if(mPopupWindow!=null){ 
					  if(mPopupWindow.isShowing()){
						  mPopupWindow.dismiss(); 
					  }  
				 }
			  } 
			  
		}
	};
	
	/**
	 * 隐藏软键盘
	 */
	private boolean hideSoftInput() {
		// Stays false when there is no InputMethodManager or the keyboard was not hidden by this
		// call, so the popup then shows at once.
		boolean hidden = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)  
			hidden = imm.hideSoftInputFromWindow(etphoneno.getWindowToken(),0);  
		return hidden;
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the list each time the screen starts and hands the same new list to the
		// adapter, so mData and the adapter stay in step.
		mData = getBelongData();
		mAdapter.refreshData(mData);
	}

	private void sendCode() {
		String phone = etphoneno.getText().toString().trim();
		// Whitespace-only input is trimmed to empty and only shows a toast.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.register12));
		} else {
			Bundle bundle  =new Bundle();
			// The key "PHONE" must match what RegisterActivity2.initSubData reads; the chosen area
			// code is not passed on.
			bundle.putString("PHONE", phone);
			IntentUtil.startActivityWithExtra(this,bundle,RegisterActivity2.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressDlgUtil.dismiss();
	}

	@Override
	public void onItemClick(int position) {
		// position indexes mData; mPopupWindow is non-null here because items are only visible
		// inside it.
		tvbelong.setText(mData.get(position).getContent());
		tvareacode.setText(mData.get(position).getTitle());
		mPopupWindow.dismiss();
	}
}
