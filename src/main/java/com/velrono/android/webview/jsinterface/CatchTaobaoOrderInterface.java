package com.velrono.android.webview.jsinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchTaobaoOrderInterface {

    private static final int UPLOAD_RESULT_DO_NOT_PRASE = 3;
    
    private Context context;
    private String matchedUrl;
    private int alipayRetryCount;
    
    public CatchTaobaoOrderInterface(Context context, WebView webView) {
        this.context = context;
    }

    public void catchAlipayUrl(String urlstr) {
        alipayRetryCount = 0;
        matchedUrl = null;
        List<TaobaoOrderConfig.OrderUrlInfoRule> rules = VelronoApplication.taobaoOrderConfig
                .getOrderUrlInfoRule();
        if (rules == null || rules.size() <= 0) {
            UserActLogCenter.onEvent(context, "err_catch_alipay", "config null");
            new AccessLogTask(context, 4100, -1, "config null").execute2();
            return;
        }
        for (TaobaoOrderConfig.OrderUrlInfoRule rule : VelronoApplication.taobaoOrderConfig.getOrderUrlInfoRule()) {
            String regex = rule.url;
            String[] matchStrs = Utils.getMatchStr2(urlstr, regex);
            if (matchStrs != null && matchStrs.length > 0) {
                matchedUrl = urlstr;
                break;
            }
        }
        if (TextUtils.isEmpty(matchedUrl)) return;
        alipayUploadHandler.sendEmptyMessage(0);
    }

    private Handler alipayUploadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (alipayRetryCount <= 2) {// 重试次数未超限才执行上传
                new Thread() {
                    public void run() {
                        if (!Utils.isUserOAuthValid()) {
                            UserActLogCenter.onEvent(context, "err_catch_alipay", "user not login");
                            new AccessLogTask(context, 4100, -1, "user not login").execute2();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("uid", VelronoApplication.userAuthdata.id);
                            jsonObject.put("payUrl", matchedUrl);
                            jsonObject.put("parseOrderResult", UPLOAD_RESULT_DO_NOT_PRASE); // 没有解析规则，传3
                            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                        } catch (JSONException e) {
                        }

                        UploadTaobaoOrderParam param = new UploadTaobaoOrderParam(VelronoApplication.instance);
                        param.setUid(VelronoApplication.userAuthdata.id + "");
                        try {
                            // 加密体
                            String sbody = DES.encode("<DES_KEY>", Utils.gzipText(jsonObject.toString()));
                            if (sbody != null) param.setBody(sbody);
                        } catch (Exception e) {
                            UserActLogCenter.onEvent(context, "err_catch_alipay", e.getMessage());
                            new AccessLogTask(context, 4100, -1, e.getMessage()).execute2();
                            e.printStackTrace();
                        }
                        boolean isBackError = false;
                        try {
                            boolean res = VelronoApi.getInstance(VelronoApplication.instance).uploadTaobaoOrder(
                                    param);
                            if (res) {
                                alipayRetryCount = 0; // 成功重置上传次数
                            } else {
                                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
                            }
                        } catch (HttpException e) {
                            UserActLogCenter.onEvent(context, "err_catch_alipay", e.getMessage());
                            new AccessLogTask(context, 4100, -1, e.getMessage()).execute2();
                            e.printStackTrace();
                            isBackError = true;
                        }
                        if (isBackError) {
                            alipayUploadHandler.sendEmptyMessage(0);
                            alipayRetryCount++;
                        }
                    };
                }.start();
            }
            return false;
        }
    });
}
