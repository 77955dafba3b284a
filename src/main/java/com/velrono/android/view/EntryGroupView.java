/*
 * Lays out server-configured entry tiles in absolute positions on a grid scaled to the screen
 * width. Each EntryCoupleBean becomes a FlipLayout with a front ("ahead") face and a back
 * ("behind") face. The FlipLayout is stored under the entry id and handed to
 * EntryAnimationController, which runs the flipping. A click runs the front face's action, logs
 * it, and saves the click time and the news text to preferences under the front face's update
 * time. The click also appends "id_updateTime" to a comma-separated string, which is persisted in
 * onPause. A front face's news badge comes either from static text checked against the saved text,
 * or from a GetNewsTask request.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EntryBean;
import com.velrono.android.bean.EntryCoupleBean;
import com.velrono.android.bean.EntryLayoutBean;
import com.velrono.android.bean.EntryLayoutConfig;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.EntryNewsBean;
import com.velrono.android.bean.EntryPicBean;
import com.velrono.android.bean.EntryTitleBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.EntryAnimationController;
import com.velrono.android.manager.HomeAnimController;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.util.List;

public class EntryGroupView extends RelativeLayout{
	/**
	 * Grid columns across the screen when the config gives no positive value; with a 720 px
	 * screen, each width unit is 120 px.
	 */
	private final static int DEFAULT_WIDTH = 6;
	private final static float DEFAULT_RATE = 1.0f;
	private final static float DEFAULT_SPACE_INNER = 0.05f;
	/**
	 * Static, so a color parsed from one config stays in effect for every instance and for later
	 * configs that omit it.
	 */
	public static int spaceColor = Color.BLACK;
	
	private LayoutInflater mInflater;
	private EntryList mEntryList;
	private EntryLayoutConfig mEntryLayoutConfig;
	private EntryAnimationController mAnimationController;
	/**
	 * Keyed by entry id; a duplicate id replaces the earlier FlipLayout, so the controller sees
	 * only the last one.
	 */
	private SparseArray<FlipLayout> mFlipLayoutList = new SparseArray<FlipLayout>();
	private float widthUnit;
	private float heightUnit;
	private float spaceUnit;
	private float cornerUnit;
	/**
	 * Tokens of the form "id_updateTime,". They are loaded at construction, appended on click and
	 * written back only in onPause.
	 */
	private String mFlipedAndClickedIds;
	
	public EntryGroupView(Context context) {
		super(context);
		initLayout();
	}

	public EntryGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(getContext());
		mAnimationController = new EntryAnimationController(getContext(), null, null);
		mFlipedAndClickedIds = VelronoPerference.getString(getContext(), "clicked_and_animate", "");
	}
	
	public void updateView(EntryList data) {
		if (data == null) {
			return;
		}
		mEntryList = data;
		mFlipLayoutList.clear();
		// init must run before the tiles are added, because addItemView sizes them with the units
		// it computes.
		init();
		setBackgroundColor(spaceColor);
		List<EntryCoupleBean> mList = mEntryList.getList();
		// For a null or empty list, the old children stay on screen while the controller receives
		// an empty map.
		if (mList != null && mList.size() > 0) {
			removeAllViews();
			for (EntryCoupleBean entry : mList) {
				addView(entry);
			}
		}
		mAnimationController.update(data, mFlipLayoutList);
	}
	
	private void init() {
		if (mEntryList != null) {
			mEntryLayoutConfig = mEntryList.getLayout();
		}
		int coord_width = DEFAULT_WIDTH;
		float coord_rate = DEFAULT_RATE;
		float spacing_inner = DEFAULT_SPACE_INNER;
		float corner_unit = 0f;
		if (mEntryLayoutConfig != null) {
			if (mEntryLayoutConfig.getCoord_width() > 0) {
				coord_width = mEntryLayoutConfig.getCoord_width();
			}
			if (mEntryLayoutConfig.getCoord_rate() > 0) {
				coord_rate = mEntryLayoutConfig.getCoord_rate();
			}
			if (mEntryLayoutConfig.getSpacing_inner() > 0) {
				spacing_inner = mEntryLayoutConfig.getSpacing_inner();
			}
			if (!TextUtils.isEmpty(mEntryLayoutConfig.getSpacing_color())) {
				spaceColor = Utils.parseColor(mEntryLayoutConfig.getSpacing_color(), "ff");
			}
			corner_unit = mEntryLayoutConfig.getCorner_unit();
		}
		// Example: a 720 px screen with width 6, rate 1.0, spacing 0.05 and corner 0 gives 120 px
		// width and height units, 6 px per padding unit and zero-sized corner masks.
		widthUnit = 1.0f * VelronoApplication.SCREEN_WIDTH / coord_width;
		heightUnit = widthUnit * coord_rate;
		spaceUnit = widthUnit * spacing_inner;
		cornerUnit = widthUnit * corner_unit;
	}
	
	private void addView(final EntryCoupleBean entryCouple) {
		if (entryCouple == null) {
			return;
		}
		EntryLayoutBean layout = entryCouple.getLayout();
		if (layout == null) {
			return;
		}
		// Inflated without a parent; addItemView supplies the layout params when attaching it.
		View layoutEntryView = mInflater.inflate(R.layout.view_entry_couple, null);
		final FlipLayout flipLayout = (FlipLayout) layoutEntryView.findViewById(R.id.flip_layout);
		flipLayout.setRotateOrientation(0);
		flipLayout.reset();
		mFlipLayoutList.put(entryCouple.getId(), flipLayout);
		ImageView ivBg = (ImageView) layoutEntryView.findViewById(R.id.iv_bg);
		ImageView ivTag = (ImageView) layoutEntryView.findViewById(R.id.iv_tag);
		ImageView ivTitle = (ImageView) layoutEntryView.findViewById(R.id.iv_title);
		TextView tvTitle = (TextView) layoutEntryView.findViewById(R.id.tv_title);
		TextView tvSubTitle = (TextView) layoutEntryView.findViewById(R.id.tv_sub_title);
		final TextView tvNews = (TextView) layoutEntryView.findViewById(R.id.tv_news);
		View aheadLayout = layoutEntryView.findViewById(R.id.ahead_layout);
		flipLayout.setOnFlipListener(new FlipLayout.OnFlipListener() {
			
			@Override
			public void onFlipStart(FlipLayout view) {
			}
			
			@Override
			public void onFlipEnd(FlipLayout view) {
			}

			@Override
			public void onClick(FlipLayout view) {
				// A click is dropped when Utils.isFastDoubleClick(800) returns true.
				if (Utils.isFastDoubleClick(800)) {
					return;
				}
				// The front face's action wins. The back face's action is used only when there is
				// no front face, and with neither face a null action goes to doAction.
				SuperfanActionBean clickAction = null;
				if (entryCouple.getAhead() != null) {
					clickAction = entryCouple.getAhead().getAction();
				} else if (entryCouple.getBehind() != null) {
					clickAction = entryCouple.getBehind().getAction();
				}
				doClickEvent(entryCouple, clickAction, flipLayout, tvNews);
			}
		});
		
		setEntryInfo(entryCouple.getAhead(), ivBg, ivTag, ivTitle, tvTitle, tvSubTitle, tvNews, aheadLayout);
		
		ImageView ivBgBehind = (ImageView) layoutEntryView.findViewById(R.id.iv_bg_behind);
		ImageView ivTagBehind = (ImageView) layoutEntryView.findViewById(R.id.iv_tag_behind);
		ImageView ivTitleBehind = (ImageView) layoutEntryView.findViewById(R.id.iv_title_behind);
		TextView tvTitleBehind = (TextView) layoutEntryView.findViewById(R.id.tv_title_behind);
		TextView tvSubTitleBehind = (TextView) layoutEntryView.findViewById(R.id.tv_sub_title_behind);
		View behindLayout = layoutEntryView.findViewById(R.id.behind_layout);
		// A null news view is passed, so the back face never gets a news badge.
		setEntryInfo(entryCouple.getBehind(), ivBgBehind, ivTagBehind, ivTitleBehind, tvTitleBehind, tvSubTitleBehind, null, behindLayout);
		
		addItemView(layout, layoutEntryView);
		
	}

	private void doClickEvent(final EntryCoupleBean entryCouple, SuperfanActionBean clickAction, final FlipLayout flipLayout, final TextView tvNews) {
		// Assumes the hosting context is a BaseSherlockActivity; any other context makes the cast
		// throw.
		Utils.doAction((BaseSherlockActivity) getContext(), clickAction, "");
		if (entryCouple.getAhead() != null) {
			// 发送埋点
			if (entryCouple.getAhead().getTitle() != null) {
				UserActLogCenter.onEvent(getContext(), "quck_nav", entryCouple.getUniqueName(), "buid=" + entryCouple.getId());
			}
			// 点击时保存时间
			Utils.spSave("entry_lasttime_" + entryCouple.getAhead().getUpdateTime(), Utils.getUnixTimestamp(), getContext());
			// 保存点击时的new文案，作为强行去掉new的标志
			if (entryCouple.getAhead().getNews() != null) {
				Utils.spSave("entry_info_" + entryCouple.getAhead().getUpdateTime(), entryCouple.getAhead().getNews().getInfo_text(), getContext());
			}
		}
		// Without a back face, the recorded token is "id_0".
		long updateTime = entryCouple.getBehind() == null ? 0 : entryCouple.getBehind().getUpdateTime();
		// 翻转后被点击的入口记录下来，之后不再闪动
		if (entryCouple.isFliped() && !mFlipedAndClickedIds.contains(entryCouple.getId() + "_" + updateTime)) {
			entryCouple.setClicked(true);
			mFlipedAndClickedIds += entryCouple.getId() + "_" + updateTime + ",";
		}
		// After 800 ms, the tile flips back and the news badge is hidden until the view is
		// rebuilt.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				flipLayout.reset();
				tvNews.setVisibility(View.GONE);
			}
		}, 800);
	}

	private void setEntryInfo(EntryBean entryBean, ImageView ivBg, ImageView ivTag, ImageView ivTitle, TextView tvTitle, TextView tvSubTitle, TextView tvNews, View layout) {
		// A missing face leaves its views as inflated.
		if (entryBean == null) {
			return;
		}
		EntryTitleBean titleBean = entryBean.getTitle();
		if (titleBean != null) {
			EntryPicBean titlePicBean = titleBean.getInfo_pic();
			// A title picture, when present, replaces the text title.
			if (titlePicBean != null && !TextUtils.isEmpty(titlePicBean.getPic_url())) {
				ivTitle.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
				BitmapConfig bitmapConfig = new BitmapConfig();

				bitmapConfig.setView(ivTitle);
				bitmapConfig.setUrl(titlePicBean.getPic_url());
				bitmapConfig.setDefaultId(VelronoUtils.getResIdByUrl(getContext(), titlePicBean.getPic_url()));
				bitmapConfig.setHideWhiteDrawable(true);
				handler.displayImage(bitmapConfig);
				if (titlePicBean.getHeight() > 0 && titlePicBean.getWidth() > 0) {
					// 按720宽度的设计稿缩放
					float rate = 1.0f * VelronoApplication.SCREEN_WIDTH / 720;
					LayoutParams titleParams = (LayoutParams) ivTitle.getLayoutParams();
					titleParams.width = (int) (titlePicBean.getWidth() * rate);
					titleParams.height = (int) (titlePicBean.getHeight() * rate);
					ivTitle.setLayoutParams(titleParams);
				}
			} else {
				ivTitle.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(titleBean.getMain_info());
				if (titleBean.getFont_size() > 0) {
					tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleBean.getFont_size());
				}
				if (!TextUtils.isEmpty(titleBean.getColor())) {
					int color = Utils.parseColor(titleBean.getColor(), "ff");
					tvTitle.setTextColor(color);
				}
			}
		}
		EntryTitleBean subTitleBean = entryBean.getSub_title();
		if (subTitleBean != null) {
			tvSubTitle.setText(subTitleBean.getMain_info());
			if (subTitleBean.getFont_size() > 0) {
				tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subTitleBean.getFont_size());
			}
			if (!TextUtils.isEmpty(subTitleBean.getColor())) {
				int color = Utils.parseColor(subTitleBean.getColor(), "ff");
				tvSubTitle.setTextColor(color);
			}
		}
		final EntryPicBean picBean = entryBean.getPic();
		if (picBean != null && !TextUtils.isEmpty(picBean.getPic_url())) {
			VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
			handler.setShowDefaultOnStart(false);
			handler.displayImage(ivBg, picBean.getPic_url(), VelronoUtils.getResIdByUrl(getContext(), picBean.getPic_url()));
		}
		if (!TextUtils.isEmpty(entryBean.getBg_color())) {
			int color = Utils.parseColor(entryBean.getBg_color(), "ff");
			layout.setBackgroundColor(color);
		}
		final EntryPicBean tagPicBean = entryBean.getTag();
		// Without a tag URL, the tag view keeps its inflated visibility.
		if (tagPicBean != null && !TextUtils.isEmpty(tagPicBean.getPic_url())) {
			ivTag.setVisibility(View.VISIBLE);
			VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
			handler.displayImage(ivTag, tagPicBean.getPic_url(), -1);
		}
		if (tvNews != null) {
			updateNews(entryBean, tvNews);
		}
	}

	private void addItemView(EntryLayoutBean layout, View layoutEntryView) {
		if (layout == null || layoutEntryView == null) {
			return;
		}
		// rect is [x, y, width, height] in grid units; x and width scale by widthUnit, y and
		// height by heightUnit. With 120 px units, {2,0,4,1} gives a 480x120 tile at left 240, top
		// 0.
		int[] rect = layout.getR();
		int[] padding = layout.getPadding();
		int[] corner = layout.getCorner();
		LayoutParams params = new LayoutParams((int)(rect[2] * widthUnit), (int)(rect[3] * heightUnit));
		params.leftMargin = (int)(rect[0] * widthUnit);
		params.topMargin = (int)(rect[1] * heightUnit);
		View frontLayout = layoutEntryView.findViewById(R.id.ahead_container);
		View behindLayout = layoutEntryView.findViewById(R.id.behind_container);
		// The padding array is ordered top, left, bottom, right, and each value is scaled by
		// spaceUnit.
		frontLayout.setPadding((int)(padding[1] * spaceUnit), (int)(padding[0] * spaceUnit), (int)(padding[3] * spaceUnit), (int)(padding[2] * spaceUnit));
		behindLayout.setPadding((int)(padding[1] * spaceUnit), (int)(padding[0] * spaceUnit), (int)(padding[3] * spaceUnit), (int)(padding[2] * spaceUnit));
		MaskCornerView mask_lt = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_lt);
		MaskCornerView mask_rt = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_rt);
		MaskCornerView mask_rb = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_rb);
		MaskCornerView mask_lb = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_lb);
		MaskCornerView mask_lt_behind = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_lt_behind);
		MaskCornerView mask_rt_behind = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_rt_behind);
		MaskCornerView mask_rb_behind = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_rb_behind);
		MaskCornerView mask_lb_behind = (MaskCornerView) layoutEntryView.findViewById(R.id.mask_lb_behind);
		
		// 角位置：1左上，2右上，4右下，3左下
		mask_lt.setValues((int)(corner[0] * cornerUnit), spaceColor, 1);
		mask_lt_behind.setValues((int)(corner[0] * cornerUnit), spaceColor, 1);
		mask_rt.setValues((int)(corner[1] * cornerUnit), spaceColor, 2);
		mask_rt_behind.setValues((int)(corner[1] * cornerUnit), spaceColor, 2);
		mask_rb.setValues((int)(corner[2] * cornerUnit), spaceColor, 4);
		mask_rb_behind.setValues((int)(corner[2] * cornerUnit), spaceColor, 4);
		mask_lb.setValues((int)(corner[3] * cornerUnit), spaceColor, 3);
		mask_lb_behind.setValues((int)(corner[3] * cornerUnit), spaceColor, 3);
		
		// Masks show only for positive radii; INVISIBLE still keeps their space in the layout.
		if (corner[0] > 0) {
			mask_lt.setVisibility(View.VISIBLE);
			mask_lt_behind.setVisibility(View.VISIBLE);
		} else {
			mask_lt.setVisibility(View.INVISIBLE);
			mask_lt_behind.setVisibility(View.INVISIBLE);
		}
		if (corner[1] > 0) {
			mask_rt.setVisibility(View.VISIBLE);
			mask_rt_behind.setVisibility(View.VISIBLE);
		} else {
			mask_rt.setVisibility(View.INVISIBLE);
			mask_rt_behind.setVisibility(View.INVISIBLE);
		}
		if (corner[2] > 0) {
			mask_rb.setVisibility(View.VISIBLE);
			mask_rb_behind.setVisibility(View.VISIBLE);
		} else {
			mask_rb.setVisibility(View.INVISIBLE);
			mask_rb_behind.setVisibility(View.INVISIBLE);
		}
		if (corner[3] > 0) {
			mask_lb.setVisibility(View.VISIBLE);
			mask_lb_behind.setVisibility(View.VISIBLE);
		} else {
			mask_lb.setVisibility(View.INVISIBLE);
			mask_lb_behind.setVisibility(View.INVISIBLE);
		}
		addView(layoutEntryView, params);
	}
	
	public void onResume(boolean needUpdate) {
		mAnimationController.startAnimate(needUpdate);
	}
	
	public void onPause() {
		mAnimationController.stopAnimate();
		// The only place the clicked ids are written back to preferences.
		VelronoPerference.saveString(getContext(), "clicked_and_animate", mFlipedAndClickedIds);
	}
	
	public boolean isEntryAnimationEnabled() {
		return mAnimationController.isEntryAnimationEnabled();
	}

	private void updateNews(EntryBean entryBean, TextView tvNews) {
		if (entryBean == null || tvNews == null) {
			return;
		}
		EntryNewsBean newsBean = entryBean.getNews();
		if (newsBean == null) {
			return;
		}
		// A news URL takes precedence over static news text.
		if (!TextUtils.isEmpty(newsBean.getInfo_url())) {
			GetNewsTask task = new GetNewsTask(getContext(), tvNews, entryBean);
			task.execute2();
		} else {
			if (TextUtils.isEmpty(newsBean.getInfo_text())) {
				return;
			}
			String lastInfo = Utils.spCheck("entry_info_" + entryBean.getUpdateTime(), getContext());
			// 如果提前有了这个文字为了区分是新的文字，则不显示new，如果不是，则显示new的状态
			if (newsBean.getInfo_text().equals(lastInfo)) {
				tvNews.setVisibility(GONE);
			} else {
				setNewState(tvNews, entryBean, newsBean.getInfo_text());
			}
		}
	}

	private void setNewState(TextView tvNews, EntryBean entryBean, String text) {
		EntryNewsBean newsBean = entryBean.getNews();
		if (newsBean == null) {
			return;
		}
		tvNews.setVisibility(View.VISIBLE);
		// Type 0 with text shows the text. Type 1 becomes a 9 dp dot with a 12 dp top margin. Any
		// other type, or type 0 with empty text, hides the badge.
		if (newsBean.getInfo_type() == 0 && !TextUtils.isEmpty(text)) {
			tvNews.setText(text);
		} else if (newsBean.getInfo_type() == 1) {
			LayoutParams params = (LayoutParams) tvNews.getLayoutParams();
			if (params != null) {
				params.width = Utils.dip2px(getContext(), 9);
				params.height = Utils.dip2px(getContext(), 9);
				params.topMargin = Utils.dip2px(getContext(), 12);
				tvNews.setLayoutParams(params);
			}
		} else {
			tvNews.setVisibility(View.GONE);
		}
	}
	
	private class GetNewsTask extends FLGenericTask<SuperInfoBean> {
		
		private TextView tvNew;
		private EntryBean mEntry;
		
		public GetNewsTask(Context ctx, TextView tvNew, EntryBean entryBean) {
			super(ctx);
			this.mEntry = entryBean;
			this.tvNew = tvNew;
		}

		@Override
		protected SuperInfoBean getContent() throws HttpException {
			EntryNewsBean newsBean = this.mEntry.getNews();
			if (newsBean == null) {
				return null;
			}
			
			GetSuperInfoParam param = new GetSuperInfoParam(ctx);
			param.setUrl(newsBean.getInfo_url());
			param.setLast_visit_time_type(newsBean.getLast_visit_time_type());
			// Logged-out users are sent an empty uid.
			if (Utils.isUserOAuthValid())
				param.setUid("" + VelronoApplication.userAuthdata.id);
			else
				param.setUid("");
			// Defaults to "0" when this entry has never been clicked.
			String lasttime = Utils.spCheck("entry_lasttime_" + this.mEntry.getUpdateTime(), ctx, "0");
			param.setLast_visit_api_time(lasttime);
			return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
		}

		@Override
		protected void onAnyError(int error_code, String error_msg) {
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}

		@Override
		protected void onSuccess(SuperInfoBean result) {
			// A null result leaves the badge unchanged.
			if(result != null){
				int m_count = result.m_count;
				String txt = null;
				
				// Positive counts show as numbers capped at 999, so 1500 shows as "999". Otherwise
				// the server's text is used, and for type 0 an empty text hides the badge.
				if (m_count > 0) {
					if (m_count > 999) {
						m_count = 999;
					}
					txt = m_count + "";
				} else {
					txt = result.m_info_text;
				}
				setNewState(tvNew, mEntry, txt);
			}
		}
	}

	public void setOnOneRoundAnimEndListener(HomeAnimController.OnOneRoundAnimEndListener listener) {
		mAnimationController.setOnOneRoundAnimEndListener(listener);
	}

	public boolean isRunning() {
		return mAnimationController.isRunning();
	}
	
}
