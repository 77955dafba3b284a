/*
 * Registers a user through one of three paths and reports the outcome to the calling activity. The
 * phone path validates the number, runs GetPhoneVerifyCodeTask, then opens
 * RegisterSubmitVerifyCodeActivity for the code; its result returns through onActivityResult. The
 * mail path sends name, mail and password through PageLoginController, and userRegListener handles
 * the reply. The union-login buttons each build a provider controller with this activity as
 * ILoginCallBack; activity results and new intents are forwarded to whichever controller was built
 * last. All successful registrations end in onRegisterSuccess, which sets RESULT_OK and finishes;
 * the "visual_bind" extra relabels the screen for binding instead of registering.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetPhoneVerifyCodeTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.controller.account.AbstractLoginController;
import com.velrono.android.controller.account.ILoginCallBack;
import com.velrono.android.controller.account.LoginParams;
import com.velrono.android.controller.account.LoginResult;
import com.velrono.android.controller.account.QQUnionLogin;
import com.velrono.android.controller.account.TaobaoUnionLogin;
import com.velrono.android.controller.account.WeiboUnionLogin;
import com.velrono.android.controller.account.WeixinUnionLogin;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.PullService;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the ILoginCallBack for the union-login controllers, so their start, end, failure and
 * success events land in the onLogin* methods below.
 */
public class RegActivity extends BaseSherlockSubActivity implements
		ILoginCallBack {

	/**
	 * Request code for the verify-code activity; onActivityResult matches it to finish a phone
	 * registration.
	 */
	private static final int PHONE = 1;
	public static final String CONTACT_URL = "http://passport.rebate-app.example/reg/agreement";

	private View mailArea;
	private EditText etPhone;
	private EditText etUserName;
	private EditText etEmail;
	private EditText etUserPwd;
	private Button btnPhoneConfirm;
	private Button btnMailConfirm;
	private TangFontTextView tvInfo;

	private LinearLayout phoneArea;

	private TangFontTextView phoneTab;
	private TangFontTextView mailTab;

	/**
	 * Stays "0" unless the visual-bind extra is set, in which case onCreate switches it to "1"
	 * before passing it to loadSchemeName.
	 */
	private String mode = "0";
	/**
	 * onLoginSuccess adds this as the "type" extra only when it is non-empty.
	 */
	private String userParam;
	/**
	 * Set to true by onLoginFailed for two specific error codes; a later successful union login is
	 * then finished as a registration rather than a login.
	 */
	boolean isReg = false;

	/**
	 * Receives the reply to the mail registration request sent from onRegMailClick; the progress
	 * bar is shown and hidden around the request.
	 */
	private AbstractController.IAdapter<RegisterBean> userRegListener = new AbstractController.IAdapter<RegisterBean>() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int resultCode, String error) {
			VelronoToast.makeText(RegActivity.this, error, Toast.LENGTH_LONG).show();
		}

		@Override
		public void requestSuccess(RegisterBean result) {
			UserOAuthData data = result.getResult();
			// A reply counts as success only with non-null data, an id of 0 or more and a
			// non-empty verifyCode; an id of -1 or an empty code falls through to the generic
			// data-error toast.
			if (data != null && data.id > -1 && !TextUtils.isEmpty(data.verifyCode)) {
				UserLoginData lastLoginData = new UserLoginData();
				lastLoginData.username = etUserName.getText().toString();
				// pwdEncoded was set in onRegMailClick before the request went out, so it holds
				// the digest of the password that was submitted.
				lastLoginData.usrpwd = pwdEncoded;
				VelronoPerference.saveUserLoginData(RegActivity.this, lastLoginData);
				PageLoginController.onLoginSuccess(RegActivity.this, data);
				VelronoToast.makeText(RegActivity.this,
						isVisualBind ? R.string.register_visual_toast_success : R.string.register_toast_success,
						Toast.LENGTH_SHORT).show();
				onRegisterSuccess(result);
			} else {
				VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * MD5 digest of the mail-path password, written just before the request and read by
	 * userRegListener when it saves the last login data.
	 */
	String pwdEncoded;
	/**
	 * Read from the "visual_bind" intent extra; it picks the toast text, the title and button
	 * labels, the mode, and is passed on to the verify-code activity.
	 */
	boolean isVisualBind;

	/**
	 * Kept in a field so cancelTask can cancel a verify-code request that is still running.
	 */
	GetPhoneVerifyCodeTask verifyTask;

	/**
	 * Replaced on every provider-button click; only the latest controller receives forwarded
	 * intents and results, and cancelTask destroys it.
	 */
	private AbstractLoginController mLoginController;

	private ImageView m_ivPhoneTab;
	private ImageView m_ivMailTab;
	private RelativeLayout m_rlPhone;
	private RelativeLayout m_rlMail;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		UserActLogCenter.onEvent(this, "fl43");

		setView(R.layout.activity_register_new);
		setTitlebar(getString(R.string.register_title_new), R.drawable.ico_title_back, -1, 0);
		setTitleStyle(18, getResources().getColor(R.color.black), true);

		// Must be read before the relabelling block further down and before any request can
		// complete, since both depend on it.
		isVisualBind = getIntent().getBooleanExtra("visual_bind", false);
		setThemeTitle(this, R.string.register_title_new, null);

		// The base-class controller field; onRegMailClick casts it to PageLoginController, which
		// holds only because it is assigned here.
		controller = new PageLoginController(this, userRegListener);
		phoneTab = (TangFontTextView) this.findViewById(R.id.tab_btn_phone);
		mailTab = (TangFontTextView) this.findViewById(R.id.tab_btn_mail);
		phoneArea = (LinearLayout) findViewById(R.id.phone_reg_area);
		mailArea = findViewById(R.id.mail_reg_area);
		// The phone tab is shown first, matching the state the phone tab click handler restores.
		phoneArea.setVisibility(View.VISIBLE);
		mailArea.setVisibility(View.GONE);

		findViewById(R.id.warn_link).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", CONTACT_URL);
				getActivityHelper().goUrlSuper(bundle, true);
			}
		});

		btnMailConfirm = (Button) findViewById(R.id.btn_confirm_mail);
		btnPhoneConfirm = (Button) findViewById(R.id.btn_confirm_phone);

		etPhone = (EditText) findViewById(R.id.reg_phone);
		etUserName = (EditText) findViewById(R.id.reg_username);
		etUserPwd = (EditText) findViewById(R.id.reg_password);
		etEmail = (EditText) findViewById(R.id.reg_email);

		btnPhoneConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				UserActLogCenter.onEvent(RegActivity.this, "fl44");

				// The empty check comes first so an empty field gets its own message instead of
				// the format error.
				if (TextUtils.isEmpty(etPhone.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_phone),
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.validatePhone(etPhone.getText().toString())) {
					VelronoToast.makeText(RegActivity.this, R.string.register_toast_phone_illegal,
							Toast.LENGTH_SHORT).show();
				} else {
					onRegPhoneClick();
				}
			}
		});

		btnMailConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				UserActLogCenter.onEvent(RegActivity.this, "fl44");

				// Checks run in order: all three fields non-empty, then username format, then mail
				// format; the password is only checked for being non-empty.
				if (TextUtils.isEmpty(etUserName.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_username),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etEmail.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_email),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etUserPwd.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.login_edittext_hint_pwd),
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.validateUserName(etUserName.getText().toString())) {
					VelronoToast.makeText(RegActivity.this, R.string.register_toast_username_illegal,
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.validateMail(etEmail.getText().toString())) {
					VelronoToast.makeText(RegActivity.this, R.string.register_toast_mail_illegal,
							Toast.LENGTH_SHORT).show();
				} else {
					etUserPwd.getText().toString();
					onRegMailClick();
				}

			}
		});

		// The focus listeners only warn when a non-empty field loses focus; they do not block
		// submission, and the confirm buttons check the same rules again.
		etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phoneS = etPhone.getText().toString();
				if (!hasFocus) {
					if (phoneS.length() != 0 && !Utils.validatePhone(phoneS)) {
						VelronoToast.makeText(RegActivity.this, R.string.register_toast_phone_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 用户名匹配
		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String nameS = etUserName.getText().toString();
				if (!hasFocus) {
					if (nameS.length() != 0 && !Utils.validateUserName(nameS)) {
						VelronoToast.makeText(RegActivity.this, R.string.register_toast_username_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		etUserPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwdS = etUserPwd.getText().toString();
				if (!hasFocus) {
					if (pwdS.length() != 0) {
					}
				}
			}
		});

		// 邮箱匹配
		etEmail.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String mailS = etEmail.getText().toString();
				if (!hasFocus) {
					if (mailS.length() != 0 && !Utils.validateMail(mailS)) {
						VelronoToast.makeText(RegActivity.this, R.string.register_toast_mail_illegal,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Wires the provider buttons and the tab switchers; the tab handlers read the cursor
		// images, which are assigned at the end of onCreate, before any click can occur.
		initUnionLoginView();

		tvInfo = (TangFontTextView) findViewById(R.id.tv_info);

		// In visual-bind mode the same layout is reused with binding texts, and mode becomes "1"
		// before the scheme name is loaded.
		if (isVisualBind) {
			setTitlebar(getString(R.string.updata_title), R.drawable.ico_title_back, -1, 0);
			mailTab.setText(R.string.updata_mail);
			phoneTab.setText(R.string.updata_phone);
			btnPhoneConfirm.setText(R.string.option_feedback_btn_commit);
			btnMailConfirm.setText(R.string.option_feedback_btn_commit);
			tvInfo.setText(R.string.updata_info_text);
			mode = "1";
		}

		mSchemeName = loadSchemeName(mode);
		// Assigned after the tab click listeners were set; those listeners read these fields only
		// when clicked, after onCreate has returned.
		m_ivPhoneTab = (ImageView) findViewById(R.id.tab_btn_phone_cursor);
		m_ivMailTab = (ImageView) findViewById(R.id.tab_btn_mail_cursor);
	}

	private void initUnionLoginView() {
		View tbLoginBtn = findViewById(R.id.taobao_login);
		tbLoginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				UserActLogCenter.onEvent(RegActivity.this, "app_register_taobao");
				LoginParams loginParams = new LoginParams();
				loginParams.setLoginCallBack(RegActivity.this);
				mLoginController = new TaobaoUnionLogin(context, loginParams);
				mLoginController.login();
			}
		});
		// Each provider button is shown only when its switch in configResource is on.
		if (VelronoApplication.configResource.getSwitchs().loginTaobao()) {
			tbLoginBtn.setVisibility(View.VISIBLE);
		} else {
			tbLoginBtn.setVisibility(View.GONE);
		}

		View qqLoginBtn = findViewById(R.id.qq_login);
		qqLoginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				UserActLogCenter.onEvent(RegActivity.this, "app_register_qq");
				LoginParams loginParams = new LoginParams();
				loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
				loginParams.setLoginCallBack(RegActivity.this);
				mLoginController = new QQUnionLogin(RegActivity.this, loginParams);
				mLoginController.login();
			}
		});
		if (VelronoApplication.configResource.getSwitchs().loginQQ())
			qqLoginBtn.setVisibility(View.VISIBLE);
		else
			qqLoginBtn.setVisibility(View.GONE);

		View weiboLoginBtn = findViewById(R.id.sina_login);
		weiboLoginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				UserActLogCenter.onEvent(RegActivity.this, "app_register_weibo");
				LoginParams loginParams = new LoginParams();
				loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
				loginParams.setLoginCallBack(RegActivity.this);
				mLoginController = new WeiboUnionLogin(RegActivity.this, loginParams);
				mLoginController.login();
			}
		});
		if (VelronoApplication.configResource.getSwitchs().loginWeibo())
			weiboLoginBtn.setVisibility(View.VISIBLE);
		else
			weiboLoginBtn.setVisibility(View.GONE);

		View weixinLoginBtn = findViewById(R.id.wechat_login);
		weixinLoginBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				UserActLogCenter.onEvent(RegActivity.this, "app_register_weixin");
				LoginParams loginParams = new LoginParams();
				loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
				loginParams.setLoginCallBack(RegActivity.this);
				// Only this provider sets an extra callback string on its LoginParams.
				loginParams.setCallback("fanliappwechatregistertrack");
				mLoginController = new WeixinUnionLogin(RegActivity.this, loginParams);
				mLoginController.login();
			}
		});
		if (VelronoApplication.configResource.getSwitchs().loginWeixin())
			weixinLoginBtn.setVisibility(View.VISIBLE);
		else
			weixinLoginBtn.setVisibility(View.GONE);

		// When all four provider buttons are hidden, the heading above them is hidden as well.
		if (tbLoginBtn.getVisibility() == View.GONE && qqLoginBtn.getVisibility() == View.GONE
				&& weiboLoginBtn.getVisibility() == View.GONE && weixinLoginBtn.getVisibility() == View.GONE) {
			findViewById(R.id.tv_login_union).setVisibility(View.GONE);
		}

		// tab switching between phone and mail registration
		m_rlMail = (RelativeLayout) findViewById(R.id.rl_register_mail);
		m_rlMail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mailTab.setTextColor(getResources().getColor(R.color.black));
				phoneTab.setTextColor(getResources().getColor(R.color.register_tab_normal));
				m_ivPhoneTab.setVisibility(View.INVISIBLE);
				m_ivMailTab.setVisibility(View.VISIBLE);
				phoneArea.setVisibility(View.GONE);
				mailArea.setVisibility(View.VISIBLE);
			}
		});

		m_rlPhone = (RelativeLayout) findViewById(R.id.rl_register_phone);
		m_rlPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneTab.setTextColor(getResources().getColor(R.color.black));
				mailTab.setTextColor(getResources().getColor(R.color.register_tab_normal));
				m_ivPhoneTab.setVisibility(View.VISIBLE);
				m_ivMailTab.setVisibility(View.INVISIBLE);
				phoneArea.setVisibility(View.VISIBLE);
				mailArea.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A non-empty "weixin_code" extra is handled only when the current controller is a
		// WeixinUnionLogin; other intents are ignored here.
		String wxCode = intent.getStringExtra("weixin_code");
		if (!TextUtils.isEmpty(wxCode)) {
			if (mLoginController != null && mLoginController instanceof WeixinUnionLogin) {
				VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
				// LinkedHashMap keeps insertion order, so the query parameters are added in this
				// fixed order: appid, secret, code, grant_type.
				Map<String, String> queries = new LinkedHashMap<String, String>();
				queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
				queries.put("secret",
						DES.decodeValue("YOUR_DES_KEY", VelronoConfig.WEIXIN_LOGIN_SECRET));
				queries.put("code", wxCode);
				queries.put("grant_type", "authorization_code");
				url.addOrReplacequeries(queries);
				String realUrl = url.build();
				// Zero codes and null data mark this as a URL callback; the built access-token URL
				// travels in the last argument.
				mLoginController.onAuthorizeCallBack(0, 0, null, realUrl);
			}
			super.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 验证手机
		case PHONE:
			// The verify activity returns the registration result as a serializable "result"
			// extra, which finishes the phone registration.
			if (resultCode == RESULT_OK) {
				onRegisterSuccess((RegisterBean) data
						.getSerializableExtra("result"));
			}
			break;

		// Forwards the returned URL extra to the current controller when both are present.
		case 4:
			if (data != null) {
				String weixinData = data.getStringExtra("taobao_return_url");
				if (!TextUtils.isEmpty(weixinData) && mLoginController != null) {
					mLoginController.onAuthorizeCallBack(0, 0, null, weixinData);
				}
			}
			break;
		case 6:// 联合登陆第一次登录选择登录或者注册的结果
			// Code 6 is the BindingPhoneActivity started from onUnionLoginComplete; an OK result
			// carries the RegisterBean to finish with.
			if (resultCode == RESULT_OK) {
				RegisterBean registerBean = (RegisterBean) data
						.getSerializableExtra("result");
				onRegisterSuccess(registerBean);
			}
			break;
		default:
			if (resultCode == RESULT_OK) {
				if (isVisualBind && Utils.isUserOAuthValid()
						&& VelronoApplication.userAuthdata.loginType == 1) {
				}
			}
			break;
		}

		// Runs after the switch for every request code, including those already handled above,
		// passing the result data and a null URL.
		if (mLoginController != null) {
			mLoginController.onAuthorizeCallBack(requestCode, resultCode, data, null);
		}
	}

	private void onRegPhoneClick() {
		// The task gets the trimmed number, while the verify activity below receives the text as
		// typed.
		verifyTask = new GetPhoneVerifyCodeTask(this, etPhone.getText().toString().trim(),
				new AbstractController.IAdapter<RegisterBean>() {

					@Override
					public void requestStart() {
						showProgressBar();
					}

					@Override
					public void requestEnd() {
						hideProgressBar();
					}

					@Override
					public void requestError(int resultCode, String error) {
						VelronoToast.makeText(RegActivity.this, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestSuccess(RegisterBean data) {
						// Starts with the failure text, so a null reply shows send_fail and no
						// activity is opened.
						String string = getString(R.string.send_fail);
						if (data != null) {
							string = getString(R.string.send_send_sucess);
							VelronoToast.makeText(RegActivity.this, string, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RegActivity.this,
									RegisterSubmitVerifyCodeActivity.class);
							intent.putExtra("phone_number_extra", etPhone.getText().toString());
							intent.putExtra("resource_from", 1);
							intent.putExtra("visual_bind", isVisualBind);
							// The verify activity's result comes back to onActivityResult under
							// PHONE.
							startActivityForResult(intent, PHONE);
						} else {
							VelronoToast.makeText(RegActivity.this, string, Toast.LENGTH_SHORT).show();
						}
					}
				});
		verifyTask.execute2();
	}

	/**
	 * Stores the password digest first so userRegListener can save it, then sends the plain text
	 * fields together with the channel name.
	 */
	protected void onRegMailClick() {
		// encode pwd
		pwdEncoded = Utils.getMD5Str(String.valueOf(etUserPwd.getText().toString()));
		((PageLoginController) controller).requestUserReg(etUserName.getText().toString(), etEmail
				.getText().toString(), etUserPwd.getText().toString(),
				ChannelManager.VelronoChannel.getNameInfo());
	}

	/**
	 * Shared end point for phone, mail and union registration: clears visual data, records the
	 * registration, shows the welcome page, then returns RESULT_OK with success_type "reg".
	 */
	public void onRegisterSuccess(RegisterBean data) {

		PageLoginController.deleteVisualData();
		PageLoginController.onRegSuccess(this);

		Utils.showWelcomPage(this, data);

		Intent result = new Intent();
		result.putExtra("success_type", "reg");
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent and closes the screen.
	 */
	public void onRegisterError() {
		Intent result = new Intent();
		setResult(RESULT_CANCELED, result);
		finish();
	}

	/**
	 * Returns RESULT_OK with success_type "login" and sends ACTION_PULL_LOGIN restricted by
	 * setPackage to the app's own package before finishing.
	 */
	public void onLoginSuccess() {
		Intent result = new Intent();
		if (!TextUtils.isEmpty(userParam)) {
			result.putExtra("type", userParam);
		}
		result.putExtra("success_type", "login");
		setResult(RESULT_OK, result);

		Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		sendBroadcast(intent);

		finish();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void handleTitleBarEvent(int resId) {
		// Only resId 0 is handled; it closes the screen.
		switch (resId) {
		case 0:
			finish();
			break;
		}
	}

	/**
	 * runOnUiThread makes hideProgressBar run on the main thread whichever thread the login
	 * callback arrives on.
	 */
	private void onTaskEnd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgressBar();
			}
		});
	}

	@Override
	protected void cancelTask() {
		if (mLoginController != null) {
			mLoginController.onDestroy();
		}
		Utils.cancelTask(verifyTask);
		super.cancelTask();
	}

	@Override
	public void onUnionLoginComplete(AccessToken mToken) {
		onTaskEnd();
		startActivityForResult(
				new Intent(RegActivity.this, BindingPhoneActivity.class).putExtra("data",
						mToken), 6);
	}

	@Override
	public void onLoginSuccess(LoginResult result) {
		UserOAuthData data = result.getmUserOAuthData();
		// Uses the same success test as userRegListener: non-null data, id of 0 or more, non-empty
		// verifyCode.
		if (data != null && data.id > -1 && !TextUtils.isEmpty(data.verifyCode)) {
			if (isReg) {
				RegisterBean bean = new RegisterBean();
				bean.setResult(data);
				onRegisterSuccess(bean);
			} else {
				PageLoginController.onLoginSuccess(this, data);
				onLoginSuccess();
			}
		} else {
			VelronoToast.makeText(this, getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoginStart() {
		showProgressBar();
	}

	@Override
	public void onLoginFailed(LoginResult result) {
		int errorCode = result.getErrorCode();
		String error = result.getErrorMsg();
		// Error codes 40007 and 20007 only set isReg and show no toast; any other code shows the
		// server message. The progress bar is hidden in both cases.
		switch (errorCode) {
		case 40007:
		case 20007:
			isReg = true;
			break;
		default:
			VelronoToast.makeText(this, error, Toast.LENGTH_LONG).show();
			break;
		}
		onTaskEnd();
	}

	@Override
	public void onLoginEnd() {
		onTaskEnd();
	}
}
