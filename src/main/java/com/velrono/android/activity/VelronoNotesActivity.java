/*
 * Loads a vendor's rebate rules and shows them as HTML in one TextView. onCreate builds the title
 * from the optional vendor name, and initData starts GetNotesTask with the vendor id. The task's
 * callbacks fill the text, toast errors and toggle the progress bar. mTask is kept so cancelTask
 * can stop it.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import org.json.JSONObject;

/**
 * 商家返利说明（商品页"返利"按钮）：按 vendor_id 取商家的返利规则（getRullVelrono）显示。
 */
public class VelronoNotesActivity extends BaseSherlockSubActivity {

    public static final String EXTRA_VENDOR_ID = "vendor_id";
    public static final String EXTRA_VENDOR_NAME = "vendor_name";

    private TextView mTvNotes;
    private GetNotesTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String vendorName = getIntent().getStringExtra(EXTRA_VENDOR_NAME);
        setView(R.layout.scr_activity_text);
        // Without a vendor name the generic title is used; with one, the name is formatted into
        // the vendor title string.
        setTitlebar(TextUtils.isEmpty(vendorName) ? getString(R.string.scr_velrono_notes_title)
                : getString(R.string.scr_velrono_notes_vendor_title, vendorName), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvNotes = (TextView) findViewById(R.id.tv_text);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // A missing id defaults to 0 and is sent as "0"; the request is made anyway.
        long vendorId = getIntent().getLongExtra(EXTRA_VENDOR_ID, 0);
        mTask = new GetNotesTask(this, String.valueOf(vendorId));
        mTask.execute2();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    private class GetNotesTask extends FLGenericTask<JSONObject> {

        private String vid;

        public GetNotesTask(Context ctx, String vid) {
            super(ctx);
            this.vid = vid;
        }

        @Override
        protected JSONObject getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getNotes(vid);
        }

        @Override
        protected void onSuccess(JSONObject result) {
            // 规则正文是一段 HTML 文字
            String content = result == null ? null : result.optString("content");
            // A null result, or a missing or empty "content" field, shows the empty-notes text
            // instead of blank HTML. optString gives "" for a missing key.
            mTvNotes.setText(TextUtils.isEmpty(content) ? getString(R.string.scr_velrono_notes_empty)
                    : Html.fromHtml(content));
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Errors toast the message, or a generic data-error text when it is empty, and the
            // TextView keeps whatever it showed before.
            VelronoToast.makeText(ctx, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }
}
