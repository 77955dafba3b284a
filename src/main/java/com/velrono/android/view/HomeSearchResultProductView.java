/*
 * Binds one search-result product to a row that holds two alternate layouts, a plain product block
 * and a rebate block, and shows one of them per bind. updateProductView picks the path from the
 * item's product type and style type. Each path switches containers, styles the title and price
 * prefix, loads the poster, then writes the text fields. Rebate title icons may arrive later
 * through image-loader callbacks, so the view remembers the last bound item and drops callbacks
 * for an earlier one. Fields that a bind does not write keep the values of the item bound before,
 * which matters when the same row is bound again.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.ProductStyleBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.StringFormater;

public class HomeSearchResultProductView extends LinearLayout {

    private Context mContext;

    /**
     * Alternate containers: showSuperContaier and showCommonContainer each set one of them to
     * VISIBLE and the other to GONE.
     */
    private View mCommonContainer;
    private View mSuperContainer;

    private ImageView mPoster;
    //普通商品样式
    private TextView mCommonTitle;
    private TextView mCommonAddress;
    private TextView mCommonPrice;
    private TextView mCommonPricePre;
    private View mCommonHasReback;
    private TextView mCommonStoreName;
    private TextView mCommonShopName;

    //超返商品样式
    private TextView mSuperfanTitle;
    private TextView mSuperfanAddress;
    private TextView mSuperfanShopName;
    private TextView mSuperfanPrice;
    private TextView mSuperfanPricePre;
    private TextView mSuperfanReback;
    private ImageView mSuperfanRebackPre;
    private TextView mSuperfanStoreName;

    private boolean mIsFastScroll;

    // The item most recently bound to this row. Late title icon callbacks for other items are ignored.
    private ItemBean mBoundItem;

    /**
     * Store labels picked from item.isTmall(): -1 gives the empty UNKOWN, 0 gives TAOBAO, and any
     * other value gives TIANMAO.
     */
    private final static String TAOBAO = "淘宝";
    private final static String TIANMAO = "天猫";
    private final static String UNKOWN = "";

    public HomeSearchResultProductView(Context context) {
        super(context);
        mContext = context;
        initContent(context);
    }

    public HomeSearchResultProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initContent(context);
    }

    /**
     * Inflating with this as the parent attaches the layout's children directly to this
     * LinearLayout, so rootView is this view and each lookup searches the row's own children. Only
     * AssertionError is caught, and if the inflater or rootView is null every view field stays
     * null.
     */
    private void initContent(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                View rootView = inflater.inflate(R.layout.item_home_search_result_product, this);
                if (rootView != null) {
                    mPoster = (ImageView) rootView.findViewById(R.id.item_home_search_result_product_post);
                    mCommonContainer = (View) rootView.findViewById(R.id.item_home_search_result_product_common_product);
                    mSuperContainer = (View) rootView.findViewById(R.id.item_home_search_result_superfan_product);

                    mCommonTitle = (TextView) rootView.findViewById(R.id.item_home_search_result_product_name);
                    mCommonAddress = (TextView) rootView.findViewById(R.id.common_info_middle_address);
                    mCommonPrice = (TextView) rootView.findViewById(R.id.item_home_search_result_common_product_price);
                    mCommonHasReback = (View) rootView.findViewById(R.id.item_home_search_result_common_product_has_velrono);
                    mCommonStoreName = (TextView)rootView.findViewById(R.id.common_info_bottom_store_name);
                    mCommonShopName = (TextView) rootView.findViewById(R.id.common_info_middle_shop_name);

                    mSuperfanTitle = (TextView) rootView.findViewById(R.id.superfan_title);
                    mSuperfanAddress = (TextView) rootView.findViewById(R.id.superfan_info_middle_address);
                    mSuperfanShopName = (TextView) rootView.findViewById(R.id.superfan_info_middle_shop_name);
                    mSuperfanPrice = (TextView) rootView.findViewById(R.id.suerfan_price);
                    mSuperfanReback = (TextView) rootView.findViewById(R.id.superfan_price_info_velrono);
                    mSuperfanStoreName = (TextView) rootView.findViewById(R.id.superfan_info_bottom_store_name);

                    mCommonPricePre = (TextView)rootView.findViewById(R.id.item_home_search_result_common_product_price_fre);
                    mSuperfanPricePre = (TextView) rootView.findViewById(R.id.superfan_price_pre);
                    mSuperfanRebackPre = (ImageView)rootView.findViewById(R.id.superfan_price_info_velrono_pre);
                }
            }
        } catch (AssertionError e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item is ignored and the row keeps its previous content. Product type "2" takes the
     * rebate layout, where style type "yyg" goes to updateYYG and anything else to updateSuperfan.
     * Every other product type, null included, goes to the plain layout.
     */
    public void updateProductView(ItemBean item, SearchResultExtraData extraData) {

        if (item != null) {
            // Recorded before any loader starts, so initSpanable can compare a callback's item
            // against it by reference.
            mBoundItem = item;
            String type = item.getProductType(); //2表示超返的
            if ("2".equals(type)) {
                String productType = item.getProductstyleType();
                if ("yyg".equals(productType)) {
                    updateYYG(item, extraData);
                } else {
                    updateSuperfan(item, extraData);
                }
            } else {
                updateCommon(item);
            }
        }
    }

    /**
     * The container is switched first. The title is written next and may arrive later from the
     * image callback. After that come the poster and the price, velrono and store texts.
     */
    private void updateYYG(final ItemBean item, final SearchResultExtraData extraData){
        showSuperContaier();
        initYYGProductStyle(item, extraData);
        updatePost(item);
        initSuperfanProductView(item);
    }

    /**
     * A remote title icon is downloaded only for title prefix type "2" with a non-null image and a
     * non-empty URL, and both success and failure end in initSpanable. Any other prefix type, or
     * no style at all, draws the bundled one_yuan drawable synchronously. A type "2" style with no
     * image or an empty URL writes no title, so the previous title stays.
     */
    private void initYYGProductStyle(final ItemBean item, final SearchResultExtraData extraData) {

        ItemBean.HomeSearchProductStyle style = item.getProductStyle();
        if(style != null) {
            ProductStyleBean titleStyle = style.getTitleStyle();
            // String.valueOf turns the prefix type into text, so a null type becomes "null" and
            // goes to the bundled icon branch.
            if(titleStyle != null && "2".equals(String.valueOf(titleStyle.getPrefixType()))) {
                ImageBean imageBean = titleStyle.getPrefixImg();
                if (imageBean != null) {
                    String url = imageBean.getUrl();
                    if(!TextUtils.isEmpty(url)){
                        // Each call makes a new handler. Its listener captures item and extraData,
                        // so a result that arrives after the row was rebound still names its own
                        // item, and initSpanable then discards it.
                        VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mContext);
                        handlerProduct.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>() {
                            @Override
                            public void loadStart(String url, Bitmap file) {
                                // Nothing to do here
                            }

                            @Override
                            public void loadFinish(String url, Bitmap file) {
                                // The icon size comes from extraData.productStyleYYG, not from the
                                // item's own style.
                                initSpanable(file, item, extraData.productStyleYYG);
                            }

                            @Override
                            public void loadFail(String url, Bitmap defaultFile) {
                                Resources resources = mContext.getResources();
                                // The bundled drawable is decoded into a Bitmap so that the
                                // failure case goes through the same sizing in initSpanable as a
                                // downloaded icon.
                                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.home_search_result_superfan_one_yuan_icon);
                                initSpanable(bitmap, item, extraData.productStyleYYG);
                            }
                        });
                        handlerProduct.downloadImage(url);
                    }
                }
            } else {
                //为保证显示的logo正常，按服务器的 设置，如果为其他情况的处理
                initDefaultSpanable(item, R.drawable.home_search_result_superfan_one_yuan_icon);
            }

            // The velrono prefix image is loaded only for prefix type "2" with a non-empty URL.
            // Otherwise mSuperfanRebackPre keeps its current image.
            ProductStyleBean velronoStyle = style.getVelronoStyle();
            if(velronoStyle != null) {
                String prefixType = String.valueOf(velronoStyle.getPrefixType());
                if("2".equals(prefixType)){
                    ImageBean imageBean = velronoStyle.getPrefixImg();
                    if (imageBean != null) {
                        String url = imageBean.getUrl();
                        if(!TextUtils.isEmpty(url)){
                            VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mContext);
                            handlerProduct.displayImage(mSuperfanRebackPre,
                                    url, R.drawable.fan, 3, 0);
                        }
                    }
                }
            }

            ProductStyleBean priceStyle = style.getPriceStyle();
            // The price prefix text comes from the item's own price style.
            initPricePreStyle(priceStyle);
        } else {
            initDefaultSpanable(item, R.drawable.home_search_result_superfan_one_yuan_icon);
        }
    }

    /**
     * Builds the title from a bundled drawable. Width and height are divided by fixRate, so on
     * screens 720 px wide or less a 60x30 intrinsic drawable becomes 40x20. A resource id of 0 or
     * less leaves the title unchanged. It runs synchronously during the bind, so unlike
     * initSpanable it needs no mBoundItem check.
     */
    private void initDefaultSpanable(ItemBean item, int resourcesId){
        if (resourcesId > 0) {
            Resources resources = mContext.getResources();
            Drawable drawable = resources.getDrawable(resourcesId);
            float fixRate = 1.0f;
            if(VelronoApplication.SCREEN_WIDTH <=720){
                fixRate = 1.5f;
            }

            drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() / fixRate), (int)(drawable.getIntrinsicHeight() / fixRate));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); //[icon]
            // The span covers indices 0 to 4, so the word "icon" is replaced by the image and the
            // space after it stays as a gap before the title. The title is not parsed as HTML
            // here, unlike in the plain layout.
            Spannable spannable = new SpannableString("icon " + item.getTitle());
            spannable.setSpan(imageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSuperfanTitle.setText(spannable);
        }
    }

    /**
     * Called from loader callbacks. item == mBoundItem compares references, so a late download for
     * an earlier item never overwrites the current title. A null bitmap writes the plain title
     * with no icon.
     */
    private void initSpanable(Bitmap bitmap, ItemBean item, ItemBean.HomeSearchProductStyle productStyle){
        if (mSuperfanTitle != null && item != null && item == mBoundItem) {
            if (bitmap != null) {
                Resources resources = mContext.getResources();
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                float fixRate = 1.0f;
                if(VelronoApplication.SCREEN_WIDTH <=720){
                    fixRate = 1.5f;
                }
                if (productStyle != null) {
                    ProductStyleBean title = productStyle.getTitleStyle();
                    if (title != null) {
                        ImageBean image = title.getPrefixImg();
                        if (image != null) {
                            int h = image.getH();
                            int w = image.getW();
                            // Sizes sent with the style take precedence over the bitmap's own
                            // size. With fixRate 1.5, w=120 and h=90 give a width of 80 and a
                            // height of 60, which is capped to 50, so the icon is squeezed rather
                            // than scaled in proportion. Missing or non-positive sizes fall back
                            // to the intrinsic size divided by fixRate.
                            if (h > 0 && w > 0) {
                                int hFix = (int) (h / fixRate);
                                if (hFix > 50) {
                                    hFix = 50; //高度上限为50
                                }
                                drawable.setBounds(0, 0, (int) (w / fixRate), hFix);
                            } else {
                                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / fixRate), (int) (drawable.getIntrinsicHeight() / fixRate));
                            }
                        } else {
                            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / fixRate), (int) (drawable.getIntrinsicHeight() / fixRate));
                        }
                    } else {
                        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / fixRate), (int) (drawable.getIntrinsicHeight() / fixRate));
                    }
                } else {
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / fixRate), (int) (drawable.getIntrinsicHeight() / fixRate));
                }

                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); //[icon]
                // Same placeholder rule as initDefaultSpanable: only the four-character word is
                // replaced by the image.
                Spannable spannable = new SpannableString("icon " + item.getTitle());
                spannable.setSpan(imageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSuperfanTitle.setText(spannable);
            } else {
                mSuperfanTitle.setText(item.getTitle());
            }
        }
    }

    /**
     * Same step order as updateYYG, but it uses the regular rebate icon and
     * extraData.productStyleSuperfan for sizing.
     */
    private void updateSuperfan(final ItemBean item, final SearchResultExtraData extraData){

        showSuperContaier();
        initSuperfanProductStyle(item, extraData);
        updatePost(item);
        initSuperfanProductView(item);
    }

    /**
     * The velrono text is written only when it is non-empty, otherwise the previous text stays.
     * Prices above 99999 are cut to their first 5 formatted characters plus "...", which needs the
     * formatted string to be at least 5 characters long. Smaller prices use String.valueOf, so 100
     * shows as "100.0".
     */
    private void initSuperfanProductView(ItemBean item) {
        // A null item leaves every rebate field as it was.
        if(item != null) {
            String velronoPrice = item.getVelrono();
            if(!TextUtils.isEmpty(velronoPrice)) {
                mSuperfanReback.setText(velronoPrice);
            }


            float price = item.getPrice();
            if (price > 99999) {
                String priceHint = StringFormater.getFormatPrice(item.getPrice()).substring(0, 5) + "...";
                mSuperfanPrice.setText(priceHint);
            } else {
                String priceHint = String.valueOf(price);
                mSuperfanPrice.setText(priceHint);
            }
            mSuperfanAddress.setText(item.getCity());

            // The vendor name is written only for shop type 2 or 3. For other types the view keeps
            // what an earlier bind put there, while the city is always overwritten, even with
            // null.
            if (item.getShopType() == 2 || item.getShopType() == 3) {
                mSuperfanShopName.setText(item.getVendorName());
            }


            String storeName;
            int isTamll = item.isTmall();
            if (isTamll == -1) {
                storeName = UNKOWN;
            } else if(isTamll == 0) {
                storeName = TAOBAO;
            } else{
                storeName = TIANMAO;
            }
            mSuperfanStoreName.setText(storeName);
        }
    }

    /**
     * Mirrors initYYGProductStyle, but the bundled fallback and the download-failure icon are
     * home_search_result_superfan_ico, and sizing uses extraData.productStyleSuperfan.
     */
    private void initSuperfanProductStyle(final ItemBean item, final SearchResultExtraData extraData) {
        ItemBean.HomeSearchProductStyle style = item.getProductStyle();
        if(style != null) {
            ProductStyleBean titleStyle = style.getTitleStyle();
            if(titleStyle != null && "2".equals(String.valueOf(titleStyle.getPrefixType()))) {
                ImageBean imageBean = titleStyle.getPrefixImg();
                if (imageBean != null) {
                    String url = imageBean.getUrl();
                    if(!TextUtils.isEmpty(url)){
                        VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mContext);
                        handlerProduct.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>() {
                            @Override
                            public void loadStart(String url, Bitmap file) {
                                // Nothing to do here
                            }

                            @Override
                            public void loadFinish(String url, Bitmap file) {
                                initSpanable(file, item, extraData.productStyleSuperfan);
                            }

                            @Override
                            public void loadFail(String url, Bitmap defaultFile) {
                                Resources resources = mContext.getResources();
                                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.home_search_result_superfan_ico);
                                initSpanable(bitmap, item, extraData.productStyleSuperfan);
                            }
                        });
                        handlerProduct.downloadImage(url);
                    }
                }
            } else {
                // 其他情况显示默认图标
                initDefaultSpanable(item, R.drawable.home_search_result_superfan_ico);
            }

            // Same rule as the YYG path: only prefix type "2" with a non-empty URL replaces the
            // image in mSuperfanRebackPre.
            ProductStyleBean velronoStyle = style.getVelronoStyle();
            if(velronoStyle != null) {
                String prefixType = String.valueOf(velronoStyle.getPrefixType());
                if("2".equals(prefixType)){
                    ImageBean imageBean = velronoStyle.getPrefixImg();
                    if (imageBean != null) {
                        String url = imageBean.getUrl();
                        if(!TextUtils.isEmpty(url)){
                            VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mContext);
                            handlerProduct.displayImage(mSuperfanRebackPre,
                                    url, R.drawable.fan, 3, 0);
                        }
                    }
                }
            }

            ProductStyleBean priceStyle = style.getPriceStyle();
            initPricePreStyle(priceStyle);
        } else {
            initDefaultSpanable(item, R.drawable.home_search_result_superfan_ico);
        }
    }

    /**
     * The plain layout has no title icon. Only the price prefix is styled before the poster and
     * the text fields are written.
     */
    private void updateCommon(ItemBean item){
        showCommonContainer();
        initCommonProductStyle(item);
        updatePost(item);
        initCommonProductView(item);
    }

    /**
     * A null or empty thumb leaves mPoster showing whatever image it last had.
     */
    private void updatePost(final ItemBean item) {
        if (item != null) {
            String thumb = item.getThumb();
            if(!TextUtils.isEmpty(thumb)) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
                handler.displayImage(mPoster, thumb, R.drawable.stub2, 2, 1);
            }
        }
    }

    /**
     * Writes every plain-layout text field, and the visibility of the reback marker, from the
     * item.
     */
    private void initCommonProductView(ItemBean item) {
        if (item != null) {
            // Html.fromHtml renders any markup in the title as styled text.
            mCommonTitle.setText(Html.fromHtml(item.getTitle()));
            float price = item.getPrice();
            // Same threshold and truncation as initSuperfanProductView, so a price of 12.5 shows
            // as "12.5".
            if (price > 99999) {
                String priceHint = StringFormater.getFormatPrice(item.getPrice()).substring(0, 5) + "...";
                mCommonPrice.setText(priceHint);
            } else {
                String priceHint = String.valueOf(price);
                mCommonPrice.setText(priceHint);
            }
            mCommonAddress.setText(item.getCity());
            // The reback marker is shown only for shop type 2 or 3 with a non-null velrono rate and
            // a velrono type other than "0". When the rate is non-null, getVelronoType() must be
            // non-null too.
            if (item.getShopType() == 2 || item.getShopType() == 3) {
                if(item.getVelronoRate() != null){
                    if(item.getVelronoType().equals("0")){
                        mCommonHasReback.setVisibility(View.GONE);
                    } else {
                        mCommonHasReback.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCommonHasReback.setVisibility(View.GONE);
                }

            } else {
                mCommonHasReback.setVisibility(View.GONE);
            }

            String storeName;
            int isTamll = item.isTmall();
            if (isTamll == -1) {
                storeName = UNKOWN;
            } else if(isTamll == 0) {
                storeName = TAOBAO;
            } else{
                storeName = TIANMAO;
            }
            mCommonStoreName.setText(storeName);

            // As in the rebate layout, other shop types leave the previous vendor name in
            // mCommonShopName.
            if(item.getShopType() == 2 || item.getShopType() == 3){

                mCommonShopName.setText(item.getVendorName());
            }
        }
    }

    /**
     * With no style, both price prefix views keep their previous text.
     */
    private void initCommonProductStyle(ItemBean item) {
        ItemBean.HomeSearchProductStyle style = item.getProductStyle();
        if(style != null) {

            ProductStyleBean priceStyle = style.getPriceStyle();
            initPricePreStyle(priceStyle);
        }
    }

    /**
     * Only prefix type "1" with a non-empty tip writes anything. The tip goes to the prefix views
     * of both layouts with a trailing space, whichever container is showing, so "from" becomes
     * "from ".
     */
    private void initPricePreStyle(ProductStyleBean priceStyle){
        if(priceStyle != null) {

            String prefixType = String.valueOf(priceStyle.getPrefixType());
            if("1".equals(prefixType)){
                String pricePre = priceStyle.getPrefixTip();
                if(!TextUtils.isEmpty(pricePre)){
                    mSuperfanPricePre.setText(pricePre + " ");
                    mCommonPricePre.setText(pricePre + " ");
                }
            }
        }
    }

    private void showSuperContaier(){
        mCommonContainer.setVisibility(View.GONE);
        mSuperContainer.setVisibility(View.VISIBLE);
    }

    private void showCommonContainer(){
        mCommonContainer.setVisibility(View.VISIBLE);
        mSuperContainer.setVisibility(View.GONE);
    }

    public boolean ismFastScroll() {
        return mIsFastScroll;
    }

    public void setFastScroll(boolean isFastScroll) {
        this.mIsFastScroll = isFastScroll;
    }

}
