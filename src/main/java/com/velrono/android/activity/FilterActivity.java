/*
 * Shows a filter screen for search results and hands the chosen filters back to the caller as a
 * result intent. onCreate reads the price range, the brand and vendor lists as JSON, and earlier
 * selections from the launching intent, then builds a list of groups that MyExpandableListAdapter
 * renders. Each group has exactly one child row, either a grid of toggle buttons or a pair of
 * min/max price fields. The area group comes from a local store, which is refreshed first by
 * GetListDataTask when newer area data is announced; the area and price groups are always appended
 * after the others. Button taps flip Node.isChecked in place, and typed prices go into static
 * fields that onConfirm and getPriceFilter turn into the "filter_*" extras.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.widget.VelronoGridView;
import com.velrono.android.adapter.DataAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SearchRsltBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.db.AreasDao;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers supply the keyword, page type, price extremes, brand and vendor JSON and earlier picks
 * under filter_brand, filter_vendor and filter_locale; the same filter_* keys come back in the
 * result.
 */
public class FilterActivity extends BaseSherlockSubActivity {
   
    public static final String TYPE_PARAM = "typepage";
    public static final String KEYWORD = "keyword";
    public static final String TYPE_FILTER_VENDOR = "vendor";
    public static final String TYPE_FILTER_BRAND = "brand";
    /**
     * The two extremes arrive as float extras and only feed the price text built in getParentInfo.
     */
    public static final String TYPE_FILTER_PRICE_MIN = "minprice";
    public static final String TYPE_FILTER_PRICE_MAX = "maxprice";
    
    private GetListDataTask mGetListDataTask;
    private List<Node> mBrandLst;
    private List<Node> mVendorLst;
    private List<Node> mAreaLst;
    private int mPageType;
    private float minPrice;
    private float maxPrice;
    private float rangePrice;
    /**
     * -1 marks an unset bound. These four fields are static, so a typed value outlives this
     * activity within the process and is written back into the price fields the next time the
     * price row is bound.
     */
    public static int mMinPrice = -1;
    public static int mMaxPrice = -1;
    public static int mTaobaoMinPrice = -1;
    public static int mTaobaoMaxPrice = -1;
    /**
     * On page type 2 these fill whichever side of the price range was left empty, so a lone bound
     * still yields a full "min_max" pair.
     */
    private static final String MIN_PRICE = "0";
    private static final String MAX_PRICE = "99999999";
    /**
     * Area titles from the filter_locale extra, split on "_"; filled only on page type 2 and
     * passed to the area lookup to mark earlier picks.
     */
    private List<String >localInput;
    
    /**
     * Group type codes stored in ExpandableListData.type; unrelated to the mPageType value 2
     * despite sharing the number.
     */
    private final int TYPE_PRICE = 2;
    private final int  TYPE_BRAND = 1;
    private final int  TYPE_VENDOR = 0;
    private final int  TYPE_AREA = 3;
    
    private Dialog mProgress;
    /**
     * Guards that stop a focus gain from re-applying the saved text again within 200 ms of the
     * last time.
     */
    private boolean mMinFlag;
    private boolean mMaxFlag;
    
    /**
     * One grid adapter per grid group, indexed by group position, kept so resetSelection can
     * redraw every grid.
     */
    private List<DataAdapter<Node>> mAdapters;
    
    private ExpandableListView list;
    private MyExpandableListAdapter mAdapter;
    
    /**
     * Shared by reference with mAdapter, so groups appended later show up after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<ExpandableListData> datalist = new ArrayList<ExpandableListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapters = new ArrayList<DataAdapter<FilterActivity.Node>>();
        setView(R.layout.activity_filter);
        String keyWordDecoded = getIntent().getStringExtra(KEYWORD);
        try {
            keyWordDecoded = URLDecoder.decode(keyWordDecoded);
        } catch (IllegalArgumentException e) {
            // Text that is not valid encoded input is used as it is.
        }
       
        setTitlebar(getString(R.string.title_filter, keyWordDecoded), R.drawable.ico_title_back, -1, 0);
        UserActLogCenter.onEvent(this, "app_search_result_filter_open", "wd=" + keyWordDecoded);
        Intent intent = getIntent();
        // Missing extras default to 0, giving a range of 0; the price text then shows minPrice for
        // both ends.
        minPrice = intent.getFloatExtra(TYPE_FILTER_PRICE_MIN, 0f);
        maxPrice = intent.getFloatExtra(TYPE_FILTER_PRICE_MAX, 0f);
        rangePrice = maxPrice - minPrice;      
        mPageType = intent.getIntExtra(TYPE_PARAM, -1);
        String brandStr = intent.getStringExtra(TYPE_FILTER_BRAND);
        String vendorStr = intent.getStringExtra(TYPE_FILTER_VENDOR);
        // Page type 2 gets a vendor group with a single fixed node, id 1, checked when the earlier
        // filter_vendor string contains "1".
        if (mPageType == 2) {
            mVendorLst = new ArrayList<Node>();
            String tempStr = intent.getStringExtra("filter_vendor");
            Node tmall = new Node();
            tmall.id = 1;
            tmall.title = getString(R.string.tianmao);
            if (!TextUtils.isEmpty(tempStr)) {
                if (tempStr.contains("1")) {
                    tmall.isChecked = true;
                }
            }
            mVendorLst.add(tmall);
            datalist.add(new ExpandableListData(getString(R.string.filter_vendor), mVendorLst, TYPE_VENDOR));
        }
        // Earlier picks come as ids joined by "_": for example "3_17" becomes ["3","17"], and the
        // brand nodes with id 3 and 17 start checked.
        if (!TextUtils.isEmpty(brandStr)) {
            List<String> brandInput;
            try {
                mBrandLst = SearchRsltBean.extractBrandListFromJSON(brandStr);
                brandInput = new ArrayList<String>();
                String tempStr = intent.getStringExtra("filter_brand");
                if (!TextUtils.isEmpty(tempStr)) {
                    // Arrays.asList gives a fixed-size list; it is only read here, through
                    // contains.
                    brandInput = Arrays.asList(tempStr.split("_"));
                }
                for (Node node : mBrandLst) {
                    if (brandInput.contains(String.valueOf(node.id))) {
                        node.isChecked = true;
                    }
                }
                datalist.add(new ExpandableListData(getString(R.string.filter_brand), mBrandLst, TYPE_BRAND));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same parse-and-check steps as brands, against the filter_vendor ids.
        if (!TextUtils.isEmpty(vendorStr)) {
            List<String> vendorInput;
            try {
                mVendorLst = SearchRsltBean.extractVendorListFromJSON(vendorStr);
                vendorInput = new ArrayList<String>();
                String tempStr = intent.getStringExtra("filter_vendor");
                if (!TextUtils.isEmpty(tempStr)) {
                    vendorInput = Arrays.asList(tempStr.split("_"));
                }
                for (Node node : mVendorLst) {
                    if (vendorInput.contains(String.valueOf(node.id))) {
                        node.isChecked = true;
                    }
                }
                datalist.add(new ExpandableListData(getString(R.string.filter_vendor), mVendorLst, TYPE_VENDOR));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mPageType == 2) {
            localInput = new ArrayList<String>();
            String tempStr = intent.getStringExtra("filter_locale");
            if (!TextUtils.isEmpty(tempStr)) {
                localInput = Arrays.asList(tempStr.split("_"));
            }
        }
        this.list = (ExpandableListView)this.findViewById(android.R.id.list);
        mAdapter = new MyExpandableListAdapter(datalist);
        list.setAdapter(mAdapter);
        // A child row is checked for a view with the platform checkbox id and toggles it only if
        // one exists; returning false leaves the click to the list's default handling.
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				CheckBox cb = (CheckBox) v.findViewById(android.R.id.checkbox);
	            if (cb != null)
	               cb.toggle();
				return false;
			}
		});
        
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        
        Button btnReset = (Button) findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetSelection();
            }
        });
        // When the announced area version is newer than the stored one, the stored version is
        // raised first and the area list is fetched in the background; otherwise the area group is
        // built at once from the local store.
        if (VelronoApplication.updateInfo != null
                && VelronoApplication.updateInfo.getTaobaoLocVersion() > VelronoPerference
                        .getLocalVersion(getApplicationContext())) {
            VelronoPerference.setLocalVersion(getApplicationContext(),
                    VelronoApplication.updateInfo.getTaobaoLocVersion());
            mGetListDataTask = new GetListDataTask();
            mGetListDataTask.execute2();
        }else{
        		 mAreaLst = VelronoBusiness.getInstance(getApplicationContext()).getTaobaoArea(localInput);
                if (mAreaLst != null && mAreaLst.size() > 0) {
                    datalist.add(new ExpandableListData(getString(R.string.filter_area), mAreaLst, TYPE_AREA));
                }
                // The price group carries null content, so adapter code that reads content must
                // skip TYPE_PRICE, as getChild and getParentInfo do.
                datalist.add(new ExpandableListData(getString(R.string.filter_price), null, TYPE_PRICE));
                mAdapter.notifyDataSetChanged();
        }    
    }
    
    @Override
    public void initData() {

    }

    @Override
    public void cancelTask() {
        // The task is created only on the refresh path, so it can still be null here.
        Utils.cancelTask(mGetListDataTask);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 closes the screen without calling setResult, so the caller gets the platform's
        // cancelled result.
        if (eventId == 0) {
            finish();
        }

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        UserActLogCenter.onEvent(this, "app_search_result_filter_return");
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Expands every group present at resume; on the background path the area and price groups
    	// arrive later, which is why onPostExecute expands the groups again.
    	for (int i = 0; i < mAdapter.getGroupCount(); i++) {
    		this.list.expandGroup(i);
		}
    }

    /**
     * Clears every check and then refreshes each grid adapter so the buttons drop their selected
     * state.
     */
    private void resetSelection() {
        if (mBrandLst != null ) {
            for (Node node : mBrandLst) {
                node.isChecked = false;
            }
        }
        if (mVendorLst != null ) {
            for (Node node : mVendorLst) {
                node.isChecked = false;
            }
        }
        if (mAreaLst != null ) {
            for (Node node : mAreaLst) {
                node.isChecked = false;
            }
        }
        for(DataAdapter<Node> adapter :mAdapters){
        	adapter.notifyDataSetChanged();
        }
        // The price fields are cleared only when the price row is next bound, and that rebind
        // comes from the notify call after this.
        mAdapter.resetProgress();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each list is written as "_"-joined ids, areas as titles, and the screen then closes with
     * RESULT_OK. A list with nothing checked still adds its key, holding an empty string.
     */
    private void onConfirm() {
        Intent resultIntent = new Intent();
        StringBuffer eventDataBuffer = new StringBuffer();
        if (mBrandLst != null ) {
            String rslt = "";
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            for (Node node : mBrandLst) {
                if (node.isChecked) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }
                    // Example: checked ids 3 and 17 give "3_17"; the isFirst flag keeps a
                    // separator from being placed before the first id.
                    sb.append(node.id);
                }
            }
            rslt = sb.toString();
            resultIntent.putExtra("filter_brand", rslt);
        }

        if (mVendorLst != null) {
            String rslt = "";
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            for (Node node : mVendorLst) {
                if (node.isChecked) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }
                    sb.append(node.id);
                }
            }
            rslt = sb.toString();
            resultIntent.putExtra("filter_vendor", rslt);
            // The event text builds up as "pfid=...&loc=...&price=..."; brand picks are not
            // logged.
            eventDataBuffer.append("pfid=" + sb.toString()).append("&");
        }

        if (mAreaLst != null) {
            String rslt = "";
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            for (Node node : mAreaLst) {
                if (node.isChecked) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }
                    // Areas are written as titles, not ids, which matches how filter_locale is
                    // read back into localInput.
                    sb.append(node.title);
                }
            }
            rslt = sb.toString();
            resultIntent.putExtra("filter_locale", rslt);
            eventDataBuffer.append("loc=" + sb.toString());
        }
        // Page type 2 sends a price as soon as either bound is set; other pages need both bounds,
        // which matches the cases getPriceFilter fills.
        if (mPageType == 2) {
            if ((mTaobaoMinPrice == -1) && (mTaobaoMaxPrice == -1)) {

            } else {
                resultIntent.putExtra("filter_price", mAdapter.getPriceFilter());
                eventDataBuffer.append("&").append("price=" + mAdapter.getPriceFilter());
            }
        } else {
            if ((mMinPrice != -1) && (mMaxPrice != -1)) {
                resultIntent.putExtra("filter_price", mAdapter.getPriceFilter());
                eventDataBuffer.append("&").append("price=" + mAdapter.getPriceFilter());
            }
        }
        UserActLogCenter.onEvent(this, "app_search_result_filter_done", eventDataBuffer.toString());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
    
    /**
     * One selectable option. Its isChecked flag is the selection state itself; grid buttons and
     * onConfirm read and write it directly.
     */
    public static class Node {

        public int id;
        public String title;

        public int updated;

        public boolean isChecked;

        /**
         * Returns the title, so converting a node to a string shows its label.
         */
        @Override
        public String toString() {

            return title;
        }

    }
    
    /**
     * Fetches area data, stores it, then builds the area and price groups on the UI thread in the
     * same way the synchronous path in onCreate does.
     */
    private class GetListDataTask extends FLAsyncTask<Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject js = VelronoApi.getInstance(getApplicationContext()).getTaobaoLocationInfo(0.1f);
                VelronoBusiness.getInstance(getApplicationContext()).saveTaobaoArea(
                        AreasDao.parseAreas(js));
            } catch (HttpException e) {

            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressBar();
            mAreaLst = VelronoBusiness.getInstance(getApplicationContext()).getTaobaoArea(localInput);
            if (mAreaLst != null && mAreaLst.size() > 0) {
                datalist.add(new ExpandableListData(getString(R.string.filter_area), mAreaLst, TYPE_AREA));
            }
            datalist.add(new ExpandableListData(getString(R.string.filter_price), null, TYPE_PRICE));
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
        		list.expandGroup(i);
    		}
        }
        
        @Override
        protected void onCancelled() {
            hideProgressBar();
            super.onCancelled();
        }
    }
    
    /**
     * isExpanded only picks the arrow icon in getGroupView; it is updated by the header click
     * handler, not read back from the list.
     */
    public class ExpandableListData {
    	public String title;
    	public boolean isExpanded=true;
    	public List<Node> content;
    	public int type;
    	
    	public ExpandableListData(String title, List<Node> content,int type) {
    		this.title = title;
    		this.content = content;
    		this.type = type;
		}
    	
    }

	/**
	 * Holds both panels of the shared child layout, so a recycled row can switch between grid and
	 * price.
	 */
	static class ViewHolder{
	    public static final int FOCUS_NONE = 0;
	    public static final int FOCUS_MIN = 1;
	    public static final int FOCUS_MAX = 2;
	    
	    VelronoGridView mGrid;
	    View mPrice;
	    EditText min;
	    /**
	     * Last text seen by each TextWatcher, re-applied to the field when it gains focus.
	     */
	    String minString;
	    EditText max;
	    String maxString;
	    
	    /**
	     * Records which price field last gained focus, so a rebind of the row can give focus back
	     * to the same field.
	     */
	    int focusStatus;
	}
    
    /**
     * Builds one header per group and a single child row under each one.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter{
    	
    	private List<ExpandableListData> mData;
    	/**
    	 * Slider-style percentages of the price range: 0 maps to minPrice and 100 maps to
    	 * maxPrice.
    	 */
    	private final int  SEEKBAR_MAX = 100;
    	private int mProgress = 0;
    	private int mSecProgress=SEEKBAR_MAX;
    	/**
    	 * One holder field shared by all headers; it is reassigned on every getGroupView call and
    	 * only holds the most recent header.
    	 */
    	ParentViewHolder holder;
    	/**
    	 * Set by resetProgress and consumed by the next price-row bind, which then empties both
    	 * fields.
    	 */
    	private boolean cleanFalg = false;
    	
    	private void resetProgress(){
    	    mProgress = 0;
    	    mSecProgress = SEEKBAR_MAX;
    	    cleanFalg = true;
    	}
    	
    	public MyExpandableListAdapter(List<ExpandableListData> datas){
    		this.mData = datas;
    	}
    	
    	/**
    	 * Starts the percentages at given values instead of the full 0..100 range.
    	 */
    	public MyExpandableListAdapter(List<ExpandableListData> datas,int min,int max){
    		this.mProgress = min;
    		this.mSecProgress = max;
    		this.mData = datas;
    	}
    	
    	/**
    	 * Returns the header summary: the titles of checked nodes joined by ",", or the "all"
    	 * string when none are checked.
    	 */
    	private String getParentInfo(int groupPosition){
    		String info = null;
    		int type = this.mData.get(groupPosition).type;
    		switch (type) {
			case TYPE_VENDOR:
			case TYPE_BRAND:
			case TYPE_AREA:
				StringBuilder sb = new StringBuilder();
				boolean isFirst = true;
				for ( Node node : this.mData.get(groupPosition).content) {
					if(node.isChecked){
					    if(!isFirst){
					        sb.append(",");
					    } else {
					        isFirst = false;
					    }
						sb.append(node.title);
					}
				}
				info = TextUtils.isEmpty(sb.toString())?getString(R.string.filter_tag_all):sb.toString();
				break;

				case TYPE_PRICE:
				    // Example: minPrice 10 and maxPrice 210 give a range of 200; progress 0 and
				    // 100 then give 10 and 210. This text is computed but the price header hides
				    // it.
				    info = getString(R.string.product_price_range, mProgress*rangePrice/SEEKBAR_MAX + minPrice, mSecProgress*rangePrice/SEEKBAR_MAX + minPrice);
				    break;
			default:
				break;
			}
    		return info;
    	}

        /**
         * Returns "min_max" or null. On page type 2 a missing side is filled with 0 or 99999999,
         * so a minimum of 50 alone gives "50_99999999"; other pages need both bounds set.
         */
        public String getPriceFilter() {
            String priceFilterString = null;
            if (mPageType == 2) {
                if ((mTaobaoMinPrice == -1) && (mTaobaoMaxPrice == -1)) {

                } else if (mTaobaoMinPrice != -1 && mTaobaoMaxPrice == -1) {
                    priceFilterString = mTaobaoMinPrice + "_" + MAX_PRICE;
                } else if (mTaobaoMinPrice == -1 && mTaobaoMaxPrice != -1) {
                    priceFilterString = MIN_PRICE + "_" + mTaobaoMaxPrice;
                } else {
                    priceFilterString = mTaobaoMinPrice + "_" + mTaobaoMaxPrice;
                }
            } else {
                if ((mMinPrice == -1) && (mMaxPrice == -1)) {

                } else if (mMinPrice != -1 && mMaxPrice != -1) {
                    priceFilterString = mMinPrice + "_" + mMaxPrice;
                }
            }
            return priceFilterString;
    	
    	}
    	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object child=null;
			int type = this.mData.get(groupPosition).type;
			switch (type) {
			case TYPE_BRAND:
			case TYPE_VENDOR:
			case TYPE_AREA:
				child=this.mData.get(groupPosition).content.get(childPosition);
				break;

			case TYPE_PRICE:
				break;
			default:
				break;
			}
			return child;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int counter = 0;
			int type = this.mData.get(groupPosition).type;
			switch (type) {
			case TYPE_VENDOR:
			case TYPE_BRAND:
			case TYPE_PRICE:
			case TYPE_AREA:
				counter = 1;
				break;
			default:
				counter = 0;
				break;
			}
			return counter;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup arg4) {
			final int type = this.mData.get(groupPosition).type;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) FilterActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.filter_part, null);
				holder.mGrid = (VelronoGridView) convertView.findViewById(R.id.grid);
				holder.mPrice = convertView.findViewById(R.id.price);
		        holder.min = (EditText) convertView.findViewById(R.id.min);
		        holder.max = (EditText) convertView.findViewById(R.id.max);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type != TYPE_PRICE) {
				setChildGridView(holder, groupPosition);
			} else {
				setChildPriceView(holder, groupPosition);
			}
			return convertView;
		}
		
		private void setChildGridView(ViewHolder holder,final int groupPosition){
			// show gridView
			holder.mGrid.setVisibility(View.VISIBLE);
			holder.mPrice.setVisibility(View.GONE);
			final int type = this.mData.get(groupPosition).type;
			int size = this.mData.get(groupPosition).content.size();
			// Uses one column per option up to three, so one or two options fill the width.
			if (size  == 1) {
			    holder.mGrid.setNumColumns(1);
			} else if (size == 2) {
			    holder.mGrid.setNumColumns(2);
			} else {
			    holder.mGrid.setNumColumns(3);
			}
			DataAdapter<Node> adapter;
			// Adapters are found by position in mAdapters, so this lookup matches groupPosition
			// only if each grid group is first bound in order 0, 1, 2 and so on.
			if(mAdapters.size() > groupPosition){
				adapter = mAdapters.get(groupPosition);
			}else{
				adapter = new DataAdapter<Node>(this.mData.get(groupPosition).content) {

					@Override
					public View getTheView(int position, View convert, ViewGroup parent) {
						LayoutInflater inflater = (LayoutInflater) FilterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View view = inflater.inflate(R.layout.filter_item, null);
				        TangFontTextView button = (TangFontTextView) view.findViewById(R.id.button);
				        final Node node  = MyExpandableListAdapter.this.mData.get(groupPosition).content.get(position);
				        if(node.isChecked){
				            button.setSelected(true);
				        }
				        // On page type 2 the area buttons act as single choice: checking one
				        // clears all others with a different title. The outer refresh rebinds the
				        // row, setting the grid adapter again so the other buttons redraw.
				        if(type == TYPE_AREA && mPageType == 2){
				        	button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									v.setSelected(!v.isSelected());
									node.isChecked = !node.isChecked;
									if(node.isChecked){
										if(mAreaLst != null ){
											for(Node nod : mAreaLst){
												if(!nod.title.equals(node.title)){
													 nod.isChecked = false;
												 }
											 }
										}
										
									}
									FilterActivity.this.mAdapter.notifyDataSetChanged();
									MyExpandableListAdapter.this.notifyDataSetChanged();
								}
							});
				        }else{
							// Other groups allow any number of checks; the refresh redraws the
							// header summary built by getParentInfo.
							button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									v.setSelected(!v.isSelected());
									node.isChecked = !node.isChecked;
									MyExpandableListAdapter.this.notifyDataSetChanged();
								}
							});
				        }
				        button.setText(node.title);
				        return view;
					}
				};
            mAdapters.add(adapter);
			}
			holder.mGrid.setAdapter(adapter);
		}
		
		/**
		 * Wires up the min/max fields, applies a pending reset, restores the saved bounds and then
		 * gives focus back. The reset must run before the restore so that the cleared fields stay
		 * empty.
		 */
		private void setChildPriceView(final ViewHolder holder,final int groupPosition){
			// show price view
			holder.mGrid.setVisibility(View.GONE);
			holder.mPrice.setVisibility(View.VISIBLE);
			// Each edit parses the text into the static bound for the current page type. Empty
			// text gives -1; text that Integer.valueOf rejects, such as "abc" or a number past int
			// range, leaves the earlier value in place.
			holder.min.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {

	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	            }

	            @Override
	            public void afterTextChanged(Editable edit) {

	                holder.minString = edit.toString();
	                try {
	                    if (TextUtils.isEmpty(edit.toString())) {
	                        if (mPageType == 2) {
	                            mTaobaoMinPrice = -1;
	                        } else {
	                            mMinPrice = -1;
	                        }
	                    } else {
	                        if (mPageType == 2) {
	                            mTaobaoMinPrice = Integer.valueOf((edit.toString()));
	                        } else {
	                            mMinPrice = Integer.valueOf((edit.toString()));
	                        }
	                    }
	                } catch (Exception e) {
	                }
	            }

	        });

	        holder.max.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {

	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	            }

	            @Override
	            public void afterTextChanged(Editable s) {

	                holder.maxString = s.toString();
	                try {
	                    if (TextUtils.isEmpty(s.toString())) {
	                        if (mPageType == 2) {
	                            mTaobaoMaxPrice = -1;
	                        } else {
	                            mMaxPrice = -1;
	                        }
	                    } else {
	                        if (mPageType == 2) {
	                            mTaobaoMaxPrice = Integer.valueOf((s.toString()));
	                        } else {
	                            mMaxPrice = Integer.valueOf((s.toString()));
	                        }
	                    }
	                } catch (Exception e) {
	                }

	            }
	        });
	        
	        // On focus gain, the last text seen is set again, at most once per 200 ms through
	        // mMinFlag, which the posted runnable clears.
	        holder.min.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (hasFocus) {
	                    holder.min.setCursorVisible(true);
	                    holder.focusStatus = ViewHolder.FOCUS_MIN;
	                    if(!mMinFlag){
	                    	holder.min.setText(holder.minString);
		                    mMinFlag = true;
		                    holder.min.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mMinFlag = false;
								}
							}, 200);
	                    }
	                }
	            }
	        });
	        holder.max.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (hasFocus) {
	                    holder.max.setCursorVisible(true);
	                    holder.focusStatus = ViewHolder.FOCUS_MAX;
	                    if(!mMaxFlag){
	                    	holder.max.setText(holder.maxString);
		                    mMaxFlag = true;
		                    holder.max.postDelayed(new Runnable() {
								@Override
								public void run() {
									mMaxFlag = false;
								}
							}, 200);
	                    }
	                }
	            }
	        });
	        
	        
	        // Setting "" fires the watchers, which set both bounds to -1; that is how a reset
	        // reaches the static price fields.
	        if (cleanFalg) {
	            holder.min.setText("");
	            holder.max.setText("");
	            cleanFalg = false;
            }
	        
	        // Restores the fields from the static bounds, so values typed on an earlier visit
	        // reappear here.
	        if (mPageType == 2) {
	            if (mTaobaoMaxPrice != -1) {
	                holder.max.setText(""+mTaobaoMaxPrice );
	            }
	            if (mTaobaoMinPrice != -1) {
	                holder.min.setText(""+mTaobaoMinPrice );
	            }
	        } else {
	            if (mMaxPrice != -1) {
	                holder.max.setText(""+mMaxPrice );
	            }
	            if (mMinPrice != -1) {
	                holder.min.setText(""+mMinPrice );
	            }
	        }
	        
	        // Puts the caret after the restored number, e.g. after the third digit of 150, so
	        // typing continues at the end.
	        if (holder.focusStatus == ViewHolder.FOCUS_MIN) {
	            holder.min.requestFocus();
	            holder.min.setCursorVisible(true);
	            int minBound = mPageType == 2 ? mTaobaoMinPrice : mMinPrice;
	            if (minBound != -1) {
    	            if (String.valueOf(minBound).length() >0) {
                        holder.min.setSelection(String.valueOf(minBound).length());
    	            }
	            }
            }else if(holder.focusStatus == ViewHolder.FOCUS_MAX){
            	holder.max.requestFocus();
            	holder.max.setCursorVisible(true);
            	int maxBound = mPageType == 2 ? mTaobaoMaxPrice : mMaxPrice;
            	if (maxBound != -1) {
                    if (String.valueOf(maxBound).length() >0) {
                        holder.max.setSelection(String.valueOf(maxBound).length());
                    }
	            }
            }
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.mData.get(groupPosition).title;
		}

		@Override
		public int getGroupCount() {
			return this.mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup arg3) {
			
			if (convertView == null) {
				holder = new ParentViewHolder();
				LayoutInflater inflater = (LayoutInflater) FilterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(R.layout.list_item_filter_parent, null); 
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                AbsListView.LayoutParams.MATCH_PARENT, FilterActivity.this.getResources()
		                        .getDimensionPixelOffset(R.dimen.filter_title));
		        convertView.setLayoutParams(lp);
		        holder.title = (TangFontTextView)convertView.findViewById(R.id.lable);
		        holder.info = (TangFontTextView) convertView.findViewById(R.id.info);
		        holder.imgIndicator = (ImageView)convertView.findViewById(R.id.select_group_indicator);
		        convertView.setTag(holder);
			} else {
			    holder = (ParentViewHolder)convertView.getTag();
			}
			holder.title.setText((String)getGroup(groupPosition));
			holder.info.setText(getParentInfo(groupPosition));
			if (this.mData.get(groupPosition).isExpanded) {
			    holder.imgIndicator.setImageResource(R.drawable.icon_arrow_down_full);
            } else {
                holder.imgIndicator.setImageResource(R.drawable.icon_arrow_right_full);
            }
			if (this.mData.get(groupPosition).type == TYPE_PRICE) {
			    holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setVisibility(View.VISIBLE);
            }
			convertView.setOnClickListener(new View.OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
			        // collapseGroup returns false when the group is already collapsed, so a single
			        // tap toggles between expanded and collapsed, and isExpanded follows it.
			        if(!list.collapseGroup(groupPosition)){
                        list.expandGroup(groupPosition);
                        mData.get(groupPosition).isExpanded = true;
                    } else {
                        mData.get(groupPosition).isExpanded = false;
                    }
			     }
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Group and child ids are plain positions.
			return true;
		}
		
		/**
	     * filter 每个分组(地区，品牌等)的标题栏
	     */
		class ParentViewHolder{
			TangFontTextView title;
			TangFontTextView info;
			ImageView imgIndicator;
		}
    	
    }
}
