/*
 * Builds one product card for a brand detail screen and attaches a click handler whose behaviour
 * depends on the product's sale state. The card shows the product image, prices and rebate text.
 * updateView calls displayProduct, which first calls getProductView. That method runs
 * displayProductImage and processTextViewsWithColor, and the latter writes the sale state back
 * into the product bean (1 pre-sale, 2 on sale, 3 sold out). displayProduct then reads that state
 * to choose the dialog or link used on click. Sale state is judged against a server clock made
 * from the device clock plus the offset passed to setTimeDiff. A pre-sale card schedules a Timer
 * that repaints it in on-sale colours once the start time arrives.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Card view for one product; the inherited lc value is passed unchanged to every click target,
 * both the Utils dialogs and onViewClicked.
 */
public class SuperfanBrandDetailProductView extends SuperfanBaseView
{
    protected boolean isRefreshVisibleView;

    protected boolean isFastScroll;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * Sale-state codes. processTextViewsWithColor sets product.getActionType() to these values,
     * and SuperfanActionBean.getType() uses them for the on-sale sub-action.
     */
    private final int PREACTION = 1;
    private final int ACTION_IN_SELL = 2;
    private final int ACTION_SOLD_OUT = 3;
    
    /**
     * Offset between server and device clocks in seconds. It stays 0 until setTimeDiff is called,
     * and with 0 the device clock is used as is.
     */
    private long m_longTimeDiff;
    /**
     * 要刷新的控件
     */
    private View mainLayout;
    /**
     * Child views looked up in getProductView after inflation. mainImage is also the view the
     * image-load listener checks and renders into.
     */
    private ImageView mainImage;
    private TextView discount;
    private TextView pricePrefix;
    private TextView price;
    private TextView velrono;
    private TextView velronoTip;
    private TextView originalPrice;
    private TextView tip;

    /**
     * Kept as the concrete activity type so it can be given to runOnUiThread and to the Utils
     * dialog helpers.
     */
    private BaseSherlockSubActivity mContext;
    private String TAG = "SuperfanBrandDetailProductView";

    /**
     * initLayout casts getContext() to Activity, so the context handed to super has to be one.
     */
    public SuperfanBrandDetailProductView(BaseSherlockSubActivity context)
    {
        super(context);
        mContext = context;
        initLayout();
    }

    public SuperfanBrandDetailProductView(BaseSherlockSubActivity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    /**
     * Same as the one-argument constructor, but also stores lc, which is forwarded when the card
     * is clicked.
     */
    public SuperfanBrandDetailProductView(BaseSherlockSubActivity context, String lc)
    {
        this(context);
        this.lc = lc;
    }
    
    /**
     * Reads the display width in pixels only here, at construction. displayProductImage uses this
     * width to size the product image.
     */
    private void initLayout()
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    
    /**
     * 更新view
     * @param product
     * @param detailBean
     */
    public void updateView(SuperfanProductBean product, SuperfanBrandDetailBean detailBean)
    {
        // The single public way to fill the card. It forwards both beans to displayProduct.
        displayProduct(product, detailBean);
    }
    
    /**
     * Builds the card, then uses the product's action type to choose which texts and link a click
     * should use. That action type is the value processTextViewsWithColor has just written during
     * getProductView, so the getProductView call must stay first.
     */
    private void displayProduct(SuperfanProductBean product, SuperfanBrandDetailBean detailBean)
    {
        // A null bean means nothing is inflated and no click listener is set.
        if (null == product || null == detailBean) return;

        View productView = getProductView(product, detailBean);

        long productStartTime = product.getProductStartTime();
        long systemTime = System.currentTimeMillis();
// 服务器时间
        long currentServerTime = (systemTime + m_longTimeDiff * 1000L) / 1000L;
        // These locals are final so the anonymous click listener can capture them. Each branch
        // below assigns every one of them exactly once, unless it returns first, and any early
        // return leaves the card without this listener.
        final int actionType;

        final String info;
        final String link;
        final String name_left;
        final String name_right;
        final String name_bottom;
        int inSellActionType = 0;
        // 已抢完的状态
        if (ACTION_SOLD_OUT == product.getActionType())
        {
            // Sold out: the action's first choice supplies the link and the left button label. The
            // second choice, when present, supplies the right label; with only one choice, the
            // name of a newly constructed SuperfanChoice is used.
            actionType = ACTION_SOLD_OUT;
            SuperfanActionBean action = new SuperfanActionBean();
            action = product.getAction();
            if (null == action)
            {
                return;
            }
            info = action.getInfo();
            List<SuperfanChoice> choiceList = action.getChoiceList();
            // With an absent or empty choice list there is no link to offer, so the method stops
            // before setting the listener.
            if (null == choiceList || 0 == choiceList.size())
            {
                return;
            }
            SuperfanChoice choice = new SuperfanChoice();
            choice = choiceList.get(0);
            if (null == choice)
            {
                return;
            }
            link = choice.getLink();
            name_left = choice.getName();
            choice = new SuperfanChoice();
            if (choiceList.size() > 1)
            {
                choice = choiceList.get(1);
            }
            if (null == choice)
            {
                return;
            }
            name_right = choice.getName();
            name_bottom=null;
        }
        // 距离正在热卖的状态
        else if (ACTION_IN_SELL == product.getActionType())
        {
            // On sale: the action's own type decides the click. Type 2 opens the link directly,
            // type 1 shows a one-button dialog built from the first choice, and any other type
            // makes clicks do nothing.
            actionType = ACTION_IN_SELL;
            SuperfanActionBean action = new SuperfanActionBean();
            action = product.getAction();
            if (null == action)
            {
                return;
            }
            inSellActionType = action.getType();
            if (ACTION_IN_SELL == inSellActionType)
            {
                // 无操作状态
                info = null;
                name_bottom=null;
                link = action.getLink();
            }
            else if (PREACTION == inSellActionType)
            {//二次确认转跨站转（大小产品时已不用）
                info = action.getInfo();
                List<SuperfanChoice> choiceList = action.getChoiceList();
                if (null == choiceList || 0 == choiceList.size())
                {
                    return;
                }
                SuperfanChoice choice = choiceList.get(0);
                if (null == choice)
                {
                    return;
                }
                link = choice.getLink();
                name_bottom = choice.getName();
            }
            else
            {
                info =null;
                name_bottom=null;
                link=null;
            }
            name_left=null;
            name_right=null;
        }
        // 未开始
        else if (PREACTION == product.getActionType())
        {
            // Not started: reads getPreAction rather than getAction. Its first choice gives the
            // one-button dialog's label and link.
            actionType = PREACTION;
            SuperfanActionBean action = new SuperfanActionBean();
            // 一次确认
            action = product.getPreAction();
            if (null == action)
            {
                return;
            }
            info = action.getInfo();
            List<SuperfanChoice> choiceList = action.getChoiceList();
            if (null == choiceList || 0 == choiceList.size())
            {
                return;
            }
            SuperfanChoice choice = new SuperfanChoice();
            choice = choiceList.get(0);
            if (null == choice)
            {
                return;
            }
            link = choice.getLink();
            name_bottom = choice.getName();
            name_left=null;
            name_right=null;
        }
        else
        {
            // Unknown action type: clicks pass the double-click check but match no branch in the
            // listener, so nothing happens.
            actionType = 0;
            inSellActionType = 0;
            info =null;
            name_bottom=null;
            link=null;
            name_left=null;
            name_right=null;
        }
        // Copied into a final local because inSellActionType is assigned in more than one place
        // and so cannot be captured by the listener directly.
        final int inSellType = inSellActionType;
        
        // 产品点击事件
        productView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Drops a click that Utils.isFastDoubleClick, given 800 as its interval, reports
                // as too close to the previous one, so a quick double tap does not open two
                // dialogs.
                if (!Utils.isFastDoubleClick(800))
                {
                    if (ACTION_SOLD_OUT == actionType)
                    {
                        showDialogWithTwoButtons(info, name_left, name_right, link);
                    }
                    else if (ACTION_IN_SELL == actionType)
                    {
                        // 无动作
                        if (ACTION_IN_SELL == inSellType)
                        {
                            onViewClicked(link, mContext, lc);
                        }
                        // 跳转询问
                        else if (PREACTION == inSellType)
                        {
                            // Confirm-before-open on sale shares the same one-button dialog as the
                            // pre-sale case below.
                            showOneButtonDialog(info, name_bottom, link);
                        }
                    }
                    else if (PREACTION == actionType)
                    {
                        showOneButtonDialog(info, name_bottom, link);
                    }
                }
            }
        });
    }
    
    /**
     * 获取产品view
     * @param product
     * @param detailBean
     * @return
     */
    private View getProductView(SuperfanProductBean product, SuperfanBrandDetailBean detailBean)
    {
        // Returns null only when a bean is null. Because this view is passed as root, the layout
        // is attached to it and inflate returns this same view, so mainLayout is the card itself.
        if (null == product || null == detailBean) return null;
        
        mainLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.item_product, this);
        
        // 唯一的图片url
        mainImage = (ImageView) mainLayout
                .findViewById(R.id.iv_product_main_image);
        // 品牌+折扣+简介
        discount = (TextView) mainLayout
                .findViewById(R.id.tv_product_discount_and_brief);
        // 实际售价前缀（现价）
        pricePrefix = (TextView) mainLayout
                .findViewById(R.id.tv_product_price_prefix);
        // 实际售价
        price = (TextView) mainLayout.findViewById(R.id.tv_product_price);
        // 返利
        velrono = (TextView) mainLayout
                .findViewById(R.id.tv_velrono_in_sell_value);
        // 返利提示（抢购中）
        velronoTip = (TextView) mainLayout
                .findViewById(R.id.tv_velrono_in_sell_hint);
        // 原价
        originalPrice = (TextView) mainLayout
                .findViewById(R.id.tv_product_original_price);
        // 提示文字
        tip = (TextView) mainLayout.findViewById(R.id.tv_prouct_hint);
        
        // 产品图片
        displayProductImage(product, mainImage);
        
        // Server time in seconds. For example, a device time of 1,700,000,000,500 ms with an
        // offset of 30 s gives (1,700,000,000,500 + 30,000) / 1000 = 1,700,000,030. The integer
        // division drops the leftover milliseconds.
        long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000L) / 1000;
        
        // 正文颜色区分
        processTextViewsWithColor(product, detailBean, discount, currentServerTime, velronoTip, velrono, tip);
        
        // “售价”
        pricePrefix.setText(detailBean.getPricePrefixTip());
        
        // 实付价格
        String strPrice = product.getProductPrice();
        price.setText(strPrice);
        
        // 原价
        String originPrice = product.getOriginalPrice();
        // The original price is struck through and shown only when its text differs from the paid
        // price, for example "99" against "59". Equal strings hide it. The comparison is on
        // strings, so "59" and "59.00" count as different.
        if (!originPrice.equals(strPrice))
        {
            SpannableString spOriginPrice = new SpannableString(
                    originPrice);
            spOriginPrice.setSpan(new StrikethroughSpan(), 0, originPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            originalPrice.setText(spOriginPrice);
            originalPrice.setVisibility(View.VISIBLE);
        }
        else
        {
            originalPrice.setVisibility(View.GONE);
        }
        
        return mainLayout;
    }
    
    /**
     * 正文，颜色区分
     * product bean
     * detailBean bean
     * discount 品牌+折扣+简介
     * currentServerTime 服务器当前时段
     * velronoTip 返利提示 
     * velrono 返利价格
     * tip 提示文字
     */
    private void processTextViewsWithColor(final SuperfanProductBean product, final SuperfanBrandDetailBean detailBean,
    	        final TextView discount, long currentServerTime, final TextView velronoTip, final TextView velrono, final TextView tip)
    {
        // Status 2 means sold out. Any other integer falls through to the start-time check against
        // server seconds.
        int status = Integer.parseInt(product.getProductStatus());
        long startTime = product.getProductStartTime();
        
        final String strDiscount = product.getProductDiscount();
        final String strBrief = product.getProductName();
        // The text is the discount, one space, then the name. For discount "30%" and name "Bag" it
        // is "30% Bag", so the discount span covers 0..3 and the name span covers 4..7, skipping
        // the space at index 3.
        String strDiscountAndBrief = product.getProductDiscount() + " " + product.getProductName();
        
        final SpannableString spDiscountAndBrief = new SpannableString(strDiscountAndBrief);
        
        // 已抢完
        if (2 == status)
        {
            
            // Sold out: black discount and rebate texts and the sold_out badge.
            spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.black)), 0, strDiscount.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //fanli前的图标及间距
            velrono.setTextColor(getResources().getColor(R.color.black));
            velronoTip.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.sold_out));
            velronoTip.setTextColor(getResources().getColor(R.color.black));
            velronoTip.setPadding(10, 0, 20, 0);
            // 首页logo文字
            String popTip = product.getProductPopTip();
            // The overlay tip is changed only when there is pop text; otherwise its visibility
            // stays as the layout left it.
            if (!TextUtils.isEmpty(popTip))
            {
                tip.setText(popTip);
                tip.setBackgroundColor(getResources().getColor(R.color.semi_transparent_black));
                tip.setTextColor(getResources().getColor(R.color.white));
                tip.setVisibility(View.VISIBLE);
            }

            // Value 3 is ACTION_SOLD_OUT, which makes displayProduct build the two-button dialog.
            product.setActionType(3);// 确定按钮action type
        }
        // 未抢完
        else
        {
            // 还未到正式抢购
            if (startTime > currentServerTime)
            {
                // Not yet started: green discount and rebate texts, the pre_sell badge, and a
                // semi-transparent white tip when pre-sale pop text exists.
                spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.green)), 0, strDiscount.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                //fanli前的图标及间距(pre)
                velrono.setTextColor(getResources().getColor(R.color.green));
                velronoTip.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.pre_sell));
                velronoTip.setTextColor(getResources().getColor(R.color.green));
                // pre_action
                String preTip = product.getProductPrePopTip();
                if (!TextUtils.isEmpty(preTip))
                {
                    tip.setText(preTip);
                    tip.setBackgroundColor(getResources().getColor(R.color.semi_transparent_white));
                    tip.setTextColor(getResources().getColor(R.color.black));
                    tip.setVisibility(View.VISIBLE);
                }
                // Value 1 is PREACTION, which makes displayProduct use the product's pre-action
                // for the click.
                product.setActionType(1);
                
                // 开卖时切换为热卖样式
                Timer timer = new Timer();
                // Fires once when the remaining time has passed. The task runs on the Timer's own
                // thread, so every view change is posted to the UI thread through runOnUiThread.
                TimerTask task = new TimerTask()
                {
                    public void run()
                    {
                        mContext.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // 重新填色
                                // fanli前的图标及间距(sell)
                                spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(
                                        R.color.product_velrono_in_sell)), 0, strDiscount.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                velrono.setTextColor(getResources().getColor(R.color.product_velrono_in_sell));
                                velronoTip.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.in_sell));
                                velronoTip.setTextColor(getResources().getColor(
                                        R.color.product_velrono_in_sell));
                                // 首页logo文字
                                String popTip = product.getProductPopTip();
                                // Unlike the sold-out branch, an empty pop text hides the tip
                                // here, so the pre-sale tip does not linger after the start.
                                if (TextUtils.isEmpty(popTip))
                                {
                                    tip.setVisibility(View.GONE);
                                }
                                else
                                {
                                    tip.setText(popTip);
                                    tip.setBackgroundColor(getResources().getColor(R.color.semi_transparent_black));
                                    tip.setTextColor(getResources().getColor(R.color.white));
                                    tip.setVisibility(View.VISIBLE);
                                }
                                spDiscountAndBrief.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                        R.color.superfan_main_text)),
                                        strDiscount.length() + 1,
                                        strDiscount.length() + 1
                                                + strBrief.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                // Sets the recoloured string and rebate texts again, mirroring
                                // what the end of this method does on the first pass.
                                discount.setText(spDiscountAndBrief);
                                
                                velrono.setText(product.getProductVelrono());
                                velronoTip.setText(detailBean.getVelronoTip());
                            }
                        });
                    }
                };
                // The delay in ms is the remaining seconds times 1000. A start of 1,700,000,200
                // against a server time of 1,700,000,030 gives 170 × 1000 = 170,000 ms. The task
                // only restyles; it does not touch the action type or the click behaviour chosen
                // in displayProduct.
                timer.schedule(task, (startTime - currentServerTime) * 1000L);
            }
            // 已开卖
            else if (startTime <= currentServerTime)
            {
                // Already on sale: hides the tip, uses the in-sell colour and badge, and sets
                // action type 2 (ACTION_IN_SELL).
                tip.setVisibility(View.GONE);
                // 填色
                spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.product_velrono_in_sell)), 0, strDiscount.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                velrono.setTextColor(getResources().getColor(R.color.product_velrono_in_sell));
                velronoTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.in_sell));
                velronoTip.setTextColor(getResources().getColor(
                        R.color.product_velrono_in_sell));
                
                product.setActionType(2);
            }
            // “返利”
            velronoTip.setPadding(10, 0, 20, 0);
        }

        // Runs for every state. It colours the name part after the space, sets the discount text,
        // then fills the rebate value from the product and the rebate hint from the brand detail.
        spDiscountAndBrief.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.superfan_main_text)), strDiscount.length() + 1,
                strDiscount.length() + strBrief.length() + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        discount.setText(spDiscountAndBrief);

        velrono.setText(product.getProductVelrono());
        velronoTip.setText(detailBean.getVelronoTip());
    }
    
    /**
     * Takes one URL from the first image bean and sizes the ImageView to the width left after both
     * margins. The height keeps the aspect ratio when that URL's dimensions are known; otherwise
     * the box is square. Returns without changes when there is no image bean or neither URL is
     * set.
     */
    private void displayProductImage(final SuperfanProductBean product, final ImageView imageView)
    {
        if (null == product)
            return;

        // 两边留白之和
        int blank = mContext.getResources().getDimensionPixelSize(R.dimen.superfan_product_margin) * 2;
        
        List<SuperfanImageBean> productImageList = product.getImageList();
        // An absent or empty image list leaves the layout's default image and size untouched.
        if (productImageList == null || productImageList.isEmpty()) return;
        
        SuperfanImageBean imageBean = productImageList.get(0);
        if (imageBean == null) return;
        
        String productUrlHD = imageBean.getImageUrlHD();// 高清图
        String productUrlLD = imageBean.getImageUrlLD();// 低清图
        
        if (TextUtils.isEmpty(productUrlHD) && TextUtils.isEmpty(productUrlLD)) return;
        
        String imageWidthHD = imageBean.getImageWidthHD();// 高清图宽度
        String imageWidthLD = imageBean.getImageWidthLD();
        String imageHeightHD = imageBean.getImageHeightHD();// 高清图高度
        String imageHeightLD = imageBean.getImageHeightLD();
        
        int actualHeightHD = 0;
        int actualHeightLD = 0;
        
        if (!TextUtils.isEmpty(imageWidthHD) && ! TextUtils.isEmpty(imageHeightHD))
        {
            // Example: a 1080 px screen with a blank of 40 gives a target width of 1040. An
            // 800×600 image then gives a ratio of 1.3 and a height of ceil(600 × 1.3) = 780. A
            // height left at 0 means the dimensions were missing, and the square fallback is used
            // below.
            double ratio = (double) (screenWidth - blank) / Integer.parseInt(imageWidthHD);
            actualHeightHD = (int) Math.ceil(Integer.parseInt(imageHeightHD) * ratio);
        }
        
        if (!TextUtils.isEmpty(imageWidthLD) && ! TextUtils.isEmpty(imageHeightLD))
        {
            double ratio = (double) (screenWidth - blank) / Integer.parseInt(imageWidthLD);
            actualHeightLD = (int) Math.ceil(Integer.parseInt(imageHeightLD) * ratio);
        }
        // 图片加载渲染器
        final VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
        // 图片加载监听器
        handler.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>()
        {
            @Override
            public void loadFinish(String url, Bitmap bitmap)
            {
                // Acts only when the callback's URL equals mainImage's tag, so results for any
                // other URL are ignored.
                if (null != mainImage.getTag()
                        && null != url
                        && url.equals(mainImage.getTag()))
                {
                    // The finished bitmap is stretched to fill the pre-sized box, while bitmaps
                    // given at start or on failure are centred instead.
                    mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    handler.renderBitmap(mainImage, bitmap, 1);
                }
            }

            @Override
            public void loadStart(String url, Bitmap bitmap)
            {
                if (null != mainImage.getTag()
                        && null != url
                        && url.equals(mainImage.getTag()))
                {
                    mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    handler.renderBitmap(mainImage, bitmap, 1);
                }
            }

            @Override
            public void loadFail(String url, Bitmap bitmap)
            {
                if (null != mainImage.getTag()
                        && null != url
                        && url.equals(mainImage.getTag()))
                {
                    if (null != bitmap)
                    {
                        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        handler.renderBitmap(mainImage, bitmap, 0);
                    }
                    // 在图片加载失败时也要置空
                    mainImage.setTag("");
                }
            }
        });
        // 显示图片
        if (Utils.isWifiConnection(mContext))
        {
            // On Wi-Fi the HD URL is tried first, and LD only when HD is empty. Off Wi-Fi the
            // order is reversed. Each choice sizes the view with the height computed from its own
            // dimensions.
            if (!TextUtils.isEmpty(productUrlHD))
            {
                handler.displayImage(imageView, productUrlHD, 
                        R.drawable.superfan_product_background, 3, 1);
                if (0 != actualHeightHD)
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, actualHeightHD));
                }
                else
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, screenWidth - blank));
                }
            }
            else if (!TextUtils.isEmpty(productUrlLD))
            {
                handler.displayImage(imageView, productUrlLD, 
                        R.drawable.superfan_product_background, 3, 1);
                if (0 != actualHeightLD)
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, actualHeightLD));
                }
                else
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, screenWidth - blank));
                }
            }
        }
        else
        {
            if (!TextUtils.isEmpty(productUrlLD))
            {
                handler.displayImage(imageView, productUrlLD, 
                        R.drawable.superfan_product_background, 3, 1);
                if (0 != actualHeightLD)
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, actualHeightLD));
                }
                else
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, screenWidth - blank));
                }
            }
            else if (!TextUtils.isEmpty(productUrlHD))
            {
                handler.displayImage(imageView, productUrlHD, 
                        R.drawable.superfan_product_background, 3, 1);
                if (0 != actualHeightHD)
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, actualHeightHD));
                }
                else
                {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - blank, screenWidth - blank));
                }
            }
        }
    }
    
    /**
     * Offset in seconds between server and device clocks. Call it before updateView, because the
     * sale state and the timer delay are both computed during that call.
     */
    public void setTimeDiff(long timeDiff) {
        m_longTimeDiff = timeDiff;
    }

    /**
     * 只是有个能让返利生效提示的dialog
     * @param info 提示信息
     * @param name 按钮1显示文字
     * @param link 链接
     */
    private void showOneButtonDialog(String info, String name, String link)
    {
        // Used for the pre-sale and confirm-on-sale cases: a single button carrying name and link,
        // with lc passed along.
        Utils.showOneButtonDialog(mContext, info, name, link, lc);
    }

    /**
     * 弹出继续/查看品牌的dialog
     * @param actionInfo
     * @param name_left
     * @param name_right
     * @param link
     */
    private void showDialogWithTwoButtons(String actionInfo, String name_left, String name_right, String link)
    {
        // Used only for sold-out products. The left and right labels come from the action's first
        // two choices, and the link comes from the first choice.
        Utils.showDialogWithTwoButtons(mContext, actionInfo, name_left, name_right, link, lc);
    }

}
