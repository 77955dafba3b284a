/*
 * Shows one item's details, loaded from the server by the id, type and vendor extras in the
 * launching intent. onCreate reads the extras and binds the views through setupPage while the root
 * layout stays hidden, then starts GetItemInfoTask only if all three extras are present. The
 * task's result replaces mData, and applyData fills the views, attaches the button listeners and
 * reveals the root. The order button runs chooseLogin, which either goes straight to chooseUnion
 * or first sends the user to LoginActivity. That login returns through onActivityResult, which
 * resumes with chooseUnion, and chooseUnion finally hands a tagged URL to goShop.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import android.app.AlertDialog;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ItemDetailBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ProductActivity extends BaseSherlockSubActivity {

    /**
     * Intent extra keys this screen reads in onCreate.
     */
    public static final String ACTIVITY_FROM = "activity_from";

    public static final String ID_PARAM = "id";

    public static final String TYPE_PARAM = "type";

    public static final String VENDOR_NAME_PARAM = "vendor";

    private static final String TAG = "ProductActivity";

    /**
     * Marker sent as the "type" extra to LoginActivity; onActivityResult continues to the shop
     * only if the result carries it back.
     */
    private static final String TARGETED_PAGE_WEBVIEW = "webview";

    private static final String TARGETED_PAGE_FAV = "fav";

    /**
     * Not assigned in this class; cancelTask still cancels it together with the item-info task.
     */
    private FLGenericTask<?> mTask;

    private FLGenericTask<?> mCTask;

    /**
     * Kept in a field so cancelTask can stop a fetch that is still running.
     */
    private GetItemInfoTask mGetItemInfoTask;

    private long mId;

    private int mPageType;

    /**
     * An empty bean from setupPage until GetItemInfoTask succeeds and replaces it.
     */
    private ItemDetailBean mData;

    private String mVendorName;

    private ImageView iv;

    private TextView tvTitle;

    private TextView tvPrice;

    /**
     * Button that opens the vendor notes screen; its text is replaced only when the item has a
     * non-empty description.
     */
    private Button tvVelrono;

    private Button btnGoShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "details_open");
        setContentView(R.layout.activity_item);

        Intent intent = getIntent();
        // -1 marks a missing extra; the check below then skips loading entirely.
        mId = intent.getLongExtra(ID_PARAM, -1);
        mPageType = intent.getIntExtra(TYPE_PARAM, -1);
        mVendorName = intent.getStringExtra(VENDOR_NAME_PARAM);

        // page type 2 is a Taobao item
        getSupportActionBar().setTitle(
                mPageType == 2 ? getString(R.string.taobao_label)
                        : mVendorName);

        // Must run before getItemInfo, because applyData writes into the views that setupPage
        // looks up.
        setupPage();
        // If any extra is missing, no request is sent and the root layout stays invisible.
        if (mId != -1 && mPageType != -1 && !TextUtils.isEmpty(mVendorName)) {
            getItemInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume; on the next layout pass it makes the picture square by
        // setting its height to its measured width, so a 480 px wide view becomes 480 px tall.
        iv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layout = iv.getLayoutParams();
                        layout.height = iv.getWidth();
                        iv.setLayoutParams(layout);
                        // Removing the listener matters because setLayoutParams requests another
                        // layout, which would call this listener again.
                        iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void setupPage() {
        ((LinearLayout) findViewById(R.id.home_root)).setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvVelrono = (Button) findViewById(R.id.btn_velrono);
        btnGoShop = (Button) findViewById(R.id.btn_order);
        iv = (ImageView) findViewById(R.id.item_pic);
        // Placeholder so mData is non-null before the server result arrives.
        mData = new ItemDetailBean();
    }

    @Override
    public void initData() {

    }

    /**
     * The result comes back through GetItemInfoTask's callbacks, not as a return value.
     */
    public void getItemInfo() {
        mGetItemInfoTask = new GetItemInfoTask(this);
        mGetItemInfoTask.execute2();
    }

    /**
     * Fetches the item detail; onTaskBegin and onTaskFinished show and hide the progress bar
     * around the request, onSuccess stores and applies the result, and onAnyError shows the error
     * message in a toast.
     */
    private class GetItemInfoTask extends FLGenericTask<ItemDetailBean> {

        public GetItemInfoTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected com.velrono.android.bean.ItemDetailBean getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(ProductActivity.this);
            // -1 is sent as the user id whenever there is no valid OAuth login.
            long uid = -1;
            if(Utils.isUserOAuthValid()){
                uid = VelronoApplication.userAuthdata.id;
            }
            return mApi.getItemInfo(ProductActivity.this, mId, mPageType, uid);
        };

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            VelronoToast.makeText(ProductActivity.this, errorMsg, 0).show();
        }

        @Override
        protected void onSuccess(ItemDetailBean result) {
            mData = result;
            applyData();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

    };

    private void applyData() {
        String tempStr = getString(R.string.product_detail_subtitle, mData.getVendorName());
        Spannable span = SpannableStringBuilder.valueOf(tempStr);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_orange)),
                7, tempStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setText(mData.getTitle());
        tempStr = getString(R.string.product_detail_price,
                StringFormater.getFormatPrice(mData.getPrice()));
        span = SpannableStringBuilder.valueOf(tempStr);
        // The price string is coloured orange over its whole length, from index 0 to
        // tempStr.length().
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_orange)),
                0, tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(span);
        // An empty description keeps the button's text from the layout.
        if (!TextUtils.isEmpty(mData.getVelronoDesp())) {
            tvVelrono.setText(mData.getVelronoDesp());
        }

        // Listeners are attached only here, so both buttons do nothing until an item has loaded.
        tvVelrono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For page type 2 a fixed vendor id is sent instead of the item's own vendor id;
                // the vendor name always comes from the item.
                startActivity(new Intent(ProductActivity.this, VelronoNotesActivity.class)
                        .putExtra("vendor_id",
                                (mPageType == 2) ? 712L
                                        : mData.getVendorId()).putExtra(
                                "vendor_name", mData.getVendorName()));

            }
        });
        
        btnGoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLogin();
            }
        });

        // Only the first picture is shown; a null or empty list leaves the image view as it is.
        if (mData.getPics() != null && !mData.getPics().isEmpty()) {
            String picUrl = mData.getPics().get(0);
            VelronoBitmapHandler handler = new VelronoBitmapHandler(this);
            handler.displayImage(iv, picUrl, R.drawable.stub_large, 0, 1);
        }
        ((LinearLayout) findViewById(R.id.home_root)).setVisibility(View.VISIBLE);

        // Rebuilds the options menu so onPrepareOptionsMenu runs again for the loaded item.
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 is the login started from chooseLogin.
            case 0:
                // Continues to the shop only when the login was not cancelled and LoginActivity
                // sent back the webview marker as "type".
                if (resultCode != RESULT_CANCELED) {
                    final String userParams = data
                            .getStringExtra("type");
                    if (!TextUtils.isEmpty(userParams)
                            && userParams.equals(TARGETED_PAGE_WEBVIEW)) {
                        chooseUnion();
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void chooseLogin() {
        final String url = (mData.isWapVelrono() && !TextUtils.isEmpty(mData.getWapurl())) ? mData
                .getWapurl() : mData.getWeburl();

        // Without a valid login a dialog is shown; its click handler opens LoginActivity for
        // result code 0, tagged with the webview marker, so the purchase flow resumes in
        // onActivityResult.
        if (!Utils.isUserOAuthValid()) {
            showLoginDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(ProductActivity.this, "FL65");
                    Intent i = (new Intent(ProductActivity.this, LoginActivity.class)).putExtra(
                            "type", TARGETED_PAGE_WEBVIEW);
                    startActivityForResult(i, 0);
                }
            });
        } else {
            // Already logged in, so the union choice comes next.
            chooseUnion();
        }
    }

    /**
     * First tags the URL with VelronoConfig.VELRONO_LC + "_search_b2c" through Utils.urlToLc, then
     * passes it through Utils.getAlreadyPackedAuthGoshop, and opens it through the activity helper
     * with the item's original web URL and its vendor id as a string.
     */
    private void goShop(String url, boolean useUnion) {
        url = Utils.getAlreadyPackedAuthGoshop(this,
                Utils.urlToLc(url, VelronoConfig.VELRONO_LC + "_search_b2c"));
        getActivityHelper().goUrlMallItem(url, mData.getOrgWebUrl(), null,
                String.valueOf(mData.getVendorId()));
    }
    
    private void chooseUnion() {
        // Uses the WAP URL only when the item is WAP-velrono and that URL is non-empty; otherwise
        // the web URL.
        final String url = (mData.isWapVelrono() && !TextUtils.isEmpty(mData.getWapurl())) ? mData
                .getWapurl() : mData.getWeburl();

        // When the item supports union, the user picks from a two-option dialog; otherwise the URL
        // opens directly.
        if (mData.isUnionSupported()) {
            final String unionUrl = url;
            final CharSequence items[] = {
                    getString(R.string.product_union_login_option),
                    getString(R.string.product_union_no_login_option)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.product_union_login_title, mData.getVendorName()));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Index 0 is the first option (union login) and index 1 the second; both open
                    // the same URL.
                    switch (item) {
                        case 0:
                            goShop(unionUrl, true);
                            break;
                        case 1:
                            goShop(unionUrl, false);
                            break;
                    }
                }
            });
            builder.show();
        } else {
            goShop(url, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.product_menu_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = null;
        // Looks up menu_info, which product_menu_items is expected to contain, and hides it each
        // time the menu is prepared.
        menuItem = menu.findItem(R.id.menu_info);
        menuItem.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Calls clearMemory on a new bitmap handler when the screen is destroyed.
        VelronoBitmapHandler handler = new VelronoBitmapHandler(this);
        handler.clearMemory();
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        // All three task fields are cancelled before the base class does its own cancelling.
        Utils.cancelTask(mCTask);
        Utils.cancelTask(mTask);
        Utils.cancelTask(mGetItemInfoTask);
        super.cancelTask();
    }

}
