/*
 * Base activity that many screens extend. On create it reads the launching extras, registers a
 * finish receiver, and either sends the user to login first or calls initData. On each resume it
 * registers a receiver for pushed updates, news, popup messages, share codes and interstitial
 * readiness, signals a return to the foreground, schedules an interstitial popup and scans the
 * clipboard for a share code. A share code is looked up by GetShareCodeTask, and its result comes
 * back as a broadcast that the same receiver turns into an action. onActivityResult continues
 * flows that a login interrupted and sets isFromOnActivityResult so the next resume skips the
 * interstitial, while a side web browser fragment slides in and out on gestures and key presses,
 * and a static progress toast is shared by all instances.
 */
package com.velrono.android.activity.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.FragmentWebView;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.PopupWindowActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanRemindActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.task.FLGenericTask;
import android.app.AlertDialog;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.adapter.BannerAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionBean.ImageBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShareCodeBean;
import com.velrono.android.bean.ShortlinkBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfanSearchResultBean.SearchKeyWords;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.exlibs.UMengAnalyticsHelper;
import com.velrono.android.fragment.IFragmentListener;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.ClockManager.OnClockUIUpdateListener;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.SubscribeManager.OnConcernUIRefrshListener;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.popup.InstantMessageToast2;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.ShareCodeParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperfanBaseView;
import com.velrono.android.view.TangFontTextView;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements utilities shared by all project customized Sherlock Activity
 *
 */
public abstract class BaseSherlockActivity extends BaseActivity implements InitDataInterface, IFragmentListener
{

	/**
	 * Request codes for startActivityForResult, dispatched by the switch in onActivityResult, so
	 * the values must stay distinct. Only REQUEST_CODE_GO_LOGIN, REQUEST_CODE_WEBVIEW_GO_LOGIN,
	 * ACCESS_AUTHORIZE, ACCESS_AUTHORIZE_CLOCK and ACCESS_AUTHORIZE_SUBSCRIBE have branches here;
	 * the rest reach the default branch.
	 */
	public static final int ACCESS_AUTHORIZE = 0;
    public static final int ACCESS_AUTHORIZE_FROM_REG = 1;
    public static final int ACCESS_FILTER = 2;
    public static final int ACCESS_AUTHORIZE_CLOCK = 3;
    public static final int GO_WEBVIEW = 4;
    public static final int ACCESS_AUTHORIZE_SUBSCRIBE = 5;
    public static final int ACCESS_AUTHORIZE_FROM_BIND = 6;
    public static final int ACCESS_AUTHORIZE_HOT = 8;
    public static final int ACCESS_AUTHORIZE_FROM_OUTSIDE = 17;
    public static final int ACCESS_AUTHORIZE_FROM_OUT_REG = 21;
    public static final int REQUEST_CODE_GO_LOGIN = 35;
    public static final int REQUEST_CODE_WEBVIEW_GO_LOGIN = 36;
    public static final int REQUEST_CODE_GO_LOGIN_IFANLI = 37;
    public static final int REQUEST_CODE_TAOBAO_ORDER_INFO = 38; // 跳转到淘宝订单列表
    public static final int ACCESS_AUTHORIZE_ACCOUNT = 39;
    public static final int POP_UP_CLOSED = 40;
    public static final int REQUEST_CODE_FORCE_REG = 48;
    public static final int REQUEST_CODE_FORCE_REG_TO_LOGIN = 49;
    public static final int REQUEST_CODE_BIND_BY_PWD = 50;
    public static final int REQUEST_CODE_BIND_BY_PHONE = 51;
    // 来自重置密码
    public static final int ACCESS_AUTHORIZE_FROM_RETRIEVE_PWD = 52;

	/**
	 * Extras
	 */
	public static final String LOGINFLAG = "needlogin";
	public static final String VIRTUALFLAG = "needvirtua";

	/**
	 * Action strings are formed by prefixing the package-name constant from VelronoConfig to a
	 * fixed suffix.
	 */
	public static final String ACTION_PROMOTION_SPLASH = VelronoConfig.VELRONO_PACKAGE_NAME + "activity.splash.promotion";
	public static final String ACTION_PROMOTION_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME + "activity.login.promotion";
	public static final String ACTION_PROMOTION_REG = VelronoConfig.VELRONO_PACKAGE_NAME + "activity.register.promotion";
	public static final String ACTION_PROMOTION_ACCOUNT = VelronoConfig.VELRONO_PACKAGE_NAME + "activity.account.promotion";

    /* Used by Activity header */
    protected TangFontTextView m_tvTitle;
    protected ImageView m_ivBack;
    protected RelativeLayout m_rlTitle;
    protected View NineDotNineCommonTitle;
	/** scan bar的请求Code */
	public static final int REQUEST_CODE_SCANNIN_GREQUEST_CODE = 11;
    /**
     * Holds the last share-code lookup; checkShareCode starts a new one only when this slot is
     * empty or its task is no longer RUNNING, and cancelTask cancels it on destroy.
     */
    private GetShareCodeTask mGetShareCodeTask;
    /**
     * Bridge controller set through setIVelronoController; after a login started from a web view,
     * onActivityResult runs its initData and getIntentTarget again, and skips that when it is
     * null.
     */
    protected CustomUrlBridgeController engine;
    /**
     * 与之对应的自定义的titleBar
     */
    protected AbstractController controller;

    /**
     * Set to this activity in onCreate; used as the Context when the remind screen is opened after
     * a clock authorization.
     */
    protected Context context;

    /**
     * Static, so it holds the extras of whichever instance last ran onCreate with a non-null
     * intent, not necessarily this one.
     */
    public static Bundle mExtras;

    public static final String EXTRA_RESID = "res_id";

    /**
     * Last dialog built by showVelronoDialog; isVelronoDialogShow and dismissVelronoDialog act
     * only on this reference.
     */
    protected AlertDialog alertDialog = null;

    /**
     * Created and registered in onCreate, removed in onDestroy.
     */
    private BroadcastReceiver mFinishActReceiver;

    /**
     * When false, showInterstitial does nothing for this screen.
     */
    protected boolean isShowInterstitialEnabled = true;

    /**
     * Static, so one progress toast is shared across all instances; it is built with the
     * application context and read or changed only inside runOnUiThread.
     */
    public static CustomToast mCustomToast;

    /**
     * Scheme name of this screen from loadSchemeName; it is the first key tried in the
     * interstitial map and is copied into popups built by showLayer.
     */
    protected String mSchemeName;

    /**
     * Posts delayed work on the main thread; onDestroy removes all its callbacks, so the delayed
     * foreground broadcast and interstitial do not run after destruction.
     */
    protected Handler baseHandler = new Handler();

    /**
     * True when the launching intent's LOGINFLAG extra is set; onCreate then requires a valid
     * login before initData.
     */
    private boolean loginFlag;

    /**
     * The "lc" extra of the launching intent, or null when absent.
     */
    public String lcLastPage;

    /**
     * When false, onResume skips the return-to-foreground signal even if the app was in the
     * background.
     */
    protected boolean isPrepared = true;

    /**
     * Set by onActivityResult when it continues a flow; the next onResume reads it to skip
     * scheduling the interstitial and then resets it. This works because onActivityResult is
     * delivered before onResume.
     */
    private boolean isFromOnActivityResult;

    /**
     * Fallback key used when the interstitial map has no entry for this screen's scheme.
     */
    private static final String SCHEME_ANY = "any";

    /**
     * Cleared when showPopupWindow launches the popup activity.
     */
    protected boolean isPopUpClosed = true;

    /**
     * 剪切板管理
     */
    @SuppressLint("NewApi")
    private ClipboardManager clipboardManager;

    /**
     * 新版之前的剪切板管理器
     */
    private android.text.ClipboardManager legacyClipboardManager;

    /** 剪切板正则 */
    private static Pattern PATTERN_SHARE_CODE = Pattern.compile("<\\*(.*)\\*>");

    /**
     * 闹钟UI刷新监听器
     */
    private OnClockUIUpdateListener mOnClockUIUpdateListener;

    /** 记录Theme Type */
    protected int mThemeType;

    protected SkinSettingManager mSkinSettingManager;

    /**
     * Optional side browser callbacks: create and show come from showSideBrowser, hide from the
     * end of the slide-out animation, and destroy from the end of the drop-out animation.
     */
    protected ISideListener mSideListener;

    /**
     * True from showSideBrowser until a hide or finish starts; it blocks repeated shows and lets
     * onKeyDown consume a key to close the browser.
     */
    protected boolean isBrowserShown;

    /**
     * Params of the last shown page, replayed by onGesture to reopen it.
     */
    protected Bundle mBrowserParams;

    /**
     * URL of the current side page; kept after a hide so a left drag can reopen it without
     * recreating the fragment, and cleared only when the drop-out animation ends.
     */
    protected String mBrowserTempUrl;

    private BaseFragmentWebview mBrowserFragment;

    /**
     * The four browser animations are built once in initBrowserAnimations.
     */
    private Animation mAnimationRightIn;

    private Animation mAnimationRightOut;

    private Animation mAnimationDropOut;

    private Animation mAnimationTransparent;

    public OnClockUIUpdateListener getOnClockUIUpdateListener() {
        return mOnClockUIUpdateListener;
    }

    public void setOnClockUIUpdateListener(OnClockUIUpdateListener l) {
        mOnClockUIUpdateListener = l;
    }
    
    /**
     * One helper per activity instance, created during construction; key presses are delegated to
     * it and goUrl is reached through getActivityHelper.
     */
    final ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and unregistered in onPause, so the pushed broadcasts reach only a
        // resumed screen.
        registerResumeReceiver();
        UMengAnalyticsHelper.onResume(this);
        Const.goOutApp = false;
        // Only the first resume after onStop cleared mBeForGround sends the foreground signal; the
        // flag is set at once, so later resumes in the same session skip it.
        if (!PullService.mBeForGround && isPrepared)
        {
        	PullService.mBeForGround = true;
			// Delayed 200 ms through baseHandler so onDestroy can still drop it; the receiver
			// registered just above handles BACK_TO_FORGROUND by calling onBackToForground.
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(new Intent(Const.BACK_TO_FORGROUND));
				}
			}, 200);
        }
        // Skipped when this resume follows a handled activity result, so no interstitial is opened
        // on top of the flow that onActivityResult just continued.
        if (!isFromOnActivityResult) {
        	baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked when the 500 ms delay ends, because the activity may have started
					// finishing in the meantime.
					if (!isFinishing())
						showInterstitial();
				}
			}, 500);
		}
        isFromOnActivityResult = false;
        checkClipboard();
    }

    /**
     * Reads the first clipboard item as text and looks for a share code written between "<*" and
     * "*>". It returns early while forced registration is pending, on the splash screen, and on
     * newer devices when there is no primary clip. The match is greedy: "see <*AB12*> now" gives
     * "AB12", but "<*a*> <*b*>" gives "a*> <*b".
     */
    @SuppressLint("NewApi")
	private void checkClipboard() {
        // 检查 force 注册完成
        if (!isForceRegisterDone() || VelronoUtils.isSameClass(this, SplashActivity.class)) return;
        String content = "";
        // API 11 brought the ClipData-based manager; older devices use the text-only manager
        // returned by the same service name.
        if (Build.VERSION.SDK_INT >= 11) {
            clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            if (!clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemAt(0) == null) {
                return;
            }
            // coerceToText turns a non-text item such as a URI or an intent into text, so the
            // pattern is tried on whatever the first item holds.
            content = clip.getItemAt(0).coerceToText(this).toString();
        } else {
            legacyClipboardManager = (android.text.ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            content = legacyClipboardManager.getText().toString();
        }

        if (!TextUtils.isEmpty(content)) {
            Matcher m = PATTERN_SHARE_CODE.matcher(content);
            if (m.find()) {
                // Cleared before the lookup so that the same code is not matched and sent again on
                // the next resume.
                clearClipboard();
                String shareCode = m.group(1);
                checkShareCode(shareCode);
            }
        }
    }

    /**
     * Replaces the clipboard with a single space rather than emptying it, using whichever manager
     * checkClipboard last obtained; if neither was obtained, nothing changes.
     */
    @SuppressLint("NewApi")
	private void clearClipboard() {
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", " "));
        } else if (legacyClipboardManager != null) {
            legacyClipboardManager.setText(" ");
        }
    }

    /**
     * Forced registration counts as done when the stored "device_regist_target_page" preference is
     * empty or absent; any stored value keeps clipboard scanning off.
     */
    private boolean isForceRegisterDone() {
        String startUp = VelronoPerference.getString(this, "device_regist_target_page", "");
        return TextUtils.isEmpty(startUp);
    }

    /**
     * Empty codes are ignored, and while an earlier lookup is still RUNNING the new code is not
     * looked up at all, even though checkClipboard has already cleared the clipboard.
     */
    private void checkShareCode(String shareCode) {
        if (!TextUtils.isEmpty(shareCode)) {
            // The task gets the application instance as its context, so it holds no reference to
            // this activity through that context.
            Context context = VelronoApplication.instance;
            if (mGetShareCodeTask == null || mGetShareCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
                mGetShareCodeTask = new GetShareCodeTask(context);
                mGetShareCodeTask.setCode(shareCode);
                mGetShareCodeTask.execute2();
            }
        }
    }

	/**
	 * Tries this screen's scheme first and uses the "any" key only when the scheme has no entry at
	 * all; an entry whose beans are all invalid does not fall back.
	 */
	public void showInterstitial() {
		if (isShowInterstitialEnabled) {
			if (VelronoApplication.mInterstitialMap.containsKey(mSchemeName)) {
				showInterstitial(mSchemeName);
			} else if (VelronoApplication.mInterstitialMap.containsKey(SCHEME_ANY)) {
				showInterstitial(SCHEME_ANY);
			}
		}
	}

	/**
	 * Opens the first bean, in list order, that Utils.isInterstitialValid accepts and then stops,
	 * so each call opens at most one popup.
	 */
	private void showInterstitial(String name) {
		List<InterstitialBean> list = VelronoApplication.mInterstitialMap.get(name);
		if (list != null && list.size() > 0) {
			for (InterstitialBean bean : list) {
				if (Utils.isInterstitialValid(bean)) {
					processInterstitial(bean);
					return;
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

    @Override
    protected void onStop()
    {
        super.onStop();
        // When Utils.isRunningForground reports false, this broadcasts BACK_TO_BACKGROUND and
        // clears the flag that onResume checks; moving between the app's own screens leaves the
        // flag set.
        if (!Utils.isRunningForground(this)
        		) {
            sendBroadcast(new Intent(Const.BACK_TO_BACKGROUND));
            PullService.mBeForGround = false;
        }
        
        // The popup message toast shown by the resume receiver is dismissed when this screen
        // stops.
        if (mToast != null) {
			mToast.dismiss();
		}
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with registerResumeReceiver in onResume.
        unregisterResumeReceiver();
        UMengAnalyticsHelper.onPause(this);
        cancelProgressToast();

    }

    /**
     * Registered in onCreate and removed in onDestroy, so one broadcast of this action finishes
     * every live activity derived from this class, including those in the background.
     */
    private void registFinishReceiver() {
		IntentFilter killProcessFilter = new IntentFilter("com.velrono.android.action.finish_activity");
		mFinishActReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!isFinishing()) {
					finish();
				}
			}
		};
		registerReceiver(mFinishActReceiver, killProcessFilter);
	}

	private void unregistFinishReceiver() {
		if (mFinishActReceiver != null) {
			unregisterReceiver(mFinishActReceiver);
		}
	}

    /**
     * Covers the update, news, popup message, share code, foreground, interstitial-ready and
     * dynamic-load actions. The permission argument limits delivery to senders that hold
     * Const.PERMISSION_APP_BROADCAST, and the null handler runs onReceive on the main thread.
     */
    private void registerResumeReceiver()
    {

        // 注册接收推送消息的广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send");
        intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send");
        intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_push_msg");
        intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_share_code");
        intentFilter.addAction(Const.BACK_TO_FORGROUND);
        intentFilter.addAction("com.velrono.android.apps.interstitial_ready");
        intentFilter.addAction(DynamicUtils.DYNAMIC_ACTION_SUCCESS);
        registerReceiver(onResumeReceiver, intentFilter, Const.PERMISSION_APP_BROADCAST, null);
    }

    private void unregisterResumeReceiver()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onPause runs after a failed registration; that exception is
        // swallowed here.
        try {
            unregisterReceiver(onResumeReceiver);
        } catch (Exception e) {
            // We don't care about this
        }
    }

	/**
	 * Empty by default; called from onCreate when no login is needed, or from onActivityResult
	 * after LoginActivity returns RESULT_OK for REQUEST_CODE_GO_LOGIN.
	 */
	@Override
	public void initData() {
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        VelronoLog.d("NormalVelronoApplication", "onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        VelronoLog.d("NormalVelronoApplication", "onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		context = this;

        // When the screen-lock setting is on, the window is flagged so that a non-secure keyguard
        // is dismissed when it shows.
        boolean autoLock = AppConfig.isScreenLockEnable(this);
        if (autoLock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // Sets mSchemeName before anything that shows an interstitial or popup reads it.
        loadSchemeName(null);
        registFinishReceiver();
        // Fills the static screen metrics only once per process; later activities find
        // SCREEN_WIDTH already positive and skip the query.
        getScreenWidth();
        initBrowserAnimations();
        if (getIntent() != null) {
			mExtras = getIntent().getExtras();
			if (mExtras != null) {
				loginFlag = mExtras.getBoolean(LOGINFLAG, false);
				lcLastPage = mExtras.getString("lc");
			}
		}
        // With LOGINFLAG set and no valid OAuth state, initData waits for LoginActivity;
        // onActivityResult then calls it on RESULT_OK and finishes this screen on any other
        // result.
        if (loginFlag && !Utils.isUserOAuthValid()) {
            gotoLogin(REQUEST_CODE_GO_LOGIN);
        }else{
            initData();
        }
	}

	/**
	 * All four animations last 300 ms. Right-out hides the browser but keeps its fragment for
	 * reopening, drop-out removes the fragment and forgets its URL, and the alpha animation fades
	 * the background from 0.5 to fully transparent alongside either one.
	 */
	private void initBrowserAnimations() {
		int duration = 300;
		mAnimationRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		mAnimationRightIn.setDuration(duration);
		mAnimationRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		mAnimationRightOut.setDuration(duration);
		mAnimationRightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide-out the container is hidden and the side browser button is
				// shown, so the kept fragment can be brought back.
				mBaseLayout.setFragmentContainerVisible(false);
				mBaseLayout.setSideBrowserBtnVisible(true);
				if (mSideListener != null) {
					mSideListener.onSideHide();
				}
			}
		});
		mAnimationDropOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		mAnimationDropOut.setDuration(duration);
		mAnimationDropOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The side button is hidden as soon as the drop-out starts, because the page it
				// would reopen is about to be removed.
				mBaseLayout.setSideBrowserBtnVisible(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the URL stops onGesture from reopening the page and makes the next
				// showSideBrowser build a new fragment.
				mBrowserTempUrl = null;
				mBaseLayout.setFragmentContainerVisible(false);
				getSupportFragmentManager().beginTransaction().remove(mBrowserFragment).commit();
				mBrowserFragment = null;
				if (mSideListener != null) {
					mSideListener.onSideDestory();
				}
			}
		});
		mAnimationTransparent = new AlphaAnimation(0.5f, 0);
		mAnimationTransparent.setDuration(duration);
	}

	private void getScreenWidth() {
		if (VelronoApplication.SCREEN_WIDTH <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			VelronoApplication.SCREEN_WIDTH = dm.widthPixels;
			VelronoApplication.SCREEN_HEIGHT = dm.heightPixels;
			VelronoApplication.SCREEN_DENSITY = dm.density;
		}
	}

	/**
	 * Stores and returns the scheme that Utils maps to this activity's class name; mode is passed
	 * through unchanged and is null when called from onCreate.
	 */
	public String loadSchemeName(String mode) {
		return mSchemeName = Utils.getSchemeByActivityName(getApplicationContext(), this.getClass().getName(), mode);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        switch (requestCode)
        {
        // Result of the login that onCreate started because LOGINFLAG was set.
        case REQUEST_CODE_GO_LOGIN:

            if (resultCode == RESULT_OK) {
                initData();
            } else {
                finish();
            }
            break;

        case REQUEST_CODE_WEBVIEW_GO_LOGIN:
            // Runs only with RESULT_OK, a result intent and a bridge controller attached; the
            // controller's initData and getIntentTarget then run again.
            if ((resultCode == RESULT_OK) && (resultIntent != null) && (engine != null))
            {
            	isFromOnActivityResult = true;
                engine.initData();
                engine.getIntentTarget();
            }
            break;
        // Continues a click that needed authorization: url_super takes precedence over url_banner,
        // style defaults to 0, and nothing happens when both URLs are empty.
        case ACCESS_AUTHORIZE:
            if (resultCode == RESULT_OK && resultIntent != null) {
            	isFromOnActivityResult = true;
				String urlSuper = resultIntent.getStringExtra("url_super");
				String urlBanner = resultIntent.getStringExtra("url_banner");
				String lc = resultIntent.getStringExtra("lc");
				int style = resultIntent.getIntExtra("style", 0);
				if (!TextUtils.isEmpty(urlSuper)) {
					SuperfanBaseView.onViewClicked(urlSuper, this, lc, style);
				}else if (!TextUtils.isEmpty(urlBanner)) {
					BannerAdapter.onBannerItemClick(this, urlBanner, lc);
				}
            }
			break;
        // Continues a clock tap after authorization: with a product bean the clock click is
        // replayed with the care-new-tips flag, which defaults to false; without a bean the remind
        // screen opens instead.
        case ACCESS_AUTHORIZE_CLOCK:
            if (resultCode == RESULT_OK && resultIntent != null) {
            	isFromOnActivityResult = true;

                SuperfanProductBean bean = (SuperfanProductBean) resultIntent.getSerializableExtra("super_product_clock_authvalid");
                boolean notCareNewTips = resultIntent.getBooleanExtra("super_product_clock_care_new_tips", false);
                if (bean != null) {
                    ClockManager.VelronoClock.onClockViewClick(bean, this, notCareNewTips);
                }else {
                    Intent i = new Intent(context, SuperfanRemindActivity.class);
                    startActivity(i);
                }
            }
            break;
        // Continues a subscribe action: a keyword object takes precedence over a brand id, and
        // nothing is sent when neither is present.
        case ACCESS_AUTHORIZE_SUBSCRIBE:
            if (resultCode == RESULT_OK && resultIntent != null) {
            	isFromOnActivityResult = true;

                SuperfanSearchResultBean.SearchKeyWords keyWords = (SearchKeyWords) resultIntent.getSerializableExtra("super_fan_search_key_word_authvalid");
                String brandId = resultIntent.getStringExtra("super_fan_brand_detail_authvalid");
                if (keyWords != null) {
                    handleSearch(keyWords);
                } else if (!TextUtils.isEmpty(brandId)) {
                    handleBrandDetail(brandId);
                }
            }
            break;
        default:
            break;
        }
    }

	/**
	 * Subscribes the logged-in user's id to the brand, using the current time in seconds. The
	 * callbacks refresh the UI only when this activity is a SuperfanBrandDetailActivity; on any
	 * other screen the result has no visible effect.
	 */
	private void handleBrandDetail(String brandId) {
		long now = VelronoUtils.getCurrentTimeSeconds();
		String userId = String.valueOf(VelronoApplication.userAuthdata.id);
		String time = String.valueOf(now);
		OnConcernUIRefrshListener listener = new OnConcernUIRefrshListener() {

			@Override
			public void onSuccess() {
				if (BaseSherlockActivity.this instanceof SuperfanBrandDetailActivity) {
					((SuperfanBrandDetailActivity) BaseSherlockActivity.this).updateConcernSuccessUI();
				}
			}

			@Override
			public void onAnyError(int code, String msg) {
				if (BaseSherlockActivity.this instanceof SuperfanBrandDetailActivity) {
					((SuperfanBrandDetailActivity) BaseSherlockActivity.this).updateConcernFailedUI();
				}
			}
		};
		SubscribeManager.VelronoSubscribe.requestConcernBrand(userId, time, brandId, listener);
	}

	/**
	 * isBrand 0 subscribes the keyword text. isBrand 1 subscribes the brand by id, or by key
	 * through the upcoming-brand request when the id is empty, and any other value sends nothing.
	 * Both listeners refresh only a SuperfanSearchResultActivity.
	 */
	private void handleSearch(final SearchKeyWords keyWords) {
		long now = VelronoUtils.getCurrentTimeSeconds();
		String userId = String.valueOf(VelronoApplication.userAuthdata.id);
		String time = String.valueOf(now);
		switch (keyWords.isBrand) {
		case 0:
			OnConcernUIRefrshListener listener0 = new OnConcernUIRefrshListener() {

				@Override
				public void onSuccess() {
					if (BaseSherlockActivity.this instanceof SuperfanSearchResultActivity) {
						((SuperfanSearchResultActivity) BaseSherlockActivity.this).updateConcernSuccessUI(keyWords.isBrand);
					}
				}

				@Override
				public void onAnyError(int code, String msg) {
					if (BaseSherlockActivity.this instanceof SuperfanSearchResultActivity) {
						((SuperfanSearchResultActivity) BaseSherlockActivity.this).updateConcernFailedUI();
					}
				}
			};
			SubscribeManager.VelronoSubscribe.requestConcernKeyWord(userId, time, keyWords.key, listener0);
			break;
		case 1:
			OnConcernUIRefrshListener listener1 = new OnConcernUIRefrshListener() {

				@Override
				public void onSuccess() {
					if (BaseSherlockActivity.this instanceof SuperfanSearchResultActivity) {
						((SuperfanSearchResultActivity) BaseSherlockActivity.this).updateConcernSuccessUI(keyWords.isBrand);
					}
				}

				@Override
				public void onAnyError(int code, String msg) {
					if (BaseSherlockActivity.this instanceof SuperfanSearchResultActivity) {
						((SuperfanSearchResultActivity) BaseSherlockActivity.this).updateConcernFailedUI();
					}
				}
			};
			if (TextUtils.isEmpty(keyWords.brandId)) {
				SubscribeManager.VelronoSubscribe.requestConcernBrandUpcoming(userId, time, keyWords.key, listener1);
			} else {
				SubscribeManager.VelronoSubscribe.requestConcernBrand(userId, time, keyWords.brandId, listener1);
			}
			break;
		}
	}

    /**
     * The request code chooses which onActivityResult branch continues once LoginActivity returns.
     */
    public void gotoLogin(int requestcode){
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivityForResult(intentLogin, requestcode);
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The helper handles the long press first; the default handling runs only when the helper
        // returns false.
        return mActivityHelper.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the side browser is shown, a key press only starts hiding it and is consumed;
        // otherwise the helper and then the default handling receive the key.
        return hideSideBrowser() || mActivityHelper.onKeyDown(keyCode, event) || super
                .onKeyDown(keyCode, event);
    }

    /**
     * 得到activity的helper
     */
    public ActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    public void openActivityOrFragment(Intent intent){
        startActivity(intent);
    }
    
    
    /**
     * Converts an intent into a {@link android.os.Bundle} suitable for use as fragment
     * arguments.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        // The data URI is stored under "_uri" next to all extras, and a null intent yields an
        // empty bundle. An extra that is itself named "_uri" is copied afterwards and replaces the
        // URI.
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    /**
     * Converts a fragment arguments bundle into an intent.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        // Restores "_uri" as the intent data and removes it from the copied extras, so a round
        // trip through intentToFragmentArguments gives back the original data and extras.
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    /**
     * 显示progressbar
     */   
    public void showProgressBar(){
        // Null text makes showProgressToast use the default doing_update string.
        showProgressToast(null);
    }
    public void showProgressBar(int resId){
    	showProgressToast(getString(resId));
    }
    public void hideProgressBar(){
    	 cancelProgressToast();
    }
   
    
    
    /**
     * Builds an alert from string resource ids for the message and both buttons. A null context
     * shows nothing and leaves alertDialog unchanged; otherwise the new dialog becomes the one
     * that isVelronoDialogShow and dismissVelronoDialog act on.
     */
    public void showVelronoDialog(final Context context, final int msg, final int confirm, int cancel,
                                DialogInterface.OnClickListener poslisten, DialogInterface.OnClickListener negetiveListen) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg)
                .setPositiveButton(confirm, poslisten)
                .setNegativeButton(cancel, negetiveListen);
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    public boolean isVelronoDialogShow(){
    	// False when no dialog has been built yet.
    	return alertDialog !=null ?  alertDialog.isShowing() : false;
    }
    
    public void dismissVelronoDialog(){
        if(alertDialog!=null){
            alertDialog.dismiss();
        } 
    }
    
    /**
     * The skip button logs event FL66; the confirm button runs the caller's listener.
     */
    public void showLoginDialog(DialogInterface.OnClickListener poslisten) {
        showVelronoDialog(this, R.string.login_need_warn, R.string.button_confirm,
                R.string.button_skip, poslisten, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserActLogCenter.onEvent(BaseSherlockActivity.this, "FL66");
                    }
                });
    }

    public void showLoginDialog(DialogInterface.OnClickListener poslisten, DialogInterface.OnClickListener neglisten) {
        showVelronoDialog(this, R.string.login_need_warn, R.string.login_btn_lable, R.string.velrono_phone_fee_no_cart_negtive, poslisten, neglisten);
    }


    /**
     * Cancels the share-code task, removes the finish receiver, hides the progress toast and drops
     * pending delayed posts before the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        cancelTask();
		unregistFinishReceiver();
		
		cancelProgressToast();
		baseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void cancelTask() {
        Utils.cancelTask(mGetShareCodeTask);
    }

    /**
     * Looks up one share code in the background. The result is not handled here: it is rebroadcast
     * as app_pop_share_code and handled by the resume receiver of any screen registered at that
     * moment, while errors, begin and finish are ignored.
     */
    private class GetShareCodeTask extends FLGenericTask<ShareCodeBean> {

        private String code;

        public GetShareCodeTask(Context ctx) {
            super(ctx);
        }

        /**
         * Must be called before execute2, because getContent reads this value.
         */
        public void setCode(String code) {
            this.code = code;
        }

        @Override
        protected ShareCodeBean getContent() throws HttpException {
            ShareCodeParam param = new ShareCodeParam(ctx);
            param.setCode(code);
            VelronoApi api = VelronoApi.getInstance(ctx);
            return api.getShareCode(param);
        }

        @Override
        protected void onSuccess(ShareCodeBean results) {
            // Sent through the task's context with the bean as a serializable extra, so delivery
            // does not depend on this activity still being alive.
            Intent broadcast = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_share_code");
            broadcast.putExtra("share_code", results);
            ctx.sendBroadcast(broadcast);
        }

        @Override
        protected void onAnyError(int code, String msg) {

        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

    }

    /**
     * Only beans with an image URL are shown; the bean is then flagged as shown and passed to
     * VelronoBusiness.updateInterstitial.
     */
    private void processInterstitial(InterstitialBean data) {
		if (data != null && !TextUtils.isEmpty(data.getImgUrl())) {
			showPopupWindow(data);
			data.setHasShow(true);
			VelronoBusiness.getInstance(this).updateInterstitial(data);
		}
	}

    /**
     * Marks the popup as open, starts PopupWindowActivity for a result with POP_UP_CLOSED, and
     * replaces the default transition with the top slide animations.
     */
    protected void showPopupWindow(InterstitialBean data) {
        if (data == null) return;
		isPopUpClosed = false;
		Intent intent = new Intent(this, PopupWindowActivity.class);
		intent.putExtra("extra_interstitial_data", data);
		startActivityForResult(intent, POP_UP_CLOSED);
		overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
	}

	/**
	 * Inflates the shared title layout without a parent, makes its back icon finish the given
	 * activity, and keeps the title text and container in the protected fields before handing the
	 * layout to setCustomView.
	 */
	@SuppressLint("InflateParams") protected void setThemeTitle(final BaseSherlockActivity activity, int titleId, String title) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        NineDotNineCommonTitle = inflater.inflate(R.layout.nine_dot_nine_common_title, null);
		m_ivBack = (ImageView) NineDotNineCommonTitle.findViewById(R.id.iv_nine_dot_nine_common_return);
		m_ivBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				activity.finish();
			}

		});
		m_tvTitle = (TangFontTextView) NineDotNineCommonTitle.findViewById(R.id.tv_nine_dot_nine_common);
		m_rlTitle = (RelativeLayout) NineDotNineCommonTitle.findViewById(R.id.rl_nine_dot_nine_common);
		setCustomView(activity, NineDotNineCommonTitle, titleId, title);
	}

    private void setCustomView(final BaseSherlockActivity activity, View layout, int titleId, String title) {
        if (Utils.needChangeTheme()) {
        }
    }

    /**
     * Turns a valid promotion into an interstitial bean built from its first image and shows it,
     * recording the promotion id locally. It returns false, saving nothing, when the data is null,
     * not valid, or has no images.
     */
    public boolean showLayer(PromotionBean data) {
		boolean result  = false;
		if (data != null && data.isLayerValid()) {
			InterstitialBean iBean = new InterstitialBean();
			iBean.setId(String.valueOf(data.id));
			if (!data.imageList.isEmpty()) {
				ImageBean imgBean = data.imageList.get(0);
				iBean.setImgMd5(imgBean.md5);
				iBean.setImgUrl(imgBean.url);
				iBean.setLinkUrl(data.link);
				iBean.setPageName(mSchemeName);
				iBean.setTimeOfBegin(data.startTime);
				iBean.setTimeOfEnd(data.endTime);
				VelronoLocalEngine.getInstance(this).savePromotionData(data.id);
				showPopupWindow(iBean);
				result = true;
			}
		}
		return result;
	}
    @Override
    public ClassLoader getClassLoader() {
    	// Returns the loader registered under "dynamic" when one exists; otherwise the activity's
    	// normal loader.
    	ClassLoader target = DynamicClassLoaderManager.getClassLoader("dynamic");
		if (target == null) {
			target = super.getClassLoader();
		}
		return target;
    }

	/**
	 * Side browser lifecycle callbacks; mSideListener's comment lists where each one fires.
	 */
	public static interface ISideListener {
		public void onSideShow();
		public void onSideHide();
		public void onSideDestory();
		public void onSideCreate();
	}

	/**
	 *  
	 * Fragment监听接口实现
	 */
	@Override
	public void finishActivity() {
		finish();
	}
	
	@Override
	public void onClickEvent() {
	}

	@Override
	public void updateTitle(String title, String subTitle) {
		// Only the main title is applied; subTitle is not used.
		updateTitleText(title);
	}

	@Override
	public void onRefresh() {
		
	}
	/**
	 * Last popup message toast created by the resume receiver; onStop dismisses it.
	 */
	private InstantMessageToast2 mToast;
    /**
     * 监听广播
     */
	private BroadcastReceiver onResumeReceiver = new BroadcastReceiver()
    {
        // Dispatches on the action. It runs only while this screen is resumed, since it is
        // registered in onResume and removed in onPause.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send")
                    ) {
                // 广播接收到更新链接，通知外部浏览器打开条更新下载页
                final NewUpdateInfoBean data = (NewUpdateInfoBean) intent.getSerializableExtra("update_data");
                // An update with a non-empty link opens the link in any activity that can view it,
                // or shows an invalid-link toast when none can; in either case the app then quits.
                if (data != null && !TextUtils.isEmpty(data.getMlink())) {
                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getMlink()));
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Utils.queryActivityIntent(context, notificationIntent)) {
						startActivity(notificationIntent);
					} else {
						VelronoToast.makeText(context,
								context.getString(R.string.update_link_invalid), Toast.LENGTH_LONG).show();
					}
                    Utils.quitApp(context);
                }
            } else if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send")) {
                // 广播接收到新消息类型，打开消息链接
                NewsBean newsresult = (NewsBean) intent.getSerializableExtra("news_data");
                String url = newsresult.getLink();
                // Links in the app's own scheme open directly; any other link is loaded through
                // the activity helper with lc set to "and_push".
                if (Utils.isVelronoScheme(url)) {
                	Utils.openVelronoScheme(BaseSherlockActivity.this, url);
                } else {
                    Bundle params = new Bundle();
                    params.putString("url", url);
                    params.putString("lc", "and_push");
                    getActivityHelper().goUrl(params, true);
                }
            }else if(Const.BACK_TO_FORGROUND.equals(action)){
                // Sent by onResume of the screen that brought the app back; subclasses override
                // onBackToForground.
                onBackToForground();
            }else if("com.velrono.android.apps.interstitial_ready".equals(action)){
            	// Lets a screen that is already resumed try the interstitial again.
            	showInterstitial();
            } else if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_push_msg")) {
				// 广播接收到弹窗消息类型(弹窗信息+可点击链接)
            	Serializable pnObj = intent.getSerializableExtra("pull_notify");
            	// The short link is optional; the toast is anchored on the content view and kept
            	// in mToast so that onStop can dismiss it.
            	if (pnObj != null) {
            		PullNotify pn = (PullNotify) pnObj;
	            	ShortlinkBean shortlink = null;
	            	Serializable shortlinkObj = intent.getSerializableExtra("short_link_bean");
	            	if (shortlinkObj != null) {
						shortlink = (ShortlinkBean) shortlinkObj;
					}
					UserActLogCenter.onEvent(BaseSherlockActivity.this, "velrono_tips_display");
					mToast = InstantMessageToast2.makeToast(BaseSherlockActivity.this, pn, shortlink);
					mToast.show(findViewById(android.R.id.content));
            	}
            } else if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_share_code")) {
            	Serializable obj = intent.getSerializableExtra("share_code");
            	// Delivered by GetShareCodeTask; the bean's action, if there is one, runs with an
            	// empty string as its last argument.
            	if (obj != null) {
            		ShareCodeBean bean = (ShareCodeBean) obj;
            		SuperfanActionBean actionBean = bean.getAction();
            		if (actionBean != null) {
            			Utils.doAction(BaseSherlockActivity.this, actionBean, "");
            		}
            	}
			} else if (DynamicUtils.DYNAMIC_ACTION_SUCCESS.equals(action)) {
			}
        }
    };

	/**
	 * Shows a web page in the side panel; null params, an empty url, or a browser already shown do
	 * nothing. A new FragmentWebView is created only when none exists or the URL differs from the
	 * last one, and otherwise the kept fragment just slides back in. The params bundle is changed
	 * in place, with style set to 1, and stored so that gestures and the side button can reopen
	 * it.
	 */
	public void showSideBrowser(final Bundle params) {
		if (isBrowserShown) return;
		if (params != null) {
			final String url = params.getString("url");
			if (!TextUtils.isEmpty(url)) {
				params.putInt("style", 1);
				if (mBrowserFragment == null || !url.equals(mBrowserTempUrl)) {
					mBrowserFragment = new FragmentWebView();
					mBrowserFragment.setArguments(params);
					// Replaces whatever fragment the container held, tagged "browser".
					getSupportFragmentManager().beginTransaction().replace(100, mBrowserFragment, "browser").commit();
					// The side button reopens the page with the params captured when this fragment
					// was created.
					mBaseLayout.mIvSideBrowser.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSideBrowser(params);
						}
					});
					if (mSideListener != null) {
						mSideListener.onSideCreate();
					}
				}
				mBaseLayout.setFragmentContainerVisible(true);
				isBrowserShown = true;
				mBaseLayout.mFragmentContainer.startAnimation(mAnimationRightIn);
				mBrowserTempUrl = url;
				mBrowserParams = params;
				if (mSideListener != null) {
					mSideListener.onSideShow();
				}
			}
		}
	}

	/**
	 * Closes the browser for good: the end of the drop-out animation removes the fragment and
	 * clears the URL. It returns false and does nothing when no browser is shown.
	 */
	public boolean finishSideBrowser() {
		boolean result = false;
		if (isBrowserShown && mBrowserFragment != null) {
			mBaseLayout.mFragmentContainer.startAnimation(mAnimationDropOut);
			mBaseLayout.mFragmentBg.startAnimation(mAnimationTransparent);
			// Cleared when the animation starts, so a second call during the 300 ms animation
			// returns false.
			isBrowserShown = false;
			result = true;
		}
		return result;
	}

	/**
	 * Slides the browser away but keeps its fragment and URL for reopening; returning true lets
	 * onKeyDown consume the key.
	 */
	public boolean hideSideBrowser() {
		boolean result = false;
		if (isBrowserShown && mBrowserFragment != null) {
			mBaseLayout.mFragmentContainer.startAnimation(mAnimationRightOut);
			mBaseLayout.mFragmentBg.startAnimation(mAnimationTransparent);
			isBrowserShown = false;
			result = true;
		}
		return result;
	}

	/**
	 * Posts to the UI thread, so it may be called from any thread. A toast already showing is left
	 * as it is, even with different text; otherwise a new toast is built only when none exists or
	 * its text differs, and is then shown. For example, two calls to showProgressBar with nothing
	 * visible reuse one toast with the doing_update text.
	 */
	public void showProgressToast(String text) {
		final String str = TextUtils.isEmpty(text) ? getString(R.string.doing_update) : text;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (BaseSherlockActivity.mCustomToast == null || !BaseSherlockActivity.mCustomToast.isShown()) {
					if (BaseSherlockActivity.mCustomToast == null || !str.equals(BaseSherlockActivity.mCustomToast.getText())) {
						BaseSherlockActivity.mCustomToast = CustomToast.createProgressCustomToast(str, getApplicationContext());
					}
					BaseSherlockActivity.mCustomToast.show();
				}
			}
		});
	}

	public void cancelProgressToast() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cancels the shared toast, whichever activity created it.
				if(BaseSherlockActivity.mCustomToast != null) BaseSherlockActivity.mCustomToast.cancel();
			}
		});  
	}

	@Override
	protected boolean onGesture(boolean isRightDrag) {
		// A left drag with a remembered URL calls showSideBrowser and returns true, even when the
		// browser is already shown; a right drag hides a shown browser. It returns false in every
		// other case.
		boolean result = true;
		if (!isRightDrag && !TextUtils.isEmpty(mBrowserTempUrl)) {
			showSideBrowser(mBrowserParams);
		} else if (isRightDrag && isBrowserShown) {
			hideSideBrowser();
		} else {
			result = false;
		}
		return result;
	}

    /**
     * Empty hook, called by the resume receiver on BACK_TO_FORGROUND.
     */
    protected void onBackToForground() {
	}

	/*
     * 设置 IVelrono controller
     */
    public void setIVelronoController(CustomUrlBridgeController controller) {
        engine = controller;
    }
    
    /*
     * 获得 IVelrono controller
     */
    public CustomUrlBridgeController getIVelronoController() {
        return engine;
    }

	// Screens without the title bar (search input, WeChat callback ...) have no events to handle.
	@Override
	protected void handleTitleBarEvent(int id) {
	}
}
