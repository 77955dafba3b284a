/*
 * Shop search screen with saved history and live results. On open, saved search history is turned
 * into Shop rows of type 100 and shown in the list. Typing schedules a search 500 ms after the
 * last change; the search button runs one at once and records the keyword. Every search goes
 * through searchKwd, which cancels a running GetShopTask and skips empty or repeated keywords. A
 * finished task's results replace the list. Tapping a history row searches its text, tapping a
 * result row runs its action, and a null item clears the stored history.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SearchShopAdapter;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.MallSearchParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchShopActivity extends BaseSherlockSubActivity{
    
    /**
     * Keyword of the last successful search; searchKwd ignores a request equal to it, so the same
     * results are not fetched twice.
     */
    private String lastKeyword;
    
    private EditText mEdtSearch;
    private TangFontTextView mBtnSearch;
    private ImageView mBtnClear;
    private ListView suggentionList;
    private TangFontTextView mTvEmpty;
    private SearchShopAdapter suggestionAdapter;
    private List<Shop> historyShops;
    /**
     * True from the start of a task until it finishes or is cancelled; searchKwd returns early
     * while it is set.
     */
    private boolean isSearching;
	private GetShopTask task;
	/**
	 * mHandler and mRun debounce typing: each change removes the pending mRun and posts it again.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRun;
	  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_search_main,2);
		View container = findViewById(R.id.activity_search_main_container);    
		List<SearchResultBean> historyList = VelronoPerference.getShopSearchHistory(this);
		if(historyList != null && historyList.size() > 0){
			historyShops = new ArrayList<Shop>();
			for(SearchResultBean bean : historyList){
				Shop shop = new Shop();
				shop.setName(bean.getContent());
				// Type 100 marks a row as a history entry; the item click handler searches its
				// text instead of running an action.
				shop.setType(100);
				historyShops.add(shop);
			}
		}
        mTvEmpty = (TangFontTextView) findViewById(R.id.tv_empty);
        mEdtSearch = (EditText)findViewById(R.id.et_search);
        mBtnClear = (ImageView)findViewById(R.id.ivClear);
        mBtnSearch = (TangFontTextView) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {   
	    			mEdtSearch.setCursorVisible(false);// 失去光标 
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
                UserActLogCenter.onEvent(getApplicationContext(), "FL54");
                String kwd = mEdtSearch.getText().toString();
				if(!TextUtils.isEmpty(kwd.trim())){
					// The trimmed keyword is searched and added to the shop history only when it
					// is not blank; blank input shows a toast instead.
					searchKwd(kwd.trim(), false);
					VelronoBusiness.getInstance(getApplicationContext()).addShopHistory(kwd.trim());
				}else{
					VelronoToast.makeText(getApplicationContext(), 
							getResources().getString(R.string.search_box_null),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mEdtSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEdtSearch.setCursorVisible(true);
				}
			});
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each non-empty change resets the 500 ms delay, so typing "abc" quickly posts one
				// search for "abc" rather than three. Emptying the box only hides the clear icon
				// and starts no search.
				if(s.length() != 0){
					mHandler.removeCallbacks(mRun);
					mHandler.postDelayed(mRun, 500);
					mBtnClear.setVisibility(View.VISIBLE);
				}else{
					mBtnClear.setVisibility(View.GONE);
				}
			}
		});
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdtSearch.setText("");
			}
		});
        suggentionList = (ListView)findViewById(R.id.list_search);
        // historyShops stays null when no history is saved, and the adapter is given that null.
        suggestionAdapter = new SearchShopAdapter(this,historyShops);
        suggentionList.setAdapter(suggestionAdapter);
        suggentionList.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// handleSoftInput returns false, so the touch is not consumed and the list still
				// scrolls and gets item clicks.
				return handleSoftInput();
			}
		});
        container.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleSoftInput();
			}
		});
        suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            		Object obj = suggestionAdapter.getItem(arg2);
            		// A null item deletes the stored shop history and empties the list.
            		if(obj == null){
            			VelronoLocalEngine.getInstance(getApplicationContext()).deleteSearchShopHistory();
            			suggestionAdapter.notifyDataChanged(null);
            		}else if(obj instanceof Shop){
            			Shop shop = (Shop) obj;
            			if(100 == shop.getType()){
            				// setText also fires the text watcher, which schedules the delayed
            				// search for the same text.
            				mEdtSearch.setText(shop.getName());
            				searchKwd(shop.getName(), false);
            			}else{
            				// Result rows log an event with the shop name, run the shop's action
            				// through Utils.doAction, and add the name to the shop history.
            				if(shop != null)
        	            	UserActLogCenter.onEvent(SearchShopActivity.this, "brandmall_search_result", shop.getName());
            				Utils.doAction(SearchShopActivity.this, shop.getAction(),"");
							VelronoBusiness.getInstance(getApplicationContext()).addShopHistory(shop.getName());
            			}
            		}
                }
            });
        // Assigned after the watcher is registered; the watcher reads the field when the text
        // changes, so it uses this runnable. Auto-searches pass the untrimmed text.
        mRun = new Runnable() {
			@Override
			public void run() {
				searchKwd(mEdtSearch.getText().toString(), true);
			}
		};
    }
    
    private boolean handleSoftInput(){
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		// When the input method is active, the keyboard is hidden using the window token of
    		// the focused view.
    		boolean isOpen = imm.isActive();
    		if (isOpen) {
    			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
    					InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    		return false;
    }
  
    public void searchKwd(String sugg,boolean isAuto) {
       // A running task is cancelled and the busy flag is cleared first, so an older search still
       // in flight does not block the new keyword.
       if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
    	   task.cancel(true);
    	   isSearching = false;
       }
       // Empty text, the last successful keyword, or a busy flag ends the call. For example,
       // searching "tea" twice in a row fetches only once.
       if( TextUtils.isEmpty(sugg) || sugg.equals(lastKeyword) || isSearching){
           return;
       }
       isSearching = true;
       mTvEmpty.setVisibility(View.GONE);
       task = new GetShopTask(getApplicationContext(),sugg,isAuto);
       task.execute2();
    }
    
    @Override
    public void onResume() {
    		super.onResume();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private class GetShopTask extends FLGenericTask<List<Shop>> {
		private String keyword;
		private boolean isAuto;
		public GetShopTask(Context ctx,String sugg,boolean isAuto) {
			super(ctx);
            keyword = sugg;
            this.isAuto = isAuto;
		}
		
		@Override
		protected void onTaskBegin() {
			
		}
		
		@Override
		protected void onTaskFinished() {
			// Clearing the flag when the task ends lets the next searchKwd start; onCancelled
			// clears it too.
			isSearching = false;
		}
		
		@Override
		protected void onAnyError(int code, String msg) {
			
		}
		
		@Override
		protected List<Shop> getContent() throws HttpException {
			// Only the keyword is set on the request; a null response bean becomes a null list.
			MallSearchParam params = new MallSearchParam(ctx);
            params.setQ(keyword);
			MallDataBean bean = VelronoApi.getInstance(ctx).mallSearch(params);
            return bean != null ? bean.getResult() : null;
		}
		
		@Override
		protected void onSuccess(List<Shop> result) {
			// lastKeyword changes only on success, so a failed or cancelled keyword can be
			// searched again.
			lastKeyword = keyword;
            suggestionAdapter.notifyDataChanged(result);
            // A null or empty result shows the empty label; searchKwd hides it again before the
            // next search.
            if(result == null || result.size() == 0)
            	mTvEmpty.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isSearching = false;
		}
	}

	@Override
	protected void cancelTask() {
		// Cancels the search task as well as whatever the base class cancels.
		Utils.cancelTask(task);
		super.cancelTask();
	}
	@Override
	public void initData() {
		
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		if(eventId == 0){
			finish();
		}
	}

}
