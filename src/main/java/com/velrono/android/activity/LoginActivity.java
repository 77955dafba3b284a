/*
 * Runs sign-in for the app: account-and-password login through VelronoLogin, union logins through
 * the controllers built in initUnionLoginView, and registration, phone binding and password
 * retrieval through child activities. Every login controller reports back through the
 * ILoginCallBack methods at the end of the class, and these all lead to onLoginSuccess(String).
 * That method sets the result intent and then either closes the activity at once or waits for a
 * promotion broadcast. mLoginController holds the union controller started last and receives every
 * activity result, the WeChat code from onNewIntent, and onDestroy. promotionReceiver is
 * registered only between onResume and onPause, so promotion broadcasts are handled only while
 * this screen is resumed.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.controller.account.AbstractLoginController;
import com.velrono.android.controller.account.VelronoLogin;
import com.velrono.android.controller.account.ILoginCallBack;
import com.velrono.android.controller.account.LoginParams;
import com.velrono.android.controller.account.LoginResult;
import com.velrono.android.controller.account.QQUnionLogin;
import com.velrono.android.controller.account.TaobaoUnionLogin;
import com.velrono.android.controller.account.WeiboUnionLogin;
import com.velrono.android.controller.account.WeixinUnionLogin;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginActivity extends BaseSherlockSubActivity implements ILoginCallBack {

    public static final String VISUAL_BIND = "visual_bind";
    /**
     * Extra key read in onCreate; its value is copied back unchanged into the result intent on
     * success.
     */
    public static final String TYPE_PAGE_PARAM = "type";
    /**
     * Extra key holding the URL that request code 4 returns; onActivityResult reads it.
     */
    public static final String TAOBAO_FETCH_URL = "taobao_return_url";

    private EditText etName, etPwd;

    /**
     * Caller-supplied values kept only so onLoginSuccess(String) can echo them back in the
     * RESULT_OK intent.
     */
    private String callbackUserParam;

    private Uri callbackUri;

    /**
     * Replaced with a new controller on every union-login tap. Password login uses a local
     * VelronoLogin instead, so only union controllers receive onNewIntent codes, activity results
     * and onDestroy.
     */
    private AbstractLoginController mLoginController;
    private Button btnLogin;
    private TangFontTextView tv_reg;

    private ImageView iv_showpwd;
    private boolean m_boolShowPassword = false;
    private TangFontTextView forgetTxt;
    private ImageView m_ivDelete;

    /**
     * Set only in onLoginFailed for error codes 40007 and 20007, and cleared after the next
     * onLoginSuccess(LoginResult). That success is then reported as "reg" rather than "login".
     */
    private boolean isReg; // next successful login is treated as a registration
    /**
     * Set from bean.block == 1 in checkDoLoginPromotion and cleared by promotionReceiver for type
     * 1 and type 2 beans. While true, onLoginSuccess leaves the activity open for the receiver to
     * close.
     */
    private boolean isPromotionBlockLogin;// 登录的活动是否阻塞
    private boolean isPromotionBlockReg;// 注册的活动是否阻塞

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "fl35");
        Intent intent = getIntent();
        // Both values are read before any view is built, so they are ready even if a child
        // activity returns success at once.
        callbackUserParam = intent.getStringExtra(TYPE_PAGE_PARAM);
        callbackUri = intent.getData();
        this.setView(R.layout.view_login_new);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        this.setTitlebar(getString(R.string.login_btn_lable),
                this.getResources().getDrawable(R.drawable.ico_title_back), null);
        etName = (EditText) findViewById(R.id.login_username);
        etPwd = (EditText) findViewById(R.id.login_password);
        // Starts masked; m_boolShowPassword starts false to match this.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        
        tv_reg = (TangFontTextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                // Request code 1: on RESULT_OK, onActivityResult passes success_type on to
                // updateResource. A cancel leaves this screen open.
                startActivityForResult(intent, 1);
            }
        });
        
        iv_showpwd = (ImageView)findViewById(R.id.iv_login_display_psw);
        iv_showpwd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles between a masked and a plain text input type and swaps the icon, keeping
                // the flag in step with the field.
                if(m_boolShowPassword){
                    m_boolShowPassword = false;
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.login_hide_psw);
                }else{
                    m_boolShowPassword = true;
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_showpwd.setImageResource(R.drawable.login_show_psw);
                }
            }
        });
        forgetTxt = (TangFontTextView) findViewById(R.id.forget_password_txt);
        forgetTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                // Request code 52 has no case in onActivityResult, so its result only reaches
                // mLoginController.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 52);
            }
        });
        // 显示用户上一次登录的信息
        UserLoginData userData = PageLoginController.getUserLoginDataFromPreference(this);
        // Fills in the last stored username and moves focus to the password field, so a returning
        // user only types the password.
        if (!TextUtils.isEmpty(userData.username)) {
            etName.setText(userData.username);
            etPwd.requestFocus();
        }

        initUnionLoginView();
        setThemeTitle(this, R.string.login_btn_lable, null);
        setCustomLoginButton();
        String action = intent.getStringExtra("action");
        // Opens registration straight away when the caller asked for it. Request code 21 differs
        // from 1: a cancelled registration also finishes this activity.
        if (!TextUtils.isEmpty(action) && "reg".equals(action)) {
            Intent intentReg = new Intent(this, RegActivity.class);
            startActivityForResult(intentReg, 21);
        }
        
        m_ivDelete = (ImageView) findViewById(R.id.iv_login_delete);
        m_ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is cleared; the password field keeps its text.
                if(etName != null) {
                    etName.setText("");
                    etName.requestFocus();
                }
            }
        });
    }



    /**
     * Looks up the "login" entry of the application's promotion data and broadcasts
     * ACTION_DO_PROMOTION with its block value. If there is no data, exsit is 0, or there is no
     * entry, nothing is sent and isPromotionBlockLogin keeps its earlier value.
     */
    private void checkDoLoginPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct != null && promotionStruct.exsit != 0) {
            PromotionBean bean = promotionStruct.map.get("login");
            if (bean != null) {
                Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
                intent.putExtra("pos", "login");
                intent.putExtra("block", bean.block);
                sendBroadcast(intent);
                if(bean.block == 1){
                    isPromotionBlockLogin = true;
                }else{
                    isPromotionBlockLogin = false;
                }
            }
        }
    }
    /**
     * Same as checkDoLoginPromotion but for the "register" entry and isPromotionBlockReg. Here the
     * flag is set before the broadcast is sent, not after.
     */
    private void checkDoRegPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct != null && promotionStruct.exsit != 0) {
            PromotionBean bean = promotionStruct.map.get("register");
            if (bean != null) {
                if(bean.block == 1){
                    isPromotionBlockReg = true;
                }else{
                    isPromotionBlockReg = false;
                }
                Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
                intent.putExtra("pos", "register");
                intent.putExtra("block", bean.block);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * 初始化联合登录视图
     */
    private void initUnionLoginView() {
        // taobao
        View btnTaobao = findViewById(R.id.taobao_login);
        // Each tap builds fresh LoginParams with this activity as the callback, so results come
        // back through onLoginSuccess, onLoginFailed and onUnionLoginComplete. Unlike the other
        // providers, nobindMail is not set here.
        btnTaobao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(
                        LoginActivity.this,
                        "fl37");
                LoginParams loginParams = new LoginParams();
                loginParams.setLoginCallBack(LoginActivity.this);
                mLoginController = new TaobaoUnionLogin(context, loginParams);
                mLoginController.login();
            }
        });
        // Button visibility follows the remote switch for each provider, and the header check at
        // the end reads these results.
        if (VelronoApplication.configResource.getSwitchs().loginTaobao()) {
            btnTaobao.setVisibility(View.VISIBLE);
        } else {
            btnTaobao.setVisibility(View.GONE);
        }

        // qq
        View btnQQ = findViewById(R.id.qq_login);
        btnQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when Utils.isFastDoubleClick(800) reports a repeated tap. Without
                // this, a second QQUnionLogin would replace mLoginController while the first is
                // still in progress.
                if (Utils.isFastDoubleClick(800)) {
                    return;
                }
                UserActLogCenter.onEvent(
                        LoginActivity.this,
                        "fl38");
                LoginParams loginParams = new LoginParams();
                loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
                loginParams.setLoginCallBack(LoginActivity.this);
                mLoginController = new QQUnionLogin(context, loginParams);
                mLoginController.login();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginQQ()) {
            btnQQ.setVisibility(View.VISIBLE);
        } else {
            btnQQ.setVisibility(View.GONE);
        }

        // sina weibo
        View btnWeibo = findViewById(R.id.sina_login);
        btnWeibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(
                        LoginActivity.this,
                        "fl39");
                LoginParams loginParams = new LoginParams();
                loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
                loginParams.setLoginCallBack(LoginActivity.this);
                mLoginController = new WeiboUnionLogin(context, loginParams);
                mLoginController.login();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginWeibo()) {
            btnWeibo.setVisibility(View.VISIBLE);
        } else {
            btnWeibo.setVisibility(View.GONE);
        }
        // WeChat
        View btnWechat = findViewById(R.id.wechat_login);
        btnWechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(
                        LoginActivity.this,
                        "app_landing_weixin");
                LoginParams loginParams = new LoginParams();
                loginParams.setNobindMail(VelronoApplication.resourceData.nobindMail);
                loginParams.setLoginCallBack(LoginActivity.this);
                // Only WeChat sets a callback value. Its authorization code comes back through
                // onNewIntent, not onActivityResult.
                loginParams.setCallback("fanliappwechatlogintrack");
                mLoginController = new WeixinUnionLogin(LoginActivity.this, loginParams);
                mLoginController.login();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginWeixin()) {
            btnWechat.setVisibility(View.VISIBLE);
        } else {
            btnWechat.setVisibility(View.GONE);
        }
        // The union-login header is hidden only when all four buttons are GONE. For example, with
        // only QQ enabled, the header stays visible.
        if (btnTaobao.getVisibility() == View.GONE && btnQQ.getVisibility() == View.GONE
                && btnWeibo.getVisibility() == View.GONE && btnWechat.getVisibility() == View.GONE) {
            findViewById(R.id.tv_login_union).setVisibility(View.GONE);
        }
    }
    private void setCustomLoginButton(){
        // Only applies when Utils.needChangeTheme() is true: mThemeType 2 picks the female
        // selector, and any other value picks the male one.
        if(Utils.needChangeTheme()){
            if(2 == mThemeType){
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_female));
            }else{
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_male));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Acts only when the intent carries a non-empty weixin_code and the current controller is
        // a WeixinUnionLogin; any other intent is ignored.
        String code = intent.getStringExtra("weixin_code");
        if (!TextUtils.isEmpty(code)) {
            if (mLoginController != null
                    && mLoginController instanceof WeixinUnionLogin) {
                VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
                // A LinkedHashMap keeps the query order appid, secret, code, grant_type when
                // addOrReplacequeries writes them into the URL.
                Map<String, String> queries = new LinkedHashMap<String, String>();
                queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
                // The app secret is kept encoded in VelronoConfig and decoded with DES.decodeValue
                // only when the token URL is built.
                String decodeKey = DES.decodeValue("DES_KEY_PLACEHOLDER", VelronoConfig.WEIXIN_LOGIN_SECRET);
                queries.put("secret", decodeKey);
                queries.put("code", code);
                queries.put("grant_type", "authorization_code");
                url.addOrReplacequeries(queries);
                String finalUrl = url.build();

                // Zero request and result codes with null data mark this as a URL-only callback;
                // the finished token URL goes in the last argument.
                mLoginController.onAuthorizeCallBack(0, 0, null, finalUrl);
            }
            super.onNewIntent(intent);
        }

    }

    /**
     * 登陆时发送请求
     */
    protected void onLoginClick() {
        // Checks the username first, then the password, and shows only the first missing field's
        // hint.
        if (TextUtils.isEmpty(etName.getText())) {
            VelronoToast.makeText(this,
                    getString(R.string.login_edittext_hint_username),
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPwd.getText())) {
            VelronoToast.makeText(this,
                    getString(R.string.login_edittext_hint_pwd),
                    Toast.LENGTH_SHORT).show();
        } else {
            UserActLogCenter.onEvent(
                    LoginActivity.this,
                    "fl36");
            // The username is trimmed, but the password is hashed exactly as typed, spaces
            // included.
            String name = etName.getText().toString().trim();
            pwdEncoded = Utils.getMD5Str(etPwd.getText().toString());

            LoginParams loginParams = new LoginParams();
            loginParams.setLoginCallBack(this);
            loginParams.setPwd(pwdEncoded);
            loginParams.setUsername(name);
            // The ref value is always an empty string for password login.
            loginParams.setRef("");
            // Local controller: its callbacks arrive through ILoginCallBack, but it is never
            // stored in mLoginController.
            VelronoLogin velronoLogin = new VelronoLogin(context, loginParams);
            velronoLogin.login();
        }
    }

    String pwdEncoded;

    /**
     * Builds the RESULT_OK intent from the echoed extras, the callback Uri and mExtras, then hides
     * the keyboard. If the promotion for this type is not blocking, it broadcasts
     * ACTION_PULL_LOGIN to this package and finishes. Otherwise it keeps the progress bar showing
     * and waits for promotionReceiver. A type other than "login" or "reg" sets the result but
     * neither finishes nor hides progress.
     */
    public void onLoginSuccess(String type) {
        Intent resultIntent = new Intent();
        if (!TextUtils.isEmpty(callbackUserParam)) {
            resultIntent.putExtra(TYPE_PAGE_PARAM, callbackUserParam);
        }
        if (callbackUri != null) {
            resultIntent.setData(callbackUri);
        }
        if (mExtras != null) {
            resultIntent.putExtras(mExtras);
        }
        setResult(Activity.RESULT_OK, resultIntent);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        if (type.equals("login")) {
            // Const.isNewUser is cleared only for plain logins; the "reg" branch leaves it
            // unchanged.
            Const.isNewUser = false;
            // The promotion check must run before the flag is read, because it sets
            // isPromotionBlockLogin from the current bean.
            checkDoLoginPromotion();
            if(!isPromotionBlockLogin){
                Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
                // setPackage keeps the pull broadcast inside this app's package.
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent);
                hideProgressBar();
                finish();
            }
        } else if (type.equals("reg")) {
            checkDoRegPromotion();
            if(!isPromotionBlockReg){
                Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent);
                hideProgressBar();
                finish();
            }
        }
    }

    /**
     * 显示进度并完成登录流程
     *
     * @param type login / reg
     */
    private void updateResource(String type) {
        // Shows the progress bar first, so a blocking promotion keeps it on screen until
        // promotionReceiver hides it.
        showProgressBar();
        onLoginSuccess(type);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the request codes this activity starts itself, then always forwards the same
        // result to mLoginController. A provider's result, or the code-4 result, therefore reaches
        // the controller too, with a null URL.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // success_type is expected to be "login" or "reg" and is routed unchanged through
                // onLoginSuccess(String).
                String type = data.getStringExtra("success_type");
                updateResource(type);
            }
            break;
        case 21:
            if (resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("success_type");
                updateResource(type);
            } else {
                finish();
            }
            break;
        case 4: // taobao 登录返回的uri
            if (data != null) {
                String url = data.getStringExtra(TAOBAO_FETCH_URL);
                if (url != null && mLoginController != null) {
                    // Passes the returned URL to the controller with zero codes, the same way
                    // onNewIntent does. The general forward below then passes the raw intent as
                    // well.
                    mLoginController.onAuthorizeCallBack(0, 0, null, url);
                }
            }
            break;
        case 6: // Reg_Binding
            if (resultCode == Activity.RESULT_OK) {
                // Request code 6 comes from onUnionLoginComplete. After phone binding, the welcome
                // page is shown and the flow is always finished as a registration.
                RegisterBean result = (RegisterBean)data.getSerializableExtra("result");
                Utils.showWelcomPage(this,result);
                updateResource("reg");
            }
            break;
        case 40:
            // Request code 40 is used when promotionReceiver opens a promotion link, so returning
            // from that page ends the login flow.
            closeActivity();
            break;
        default:
            break;
        }
        if (mLoginController != null) {
            mLoginController.onAuthorizeCallBack(requestCode, resultCode, data,
                    null);
        }
    }

    private void onTaskEnd() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the callbacks that
        // call this can hide the progress bar from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideProgressBar();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Lets the union controller release what it holds before the activity goes away.
        if (mLoginController != null) {
            mLoginController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPause() {
        // Pairs with registerReceiver in onResume; the receiver is only active while the activity
        // is resumed.
        unregisterReceiver(promotionReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // receive promotion status broadcasts
        IntentFilter promotionIntentFilter = new IntentFilter();
        promotionIntentFilter.addAction(ACTION_PROMOTION_LOGIN);
        promotionIntentFilter.addAction(ACTION_PROMOTION_REG);
        registerReceiver(promotionReceiver, promotionIntentFilter);
        super.onResume();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PROMOTION_LOGIN.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra(
                        "data");
                if (bean == null || !PromotionBean.isDataValid(bean)) {
                    hideProgressBar();
                    closeActivity();
                    return;
                }
                Utils.handleAfterPromotion(context, bean);
                // Clearing the block flag before the layer is shown means a later
                // onLoginSuccess(String) will not wait for this promotion again.
                if (bean.type == 1) {// 图片活动
                    isPromotionBlockLogin = false;
                    boolean result = showLayer(bean);
                    if (!result) {
                        hideProgressBar();
                        closeActivity();
                    }
                } else if (bean.type == 2) {// 换call
                    isPromotionBlockLogin = false;
                    if (!bean.isLayerValid() || TextUtils.isEmpty(bean.link)) {
                        hideProgressBar();
                        closeActivity();
                        return;
                    }

                    VelronoLocalEngine.getInstance(context)
                            .savePromotionData(bean.id);

                    Uri uri = Uri.parse(bean.link);
                    String url = null;
                    // Links in the app's own scheme get launchMode=singleInstance appended. http
                    // and https links are URL-encoded as UTF-8 and wrapped as the url parameter of
                    // the app's web page route. Any other scheme opens nothing and leaves the
                    // activity open.
                    if (uri.getScheme().equalsIgnoreCase(
                            VelronoConfig.VELRONO_SCHEME)) {
                        url = (uri.toString() + "&launchMode=singleInstance");
                        Utils.openVelronoScheme(LoginActivity.this, url,
                                40, null);
                    } else if (uri.getScheme().equalsIgnoreCase("http") ||
                               uri.getScheme().equalsIgnoreCase("https")) {
                        try {
                            url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com"
                                    + "/app/show/web?url="
                                    + URLEncoder.encode(uri.toString(), "UTF-8")
                                    + "&launchMode=singleInstance";
                            Utils.openVelronoScheme(LoginActivity.this, url,
                                    40, null);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } 
                    // The progress bar is hidden only after the link has been opened; the
                    // registration branch below hides it before the validity check.
                    hideProgressBar();

                } else {// none
                    hideProgressBar();
                    closeActivity();
                }
            } else if (ACTION_PROMOTION_REG.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra(
                        "data");
                if (bean == null || !PromotionBean.isDataValid(bean)) {
                    hideProgressBar();
                    closeActivity();
                    return;
                }
                Utils.handleAfterPromotion(context, bean);
                if (bean.type == 1) {// 图片活动
                    isPromotionBlockReg = false;
                    boolean result = showLayer(bean);
                    if (!result) {
                        hideProgressBar();
                        closeActivity();
                    }
                } else if (bean.type == 2) {// 换call
                    isPromotionBlockReg = false;
                    // Hidden here so it is cleared even when the invalid-layer check returns
                    // early.
                    hideProgressBar();
                    if (!bean.isLayerValid() || TextUtils.isEmpty(bean.link)) {
                        closeActivity();
                        return;
                    }

                    VelronoLocalEngine.getInstance(context)
                            .savePromotionData(bean.id);

                    Uri uri = Uri.parse(bean.link);
                    String url = null;
                    if (uri.getScheme().equalsIgnoreCase(
                            VelronoConfig.VELRONO_SCHEME)) {
                        url = (uri.toString() + "&launchMode=singleInstance");
                        Utils.openVelronoScheme(LoginActivity.this, url,
                                40, null);
                    } else if (uri.getScheme().equalsIgnoreCase("http") ||
                            uri.getScheme().equalsIgnoreCase("https")) {
                        try {
                            url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com"
                                    + "/app/show/web?url="
                                    + URLEncoder.encode(uri.toString(), "UTF-8")
                                    + "&launchMode=singleInstance";
                            Utils.openVelronoScheme(LoginActivity.this, url,
                                    40, null);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {// none
                    hideProgressBar();
                    closeActivity();
                }
            }
        }
    };

    /**
     * Sends the same package-limited ACTION_PULL_LOGIN broadcast as the non-blocking path in
     * onLoginSuccess, then finishes with whatever result was already set.
     */
    private void closeActivity() {
        // broadcast pull message
        Intent intentPull = new Intent(PullService.ACTION_PULL_LOGIN);
        intentPull.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intentPull);
        finish();
    }

    @Override
    // 标题栏事件
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 finishes without calling setResult, so unless a result was already set the
        // caller gets RESULT_CANCELED.
        if (eventId == 0) {
            finish();
        }
    }

    @Override
    public void onUnionLoginComplete(AccessToken mToken) {
         onTaskEnd();
         Intent intent = new Intent(this, BindingPhoneActivity.class);
         intent.putExtra("data",mToken);
         startActivityForResult(intent, 6);
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        UserOAuthData data = result.getmUserOAuthData();
        // A response counts as valid only with non-null data, an id above -1 and a non-empty
        // verifyCode. For example, id 0 passes but id -1 does not. A rejected response shows a
        // network-data toast, starts an AccessLogTask with code 2001 and hides progress without
        // finishing.
        if (data == null || data.id <= -1 || TextUtils.isEmpty(data.verifyCode)) {
            VelronoToast.makeText(this,
                    getString(R.string.net_data_error), Toast.LENGTH_SHORT)
                    .show();
            new AccessLogTask(this, 2001, -1, "").execute2();
            hideProgressBar();
            return;
        }
        // Stores the session before updateResource, so it is saved even when a blocking promotion
        // keeps the screen open.
        PageLoginController.onLoginSuccess(this, data);
        if (isReg) {
            updateResource("reg");
        } else {
            updateResource("login");
        }
        isReg = false;
    }

    @Override
    public void onLoginStart() {
        showProgressBar();
    }


    @Override
    public void onLoginFailed(LoginResult result) {
        int code = result.getErrorCode();
        String msg = result.getErrorMsg();
        // These two codes set isReg and show no toast, so the next successful login is reported as
        // a registration; every other code shows the server message.
        if (code == 40007
                || code == 20007) {
            isReg = true;
        } else {
            VelronoToast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        onTaskEnd();
    }

    @Override
    public void onLoginEnd() {
        onTaskEnd();
    }
}
