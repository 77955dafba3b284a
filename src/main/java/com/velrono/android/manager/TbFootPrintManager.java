/*
 * Starts a timeout for footprint capture and receives product JSON that a page pushes through the
 * FPCATCH JavaScript bridge. The payload is turned into a comma-joined id list for a background
 * API request. Bridge calls are posted to TbFootPrintHandler, which also runs a one-second tick
 * countdown, so parsing and timeouts both run on the handler's thread. A page status of 0 switches
 * to a union login: its success restarts capture, and the authorization return arrives through
 * onActivityResult. Every outcome goes through onLoadFinish to the listener, which also stops the
 * countdown.
 */
package com.velrono.android.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.TbFootPrintProduct;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.account.ILoginCallBack;
import com.velrono.android.controller.account.LoginParams;
import com.velrono.android.controller.account.LoginResult;
import com.velrono.android.controller.account.TaobaoUnionLogin;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.TbFootPrintParam;
import com.velrono.android.util.VelronoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives a WebView page that reports footprint products through the "FPCATCH" bridge, then asks
 * the Velrono API for product info; results and errors go to the listener.
 */
public class TbFootPrintManager {

    private WebView             webView;

    private Context             context;

    private GetProductInfoTask  mGetProductInfoTask;

    private TaobaoUnionLogin    mLoginController;
    private List<TbFootPrintProduct>      mFootPrintProducts;
    private AbstractController.IAdapter<List<SuperfanProductBean>> listener;

    private boolean             mJsFilled;

    /**
     * Number of one-second ticks before capture times out, so about eight seconds after
     * startCountDown.
     */
    private final static int    TIME_COUNT_DOWN = 8;

    private static final int    WHAT_COUNT_DOWN = 0;
    private static final int    WHAT_LOAD_JS    = 1;
    private static final int    WHAT_JS_CALLBACK = 2;

    /**
     * Codes passed to listener.requestError; other codes come from WebView load failures, SSL
     * primary errors or the product task.
     */
    public static final int     ERROR_CODE_TIMEOUT = 100;
    public static final int     ERROR_CODE_JS = 101;
    public static final int 	ERROR_TB_LOGIN = 102;
    public static final int 	ERROR_TB_FP_URL = 103;

    /**
     * Created at construction, so it is bound to the constructing thread's Looper; bridge payloads
     * and countdown ticks are all handled there.
     */
    private TbFootPrintHandler handler = new TbFootPrintHandler(TbFootPrintManager.this);

    public TbFootPrintManager(Context context, WebView webView,
            AbstractController.IAdapter<List<SuperfanProductBean>> listener) {
        this.context = context;
        this.webView = webView;
        this.listener = listener;
        init();
    }

    private void init() {
        // Images are not fetched from the network for this WebView.
        webView.getSettings().setBlockNetworkImage(true);

        // Page scripts reach FootPrintJavaScriptInterface.send under the global name FPCATCH.
        webView.addJavascriptInterface(new FootPrintJavaScriptInterface(), "FPCATCH");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load ends the request with the WebView error code and description.
                onLoadFinish(false, errorCode, description, null);
            }

            @SuppressLint("NewApi")
			@Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The load is cancelled rather than continued; the SSL primary error code and the
                // failing URL are reported as the error code and message.
                handler.cancel();
                onLoadFinish(false, error.getPrimaryError(), error.getUrl(), null);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form reposts are always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

    }

    /**
     * Entered when the page reports status 0; onLoginSuccess calls catchFootPrint to start a fresh
     * countdown, and onLoginFailed ends the request with ERROR_TB_LOGIN. The countdown is
     * cancelled after login() returns.
     */
    private void taobaoLogin() {
    	LoginParams loginParams = new LoginParams();
    	loginParams.setLoginCallBack(new ILoginCallBack() {

			@Override
			public void onUnionLoginComplete(AccessToken mToken) {

			}

			@Override
			public void onLoginSuccess(LoginResult result) {
				catchFootPrint();
			}

			@Override
			public void onLoginStart() {

			}

			@Override
			public void onLoginFailed(LoginResult result) {
				onLoadFinish(false, ERROR_TB_LOGIN, "", null);
				
			}

			@Override
			public void onLoginEnd() {

			}
		});
    	mLoginController = new TaobaoUnionLogin(context,  loginParams);
    	mLoginController.login();

        cancelCountDown();
    }

	/**
	 * Notifies requestStart and restarts the timeout; it loads no URL itself, so data arrives only
	 * when the page in the WebView calls the bridge.
	 */
	public void catchFootPrint() {
        if (listener != null) {
            listener.requestStart();
        }
        startCountDown();
    }

    private void cancelCountDown() {
        // A null token removes every pending message, both queued ticks and queued bridge
        // payloads, and the counter goes back to 0.
        handler.removeCallbacksAndMessages(null);
        handler.clearCountDown();
    }

    private void startCountDown() {
        // Cancelling first resets the count, so an older countdown never carries over; the first
        // tick comes after 1000 ms.
        cancelCountDown();
        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    /**
     * Sends requestSuccess or requestError to the listener and cancels the countdown, so a timeout
     * tick does not follow a reported result.
     */
    private void onLoadFinish(boolean success, int errorCode, String errorMsg,
            List<SuperfanProductBean> result) {
        if (listener != null) {
            if (success) {
                listener.requestSuccess(result);
            } else {
                listener.requestError(errorCode, errorMsg);
            }
            cancelCountDown();
        }
    }

    public void onDestroy() {
        // After this, webView is null, so this instance cannot be used again.
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    private void getProductInfo(String num_iids) {
        // A new request is dropped while the previous task is RUNNING; otherwise a fresh task
        // replaces the old one, because an AsyncTask instance runs only once.
        if (mGetProductInfoTask == null
                || mGetProductInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetProductInfoTask = new GetProductInfoTask(context, num_iids);
            mGetProductInfoTask.execute2();
        }
    }

    /**
     * JSBridge
     * */
    private class FootPrintJavaScriptInterface {

        /**
         * Called on a background thread owned by the WebView, so the payload is only forwarded as
         * a WHAT_JS_CALLBACK message to the handler.
         */
        @JavascriptInterface
        public void send(String jsonString) {
            if (TbFootPrintManager.this.handler != null) {
                Message message = Message.obtain();
                message.what = WHAT_JS_CALLBACK;
                message.obj = jsonString;
                TbFootPrintManager.this.handler.sendMessage(message);
            }

        }
    }

    /**
     * Static, and holds the manager through a weak reference, so queued delayed ticks do not keep
     * the manager alive; messages that arrive after the manager is collected are ignored.
     */
    private static final class TbFootPrintHandler extends Handler {

        private int countDown = 0;
        private List<TbFootPrintProduct> footPrintProducts;
        private WeakReference<TbFootPrintManager> referenceManager;

        public TbFootPrintHandler(TbFootPrintManager manager) {
            this.referenceManager = new WeakReference<TbFootPrintManager>(manager);
        }

        public void clearCountDown() {
            countDown = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TbFootPrintManager manager = referenceManager.get();
            if (manager != null) {
                switch (msg.what) {
                    case WHAT_COUNT_DOWN:
                        // Each tick adds one; with TIME_COUNT_DOWN at 8, the eighth tick, about 8
                        // s after start, reports ERROR_CODE_TIMEOUT and schedules no further tick.
                        countDown++;
                        if (countDown >= TIME_COUNT_DOWN) {
                            manager.onLoadFinish(false, ERROR_CODE_TIMEOUT, "", null);
                            return;
                        }
                        sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                        break;
                    case WHAT_JS_CALLBACK:
                        Object jsObj = msg.obj;
                        if (jsObj instanceof String) {
                            JSONObject fpObj;
                            try {
                                fpObj = new JSONObject((String) jsObj);
                                //status=1完整的请求流程，并且data有长度
                                //status = 0 未授权，需要进行淘宝的授权登陆
                                //status = 其他 访问出问题
                                int status = fpObj.optInt("status", -1);
                                String info = fpObj.optString("info");
                                JSONArray data = fpObj.optJSONArray("data");
                                // A missing or non-numeric status defaults to -1 and so takes the
                                // ERROR_CODE_JS branch below, with info as the message.
                                if(status == 0){ //需要授权登陆
                                	manager.taobaoLogin();
                                	return;
                                }
                                if(status != 1){  //数据异常请求成功，但是status != 1，状态未知
                                	manager.onLoadFinish(false, ERROR_CODE_JS, info, null);
                                	return;
                                }
                                // If optJSONObject returns null for an element, the exception it
                                // causes ends the request with ERROR_CODE_JS.
                                if (data != null && data.length() > 0) {
                                    footPrintProducts = new ArrayList<TbFootPrintProduct>();
                                    for(int i=0; i<data.length(); i++){
                                    	JSONObject fpProduct = data.optJSONObject(i);
                                    	TbFootPrintProduct product = new TbFootPrintProduct();
                                    	product.setId(fpProduct.optString("id"));
                                    	product.setName(fpProduct.optString("name"));
                                    	product.setOrigPrice(fpProduct.optString("o_price"));
                                    	product.setPrice(fpProduct.optString("price"));
                                    	product.setImg(fpProduct.optString("img"));
                                    	footPrintProducts.add(product);
                                    }
                                    //请求fanli接口，处理分佣
                                    StringBuffer num_iids = new StringBuffer();
                                    // Example: ids "11" and "22" build "11,22,", and the substring
                                    // below drops the last comma to give "11,22".
                                    for(TbFootPrintProduct tbProduct : footPrintProducts){
                                    	num_iids.append(tbProduct.getId()).append(",");
                                    }
                                    // The parsed list is stored on the manager before the request,
                                    // so getFootPrintProducts can return it alongside the API
                                    // result.
                                    manager.setFootPrintProducts(footPrintProducts);
                                    manager.getProductInfo(num_iids.substring(0, num_iids.length()-1));
                                }
                            } catch (Exception e) {
                                // Any parse failure, including malformed JSON, ends the request
                                // with ERROR_CODE_JS and a null message.
                                e.printStackTrace();
                                manager.onLoadFinish(false, ERROR_CODE_JS, null, null);
                            }

                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends the id list with the current time in seconds to VelronoApi.getTbFootprint; the
     * returned beans go to the listener as success, and any error code and message as failure.
     */
    private class GetProductInfoTask extends
            FLGenericTask<List<SuperfanProductBean>> {

        private String num_iids;

        public GetProductInfoTask(Context ctx, String num_iids) {
            super(ctx);
            this.num_iids = num_iids;
        }

        @Override
        protected List<SuperfanProductBean> getContent() throws HttpException {
            TbFootPrintParam param = new TbFootPrintParam(ctx);
            param.setT(VelronoUtils.getCurrentTimeSeconds());
            param.setNum_iids(num_iids);
            return VelronoApi.getInstance(ctx).getTbFootprint(param);
        }

        @Override
        protected void onSuccess(List<SuperfanProductBean> result) {
            onLoadFinish(true, 0, "", result);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onAnyError(int code, String message) {
            onLoadFinish(false, code, message, null);
        }
    }
    
    /**
     * Only request code 4 is handled: the taobao_return_url extra goes to the login controller to
     * finish authorization. Missing data, a missing URL or no login controller yet ends the
     * request with ERROR_TB_LOGIN.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			if (data != null) {
				String url = data.getStringExtra("taobao_return_url");
				if(url != null && mLoginController != null){
					mLoginController.onAuthorizeCallBack(0, 0, null, url);
				}else{
					onLoadFinish(false, ERROR_TB_LOGIN, "", null);
				}
			}else{
				onLoadFinish(false, ERROR_TB_LOGIN, "", null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The list from the page's last successful data report; null until one arrives.
	 */
	public List<TbFootPrintProduct> getFootPrintProducts() {
		return mFootPrintProducts;
	}

	public void setFootPrintProducts(List<TbFootPrintProduct> mFootPrintProducts) {
		this.mFootPrintProducts = mFootPrintProducts;
	}
	
}
