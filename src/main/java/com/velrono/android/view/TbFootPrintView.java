/*
 * Footprint list item that shows one of two product layouts in a shared row. updateFootPrint
 * checks the runtime type of the footprint, makes the matching container visible and hides the
 * other. It then fills the poster, title and price views from that product. Both containers start
 * hidden after inflation, and both layouts share one poster image view.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.adapter.TbFootprintAdapter;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.TbFootPrintProduct;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

/**
 * 淘宝足迹的视图.
 */
public class TbFootPrintView extends LinearLayout{

	private TextView mCommonTitle;
	private TextView mCommonPrice;
	private TextView mCommonOrigPrice;
	private ImageView mPosterView;
	private View mCommonProductContainer;
	private View mSuperfanProductContainer;
	private TextView mSuperfanTitleRight;
	private TextView mSuperfanTitleBottom;
	private TextView mSuperfanPrice;
	private TextView mSuperfanOrigPrice;
	private TextView mSuperfanReback;
	private boolean mIsFastScroll;
	/**
	 * Kept so image handlers can be created when products are bound.
	 */
	private Context mContext;

	public TbFootPrintView(Context context) {
		super(context);
		mContext = context;
		initLayout(context);
	}

	public TbFootPrintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout(context);
	}

	private void initLayout(Context context){
		// Inflating with this view as root attaches the layout and returns this view, so rootView
		// is the view itself.
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_tb_footprint_product,this);
		if (rootView != null){
			mPosterView = (ImageView) rootView.findViewById(R.id.item_tb_footprint_product_post);
			mCommonProductContainer = rootView.findViewById(R.id.item_tb_footprint_common_product);
			mCommonTitle = (TextView) rootView.findViewById(R.id.item_tb_footprint_common_product_name);
			mCommonPrice = (TextView) rootView.findViewById(R.id.item_tb_footprint_common_product_price);
			mCommonOrigPrice = (TextView) rootView.findViewById(R.id.orig_price);

			mSuperfanProductContainer = rootView.findViewById(R.id.item_tb_footprint_superfan_product);
			mSuperfanTitleRight = (TextView) rootView.findViewById(R.id.title_icon_right);
			mSuperfanTitleBottom = (TextView) rootView.findViewById(R.id.title_icon_below);
			mSuperfanPrice = (TextView) rootView.findViewById(R.id.suerfan_price);
			mSuperfanOrigPrice = (TextView) rootView.findViewById(R.id.superfan_orig_price);
			mSuperfanReback = (TextView) rootView.findViewById(R.id.superfan_price_info_velrono);

			// Both layouts stay hidden until updateFootPrint picks one.
			mCommonProductContainer.setVisibility(View.GONE);
			mSuperfanProductContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新足迹
	 */
	public void updateFootPrint(TbFootprintAdapter.TbFootPrintRule footprint){
		// A null footprint, or one of neither product type, leaves the row showing whatever it
		// showed before.
		if (footprint == null){
			return;
		}
		if (footprint instanceof SuperfanProductBean){
			SuperfanProductBean superfanProduct = (SuperfanProductBean) footprint;
			showSuperfanUI();
			updateSuperfanUi(superfanProduct);

		} else if (footprint instanceof TbFootPrintProduct){
			TbFootPrintProduct printProduct = (TbFootPrintProduct) footprint;
			showCommonUI();
			updateCommonUI(printProduct);
		}
	}

	private void showSuperfanUI() {
		mSuperfanProductContainer.setVisibility(View.VISIBLE);
		mCommonProductContainer.setVisibility(View.GONE);
	}

	private void showCommonUI() {
		mSuperfanProductContainer.setVisibility(View.GONE);
		mCommonProductContainer.setVisibility(View.VISIBLE);
	}

	private void updateCommonUI(TbFootPrintProduct printProduct) {
		String posterUrl = printProduct.getImg();
		// An empty image URL skips loading, so the poster keeps its previous image.
		if (!TextUtils.isEmpty(posterUrl)){
			VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
			handler.displayImage(mPosterView, posterUrl, R.drawable.stub2, 2, 1);
		}
		mCommonTitle.setText(printProduct.getName());
		mCommonOrigPrice.setText(printProduct.getOrigPrice());
		mCommonPrice.setText(printProduct.getPrice());

	}

	private void updateSuperfanUi(SuperfanProductBean superfanProduct) {
		List<SuperfanImageBean> superfanImageBeans = superfanProduct.getSquareImageList();
		// Starting from empty strings means a missing list, or a missing first image, falls
		// through to no image load.
		String posterUrlHD = "";
		String posterUrlLD = "";
		String posterUrl;
		if (null != superfanImageBeans && superfanImageBeans.size() > 0){
			SuperfanImageBean superfanImageBean = superfanImageBeans.get(0);
			if (null != superfanImageBean){
				posterUrlHD = superfanImageBean.getImageUrlHD();
				posterUrlLD = superfanImageBean.getImageUrlLD();
			}
		}
		// The HD URL is preferred; the LD URL is used only when HD is empty.
		if (TextUtils.isEmpty(posterUrlHD)){
			posterUrl = posterUrlLD;
		} else {
			posterUrl = posterUrlHD;
		}
		if (!TextUtils.isEmpty(posterUrl)){
			VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
			handler.displayImage(mPosterView, posterUrl, R.drawable.stub2, 2, 1);
		}
		// The product name must not be null, because its length is read directly.
		String title = superfanProduct.getProductName();
		String title1;
		String title2 = null;
		int length = 12;
		int size = title.length();
		// Names of up to 12 characters stay on the line beside the icon, and the lower line is
		// cleared. Longer names put the first 10 characters there and the rest below. So 15
		// characters split 10 and 5, and 13 split 10 and 3.
		if (length >= size){
			title1 = title;
		} else {
			int separateLength = 10;
			title1 = title.substring(0, separateLength);
			title2 = title.substring(separateLength);
		}
		mSuperfanTitleRight.setText(title1);
		mSuperfanTitleBottom.setText(title2);
		mSuperfanOrigPrice.setText(superfanProduct.getOriginalPrice());
		mSuperfanPrice.setText(superfanProduct.getProductPrice());
		mSuperfanReback.setText(superfanProduct.getProductVelrono());
	}

	public boolean ismFastScroll() {
		return mIsFastScroll;
	}

	public void setFastScroll(boolean fastScroll) {
		mIsFastScroll = fastScroll;
	}
}
