/*
 * Base Android View that draws a product name wrapped over mProductNameMaxLine lines, with an
 * optional downloaded activity icon sitting beside the first line. The call order is as follows.
 * init calls initPaintColorAndSize and then builds the paints. setPrice fills the name span and
 * price strings from a SuperfanProductBean and an optional ProductStyle. setActivity starts the
 * icon download. drawProductNameInSomeDescent measures the name once, caches the result in
 * mNameSpanSimpleMeasuredArray, and draws it. mActivityTag ties each asynchronous image callback
 * to the request that is still current, so results for an earlier product are dropped.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.FontManager;
import com.velrono.android.util.CanvasUtils;
import com.velrono.android.util.Utils;

import java.util.List;

/**
 * Base view for drawing a product name with an optional activity icon, plus price, original price
 * and velrono text. Subclasses supply colors and sizes in initPaintColorAndSize and call init before
 * drawing.
 */
public abstract class AbstractSuperfanPriceView extends View {

	public final static float DEFAULT_DENSITY = 3f;

	/**
	 * Decoded once at class initialization, so VelronoApplication.instance must be set before this
	 * class is first used.
	 */
	protected static final Bitmap ICON_VELRONO = ((BitmapDrawable) VelronoApplication.instance
			.getResources().getDrawable(R.drawable.fan)).getBitmap();

	protected Paint mProductNamePaint;

	/**
	 * Number of name lines measured and drawn; with 0, no name text is drawn.
	 */
	protected int mProductNameMaxLine = 0;
	
	/**
	 * The text that is actually measured and drawn: the name, prefixed with a bracketed brand
	 * header when there is a brand.
	 */
	protected Spannable mProductNameSpan;

	@Deprecated
	protected Spannable mProductNameSpanSimple;

	/**
	 * 按行测量后的商品名，为null时在绘制时重新测量
	 */
	protected Spannable[] mNameSpanSimpleMeasuredArray;

	protected Paint mPricePrefixPaint;
	protected Paint mPricePaint;

	protected Paint mOriginalPricePrefixPaint;

	protected Paint mOriginalPricePaint;

	protected Paint mVelronoPaint;

	protected int mProductNameColor;

	protected float mProductNameSize;

	protected int mPriceColor;

	protected float mPricePrefixSize;

	protected float mPriceSize;

	protected int mOriginalPriceColor;

	protected float mOriginalPricePrefixSize;

	protected float mOriginalPriceSize;

	protected int mVelronoColor;

	protected float mVelronoSize;

	protected String mPricePrefix;
	protected String mPrice;

	protected String mOriginalPricePrefix;
	protected String mOriginalPrice;

	protected String mVelrono;
	protected String mDiscount;

	/**
	 * Distance from the top padding to the first baseline, and also part of the spacing between
	 * baselines.
	 */
	protected float mNameOneLineHeight;

	/**
	 * Gap between lines before the descent offset is subtracted when drawing.
	 */
	protected float mLineSpace;

	/**
	 * Width limit handed to CanvasUtils.measureString3 when the name is split into lines.
	 */
	protected float mLineOuterWidth;

	protected Bitmap mActivityBitmap;

	/**
	 * True when the bean has at least one activity; the icon is drawn only when a bitmap has also
	 * arrived.
	 */
	protected boolean mHasActivities;

	/**
	 * False only when the price is non-null and has exactly the same text as the original price.
	 */
	protected boolean mNeedToDrawOriginalPrice;

	protected boolean mVelronoAvailable;

	/**
	 * 商品名每行的缩进(in px)，首行为活动图标让出位置
	 */
	protected float[] mIndents;

	public AbstractSuperfanPriceView(Context context) {
		super(context);
	}

	public AbstractSuperfanPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractSuperfanPriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	protected void init() {
		// Must run first, because the paints below read the color and size fields it fills; called
		// later, the paints would get default zero values.
		initPaintColorAndSize();

		mProductNamePaint = new Paint();
		mProductNamePaint.setAntiAlias(true);
		mProductNamePaint.setTypeface(FontManager.VelronoFont
				.getFont(FontManager.FontType.TANG_GBK));
		mProductNamePaint.setColor(mProductNameColor);
		mProductNamePaint.setTextSize(mProductNameSize);

		mPricePrefixPaint = new Paint();
		mPricePrefixPaint.setAntiAlias(true);
		mPricePrefixPaint.setColor(mPriceColor);
		mPricePrefixPaint.setTextSize(mPricePrefixSize);

		mPricePaint = new Paint();
		mPricePaint.setAntiAlias(true);
		mPricePaint.setTypeface(FontManager.VelronoFont
				.getFont(FontManager.FontType.FZLTH_JW));
		mPricePaint.setColor(mPriceColor);
		mPricePaint.setTextSize(mPriceSize);

		mOriginalPricePrefixPaint = new Paint();
		mOriginalPricePrefixPaint.setAntiAlias(true);
		mOriginalPricePrefixPaint.setColor(mOriginalPriceColor);
		mOriginalPricePrefixPaint.setTextSize(mOriginalPricePrefixSize);

		mOriginalPricePaint = new Paint();
		mOriginalPricePaint.setAntiAlias(true);
		mOriginalPricePaint.setTypeface(FontManager.VelronoFont
				.getFont(FontManager.FontType.FZLTH_JW));
		mOriginalPricePaint.setColor(mOriginalPriceColor);
		mOriginalPricePaint.setTextSize(mOriginalPriceSize);

		mVelronoPaint = new Paint();
		mVelronoPaint.setAntiAlias(true);
		mVelronoPaint.setTypeface(FontManager.VelronoFont
				.getFont(FontManager.FontType.FZLTH_JW));
		mVelronoPaint.setColor(mVelronoColor);
		mVelronoPaint.setTextSize(mVelronoSize);

		// Empty values let drawing proceed before setPrice has supplied any data.
		mProductNameSpan = new SpannableString("");
		mProductNameSpanSimple = new SpannableString("");

		mPricePrefix = "";
		mPrice = "";

		mOriginalPricePrefix = "";
		mOriginalPrice = "";

		mVelrono = "";
		mDiscount = "";
	}

	/**
	 * 给定各个Span
	 * 
	 * @param bean
	 */
	protected void setPrice(SuperfanProductBean bean, ProductStyle styleBean) {
		// A null bean leaves every field as it was.
		if (bean != null) {
			String price = bean.getProductPrice();
			String originalPrice = bean.getOriginalPrice();
			String velrono = bean.getProductVelrono();

			// Example: price "9.9" with original "9.9" hides the original price; original "12" or
			// a null price shows it.
			if ((price != null) && price.equals(originalPrice)) {
				this.mNeedToDrawOriginalPrice = false;
			} else {
				this.mNeedToDrawOriginalPrice = true;
			}

			String brandName = bean.getBrandName();
			String productName = bean.getProductName();
			// For brand "A" and name "B" the text is "【A】B". indexOf returns 2, so the black bold
			// spans cover "【A" but not the closing bracket.
			if (!TextUtils.isEmpty(brandName)) {
				String fullHeader = "【" + bean.getBrandName() + "】";
				String fullName = fullHeader + productName;
				mProductNameSpan = new SpannableString(fullName);
				mProductNameSpan.setSpan(
						new ForegroundColorSpan(Color.BLACK), 0,
						fullName.indexOf("】"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mProductNameSpan.setSpan(new StyleSpan(
						Typeface.BOLD), 0, fullName.indexOf("】"),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // styleBold
			} else if (!TextUtils.isEmpty(productName)) {
				mProductNameSpan = new SpannableString(productName);
			} else {
				mProductNameSpan = new SpannableString("");
			}
			// Clearing the cached lines forces the new name to be remeasured on the next draw.
			mNameSpanSimpleMeasuredArray = null;
			if (!TextUtils.isEmpty(productName)) {
				mProductNameSpanSimple = new SpannableString(productName);
			} else {
				mProductNameSpanSimple = new SpannableString("");
			}

			// With a price style, the prefix and suffix come from the style and the suffix is
			// appended after the formatted amount; otherwise the prefix is "¥" and there is no
			// suffix.
			if (styleBean != null && styleBean.getPriceStyle() != null) {
				mPricePrefix = styleBean.getPriceStyle().getPrefixTip();
				mPrice = Utils.getFormattedCurrency(price)
						+ styleBean.getPriceStyle().getSuffixTip();
			} else {
				mPricePrefix = "¥";
				mPrice = Utils.getFormattedCurrency(price);
			}

			if (styleBean != null && styleBean.getPriceStyle() != null) {
				mOriginalPricePrefix = styleBean.getPriceStyle().getPrefixTip();
				mOriginalPrice = Utils.getFormattedCurrency(originalPrice)
						+ styleBean.getPriceStyle().getSuffixTip();
			} else {
				mOriginalPricePrefix = "¥";
				mOriginalPrice = Utils.getFormattedCurrency(originalPrice);
			}

			mVelrono = Utils.getFormattedCurrency(velrono);

			mDiscount = bean.getProductDiscount();

			// These checks come after the prefixes are set, so a blank price or original price is
			// left without a lone prefix.
			if (price == null || price.trim().equals("")) {
				mPricePrefix = "";
			}

			if (originalPrice == null || originalPrice.trim().equals("")) {
				mOriginalPricePrefix = "";
			}
			if (velrono == null || velrono.trim().equals("")) mVelronoAvailable = false;
			else mVelronoAvailable = true;
		}
	}

	public boolean isVelronoAvailable() {
		return mVelronoAvailable;
	}

	/**
	 * A null bean changes nothing. Only the first image of the first activity is used.
	 */
	protected void setActivity(SuperfanProductBean bean) {
		if (bean != null) {
			List<SuperfanBrandDetailActivityPosition> activitiesList = bean.getActivities();
			if (activitiesList != null && activitiesList.size() > 0) {
				mHasActivities = true;
			} else {
				mHasActivities = false;
			}

			if (mHasActivities) {
				List<SuperfanBrandDetailActivityPosition.MainImage> mainImgs = bean.getActivities().get(0)
						.getMainImgs();
				if (mainImgs != null && mainImgs.size() != 0) {
					SuperfanBrandDetailActivityPosition.MainImage imagebean = mainImgs.get(0);
					String url = null;
					if (imagebean != null) {
						url = imagebean.getUrl();
					}
					// 同一张活动图已在加载或已加载，不重复请求
					if (mActivityTag != null && url != null
							&& mActivityTag.equals(url)) {
						// Returning here also keeps an already loaded bitmap and the cached
						// measured lines.
						return;
					}
					if (!TextUtils.isEmpty(url)) {
						// This sets mActivityTag to the new url before the callback is built. The
						// callback compares its captured requestUrl with whatever tag is current
						// when it fires, so results for a url the view has since left are ignored.
						prepareLoadingActivity(imagebean);
						final String requestUrl = url;
						handler = new VelronoBitmapHandler(getContext(),
								new Loader.ILoaderEvent<Bitmap>() {
									@Override
									public void loadFinish(String key,
											Bitmap file) {
										if (file != null && requestUrl.equals(mActivityTag)) {
											mActivityBitmap = file;
											invalidate();
										}
									}

									@Override
									public void loadStart(String key,
											Bitmap file) {
									}

									@Override
									public void loadFail(String key,
											Bitmap defaultFile) {
										// A failure clears the icon only if this request is still
										// the current one.
										if (requestUrl.equals(mActivityTag)) {
											clearActivity();
											invalidate();
										}
									}
								});

						// The fast-scroll flag is read here, so setFastScroll affects only
						// handlers created after it is called.
						handler.setFastScroll(isFastScroll);
						handler.downloadImage(url);
					} else {
						clearActivity();
					}
				} else {
					clearActivity();
				}
			} else {
				clearActivity();
			}
		}
	}

	/**
	 * With mActivityTag null, any callback still pending fails its requestUrl.equals(mActivityTag)
	 * check and is ignored.
	 */
	private void clearActivity() {
		handler = null;
		mActivityImageBean = null;
		mActivityTag = null;
		mActivityBitmap = null;
		mNameSpanSimpleMeasuredArray = null;
	}

	private String mActivityTag; // 记录当前(可能正在网络中)的活动标识
	private VelronoBitmapHandler handler;
	private boolean isFastScroll;

	/**
	 * The old bitmap is dropped so a previous icon is not drawn while the new one loads. The
	 * measured lines are dropped because the first-line indent depends on the new image's width.
	 */
	private void prepareLoadingActivity(SuperfanBrandDetailActivityPosition.MainImage imagebean) {
		handler = null;
		mActivityImageBean = imagebean;
		mActivityTag = imagebean.getUrl();
		mActivityBitmap = null;
		mNameSpanSimpleMeasuredArray = null;
	}

	protected SuperfanBrandDetailActivityPosition.MainImage mActivityImageBean;

	public void setFastScroll(boolean b) {
		isFastScroll = b;
	}

	/**
	 * Must set the color and size fields that init copies into the paints.
	 */
	protected abstract void initPaintColorAndSize();

	/**
	 * 逐行绘制商品名，首行为活动图标留出缩进，活动图标与首行底部对齐
	 */
	protected void drawProductNameInSomeDescent(Canvas canvas) {
		float paddingLeft = getProductNamePaddingLeft();
		float paddingTop = getProductNamePaddingTop();

		// mIndents is never allocated in this class; a subclass must supply at least max(1,
		// mProductNameMaxLine) entries, since mIndents[0] is read below regardless. Resetting each
		// draw keeps an indent from a previous activity from lingering.
		for (int i = 0; i < mProductNameMaxLine; i++) {
			mIndents[i] = 0;
		}
		/*
		 * 针对图片活动做长度位置计算指定
		 */
		// 有图(文字会绕行)
		if (mHasActivities && mActivityImageBean != null) {
			try {
				// The indent comes from the image bean's width string scaled by SCREEN_DENSITY /
				// 3. For example, width "60" gives 60 px at density 3 and 40 px at density 2. A
				// null or non-numeric width leaves the indent at 0. The gap is reserved even while
				// the bitmap is still loading.
				mIndents[0] = Float.valueOf(mActivityImageBean.getW())
						* VelronoApplication.SCREEN_DENSITY / 3;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		// Lines are measured once and reused until setPrice, clearActivity or
		// prepareLoadingActivity clears the cache.
		if (mNameSpanSimpleMeasuredArray == null) {
			mNameSpanSimpleMeasuredArray = CanvasUtils.measureString3(
					mProductNameSpan, mProductNamePaint, mLineOuterWidth,
					mProductNameMaxLine, mIndents);
		}

		float offset = CanvasUtils.getDescentOffset(mProductNamePaint);
		// For example, with mLineSpace 10 and an offset of 4, each next baseline sits
		// mNameOneLineHeight + 6 below the previous one.
		float finalLineSpace = mLineSpace - offset;

		float startX = paddingLeft + mIndents[0];
		float firstBaseline = paddingTop + mNameOneLineHeight;
		float lineY = firstBaseline;
		for (int i = 0; i < mProductNameMaxLine; i++) {
			if (mNameSpanSimpleMeasuredArray[i] != null) {
				canvas.drawText(
						mNameSpanSimpleMeasuredArray[i], 0,
						mNameSpanSimpleMeasuredArray[i].length(), startX,
						lineY, mProductNamePaint);
				// Only the first line is shifted by the indent; later lines start at the left
				// padding.
				if (i == 0) {
					startX -= mIndents[0];
				}
				// Null entries are skipped without advancing lineY, so later non-null lines do not
				// leave a blank row.
				lineY += mNameOneLineHeight + finalLineSpace;
			}
		}

		if (mHasActivities && mActivityBitmap != null) {
			float left = paddingLeft;
			// The icon's bottom sits 2.5 × density px below the first baseline. For example, a
			// 90×45 bitmap at density 2 is scaled to 60×30 px, giving the rect (left, baseline + 5
			// − 30, left + 60, baseline + 5), rounded to whole pixels.
			float bottom = firstBaseline + 2.5f
					* VelronoApplication.SCREEN_DENSITY;
			float w = mActivityBitmap.getWidth()
					* VelronoApplication.SCREEN_DENSITY / 3;
			float h = mActivityBitmap.getHeight()
					* VelronoApplication.SCREEN_DENSITY / 3;
			Rect rect = new Rect();
			new RectF(left, bottom - h, left + w, bottom).round(rect);
			canvas.drawBitmap(mActivityBitmap, null, rect, null);
		}
	}

	/**
	 * Subclasses override this to shift the name and icon; the default is no padding.
	 */
	protected float getProductNamePaddingLeft(){
		return 0;
	}
	
	protected float getProductNamePaddingTop() {
		return 0;
	}
}
