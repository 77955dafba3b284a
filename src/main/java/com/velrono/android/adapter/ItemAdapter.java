/*
 * Binds ItemBean products into rows of one shared product layout and picks one of two display
 * modes for each row. getView inflates the layout once per recycled view and caches its child
 * views in a ViewHolder. It then sends the holder to updateSuperfan when the product type is "2"
 * and to updateCommon otherwise. A recycled row may last have been drawn in the other mode, so
 * each update method sets the visibility of every view the modes toggle before it fills text and
 * images. Each image goes through a new VelronoBitmapHandler, and prices above 99999 are
 * shortened.
 */
package com.velrono.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.ItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.StringFormater;

import java.util.List;

public class ItemAdapter extends DataAdapter<ItemBean> {

	private LayoutInflater mInflater;
	/**
	 * Kept as an Activity because each VelronoBitmapHandler receives it and updateCommon reads the
	 * monthly-sales string through it.
	 */
	private Activity mCtx;

	public ItemAdapter(Activity context, List<ItemBean> objects) {
		super(objects);
		mCtx = context;
		mInflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ItemBean item = getItem(position);
		String type;
		// A missing item gets type "", which routes it to updateCommon. That method returns
		// without touching the row when the item is null.
		if (item == null) {
			type = "";
		} else {
			type = item.getProductType();
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_product,
					null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.pricePre = convertView.findViewById(R.id.price_pre);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.vendor = (TextView) convertView.findViewById(R.id.vendor);
			holder.vendorinfo = (TextView) convertView
					.findViewById(R.id.vendorinfo);
			holder.velrono = convertView.findViewById(R.id.velrono);
			holder.vendorname = (TextView) convertView
					.findViewById(R.id.vendorname);
			holder.iv_channel = (ImageView) convertView
					.findViewById(R.id.iv_channel);
			holder.tv_tktj = (ImageView) convertView
					.findViewById(R.id.iv_tktj);
			holder.iv_super = (ImageView) convertView
					.findViewById(R.id.iv_super);
			holder.origPrice = (TextView) convertView
					.findViewById(R.id.orig_price);
			holder.titleContainer = convertView
					.findViewById(R.id.title_container);
			holder.superTitle1 = (TextView) convertView
					.findViewById(R.id.title_icon_right);
			holder.superTitle2 = (TextView) convertView
					.findViewById(R.id.title_icon_below);
			holder.velronoContainer = convertView.findViewById(R.id.velrono_area);
			holder.superfanli = (TextView) convertView
					.findViewById(R.id.tv_velrono);
			holder.superfanPricePre = convertView.findViewById(R.id.superfan_price_pre);
			holder.superfanPrice = (TextView) convertView
					.findViewById(R.id.suerfan_price);
			holder.origPriceContainer = (View) convertView
					.findViewById(R.id.orig_price_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the exact string "2" chooses the superfan mode. Any other type, including null,
		// falls to the common mode.
		if ("2".equals(type)) {
			updateSuperfan(holder, item);
		} else {
			updateCommon(holder, item);
		}
		return convertView;
	}

	/**
	 * Superfan layout: the plain price, vendor and single-line title are hidden. The split title,
	 * original price and velrono area are shown.
	 */
	private void updateSuperfan(ViewHolder holder, ItemBean item) {

		// Both null checks return before any visibility change, so the row keeps whatever state it
		// had.
		if (item == null || holder == null)
			return;

		holder.pricePre.setVisibility(View.INVISIBLE);
		holder.price.setVisibility(View.INVISIBLE);

		holder.superfanPrice.setVisibility(View.VISIBLE);
		holder.superfanPricePre.setVisibility(View.VISIBLE);

		holder.vendorinfo.setVisibility(View.INVISIBLE);
		holder.vendorname.setVisibility(View.INVISIBLE);

		holder.velrono.setVisibility(View.GONE);

		holder.origPriceContainer.setVisibility(View.VISIBLE);

		holder.title.setVisibility(View.INVISIBLE);
		holder.titleContainer.setVisibility(View.VISIBLE);

		holder.vendor.setVisibility(View.GONE);
		holder.velronoContainer.setVisibility(View.VISIBLE);

		// The thumbnail is requested on every bind. The channel, product background and recommend
		// images are requested only when their path is non-empty. Otherwise their views are
		// hidden, and the recommend view uses INVISIBLE, so it keeps its space.
		VelronoBitmapHandler handler = new VelronoBitmapHandler(mCtx);
		handler.displayImage(holder.thumb, item.getThumb(),
				R.drawable.stub2, 2, 1);
		if (TextUtils.isEmpty(item.getChannel_pic())) {
			holder.iv_channel.setVisibility(View.GONE);
		} else {
			VelronoBitmapHandler handlerChannel = new VelronoBitmapHandler(mCtx);
			handlerChannel.displayImage(holder.iv_channel,
					item.getChannel_pic(), R.drawable.icon_tm,
					3, 0);
			holder.iv_channel.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(item.getProductBgPic())) {
			holder.tv_tktj.setVisibility(View.GONE);
		} else {
			VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mCtx);
			handlerProduct.displayImage(holder.tv_tktj,
					item.getProductBgPic(), R.drawable.bg_tktj,
					3, 0);
			holder.tv_tktj.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(item.getRecommend_pic())) {
			holder.iv_super.setVisibility(View.INVISIBLE);
		} else {
			VelronoBitmapHandler handlerRecommend = new VelronoBitmapHandler(mCtx);
			handlerRecommend.displayImage(holder.iv_super,
					item.getRecommend_pic(), R.drawable.bg_super,
					3, 0);
			holder.iv_super.setVisibility(View.VISIBLE);
		}

		//价格
		float price = item.getPrice();
		String priceHint;
		// Prices above 99999 keep only the first five characters of the formatted price, followed
		// by "...". Smaller values use String.valueOf, so 19.9f shows "19.9" and 100f shows
		// "100.0".
		if (price > 99999) {
			priceHint = StringFormater.getFormatPrice(price).substring(0, 5) + "...";
			holder.superfanPrice.setText(priceHint);
			holder.superfanPrice.setTextColor(Color.BLACK);
		} else {
			priceHint = String.valueOf(price);
			holder.superfanPrice.setText(priceHint);
			holder.superfanPrice.setTextColor(Color.BLACK);
		}

		//原始价格
        float origPrice = item.getOrigPrice();
		// Same five-character rule as the price above, applied to the original price.
		if (origPrice > 99999) {
			priceHint = StringFormater.getFormatPrice(origPrice).substring(0, 5) + "...";
			holder.origPrice.setText(priceHint);
		} else {
			priceHint = String.valueOf(origPrice);
			holder.origPrice.setText(priceHint);
		}
		
		//返利
		String velronoPrice = item.getVelrono();
		// The item's velrono value is shown as given, with no formatting.
		holder.superfanli.setText(velronoPrice);

		String title = item.getTitle();
		if (!TextUtils.isEmpty(title)) {
			
			String title1 = null;
			String title2 = null;
			// Titles longer than 12 characters are split: a 20-character title puts characters 0
			// to 11 on the first line and the last 8 on the second. Titles of up to 12 characters
			// stay whole, and the second line is cleared. The split counts raw characters,
			// including any HTML markup, before Html.fromHtml parses each half.
			int length = 12;
			int size = title.length();
			if (length >= size) {
				title1 = title;
			} else {
				title1 = title.substring(0, length);
				title2 = title.substring(length);
			}
			holder.superTitle1.setText(Html.fromHtml(title1));
			if (!TextUtils.isEmpty(title2)) {
				holder.superTitle2.setText(Html.fromHtml(title2));
			} else {
				holder.superTitle2.setText("");
			}
		}
	}

	private void updateCommon(ViewHolder holder, ItemBean item) {
		// Returns before any change when the item or holder is null; getView sends a null item
		// here.
		if (item == null || holder == null)
			return;

		// Each visibility set here is the opposite of the one in updateSuperfan, so a recycled row
		// switches fully between the two modes.
		holder.pricePre.setVisibility(View.VISIBLE);
		holder.price.setVisibility(View.VISIBLE);

		holder.superfanPrice.setVisibility(View.INVISIBLE);
		holder.superfanPricePre.setVisibility(View.INVISIBLE);
		holder.vendorinfo.setVisibility(View.VISIBLE);
		holder.vendorname.setVisibility(View.VISIBLE);
		holder.origPriceContainer.setVisibility(View.GONE);
		
		holder.velrono.setVisibility(View.VISIBLE);

		holder.title.setVisibility(View.VISIBLE);
		holder.titleContainer.setVisibility(View.GONE);

		holder.vendor.setVisibility(View.VISIBLE);
		holder.velronoContainer.setVisibility(View.GONE);

		VelronoBitmapHandler handler = new VelronoBitmapHandler(mCtx);
		
		handler.displayImage(holder.thumb, item.getThumb(),
				R.drawable.stub2, 2,
				1);
		if (TextUtils.isEmpty(item.getChannel_pic())) {
			holder.iv_channel.setVisibility(View.GONE);
		} else {
			VelronoBitmapHandler handlerChannel = new VelronoBitmapHandler(mCtx);
			handlerChannel.displayImage(holder.iv_channel,
					item.getChannel_pic(), R.drawable.icon_tm,
					3, 0);
			holder.iv_channel.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(item.getProductBgPic())) {
			holder.tv_tktj.setVisibility(View.GONE);
		} else {
			VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mCtx);
			handlerProduct.displayImage(holder.tv_tktj,
					item.getProductBgPic(), R.drawable.bg_tktj,
					3, 0);
			holder.tv_tktj.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(item.getRecommend_pic())) {
			holder.iv_super.setVisibility(View.INVISIBLE);
		} else {
			VelronoBitmapHandler handlerRecommend = new VelronoBitmapHandler(mCtx);
			handlerRecommend.displayImage(holder.iv_super,
					item.getRecommend_pic(), R.drawable.bg_super,
					3, 0);
			holder.iv_super.setVisibility(View.VISIBLE);
		}

		// The common mode shows the whole title on one line, parsed as HTML.
		holder.title.setText(Html.fromHtml(item.getTitle()));

		float price = item.getPrice();
		String priceHint;
		if (price > 99999) {
			priceHint = StringFormater.getFormatPrice(item.getPrice())
					.substring(0, 5) + "...";
			holder.price.setText(priceHint);
		} else {
			priceHint = String.valueOf(price);
			holder.price.setText(priceHint);
		}

		// Shop type 2 shows monthly sales whenever the volume is zero or more, so a volume of 0
		// still shows the label followed by 0. Shop type 3 needs a volume above zero. Other shop
		// types show the vendor name and hide the field when the name is empty.
		if (item.getShopType() == 2){
			if(item.mVolume >= 0) {
				holder.vendor.setText(mCtx.getString(R.string.sell_per_month) + item.mVolume);
				holder.vendor.setVisibility(View.VISIBLE);
			} else {
				holder.vendor.setVisibility(View.GONE);
			}
		} else if (item.getShopType() == 3) {
			if(item.mVolume > 0) {
				holder.vendor.setText(mCtx.getString(R.string.sell_per_month) + item.mVolume);
				holder.vendor.setVisibility(View.VISIBLE);
			} else {
				holder.vendor.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(item.getVendorName())) {
				holder.vendor.setText(item.getVendorName());
				holder.vendor.setVisibility(View.VISIBLE);
			} else {
				holder.vendor.setVisibility(View.GONE);
			}
		}
		
		// The velrono mark is shown only for shop types 2 and 3 that have a non-null rate and a
		// velrono type other than "0".
		holder.vendorinfo.setText("");
		if (item.getShopType() == 2 || item.getShopType() == 3) {
			if (item.getVelronoRate() != null) {
				if (item.getVelronoType().equals("0")) {
					holder.velrono.setVisibility(View.GONE);
				} else {
					holder.velrono.setVisibility(View.VISIBLE);
				}
			}else{
				holder.velrono.setVisibility(View.GONE);
			}
		} else {
			holder.velrono.setVisibility(View.GONE);
		}
				
		// The vendor name field is written only for shop types 2 and 3.
		if (item.getShopType() == 2 || item.getShopType() == 3) {
			holder.vendorname.setText(item.getVendorName());

		}
	}
    
	/**
	 * Caches the child views found in getView so that a recycled row skips the lookups. Its fields
	 * cover both display modes because both use one layout.
	 */
	static class ViewHolder {
		ImageView thumb;
		TextView vendor;
		TextView title;
		TextView vendorinfo;
		TextView price;
		ImageView iv_channel;
		View pricePre;
		ImageView tv_tktj;
		ImageView iv_super;
		TextView vendorname;
		View velrono;
		TextView origPrice;
		View titleContainer;
		TextView superTitle1;
		TextView superTitle2;
		View velronoContainer;
		TextView superfanPrice;
		View superfanPricePre;
		TextView superfanli;
		View origPriceContainer;
	}

	/**
	 * Rows are built by the getView override above, and this hook returns null.
	 */
	@Override
	public View getTheView(int position, View convertView, ViewGroup parent) {
		// 这个方法不用实现
		return null;
	}

	/**
	 * Returning false makes ListView ask isEnabled for each position, and isEnabled returns true
	 * for every one.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
