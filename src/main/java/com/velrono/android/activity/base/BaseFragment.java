/*
 * Shared fragment base. onAttach stores the host activity as ctx, and the host hands in an
 * IFragmentListener. onDestroy first calls the overridable cancelTask hook, then dismisses the
 * install-tips dialog if it is still showing. showDialog builds that dialog; its confirm button
 * opens a download URL, read from the application's static update info, with a view intent.
 */
package com.velrono.android.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.fragment.IFragmentListener;
import com.velrono.android.lib.R;

/**
 * Base of the app's fragments: keeps the host context, the listener towards the host activity,
 * and the task cancelling hook called when the fragment is destroyed.
 */
public class BaseFragment extends Fragment {

    /**
     * A tab that becomes visible again reloads once its last successful load is older than this,
     * in milliseconds.
     */
    public static final long REFRESH_TIME_INTERNAL = 10 * 60 * 1000L;

    protected Context ctx;

    protected IFragmentListener mIFragmentListener;

    /** The controller of the page's requests, when it has one. */
    protected AbstractController controller;

    private AlertDialog mTaobaoDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here rather than in the constructor, so ctx is null until the fragment is attached;
        // nothing in this class clears it afterwards.
        ctx = activity;
    }

    public void setIFragmentListener(IFragmentListener listener) {
        mIFragmentListener = listener;
    }

    /**
     * 取消本页面的异步任务，子类覆写
     */
    protected void cancelTask() {
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so subclasses stop their loads while the fragment still
        // holds its state.
        cancelTask();
        // A dialog left showing when its activity goes away leaks its window, so it is dismissed
        // here; the null check covers fragments that never called showDialog.
        if (mTaobaoDialog != null && mTaobaoDialog.isShowing()) {
            mTaobaoDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 未安装淘宝或淘宝版本过低时的提示：确认后用浏览器打开淘宝的下载地址
     */
    protected void showDialog() {
        final Activity activity = getActivity();
        // Without an attached activity there is no window to show the dialog in, so the call is
        // dropped silently.
        if (activity == null || !isAdded()) {
            return;
        }
        mTaobaoDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.uia_taobao_install_tips)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is read at click time, not when the dialog is built. Missing
                        // update info or an empty URL makes the confirm button only close the
                        // dialog.
                        String url = VelronoApplication.updateInfo == null ? null
                                : VelronoApplication.updateInfo.getTbDownloadUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the viewer start in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        mTaobaoDialog.show();
    }
}
