/*
 * Registers the device with the server and stores what the reply carries. getContent sends the
 * channel id and the current time through VelronoApi.deviceRegist. From a non-null reply it then
 * handles the certificate, the device id and the start page, each only when that field is
 * non-empty. The reply goes to an optional ITaskListener on success, errors go through
 * onException, and onTaskFinished signals onFinish.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设备注册 (client/device/regist)。保存服务端分配的设备id (VelronoApiHelper)；
 * 返回签名证书时（base64 的 PKCS12）写到 files 目录下的文件 "c"，供 CertificationUtils 签名使用；
 * 返回的启动页保存在 "device_regist_target_page"。注册成功的设备记为新设备。
 */
public class LoadCertificateTask extends FLGenericTask<DeviceRegisterResponseBean> {

    public static final String CERT_FILE_NAME = "c";

    private ITaskListener listener;

    public LoadCertificateTask(Context ctx, ITaskListener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    protected DeviceRegisterResponseBean getContent() throws HttpException {
        DeviceRegistParam param = new DeviceRegistParam(ctx);
        param.setMc(ChannelManager.VelronoChannel.getId());
        // t is the current time in whole seconds, sent as a decimal string.
        param.setT(String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
        DeviceRegisterResponseBean bean = VelronoApi.getInstance(ctx).deviceRegist(param);
        // A null bean skips every save and is still returned, so the listener's onSuccess receives
        // null.
        if (bean != null) {
            // The certificate is handled first, so CertificationUtils has already been reloaded
            // before the device id is saved and isNewDevice is set.
            if (!TextUtils.isEmpty(bean.getCert())) {
                saveCertificate(bean.getCert());
            }
            if (!TextUtils.isEmpty(bean.getDevid())) {
                VelronoApiHelper.getInstance().setDeviceId(ctx, bean.getDevid());
                // isNewDevice is a process-wide static flag. Only a reply with a device id sets
                // it, and nothing in this task clears it.
                VelronoApplication.isNewDevice = true;
            }
            if (!TextUtils.isEmpty(bean.getTargetPage())) {
                // An empty targetPage skips this save, so whatever page was stored earlier stays
                // in place.
                VelronoPerference.saveString(ctx, "device_regist_target_page", bean.getTargetPage());
            }
        }
        return bean;
    }

    private void saveCertificate(String cert) {
        FileOutputStream out = null;
        try {
            // Decoding runs before the file is opened. Malformed base64 throws
            // IllegalArgumentException, which is caught below, so no file is touched in that case.
            byte[] data = Base64.decode(cert, Base64.DEFAULT);
            // MODE_PRIVATE without append truncates an existing file of that name, so each
            // registration that returns a certificate replaces the previous one.
            out = ctx.openFileOutput(CERT_FILE_NAME, Context.MODE_PRIVATE);
            out.write(data);
            out.flush();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out is still null when decoding or opening failed, so close is tried only on a
            // stream that was actually opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // loads the new certificate for signing
        CertificationUtils.getInstance(ctx);
    }

    @Override
    protected void onSuccess(DeviceRegisterResponseBean result) {
        if (listener != null)
            listener.onSuccess(result);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null)
            listener.onException(code, msg);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null)
            listener.onFinish();
    }
}
