/*
 * Shows an interstitial popup for the InterstitialBean passed in EXTRA_INTERSTITIAL_DATA,
 * finishing at once if none is given. The image loads asynchronously; imageLoaderEvent then
 * reveals the close button, hides the progress bar and fits the bitmap within 80 percent of the
 * screen, or finishes the activity if loading fails. The close button and back key end the popup
 * with a slide animation, while a tap on the image does so only for a velrono-scheme link. Show,
 * close and click events are logged with the bean id.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.io.Serializable;

public class PopupWindowActivity extends Activity implements View.OnClickListener {

    public final static String EXTRA_INTERSTITIAL_DATA = "extra_interstitial_data";

    private ImageView closeView;
    private ImageView contentView;
    private ProgressBar mProgressBar;
    private InterstitialBean mInterstitialBean;
    private static final float rate = 0.8f;//弹出框占手机屏幕的百分比

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable obj = getIntent().getSerializableExtra(EXTRA_INTERSTITIAL_DATA);
        if (obj != null) {
            mInterstitialBean = (InterstitialBean) obj;
        }
        // Every later method dereferences mInterstitialBean, so the activity ends here when the
        // extra is absent or null.
        if (mInterstitialBean == null) {
            finish();
            return;
        }

        setContentView(R.layout.popup_window_layout);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInterstitialBean != null) {
            // Logged on every resume, so returning to the popup counts as another show.
            UserActLogCenter.onEvent(getApplicationContext(), "popup_show", "udid=" + mInterstitialBean.getId());
        }
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.close);
        contentView = (ImageView) findViewById(R.id.content);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        closeView.setOnClickListener(this);
        contentView.setOnClickListener(this);

        // Passing imageLoaderEvent ties the load result to the close button, progress bar and
        // image sizing below.
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(this, imageLoaderEvent);
        String url = mInterstitialBean.getImgUrl();

        bitmapHandler.displayImage(contentView, url, -1, 3, 0);
    }


    /**
     * The close button stays in its inflated state until loading finishes, so the popup cannot be
     * closed by tap before that.
     */
    public Loader.ILoaderEvent<Bitmap> imageLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {
        @Override
        public void loadStart(String url, Bitmap file) {
        }

        @Override
        public void loadFinish(String url, Bitmap file) {
            closeView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            if (file != null) {

                //弹框现在的允许的图片最大尺寸
                DisplayMetrics dm = new DisplayMetrics();
                PopupWindowActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Example with a 1080x1920 screen: the bounds are 864x1536, with a width-to-height
                // ratio of 0.5625.
                int screenWidth = (int) (dm.widthPixels * rate);
                int screenHeigh = (int) (dm.heightPixels * rate);
                float w_h_screen = screenWidth * 1.0f / screenHeigh;

                //现在图片的高宽
                int width = file.getWidth();
                int height = file.getHeight();
                // E.g. a 1000x500 image has a ratio of 2.0.
                float w_h_img = width * 1.0f / height;

                //若图片的高宽任一大于尺寸则设定为等比缩放
                if (width < screenWidth && height < screenHeigh) {

                //图片太大,按照边框高或宽等比缩放
                } else {
                    // A wider-than-bounds ratio pins the width. For 1000x500: 2.0 > 0.5625, so the
                    // size becomes 864x432. For 900x3000 (ratio 0.3), the height pins to 1536 and
                    // the width becomes 460. An image smaller than the bounds on both sides keeps
                    // its pixel size and is never enlarged.
                    if (w_h_img > w_h_screen) {
                        width = screenWidth;
                        height = (int)(width / w_h_img);
                    } else {
                        height = screenHeigh;
                        width = (int)(height * w_h_img);
                    }
                }

                contentView.setImageBitmap(file);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Centred in the parent at the computed size; a null bitmap skips all of this and
                // leaves the image unset.
                contentView.setLayoutParams(lp);
            }

        }

        @Override
        public void loadFail(String url, Bitmap defaultFile) {
            mProgressBar.setVisibility(View.GONE);
            // A failed load closes the popup rather than showing an empty frame.
            finish();

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and returns true; any other key is left to the default
        // handling.
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {

            UserActLogCenter.onEvent(getApplicationContext(),
                    "popup_close", "udid=" + mInterstitialBean.getId());

            finish();
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
        } else if (id == R.id.content) {
            // Only a non-empty velrono-scheme link acts on tap. Any other link leaves the popup open
            // and logs no click.
            if (!TextUtils.isEmpty(mInterstitialBean.getLinkUrl()) && Utils.isVelronoScheme(mInterstitialBean.getLinkUrl())) {

                UserActLogCenter.onEvent(getApplicationContext(),
                        "popup_click", "udid=" + mInterstitialBean.getId());

                Utils.openVelronoScheme(this, mInterstitialBean.getLinkUrl());
                finish();
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);

            }
        }
    }
}
