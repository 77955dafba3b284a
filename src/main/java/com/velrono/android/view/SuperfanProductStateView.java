/*
 * Draws a product's purchase state as one custom view: a rounded action button on the right and,
 * on the left, a sales progress bar, a sold-out time or a two-line hint. update() takes a
 * SuperfanProductBean, reads sale figures in initValues(), picks one of the MODE_ constants from
 * the bean's status and times, and then restyles and redraws through switchMode(). onDraw() and
 * onTouchEvent() share mButtonRectF: drawing sets its position, and touch handling hit-tests
 * against it. A tap that starts and ends inside the button goes to the listener for the current
 * mode, and any other tap goes to the outside-button listener.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.FontManager;
import com.velrono.android.manager.FontManager.FontType;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.util.CanvasUtils;
import com.velrono.android.util.VelronoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SuperfanProductStateView extends View {

    /**
     * Mode codes. mMode starts at 0, which matches none of them, so the first switchMode() always
     * runs changeButtonMode().
     */
    private static final int MODE_ON_SALE = 0x001;
    public static final int MODE_REMIND_ME = 0x002;
    public static final int MODE_CANCEL_REMINDING = 0x003;
    public static final int MODE_COMMING_SOON = 0x004;
    public static final int MODE_SOLD_OUT = 0x005;
    private static final int MODE_PARTIAL = 0x006;
    public static final int MODE_QCODE_VALID = 0x007;
    public static final int MODE_QCODE_USED = 0x008;

    /**
     * These strings are read from VelronoApplication.instance when the class loads, so that instance
     * must exist before this class is first used.
     */
    public static final String BUTTON_TEXT_ON_SALE = VelronoApplication.instance.getString(R.string.div_product_state_button_on_sale);
    public static final String BUTTON_TEXT_REMIND_ME = VelronoApplication.instance.getString(R.string.div_product_state_button_remind_me);
    public static final String BUTTON_TEXT_CANCEL_REMINDING = VelronoApplication.instance.getString(R.string.div_product_state_button_cancel_reminding);
    public static final String BUTTON_TEXT_COMMING_SOON = VelronoApplication.instance.getString(R.string.div_product_state_button_comming_soon);
    public static final String BUTTON_TEXT_QCODE_VALID = VelronoApplication.instance.getString(R.string.div_product_state_button_qcode_valid);
    public static final String BUTTON_TEXT_SOLD_OUT = VelronoApplication.instance.getString(R.string.div_product_state_button_sold_out);

    private float mButtonWidth;
    private float mButtonHeight;
    private float mButtonCorner;
    private Paint mButtonPaint;
    private Paint mButtonTextPaint;
    private String mButtonText;
    private RectF mButtonRectF;

    private Paint mSalesPaint;
    private String mSalesText;

    private float mProgressWidth;
    private float mProgressHeight;
    private float mProgressCorner;
    private float mProgressStrokeWidth;
    private Paint mProgressPaint;
    private RectF mMaxProgressRectF;
    private RectF mEraseRectF;
    private Paint mErasePaint;
    /**
     * Fraction of stock sold, taken as getSaleOutRate() / 100. A rate of 45 gives 0.45; values
     * outside 0..1 skip the erase step in drawSaleProgress().
     */
    private float mProgress;  // 0 ~ 1

    private int mSaleNum;
    private boolean mIsLimited;
    private boolean mIsShowSaleProgress;
    private Paint mSaleHintPaint;

    private Paint mSoldOutPaint;
    /**
     * Static formatters shared by every instance; they turn the sold-out instant into the two text
     * lines drawn by drawSoldOut().
     */
    private static SimpleDateFormat FORMAT_SOLD_OUT_DATE = new SimpleDateFormat("M月d日");
    private static SimpleDateFormat FORMAT_SOLD_OUT_TIME = new SimpleDateFormat("H:mm");
    public static final String SOLD_OUT_STR = VelronoApplication.instance.getString(R.string.sold_out2);
    private Date mSoldOutDate;
    private String mSoldOutDateStr;
    private String mSoldOutHourStr;

    private Paint mRemindHintPaint;
    private String mRemindHintFirstLine;
    private String mRemindHintSecondLine;

    private float mPaddingLeft;
    private float mPaddingRight;

    private float mPaddingTop;
    private float mPaddingVertical;

    private float mPaddingVertical2;

    private int mMode;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so a press that begins outside the button and
     * ends inside it does not count as a button click.
     */
    private boolean mDownInsideButton;

    private static final int COLOR_BG = Color.WHITE;
    /**
     * When true, onDraw() draws only the button and none of the left-hand content.
     */
    private boolean mIsSmallScreen;

    /**
     * Layout width worked out from the screen width rather than from the view's measured size.
     * drawButton() right-aligns the button against it.
     */
    private float WIDTH;
    /**
     * Set by update(). setReminded() and every redraw read it, so update() must run before either
     * of them.
     */
    SuperfanProductBean mProductBean;

    // Click Buy Now
    public OnClickBuyNowListener clickBuyNowListener;

    public interface OnClickBuyNowListener {

        public void onClickBuyNow();

    }

    public void setOnClickBuyNowListener(OnClickBuyNowListener listener) {
        clickBuyNowListener = listener;
    }

    // Click Remind Me
    private OnClickRemindMeListener clickRemindMeListener;

    public interface OnClickRemindMeListener {

        public void onClickRemindMe();

    }

    public void setOnClickRemindMeListener(
            OnClickRemindMeListener listener) {
        clickRemindMeListener = listener;
    }

    // Click Cancel Reminding
    private OnClickCancelRemindingListener clickCancelReminingListener;

    public interface OnClickCancelRemindingListener {

        public void onClickCancelReminding();

    }

    public void setOnClickCancelRemindingListener(
            OnClickCancelRemindingListener listener) {
        clickCancelReminingListener = listener;
    }

    // Click Comming Soon Button
    private OnClickCommingSoonListener clickCommingSoonListener;

    public interface OnClickCommingSoonListener {

        public void onClickCommingSoon();

    }

    public void setOnClickCommingSoonListener(
            OnClickCommingSoonListener listener) {
        clickCommingSoonListener = listener;
    }

    // Click Sold Out Button
    private OnClickSoldOutListener clickSoldOutListener;

    public interface OnClickSoldOutListener {

        public void onClickSoldOut();

    }

    public void setOnClickSoldOutListener(
            OnClickSoldOutListener listener) {
        clickSoldOutListener = listener;
    }

    // Click Qcode Valid Button
    private OnClickQcodeValidListener clickQcodeValidListener;

    public interface OnClickQcodeValidListener {

        public void onClickQcodeValid(SuperfanProductBean productBean);

    }

    public void setOnClickQcodeValidListener(
            OnClickQcodeValidListener listener) {
        clickQcodeValidListener = listener;
    }

    // Click Outside Button Area
    private OnClickOutsideButtonListener clickOutsideButtonListener;

    public interface OnClickOutsideButtonListener {

        public void onClickOutsideButton();

    }

    public void setOnClickOutsideButtonListener(
            OnClickOutsideButtonListener listener) {
        clickOutsideButtonListener = listener;
    }

    /**
     * Lead time in seconds (default 30 * 60 = 1800) before the start time during which the product
     * counts as coming soon. It is static, so a config value applied in init() holds for all
     * instances.
     */
    private static long COMMING_SOON_INTERVAL = 30 * 60;

    public SuperfanProductStateView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SuperfanProductStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperfanProductStateView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors. It loads sizes, colours and fonts into paints that are
     * reused on every draw, and it makes the view clickable so that onTouchEvent() receives the
     * full touch sequence.
     */
    private void init() {
        setClickable(true);

        Resources res = getResources();

        mButtonWidth = res.getDimension(R.dimen.div_product_state_button_width);
        mButtonHeight = res.getDimension(R.dimen.div_product_state_button_height);
        mButtonCorner = res.getDimension(R.dimen.div_product_state_button_corner);
        mButtonRectF = new RectF();
        mButtonPaint = new Paint();
        mButtonPaint.setStyle(Paint.Style.FILL);
        mButtonPaint.setAntiAlias(true);
        mButtonTextPaint = new Paint();
        mButtonTextPaint.setAntiAlias(true);

        mButtonTextPaint.setTypeface(FontManager.VelronoFont.getFont(FontType.FZLTH_JW));

        mButtonText = "";

        mSalesPaint = new Paint();
        mSalesPaint.setAntiAlias(true);
        mSalesPaint.setTextSize(res.getDimension(R.dimen.div_product_state_sales_text));

        mSalesPaint.setTypeface(FontManager.VelronoFont.getFont(FontType.FZLTH_JW));

        mSalesPaint.setColor(res.getColor(R.color.div_product_state_sales_text));
        mSalesText = "";

        mProgressWidth = res.getDimension(R.dimen.div_product_state_progress_width);
        mProgressHeight = res.getDimension(R.dimen.div_product_state_progress_height);
        mProgressCorner = res.getDimension(R.dimen.div_product_state_progres_corner);
        mProgressStrokeWidth = res.getDimension(R.dimen.div_product_state_progress_stroke_width);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(getResources().getColor(R.color.div_product_state_progress));
        mMaxProgressRectF = new RectF();
        mErasePaint = new Paint();
        mErasePaint.setColor(COLOR_BG);
        mEraseRectF = new RectF();

        mSaleHintPaint = new Paint();
        mSaleHintPaint.setAntiAlias(true);
        mSaleHintPaint.setTextSize(res.getDimension(R.dimen.div_product_state_sales_hint_text));
        mSaleHintPaint.setColor(res.getColor(R.color.div_product_state_sales_hint_text));
        mSaleHintPaint.setTypeface(FontManager.VelronoFont.getFont(FontType.FZLTH_JW));

        mSoldOutPaint = new Paint();
        mSoldOutPaint.setAntiAlias(true);
        mSoldOutPaint.setTextSize(res.getDimension(R.dimen.div_product_state_sold_out_text));
        mSoldOutPaint.setColor(res.getColor(R.color.div_product_state_sold_out_text));
        mSoldOutPaint.setTypeface(FontManager.VelronoFont.getFont(FontType.FZLTH_JW));
        mSoldOutDate = new Date();
        mSoldOutDateStr = "";
        mSoldOutHourStr = "";

        mRemindHintPaint = new Paint();
        mRemindHintPaint.setAntiAlias(true);
        mRemindHintPaint.setTextSize(res.getDimension(R.dimen.div_product_state_remind_hint_text));
        mRemindHintPaint.setColor(res.getColor(R.color.div_product_state_remind_hint_text));
        mRemindHintPaint.setTypeface(FontManager.VelronoFont.getFont(FontType.FZLTH_JW));
        mRemindHintFirstLine = "";
        mRemindHintSecondLine = "";

        // Fixed insets in dp, converted to pixels once for the current display density.
        mPaddingLeft = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
        mPaddingTop = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                        getResources().getDisplayMetrics());
        mPaddingRight = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getResources().getDisplayMetrics());
        mPaddingVertical = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
        mPaddingVertical2 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics());

        // Screens narrower than 720 px hide the left-hand content.
        mIsSmallScreen = VelronoApplication.SCREEN_WIDTH < 720;

        WIDTH = VelronoApplication.SCREEN_WIDTH
                - getResources().getDimension(
                        R.dimen.superfan_product_list_div_img_width)
                - 2 * getResources().getDimension(
                        R.dimen.sf_product_snatch_div_item_padding);

        // The configured alarm interval replaces the default only when it is positive, so a
        // missing config or a value of 0 or less keeps 1800 s.
        if (VelronoApplication.configResource != null
                && VelronoApplication.configResource.getGenaral() != null
                && VelronoApplication.configResource.getGenaral().getAlarmDisappear() > 0) {
            COMMING_SOON_INTERVAL = VelronoApplication.configResource
                    .getGenaral()
                    .getAlarmDisappear();
        }
    }

    /**
     * Order matters here: initValues() sets the sale fields first, getModeFromProductBean() may
     * also fill the sold-out strings, and switchMode() then restyles and invalidates.
     */
    public void update(SuperfanProductBean productBean) {
        mProductBean = productBean;
        initValues();
        int newMode = getModeFromProductBean();
        switchMode(newMode);
    }

    /**
     * Button paints and text are only recomputed when the mode changes, because they keep their
     * values between calls. The hint text is reloaded every time because the bean may have changed
     * even when the mode has not.
     */
    private void switchMode(int newMode) {
        if (mMode != newMode) {
            mMode = newMode;
            changeButtonMode();
        }
        initValuesWithMode();
        invalidate();
    }

    /**
     * Decides the mode in priority order: partial stock, then product status 2 with a sold-out
     * time, then the start-time rules; anything left over stays MODE_ON_SALE. As a side effect,
     * the sold-out case also fills mSoldOutDateStr and mSoldOutHourStr.
     */
    private int getModeFromProductBean() {

        int mode = MODE_ON_SALE;

        if (mProductBean.getPartial() == 1) {
            mode = MODE_PARTIAL;
        } else {
            // A missing or non-numeric status parses to -1, which falls through to the start-time
            // checks.
            int productStatus = -1;
            try {
                productStatus = Integer.parseInt(mProductBean.getProductStatus());
            } catch (NumberFormatException e) {
            }

            if (productStatus == 2) {
                long soldOutTime = mProductBean.getSoldOutTime();
                // Status 2 without a positive sold-out time stays MODE_ON_SALE.
                if (soldOutTime > 0) {
                    mode = MODE_SOLD_OUT;
                    // The bean's time is in seconds, while Date needs milliseconds.
                    mSoldOutDate.setTime(soldOutTime * 1000);
                    mSoldOutDateStr = FORMAT_SOLD_OUT_DATE.format(mSoldOutDate);
                    mSoldOutHourStr = FORMAT_SOLD_OUT_TIME.format(mSoldOutDate)
                            + SOLD_OUT_STR;
                }

            } else {

                // Without time info the start time is 0. That is never in the future, so the mode
                // stays MODE_ON_SALE.
                long productStartTime = mProductBean.getTimeInfo() == null ? 0
                        : mProductBean.getTimeInfo().getStartTime();

                long currentTime = VelronoUtils.getCurrentTimeSeconds();

                // Only a start time that is now or later leads to a pre-sale mode; a start time in
                // the past keeps MODE_ON_SALE.
                if (productStartTime >= currentTime) {

                    if (mProductBean.isQcodeValid()) {
                        mode = MODE_QCODE_VALID;
                    } else if (mProductBean.isQcodeUsed()) {
                        mode = MODE_QCODE_USED;
                    } else {
                        // Worked example with an interval of 1800: now = 1000 and start = 2500
                        // gives 2800 >= 2500, which is coming soon. With start = 3000, 2800 <
                        // 3000, so the subscription lookup decides between the two remind modes.
                        if (currentTime + COMMING_SOON_INTERVAL >= productStartTime) {
                            mode = MODE_COMMING_SOON;
                        } else {
                            boolean isAdded = SubscribeManager.VelronoSubscribe.queryProduct(mProductBean);
                            mode = isAdded ? MODE_CANCEL_REMINDING
                                    : MODE_REMIND_ME;
                        }
                    }
                }

            }
        }

        return mode;
    }

    /**
     * Applies the fill or stroke style, colours, text size and label for mMode. MODE_QCODE_USED
     * reuses the on-sale look. The stroke modes also set a stroke width, and MODE_PARTIAL leaves
     * the paints unchanged because nothing is drawn in that mode.
     */
    private void changeButtonMode() {
        Resources res = getResources();
        switch (mMode) {
            case MODE_ON_SALE:
            case MODE_QCODE_USED:
                mButtonPaint.setColor(res
                        .getColor(R.color.div_product_state_button_on_sale));
                mButtonPaint.setStyle(Paint.Style.FILL);
                mButtonTextPaint.setColor(res
                        .getColor(R.color.div_product_state_button_on_sale_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_big));
                mButtonText = BUTTON_TEXT_ON_SALE;
                break;
            case MODE_REMIND_ME:
                mButtonPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_remind_me));
                mButtonPaint.setStyle(Paint.Style.STROKE);
                mButtonPaint
                        .setStrokeWidth(res
                                .getDimension(R.dimen.div_product_state_button_stroke_width));
                mButtonTextPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_remind_me_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_big));
                mButtonText = BUTTON_TEXT_REMIND_ME;
                break;
            case MODE_CANCEL_REMINDING:
                mButtonPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_cancel_reminding));
                mButtonPaint.setStyle(Paint.Style.STROKE);
                mButtonPaint
                        .setStrokeWidth(res
                                .getDimension(R.dimen.div_product_state_button_stroke_width));
                mButtonTextPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_cancel_reminding_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_small));
                mButtonText = BUTTON_TEXT_CANCEL_REMINDING;
                break;
            case MODE_COMMING_SOON:
                mButtonPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_comming_soon));
                mButtonPaint.setStyle(Paint.Style.FILL);
                mButtonTextPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_comming_soon_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_small));
                mButtonText = BUTTON_TEXT_COMMING_SOON;
                break;
            case MODE_SOLD_OUT:
                mButtonPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_sold_out));
                mButtonPaint.setStyle(Paint.Style.FILL);
                mButtonTextPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_sold_out_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_big));
                mButtonText = BUTTON_TEXT_SOLD_OUT;
                break;
            case MODE_QCODE_VALID:
                mButtonPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_qcode_valid));
                mButtonPaint.setStyle(Paint.Style.STROKE);
                mButtonPaint
                        .setStrokeWidth(res
                                .getDimension(R.dimen.div_product_state_button_stroke_width));
                mButtonTextPaint
                        .setColor(res
                                .getColor(R.color.div_product_state_button_qcode_valid_text));
                mButtonTextPaint
                        .setTextSize(res
                                .getDimension(R.dimen.div_product_state_button_text_big));
                mButtonText = BUTTON_TEXT_QCODE_VALID;
                break;

            case MODE_PARTIAL:
                break;
        }
    }

    private static final String SALE_TEXT = VelronoApplication.instance.getString(R.string.div_product_state_sales_text);

    /**
     * Reads the sale figures that are independent of mode. With no sale-phase time, the start is
     * 0, so the progress is shown unless the sale-out rate is -1.
     */
    private void initValues() {

        long saleStartTime = mProductBean.getSsorTime() == null ? 0
                : mProductBean.getSsorTime().getStartTime();

        long currentTime = VelronoUtils.getCurrentTimeSeconds();

        mIsShowSaleProgress = currentTime >= saleStartTime;

        mIsLimited = mProductBean.getIsLimited() == 1;

        // An empty or non-numeric sale count becomes 0, which hides the sales text in
        // drawSaleProgress().
        if (TextUtils.isEmpty(mProductBean.getSaleNum())) {
            mSaleNum = 0;
        } else {
            try {
                mSaleNum = Integer.parseInt(mProductBean.getSaleNum());
            } catch (NumberFormatException e) {
                mSaleNum = 0;
            }
        }

        // The count is passed to the SALE_TEXT format as a string.
        mSalesText = String.format(SALE_TEXT, mSaleNum + "");

        // A rate of -1 hides the progress bar even after the sale has started.
        if (mProductBean.getSaleOutRate() == -1) {
            mIsShowSaleProgress = false;
        }
        mProgress = mProductBean.getSaleOutRate() / 100f;
    }

    /**
     * MODE_QCODE_USED takes its hint from the bean's qcode status tip, so getqCodeBean() must
     * return a bean in that mode. Every other mode uses the product's pre-pop tip.
     */
    private void initValuesWithMode() {
        if (mMode == MODE_QCODE_USED) {
            String remindHint = mProductBean.getqCodeBean().getStatusTip();
            setRemindHintText(remindHint);
        } else {
            String hint = mProductBean.getProductPrePopTip();
            setRemindHintText(hint);
        }

    }

    /**
     * Both lines are cleared first, so an empty hint leaves no stale text. Only the first two
     * newline-separated parts are kept: "a\nb\nc" gives "a" and "b", and "c" is dropped.
     */
    private void setRemindHintText(String hint) {
        mRemindHintFirstLine = "";
        mRemindHintSecondLine = "";
        if (!TextUtils.isEmpty(hint)) {
            if (hint.contains("\n")) {
                String[] texts = hint.split("\n");
                // The length checks matter: a hint of just "\n" splits into an empty array,
                // because String.split drops trailing empty strings.
                if (texts.length > 0) {
                    mRemindHintFirstLine = texts[0];
                }
                if (texts.length > 1) {
                    mRemindHintSecondLine = texts[1];
                }
            } else {
                mRemindHintFirstLine = hint;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // A full background fill on each draw also supplies the colour that the progress bar's
        // erase rectangle matches.
        canvas.drawColor(COLOR_BG);

        if (mMode == MODE_PARTIAL) {
            // partial stock: only the background is drawn
        } else {
            drawButton(canvas);

            if (!mIsSmallScreen) {

                // The progress bar appears only when the product is on sale, the sale phase has
                // started and the product is marked as limited.
                if (mMode == MODE_ON_SALE && mIsShowSaleProgress && mIsLimited) {
                    drawSaleProgress(canvas);
                } else if (mMode == MODE_SOLD_OUT) {
                    drawSoldOut(canvas);
                } else if (mMode == MODE_REMIND_ME
                        || mMode == MODE_CANCEL_REMINDING
                        || mMode == MODE_COMMING_SOON
                        || mMode == MODE_QCODE_VALID
                        || mMode == MODE_QCODE_USED) {
                    drawRemindHint(canvas);
                }
            }
        }
    }

    /**
     * Positions the button against WIDTH and stores its bounds in mButtonRectF for touch
     * hit-testing. Until the first draw that rect is empty, so every tap counts as outside the
     * button.
     */
    private void drawButton(Canvas canvas) {
        float x = (int) WIDTH - mPaddingRight - mButtonWidth;
        float y = mPaddingTop;
        mButtonRectF.set(x, y, x + mButtonWidth, y + mButtonHeight);
        // 按钮
        canvas.drawRoundRect(mButtonRectF, mButtonCorner, mButtonCorner,
                mButtonPaint);
        // 文字
        float textWidth = mButtonTextPaint.measureText(mButtonText);
        float textHeight = mButtonHeight / 2f;
        // Centres the label horizontally. Vertically, it is placed at half the button height,
        // adjusted by the paint's baseline offset from CanvasUtils.
        float textX = x + (mButtonWidth - textWidth) / 2f;
        float textY = y + textHeight
                - CanvasUtils.getBaselineOffset(mButtonTextPaint);
        canvas.drawText(mButtonText, textX, textY, mButtonTextPaint);
    }

    /**
     * Stacks three rows on the left: the sales count, the bar and the inventory status. The bar is
     * made by filling the whole track, painting the unsold part over in the background colour, and
     * then stroking the outline again so that the erase does not cut the border.
     */
    private void drawSaleProgress(Canvas canvas) {
        float x = mPaddingLeft;
        float y = mPaddingTop + CanvasUtils.getTextHeight2(mSalesPaint)
                - CanvasUtils.getDescentOffset(mSalesPaint) / 2f;
        // 销量文本
        if (mSaleNum > 0) {
            canvas.drawText(mSalesText, x, y, mSalesPaint);
        }
        // 进度条背景
        mProgressPaint.setStyle(Paint.Style.FILL);
        y += mPaddingVertical;
        mMaxProgressRectF.set(x, y, x + mProgressWidth, y + mProgressHeight);
        canvas.drawRoundRect(mMaxProgressRectF,
                mProgressCorner, mProgressCorner, mProgressPaint);
        // 擦除进度条
        if (mProgress >= 0 && mProgress <= 1) {
            // With mProgress = 0.45 and a 200 px track, the erase starts 90 px in and covers the
            // remaining 110 px.
            float eraseWidth = mProgress * mProgressWidth;
            mEraseRectF.set(x + eraseWidth, y, x + mProgressWidth, y
                    + mProgressHeight);
            canvas.drawRect(mEraseRectF, mErasePaint);
        }

        // 进度条描边
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);
        canvas.drawRoundRect(mMaxProgressRectF,
                mProgressCorner, mProgressCorner, mProgressPaint);

        // 进度条下的文字
        y += mProgressHeight + mPaddingVertical2
                + CanvasUtils.getTextHeight2(mSaleHintPaint)
                - CanvasUtils.getDescentOffset(mSaleHintPaint) / 2f;

        // The text under the bar comes directly from the bean's inventory status and is skipped
        // when empty.
        String salesHintText = mProductBean.getInventoryStatus();
        if (!TextUtils.isEmpty(salesHintText)) {
            canvas.drawText(salesHintText, x, y, mSaleHintPaint);
        }
    }

    /**
     * Draws the date line and then the time line with the sold-out suffix. Each line advances by
     * one text height less half the descent, and the gap between them is half of mPaddingVertical.
     */
    private void drawSoldOut(Canvas canvas) {
        float descent = CanvasUtils.getDescentOffset(mSoldOutPaint) / 2f;
        float textHeight = CanvasUtils.getTextHeight2(mSoldOutPaint);

        // 日期
        float x = mPaddingLeft;
        float y = mPaddingTop + textHeight - descent;
        canvas.drawText(mSoldOutDateStr, x, y, mSoldOutPaint);

        // 时间 + 已抢完
        y = y + mPaddingVertical / 2f + textHeight - descent;
        canvas.drawText(mSoldOutHourStr, x, y, mSoldOutPaint);
    }

    private void drawRemindHint(Canvas canvas) {
        float descent = CanvasUtils.getDescentOffset(mRemindHintPaint) / 2f;
        float textHeight = CanvasUtils.getTextHeight2(mRemindHintPaint);
        // Centres the two-line block within the button height. For example, a button height of 60,
        // text height of 20 and mPaddingVertical of 8 give (60 - 40 - 4) / 2 = 8.
        float delta = (mButtonHeight - 2 * textHeight - mPaddingVertical / 2f) / 2f;

        // 提醒文字第一行
        float x = mPaddingLeft;
        float y = mPaddingTop + textHeight - descent
                + delta;
        canvas.drawText(mRemindHintFirstLine, x, y, mRemindHintPaint);

        // 提醒文字第二行
        y = y + mPaddingVertical / 2f + textHeight - descent;
        // The second line is drawn even when it is empty, which draws nothing visible.
        canvas.drawText(mRemindHintSecondLine, x, y, mRemindHintPaint);
    }

    /**
     * Sends a button tap to the listener for the current mode. MODE_QCODE_USED acts as buy now,
     * MODE_COMMING_SOON is handled like a tap outside the button, and MODE_PARTIAL does nothing.
     * Each listener is optional.
     */
    private void clickButton() {
        switch (mMode) {
            case MODE_ON_SALE:
            case MODE_QCODE_USED:
                if (clickBuyNowListener != null) {
                    clickBuyNowListener.onClickBuyNow();
                }
                break;
            case MODE_REMIND_ME:
                if (clickRemindMeListener != null) {
                    clickRemindMeListener.onClickRemindMe();
                }
                break;
            case MODE_CANCEL_REMINDING:
                if (clickCancelReminingListener != null) {
                    clickCancelReminingListener.onClickCancelReminding();
                }
                break;
            case MODE_COMMING_SOON:
                if (clickOutsideButtonListener != null) {
                    clickOutsideButtonListener.onClickOutsideButton();
                }
                break;
            case MODE_SOLD_OUT:
                if (clickSoldOutListener != null) {
                    clickSoldOutListener.onClickSoldOut();
                }
                break;
            case MODE_QCODE_VALID:
                if (clickQcodeValidListener != null) {
                    clickQcodeValidListener.onClickQcodeValid(mProductBean);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both coordinates are in view space, the same space as mButtonRectF.
                mDownInsideButton = mButtonRectF.contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                boolean upInsideButton = mButtonRectF.contains(event.getX(), event.getY());

                // A button click needs both the press and the release inside the button; any other
                // release goes to the outside-button listener.
                if (upInsideButton && mDownInsideButton) {
                    clickButton();
                } else {
                    clickOutsideButton();
                }

                mDownInsideButton = false;
                break;
        }
        // Calling super keeps the standard View click and press handling, which this method only
        // adds to.
        return super.onTouchEvent(event);
    }

    private void clickOutsideButton() {
        if (clickOutsideButtonListener != null) {
            clickOutsideButtonListener.onClickOutsideButton();
        }
    }

    /**
     * Switches straight to one of the two remind modes without re-reading the bean's status. The
     * hint is still reloaded from mProductBean, so update() must have run first.
     */
    public void setReminded(boolean isReminded) {
        int newMode = isReminded ? MODE_CANCEL_REMINDING : MODE_REMIND_ME;
        switchMode(newMode);
    }

    /**
     * Turns the button's view-local bounds into window coordinates. It rounds mButtonRectF to
     * whole pixels and shifts the result by the top-left of the view's global visible rect.
     */
    public Rect getButtonRect() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        Rect result = new Rect();
        mButtonRectF.round(result);
        result.offset(rect.left, rect.top);
        return result;
    }
}
