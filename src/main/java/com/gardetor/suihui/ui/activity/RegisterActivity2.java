/*
 * Second registration step for the number received in the "PHONE" extra. On start it requests the
 * agreement URL through NetUtil.init and an image code through NetUtil.getImgCode. Sending an SMS
 * code requires the typed image code and starts a 60-second MyCountDownTimer2 on the send label.
 * Registration sends the phone, password and SMS code. On success it posts an EventItemBean keyed
 * "EVENTBUS_ACCOUNTINFO" with the phone and password, closes the activity registered as
 * "RegisterActivity", and finishes. The register button is enabled only while the fwtk toggle is
 * on, and the four text watchers only swap left-hand icons.
 */
package com.gardetor.suihui.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetor.suihui.MainApplication;
import com.gardetor.suihui.MyConstant;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.AccountInfoBean;
import com.gardetor.suihui.bean.EventItemBean;
import com.gardetor.suihui.itype.NetRequest;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.GetImgCodeResponse;
import com.gardetor.suihui.response.RegisterResponse;
import com.gardetor.suihui.response.SendCodeResponse;
import com.gardetor.suihui.ui.view.VerifyCode;
import com.gardetor.suihui.utils.CommonUtil;
import com.gardetor.suihui.utils.IntentUtil;
import com.gardetor.suihui.utils.MyCountDownTimer2;
import com.gardetor.suihui.utils.NetUtil;
import com.gardetor.suihui.utils.PrintErrorLogUtil;
import com.gardetor.suihui.utils.ProgressDlgUtil;
import com.gardetor.suihui.utils.ProjectUtil;
import com.gardetor.suihui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity2 extends BaseTitleBarActivity {

	/**
	 * etimgcode pairs with the server image in ivimgcode, and etimagecode pairs with the local
	 * mVerifyCode view; only etimgcode is read by sendCode and userRegister.
	 */
	private EditText etimgcode, etcode, etimagecode, etpassword;
	private ImageView ivimgcode, ivvisible, ivfwtk;
	private TextView tvrefresh, tvsendcode, tvchange, tvfwtk;
	private Button btnregister;
	/**
	 * Replaced in initSubData and then used by sendCode, the register request and the EventBus
	 * payload.
	 */
	private String mPhone = "";
	/** 密码是否可视 **/
	private boolean isPwdShow = false;
	/** 是否同意服务条款 **/
	private boolean isFwtkChecked = false;
	private VerifyCode mVerifyCode;
	/**
	 * A new timer is created on each accepted send; onDestroy cancels whichever one this field
	 * holds last.
	 */
	private MyCountDownTimer2 mTimer;
	/**
	 * Stays null until the init request returns code 200; tapping tv_fwtk while it is empty
	 * requests it again.
	 */
	private String mFwtkUrl;

	@Override
	public int getSubLayoutResId() {
		return R.layout.activity_register2;
	}

	@Override
	public void initSubView(View v) {
		etimgcode = (EditText) findViewById(R.id.et_imgcode);
		ivimgcode = (ImageView) findViewById(R.id.iv_imgcode);
		tvrefresh = (TextView) findViewById(R.id.tv_refresh);
		etcode = (EditText) findViewById(R.id.et_code);
		tvsendcode = (TextView) findViewById(R.id.tv_sendcode);
		etimagecode = (EditText) findViewById(R.id.et_imagecode);
		mVerifyCode = (VerifyCode) findViewById(R.id.verify_code);
		tvchange = (TextView) findViewById(R.id.tv_change);
		etpassword = (EditText) findViewById(R.id.et_password);
		ivvisible = (ImageView) findViewById(R.id.iv_visible);
		ivfwtk = (ImageView) findViewById(R.id.iv_fwtk);
		tvfwtk = (TextView) findViewById(R.id.tv_fwtk);
		btnregister = (Button) findViewById(R.id.btn_register);
	}

	@Override
	public void initSubEvent() {
		// Kept disabled until the iv_fwtk toggle switches isFwtkChecked on.
		btnregister.setEnabled(false);
		tvrefresh.setOnClickListener(this);
		tvsendcode.setOnClickListener(this);
		tvchange.setOnClickListener(this);
		ivvisible.setOnClickListener(this);
		btnregister.setOnClickListener(this);
		ivfwtk.setOnClickListener(this);
		tvfwtk.setOnClickListener(this);

		// The watchers only change icons; all input checks happen in userRegister.
		etcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset04, 0, 0, 0);
				} else {
					etcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset03, 0, 0, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd1, 0, 0, 0);
				} else {
					etpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_pwd2, 0, 0, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etimgcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
				} else {
					etimgcode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etimagecode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset12, 0, 0, 0);
				} else {
					etimagecode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_pwdreset13, 0, 0, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void initSubData(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Expects the extras bundle put there by RegisterActivity.sendCode; getExtras returns null
		// when none was supplied, and this line would then throw.
		mPhone = bundle.getString("PHONE");
		// The two requests are independent, and either can complete first.
		requestNetData();
		getImageCode();
	}

	@Override
	public void setTitleBar() {
		setLeft_img(true, R.drawable.return_black);
		setTopTitle(true, CommonUtil.getString(R.string.register));
	}

	private void requestNetData() {
		try {
			NetUtil.init(new NetRequest() {
				@Override
				public void onSuccess(String response, int id) {
					AppInitResponse resp = new Gson().fromJson(response, AppInitResponse.class);
					// Any other code leaves mFwtkUrl unchanged without telling the user.
					if (resp.getCode() == 200) {
						mFwtkUrl = resp.getRes().getAgreement_url();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PrintErrorLogUtil.saveCrashInfo2File(e);
			ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
		}

	}

	private void getImageCode() {
		NetUtil.getImgCode(new NetRequest() {
			@Override
			public void onSuccess(String response, int id) {
				// Parsing happens inside this try, so a malformed response is logged and the
				// previous image stays.
				try {
					GetImgCodeResponse resp = new Gson().fromJson(response, GetImgCodeResponse.class);
					if (resp.getCode() == 200) {
						// An empty base64 string keeps the current image, so a blank reply never
						// clears it.
						if (!TextUtils.isEmpty(resp.getRes().getBase64())) {
							ivimgcode.setImageBitmap(ProjectUtil.base64ToBitmap(resp.getRes().getBase64()));
						}
					} else {
						ToastUtil.showToast(RegisterActivity2.this, resp.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					PrintErrorLogUtil.saveCrashInfo2File(e);
				}
			}
		});
	}

	private void sendCode() {
		String imgcode = etimgcode.getText().toString().trim();
		if (TextUtils.isEmpty(imgcode)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.register34));
		} else {
			// 60,000 ms total in 1,000 ms ticks, given the send label, a blue color and gray; it
			// is started before the request so the label reacts immediately.
			mTimer = new MyCountDownTimer2(60 * 1000, 1000, tvsendcode, CommonUtil.getColor(R.color.color_178FFB), Color.GRAY);
			mTimer.start();
			try {
				// 该接口传递的流程id为1
				NetUtil.sendCode("1", mPhone, imgcode, new NetRequest() {
					@Override
					public void onSuccess(String response, int id) {
						SendCodeResponse resp = new Gson().fromJson(response, SendCodeResponse.class);
						if (resp.getCode() == 200) {
							// 获取验证码成功
							ToastUtil.showToast(RegisterActivity2.this, resp.getRes().getMsg());
						} else {
							ToastUtil.showToast(RegisterActivity2.this, resp.getMsg());
							// cancel stops the ticks, and onFinish is called directly so its
							// end-of-countdown handling runs now rather than after 60 seconds.
							if (mTimer != null) {
								mTimer.cancel();
								mTimer.onFinish();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				PrintErrorLogUtil.saveCrashInfo2File(e);
				ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register:
			// 注册
			userRegister();
			break;
		case R.id.tv_refresh:
			// 刷新
			getImageCode();
			break;
		case R.id.tv_sendcode:
			// 发送验证码
			sendCode();
			break;
		case R.id.tv_change:
			// Only redraws the local VerifyCode view; no request is made.
			mVerifyCode.refresh();
			break;
		case R.id.iv_visible:
			isPwdShow = !isPwdShow;
			if (isPwdShow) {
				// 显示明文
				etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivvisible.setImageResource(R.drawable.dl_xianshi_anniu);
			} else {
				// 显示密文
				etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivvisible.setImageResource(R.drawable.dl_bu_xianshi_anniu);
			}
			/* 光标定位到最后输入的内容处 */
			etpassword.setSelection(etpassword.getText().toString().length());
			break;
		case R.id.iv_fwtk:
			// Each tap flips the toggle, and the register button's enabled state and background
			// follow it.
			isFwtkChecked = !isFwtkChecked;
			if (isFwtkChecked) {
				btnregister.setEnabled(true);
				btnregister.setBackgroundResource(R.drawable.btn_pwdreset);
				ivfwtk.setImageResource(R.drawable.zc_fwtk_xz_img);
			} else {
				btnregister.setEnabled(false);
				btnregister.setBackgroundResource(R.drawable.img_login_hui);
				ivfwtk.setImageResource(R.drawable.zc_fwtk_wxz_img);
			}
			break;
		case R.id.tv_fwtk:
			// 服务条款
			if (!TextUtils.isEmpty(mFwtkUrl)) {
				IntentUtil.startIntentActivity(this, CommonUtil.getString(R.string.aboutus07), mFwtkUrl, Html5Activity.class);
			} else {
				ToastUtil.showToast(MainApplication.mContext, CommonUtil.getString(R.string.neterrortryagain));
				requestNetData();
			}
			break;
		default:
			break;
		}
	}

	private void userRegister() {
		// 验证码、图形验证码和密码必须验证
		String code = etcode.getText().toString().trim();
		// Checks run in the order SMS code, image code, empty password, then
		// ProjectUtil.checkPassword; the first failure shows its toast and no request is sent.
		String imgcode = etimgcode.getText().toString().trim();
		// final because the success callback captures it for the EventBus payload.
		final String password = etpassword.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.register03));
		} else if (TextUtils.isEmpty(imgcode)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.register34));
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.hostmeeting05));
		} else if (!ProjectUtil.checkPassword(password)) {
			ToastUtil.showToast(this, CommonUtil.getString(R.string.passwordregex));
		} else {
			// 开始注册
			NetUtil.register(mPhone, password, code, new NetRequest() {
				@Override
				public void onSuccess(String response, int id) {
					RegisterResponse resp = new Gson().fromJson(response, RegisterResponse.class);
					if (resp.getCode() == 200) {
						ToastUtil.showToast(RegisterActivity2.this, resp.getRes().getMsg());
						AccountInfoBean bean = new AccountInfoBean(mPhone, password);
						// Subscribers receive the phone and the password as typed, under the key
						// "EVENTBUS_ACCOUNTINFO".
						EventBus.getDefault().post(new EventItemBean("EVENTBUS_ACCOUNTINFO", bean));
						// Uses the key RegisterActivity registered in its onCreate, so both steps
						// close and Back does not return to the phone screen.
						MainApplication.destroyActivity("RegisterActivity");
						RegisterActivity2.this.finish();
					} else {
						ToastUtil.showToast(RegisterActivity2.this, resp.getMsg());
					}
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressDlgUtil.dismiss();
		// mTimer is still null if no SMS code was ever requested.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

}
