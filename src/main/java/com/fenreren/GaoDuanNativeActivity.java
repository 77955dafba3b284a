/*
 * Builds a two-page list screen entirely in code: a title bar with return and refresh buttons,
 * then two tabs over a ViewPager holding a paginated common list and a deep task list. onCreate
 * builds the views, attaches adapters and requests page 1 with the activity itself as listener,
 * while a MyTask counter animates the percent label. Reaching the end of the common list fetches
 * the next page, and selecting the second tab loads the deep list until a non-empty one arrives.
 * The flags loadingMore, scrolledToEnd, allLoaded and deepLoaded gate these requests, and both
 * lists share one progressTask.
 */
package com.fenreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class GaoDuanNativeActivity extends Activity implements OnPageChangeListener, OnTouchListener ,GetAdListListener
{
	/**
	 * Money-text colours for the 注册 row, the 试用 row and the multi-task row, applied in
	 * MyListAdapter.getView.
	 */
	public static final int COLOR1 = 0xFFF69B20;
	public static final int COLOR2 = 0xFF00B2B2;
	public static final int COLOR3 = 0xFFFF7A4D;
	/**
	 * Fixed ids for views built in code, so that RelativeLayout rules such as BELOW and RIGHT_OF,
	 * and findViewById in the row holder, can refer to them. Each id must stay distinct within the
	 * layout that uses it.
	 */
	private static int  titleBarId = 8787741;
	private static int  returnButtonId = 8787742;
	private static int  tabLayoutId = 8787743;
	private static int  pagerId = 8787744;
	private static int  commonTabId = 8787745;
	private static int  deepTabId = 8787746;
	private static int  indicatorId =8787747;
	//精品offer
	static int  iconId = 8766733;
	static int  nameId = 8766734;
	static int  sizeId = 8766751;
	static int  textId = 8766735;
	static int  moneyId = 8766736;
	static int  statusId = 8766750;
	public static int  LIST_VIEW_ID = 8766738;
	public static int  LIST_DEEP_VIEW_ID = 8766739;
	public static int  RIGHT_LAYOUT = 8766740;
	public static int  EXPAND_LIST_VIEW = 8766741;
	public static int  EXPAND_TEXT_REGISTER = 8766742;
	public static int EXPAND_TEXT_SIGN = 8766743;
	public static int EXPAND_IMAGE_DOWN = 8766744;
	public static int EXPAND_TEXT_DEEP = 8766745;
	public static int EXPAND_TEXT_LAST = 8766746;
	public static int LOADING_TEXT = 8766747;
	public static int LOADING_PB = 8766748;
	public static int RL_DOWN_RIGHT = 8766749;
	public static int RL_TYPE_RIGHT = 8766752;
	public static int VIEW_DIVI = 8766753;
	public static int LL_TEXT_TITLE = 8766754;
	public static int REFRESH = 8766755;
	public static int MONEY_ID = 8766756;
	
	/**
	 * Set by the common list's click handler to the map of the clicked item. Because it is static,
	 * it outlives this activity instance.
	 */
	public static HashMap map;
    
	private String pageTitle = "精品应用推荐";
	public static final int DEEP_LV=8766953;
	public static final int MAIN_COLOR=0xFFFF8C00;
	private RelativeLayout rootLayout;
	private ImageView returnButton;
	ViewPager pager;
	private ArrayList<View> pages;
	private TextView commonTab;
	private TextView deepTab;
	private View tabIndicator;
	private ImageView refreshButton;
	ProgressBar commonProgress;//任务汇总底部加载进度条
	ProgressBar deepProgress;
	TextView commonPercent;
	TextView deepPercent;
	/**
	 * Message codes for the percent labels. MyTask and ProgressHandler compare against the
	 * literals 145–148, not these names, so any change here must be made there too.
	 */
	public static final int PROGRESS = 145;
	public static final int PROGRESS_OVER =  146;
	public static final int DEEP_PROGRESS = 147;
	public static final int DEEP_PROGRESS_OVER = 148;
	private ImageView deepEmptyIcon;
	private TextView deepEmptyText;
	LinearLayout deepEmptyLayout;
	LinearLayout commonFailLayout;
	ListView commonListView;//任务汇总列表
	ListView deepListView;
	TextView moneyText;
	private ImageView moneyIcon;
	ImageView deepTabBadge;
	public int pos;
	/**
	 * Becomes true once getTotalMoney succeeds. While it is false, the list callbacks fill the
	 * money label themselves.
	 */
	public boolean getMoney = false;
	/**
	 * This handler is created while the activity is constructed on the main thread. As a result,
	 * MyTask's posts from the Timer thread are handled on the UI thread, where the labels may be
	 * touched.
	 */
	Handler handler = new ProgressHandler(this);
	/**
	 * One task serves both lists. Starting either list's counter cancels the other's, and
	 * stopProgress finishes whichever task was started last.
	 */
	private MyTask progressTask;
	/**
	 * Builds the loading row shown under the common list while the next page loads. footerLayout
	 * and footerRow both start GONE, and the scroll listener must make both VISIBLE.
	 */
	private RelativeLayout createFooter(Context context)
	{
		footerLayout = new RelativeLayout(context);
		footerLayout.setVisibility(View.GONE);
		footerRow = new LinearLayout(context);
		LayoutParams ltext=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ltext.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ltext.addRule(RelativeLayout.CENTER_VERTICAL);
		footerRow.setLayoutParams(ltext);
		footerRow.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.addView(footerRow);
		footerRow.setVisibility(View.GONE);
		
		footerProgress = new ProgressBar(context);
		LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerProgress.setId(GaoDuanNativeActivity.LOADING_PB);
		footerProgress.setLayoutParams(lpProgress);
		
		footerRow.addView(footerProgress);
		footerText = new TextView(context);
		
		LinearLayout.LayoutParams lpLoading = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLoading.leftMargin =10;
		lpLoading.gravity = Gravity.CENTER_VERTICAL;
		footerText.setLayoutParams(lpLoading);
		footerText.setId(GaoDuanNativeActivity.LOADING_TEXT);
		footerText.setText("正在加载中");
		
		footerRow.addView(footerText);
		return footerLayout;
	}
	
	/**
	 * Requests the deep task list and shows it, running the spinner and the list-1 counter around
	 * the request. deepLoaded is cleared on entry and set only when a non-empty list arrives; that
	 * is what later stops onPageSelected from reloading. An empty or failed result leaves it
	 * false, so the next tab switch tries again.
	 */
	final void loadDeepList()
	{
		deepEmptyLayout.setVisibility(View.GONE);
		deepLoaded = false;
		if(!deepLoaded)
		{
			deepProgress.setVisibility(View.VISIBLE);
			startProgress(1);
			GaoDuan.getTaskList(this, new GetAdTaskListListener()
			{	
				@Override
				public void getAdListSucceeded(final List deepList)
				{
					// stopProgress(1) hides the label at once and lets the counter run on to 100
					// and post 148.
					deepProgress.setVisibility(View.GONE);
					stopProgress(1);
                
					deepEmptyLayout.setVisibility(View.GONE);
					if(deepList.size()==0)
					{
						deepEmptyLayout.setVisibility(View.VISIBLE);
						deepLoaded = false;
					}
					else
					{
						// The rows are replaced, not appended to. deepItems is the adapter's
						// backing list, so it must be changed in place and followed by
						// notifyDataSetChanged.
						if(deepItems.size()>0)
							deepItems.clear();
						deepLoaded = true;
						deepItems.addAll(deepList);
						deepAdapter.notifyDataSetChanged();
						// The listener is installed again on each success. It indexes the list
						// from this response, which holds the same items now in deepItems.
						deepListView.setOnItemClickListener(new OnItemClickListener()
						{
							@SuppressWarnings({ "rawtypes", "unchecked" })
							@Override
							public void onItemClick(AdapterView parent, View view,
									int position, long id)
							{
								TaskDetailOpener.getInstance(GaoDuanNativeActivity.this).open(GaoDuanNativeActivity.this, (HashMap)deepList.get(position));
							}
						});
					}	
				}

				@Override
				public void getAdListFailed(String msg)
				{
					deepProgress.setVisibility(View.GONE);
					stopProgress(1);
					// On failure the old rows are dropped as well, so the empty page is not drawn
					// over stale items.
					deepItems.clear();
					deepAdapter.notifyDataSetChanged();
					deepEmptyLayout.setVisibility(View.VISIBLE);
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(GaoDuanNativeActivity.this, "暂时无数据,请稍后再试...", 0).show();
					deepLoaded = false;
				}
				
			});
		}
	}

	private void sendDownedTip()
	{
		// The action is prefixed with the package name, so receivers must register for that exact
		// string.
		Intent intent = new Intent(getPackageName() + "." + "android.intent.action.downedapp.tip");
		this.sendBroadcast(intent);
	}

	/**
	 * Shows the 0% label for list 0 (common) or list 1 (deep) and starts a fresh MyTask on a new
	 * Timer. Any other value shows no label and starts a task that posts nothing.
	 */
	void startProgress(final int list)
	{
		if(list==0)
		{
			commonPercent.setText("0%");
		    commonPercent.setVisibility(View.VISIBLE);
		}
		if(list==1)
		{
			deepPercent.setText("0%");
			deepPercent.setVisibility(View.VISIBLE);
		}
		Timer timer=new Timer();
		// Cancelling first keeps only one counter posting; otherwise an earlier task would keep
		// posting alongside the new one.
		if(progressTask!=null)
			progressTask.cancel();
		progressTask=new MyTask(this,list);
		// Duration 3 with a 0 ms delay and a 50 ms period gives 20 ticks a second. MyTask forces a
		// finish at 600 ticks, which is about 30 s.
		progressTask.reset(3);
		timer.schedule(progressTask, 0,50);
	}
	
	/**
	 * Hides the list's label at once, then asks the current task to finish. The task steps
	 * progress to 100, posts the end message and cancels itself. If no task exists, only the label
	 * is hidden.
	 */
	void stopProgress(final int list)
	{
		if(list==0)
		   commonPercent.setVisibility(View.GONE);
		if(list==1)
			deepPercent.setVisibility(View.GONE);
		if(progressTask!=null)
			progressTask.finishSoon();
	}
	
	
 /**
  * Installs the common list's item-click and scroll listeners. It must run after createCommonView
  * has created commonListView.
  */
 public void commonListClick()
 {
	 commonListView.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Positions at or past the item count belong to the footer row, so taps on it are
			// ignored. For example, with 10 items the footer is position 10.
			if(position >= commonItems.size())
				return;
			map=(HashMap)commonItems.get(position);
			String packageName=(String) map.get("pack_name");
			
			if(packageName != null) {//如果已安装,则跳转到应用；否则跳转到详情页按钮
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity. Only in that case does control fall through to the detail
				// screen.
				Intent lounhIntent = getPackageManager().getLaunchIntentForPackage(packageName);
				if(lounhIntent != null) {
					startActivity(lounhIntent);
					return;
				}
			}
			// Every extra is read from the item map as a String. A missing key becomes a null
			// extra, and a value that is not a String throws ClassCastException.
			Intent intent=new Intent(GaoDuanNativeActivity.this,GaoDuanNativeDetailActivity.class);
			intent.putExtra("name", (String)map.get("name"));
			intent.putExtra("size", (String)map.get("size"));
			intent.putExtra("ver", (String)map.get("ver"));
			intent.putExtra("icon", (String)map.get("icon"));
			intent.putExtra("description", (String)map.get("description"));
			intent.putExtra("tasks", (String)map.get("tasks"));
			intent.putExtra("money", (String)map.get("money"));
			intent.putExtra("status_height",getStatusHeight());
			intent.putExtra("number",(String)map.get("number"));
			intent.putExtra("cate",(String)map.get("cate"));
			intent.putExtra("tips",(String)map.get("setup_tips"));
			intent.putExtra("thumbnail",(String)map.get("thumbnail"));
			intent.putExtra("ad_video",(String)map.get("ad_video"));
			intent.putExtra("app_id",(String)map.get("app_id"));
			
			startActivity(intent);
		}
	 });
	 
	 //滚动到底部时加载下一页
		commonListView.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{	
				// Paging starts only when all of these hold: the list settles (state 0 is
				// SCROLL_STATE_IDLE), onScroll has flagged that the last row is visible, and no
				// request is in flight.
				if(!loadingMore && scrolledToEnd)
				{
					if(scrollState == 0 )
					{
		 				footerLayout.setVisibility(View.VISIBLE);
		 				footerRow.setVisibility(View.VISIBLE);
		 				int pageNo ;
		 				// The next page number comes from the last loaded item. Each item must
		 				// carry numeric currentPage and totalPage strings, because
		 				// Integer.parseInt throws on null or any other text. An empty list counts
		 				// as page 0 and so requests page 1.
		 				if(commonItems.size()!=0)
		 				{
		 					HashMap str =(HashMap) commonItems.get(commonItems.size() - 1);
		 					pageNo=Integer.parseInt((String) str.get("currentPage"));
		 					
		 					// Stops once the last loaded page has reached totalPage: currentPage "3"
		 					// with totalPage "3" means every page is loaded. Also stops once an
		 					// empty page has set allLoaded.
		 					if(pageNo>=Integer.parseInt((String) str.get("totalPage"))||allLoaded) {
			 					Toast.makeText(GaoDuanNativeActivity.this, "已经加载全部数据..", 0).show();
								scrolledToEnd = false;
								footerLayout.setVisibility(View.GONE);
				 				footerRow.setVisibility(View.GONE);
				 				return;
			 				}
		 				}
		 				else
		 				  pageNo=0;
		 				if(loadingMore)
		 				{
		 					scrolledToEnd = false;
		 					return;
		 				}
		 				// Set before the request, so further idle events are ignored until a
		 				// callback clears it.
		 				loadingMore=true;
		 				GaoDuan.getList(GaoDuanNativeActivity.this, (pageNo+1)+ "", new GetAdListListener()
						{
			             	
							@Override
							public void getAdListSucceeded(List commonListViewListNew )
							{
								// A non-empty page is appended. An empty page sets allLoaded, so
								// later scrolls stop at the check above.
								if(commonListViewListNew.size() != 0) {
									commonItems.addAll( commonListViewListNew);
									commonAdapter.notifyDataSetChanged();
								}
								else {
									footerLayout.setVisibility(View.GONE);
					 				footerRow.setVisibility(View.GONE);
		                            Toast.makeText(GaoDuanNativeActivity.this, "已经加载全部数据..", 0).show();
		                            allLoaded = true;
								}
								// Both outcomes clear scrolledToEnd, so the user must reach the
								// end again before the next page is requested.
								scrolledToEnd = false;
								loadingMore=false;
							}
							
							@Override
		                    public void getAdListFailed(String msgdata)
							{
								footerLayout.setVisibility(View.GONE);
				 				footerRow.setVisibility(View.GONE);
							    scrolledToEnd = false;
							    loadingMore=false;
							}
						});
					}
				}
			}
	
			@Override
			public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
				// The footer counts toward totalItemCount, so this fires once the footer row comes
				// into view. For example, first 5 plus 6 visible equals 11 rows in total.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0){
					scrolledToEnd = true;
				}
			}
});
     
 }
 
 /**
  * Builds the common page. Children stack in the order they are added: the fail overlay covers the
  * list, and the centred spinner and percent label draw above both.
  */
 public View createCommonView()
 {
	 RelativeLayout main = new RelativeLayout(this);
	 LayoutParams lpMain = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	 main.setLayoutParams(lpMain);
	 main.setBackgroundColor(Color.WHITE);
	 commonListView = new ListView(this);
	 LayoutParams lpCommon = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	 commonListView.setLayoutParams(lpCommon);
	 // The footer is added here, before onCreate sets the adapter, as older ListView versions
	 // require.
	 commonListView.addFooterView(createFooter(this));
	 main.addView(commonListView);

	 createFailPageOnCommon(main);
	 //进度条
	 commonProgress = new ProgressBar(this);
	 LayoutParams lpProgress = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 lpProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
	 commonProgress.setLayoutParams(lpProgress);
	 main.addView(commonProgress);
	 
	//加载进度条
	 commonPercent = new TextView(this);
	 commonPercent.setText("0%");
	 commonPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	 LayoutParams lpPercent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 lpPercent.addRule(RelativeLayout.CENTER_IN_PARENT);
	 commonPercent.setLayoutParams(lpPercent);
	 main.addView(commonPercent);
	       
	 return main;
 }
 
 /**
  * Builds the deep page: the list, a full-size white empty message that hides the list when shown,
  * a spinner and a percent label. All of them stack in the order they are added.
  */
 public View createDeepView()
 {
	 RelativeLayout main = new RelativeLayout(this);
	 LayoutParams lpMain = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	 main.setLayoutParams(lpMain);
	 main.setBackgroundColor(Color.WHITE);
	 deepListView = new ListView(this);
	 LayoutParams lpDeep = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	 deepListView.setLayoutParams(lpDeep);
	 deepListView.setId(DEEP_LV);
	 main.addView(deepListView);
	 
	//空空如也...
	 deepEmptyLayout = new LinearLayout(this);
	 LayoutParams lpEmpty = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	 lpEmpty.addRule(RelativeLayout.CENTER_IN_PARENT);
	 deepEmptyLayout.setLayoutParams(lpEmpty);
	 deepEmptyLayout.setBackgroundColor(Color.WHITE);
	 deepEmptyLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	 deepEmptyLayout.setOrientation(LinearLayout.VERTICAL);
	 main.addView(deepEmptyLayout);
	 deepEmptyLayout.setVisibility(View.GONE);
	 deepEmptyIcon = new ImageView(this);
	 LayoutParams lpEmptyIcon = new LayoutParams(AppUtils.dip2px(this, 100),AppUtils.dip2px(this, 100));
	 lpEmptyIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
	 lpEmptyIcon.setMargins(AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 25), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 50));
	 // If the asset cannot be opened, the exception is only logged and the icon stays blank.
	 try{
	 	InputStream istr = this.getAssets().open("log.png");
	 	deepEmptyIcon.setImageBitmap(BitmapFactory.decodeStream(istr));
	 }
	 catch(Exception e)
	 {
		 e.printStackTrace();
	 }
	 deepEmptyIcon.setLayoutParams(lpEmptyIcon);
	 deepEmptyLayout.addView(deepEmptyIcon);
	 deepEmptyText = new TextView(this);
	 LayoutParams lpEmptyText = new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
     deepEmptyText.setTextSize(18);
     deepEmptyText.setGravity(Gravity.CENTER);
     deepEmptyText.setTextColor(MAIN_COLOR);
     deepEmptyText.setPadding(AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5));
     deepEmptyText.setText("深度任务列表为空");
     deepEmptyText.setTextColor(0xff111111);
	 deepEmptyText.setLayoutParams(lpEmptyText);
	 deepEmptyLayout.addView(deepEmptyText);
	 TextView deepEmptyText2 = new TextView(this);
	 LayoutParams lpEmptyText2 = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
     deepEmptyText2.setTextSize(15);
     deepEmptyText2.setGravity(Gravity.CENTER);
     deepEmptyText2.setTextColor(MAIN_COLOR);
     deepEmptyText2.setPadding(AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5));
     deepEmptyText2.setText("请先去任务汇总下载应用");
     deepEmptyText2.setTextColor(0xff111111);
     deepEmptyText2.setLayoutParams(lpEmptyText);
	 deepEmptyLayout.addView(deepEmptyText2);
	
	 //进度条
	 deepProgress = new ProgressBar(this);
	 LayoutParams lpProgress = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 lpProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
	 deepProgress.setLayoutParams(lpProgress);
	 main.addView(deepProgress);
	  
	 //加载进度条
	 deepPercent = new TextView(this);
	 deepPercent.setText("0%");
	 deepPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	 LayoutParams lpPercent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 lpPercent.addRule(RelativeLayout.CENTER_IN_PARENT);
	 deepPercent.setLayoutParams(lpPercent);
	 main.addView(deepPercent);
	  
	 return main;
 }
 
/**
 * Adds a hidden, full-size white overlay to the common page. It is shown when the first page fails
 * or comes back empty. It is added before the spinner, so the spinner still draws over it.
 */
public void createFailPageOnCommon(RelativeLayout rl)  {
	commonFailLayout = new LinearLayout(this);
	LayoutParams lpFail = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	lpFail.addRule(RelativeLayout.CENTER_IN_PARENT);
	commonFailLayout.setLayoutParams(lpFail);
	commonFailLayout.setBackgroundColor(Color.WHITE);
	commonFailLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	commonFailLayout.setOrientation(LinearLayout.VERTICAL);
	rl.addView(commonFailLayout);
	commonFailLayout.setVisibility(View.GONE);
	
	ImageView deepEmptyIcon = new ImageView(this);
	LayoutParams lpEmptyIcon = new LayoutParams(AppUtils.dip2px(this, 100),AppUtils.dip2px(this, 100));
	lpEmptyIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
	lpEmptyIcon.setMargins(AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 25), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 50));
	try{
		InputStream istr = this.getAssets().open("log.png");
		deepEmptyIcon.setImageBitmap(BitmapFactory.decodeStream(istr));
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	deepEmptyIcon.setLayoutParams(lpEmptyIcon);
	commonFailLayout.addView(deepEmptyIcon);
	TextView deepEmptyText = new TextView(this);
	LayoutParams lpEmptyText = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
    deepEmptyText.setTextSize(18);
    deepEmptyText.setGravity(Gravity.CENTER);
    deepEmptyText.setTextColor(MAIN_COLOR);
    deepEmptyText.setPadding(AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5));
    deepEmptyText.setText("任务汇总列表为空");
    deepEmptyText.setTextColor(0xff111111);
	deepEmptyText.setLayoutParams(lpEmptyText);
	commonFailLayout.addView(deepEmptyText);
	TextView deepEmptyText2 = new TextView(this);
	LayoutParams lpEmptyText2 = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
    deepEmptyText2.setTextSize(15);
    deepEmptyText2.setGravity(Gravity.CENTER);
    deepEmptyText2.setTextColor(MAIN_COLOR);
    deepEmptyText2.setPadding(AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5), AppUtils.dip2px(this, 15), AppUtils.dip2px(this, 5));
    deepEmptyText2.setText("暂时无数据，请稍后再试");
    deepEmptyText2.setTextColor(0xff111111);
    deepEmptyText2.setLayoutParams(lpEmptyText);
	commonFailLayout.addView(deepEmptyText2);
	
}

 /**
  * commonItems and deepItems are the lists that back commonAdapter and deepAdapter. They are
  * changed in place, and each change is followed by notifyDataSetChanged.
  */
 List commonItems;
 MyListAdapter commonAdapter;
 MyListAdapter deepAdapter;
 List deepItems;
 LinearLayout footerRow;
 private ProgressBar footerProgress;
 private TextView footerText;
 RelativeLayout footerLayout;
 /**
  * Set by onScroll when the last row is visible. Cleared when each page request ends.
  */
 boolean scrolledToEnd;
 /**
  * Prevents overlapping common-list requests. Both paging and refresh check it, and their
  * callbacks clear it.
  */
 boolean loadingMore;
 /**
  * Set when a request returns an empty page. While it is true, the scroll listener requests no
  * more pages.
  */
 boolean allLoaded;
 /**
  * True only after the deep list has loaded with items. onPageSelected uses it to skip reloading.
  */
 boolean deepLoaded;
 
	/**
	 * Builds one row: an icon on the left; a 50 dp middle block with the name, a divider and the
	 * size above a text line; a right block with a status badge over the amount; and a 1 px rule
	 * under the middle block. Every row reuses the same ids. That works because the holder looks
	 * them up within its own row.
	 */
	public View createListItem(Context context)
	{
		RelativeLayout rl=new RelativeLayout(context);
	    
		//左边
		ImageView icon=new ImageView(context);
		LayoutParams lp=new LayoutParams(
				AppUtils.dip2px(context, 50),
				AppUtils.dip2px(context,50));
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		lp.leftMargin = 10;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon.setLayoutParams(lp);
		icon.setAdjustViewBounds(true);
	    icon.setId(iconId);
		rl.addView(icon);
		
		//中间
		View view = new View(context);
		RelativeLayout rl_right=new RelativeLayout(context);
		LayoutParams lpRight=new LayoutParams(LayoutParams.WRAP_CONTENT,AppUtils.dip2px(context, 50));
		lpRight.addRule(RelativeLayout.RIGHT_OF, iconId);
		lpRight.leftMargin = 10;
		lpRight.topMargin = 10;
		lpRight.bottomMargin = 10;
		rl_right.setLayoutParams(lpRight);
		rl_right.setId(RIGHT_LAYOUT);
		rl.addView(rl_right);//添加在rl里
		
		RelativeLayout rl_down=new RelativeLayout(context);
		LayoutParams lpDown=new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpDown.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_down.setLayoutParams(lpDown);
	    rl_right.addView(rl_down);//添加在rl_right里
	    
		LinearLayout ll = new LinearLayout(context);
		LayoutParams lpll=new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		 
		ll.setId(LL_TEXT_TITLE);
		ll.setLayoutParams(lpll);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		rl_down.addView(ll);//添加在rl_down里
		//添加名字
		TextView name=new TextView(context);
		LinearLayout.LayoutParams Namelp=new LinearLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		name.setLayoutParams(Namelp);
	    name.setId(nameId);
	   
	    // On screens 480 px wide or less, the name is cut to 6 ems with a trailing ellipsis,
	    // leaving room for the size and the right block.
	    if(AppUtils.getScreenWidth(this)<=480) 
	    {
	    	name.setMaxEms(6);
		    name.setEllipsize(TruncateAt.END); //超出部分省略号
	    }
	    name.getPaint().setFakeBoldText(true);
	    name.setSingleLine(true);
	    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	    ll.addView(name);
	    //分隔符
	    View view1 = new View(context);
	    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(3,AppUtils.dip2px(context, 12));
        lp1.leftMargin = 15;
	    lp1.gravity = Gravity.CENTER_VERTICAL;
	    view1.setLayoutParams(lp1);
	    view1.setBackgroundColor(Color.parseColor("#C0C0C0"));
	    view1.setId(VIEW_DIVI);
	    ll.addView(view1);
	    //添加大小 
	    TextView size=new TextView(context);
		LinearLayout.LayoutParams lpSize=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpSize.gravity = Gravity.CENTER_VERTICAL;
		lpSize.leftMargin = 15;
		size.setLayoutParams(lpSize);
		size.setId(sizeId);
		size.setTextColor(Color.parseColor("#C0C0C0"));
		size.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		ll.addView(size);
	                //添加text
		TextView text = new TextView(context);
		LayoutParams textlp = new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		// Placed below the title row by its id, which is why the LinearLayout gets LL_TEXT_TITLE.
		textlp.addRule(RelativeLayout.BELOW, LL_TEXT_TITLE);
		textlp.topMargin = 5;
		 
		text.setLayoutParams(textlp);
		text.setId(textId);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text.setTextColor(0xff111111);
		rl_down.addView(text);     //添加在rl_down里

		// 右边内容
		RelativeLayout rl_RLdowan = new RelativeLayout(context);
		LayoutParams lp_RLdowan = new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
				lp_RLdowan.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp_RLdowan.addRule(RelativeLayout.CENTER_VERTICAL);
				lp_RLdowan.rightMargin = 10;
				rl_RLdowan.setLayoutParams(lp_RLdowan);
				rl_RLdowan.setId(RL_TYPE_RIGHT);
		 rl.addView(rl_RLdowan); //添加在rl里
		 //添加金额
		
		TextView money = new TextView(context);
		LayoutParams moneylp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		moneylp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		money.setTextSize(AppUtils.scaleTextSize(context, 18));
		money.setTextColor(0xff111111);
		money.setLayoutParams(moneylp);
		
		//添加状态
		TextView status = new TextView(context);
		LayoutParams stlp = new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		 status.setLayoutParams(stlp);
		 status.setId(statusId);
		 status.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		 status.setFocusable(false);//设置不可获得焦点
		 status.setBackgroundColor(Color.GREEN);
		 status.setPadding(
				 AppUtils.dip2px(context, 10),
				 AppUtils.dip2px(context, 3),
				 AppUtils.dip2px(context, 10),
				 AppUtils.dip2px(context, 3));
		 rl_RLdowan.addView(status);//添加在rl_RLdowan里
		//状态下方的金额
		TextView amount = new TextView(context);
		LayoutParams amountlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		amountlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The amount sits centred under the status badge. It carries moneyId and becomes
		// holder.money.
		amountlp.addRule(RelativeLayout.BELOW, statusId);
		amountlp.topMargin = 5;
		amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		amount.setTextColor(0xff111111);
		amount.setLayoutParams(amountlp);
		amount.setId(moneyId);
		rl_RLdowan.addView(amount);//添加在rl_RLdowan里
		//添加分割线
		View view2 = new View(context);
		LayoutParams downlp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				1);
		 // The rule sits below the middle block, whose height is fixed at 50 dp plus margins, so
		 // it marks the bottom edge of the row.
		 downlp.addRule(RelativeLayout.BELOW, RIGHT_LAYOUT);
		view2.setLayoutParams(downlp);
		view2.setBackgroundColor(Color.GRAY);
		rl.addView(view2);
		
		return rl;
	}
  
	/**
	 * Builds rootLayout. First comes a coloured title bar holding the return button, a title or a
	 * money display, and the refresh button. Below it, by id, come the tab row, a half-width
	 * indicator and the ViewPager. moneyText is created only when the show-money flag is not
	 * "false". Every later setText on it checks the same flag, since it is null otherwise.
	 */
	public void createMainView(final Context context)
	{
		rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setLayoutParams(lp);
        
		//导航栏
		RelativeLayout titlebar = new RelativeLayout(context);
		titlebar.setId(titleBarId);
		titlebar.setBackgroundColor(MAIN_COLOR);
		titlebar.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				AppUtils.dip2px(context, 50)));
		rootLayout.addView(titlebar);
		//return按钮
		returnButton = new ImageView(context);
		RelativeLayout.LayoutParams lpReturn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpReturn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpReturn.addRule(RelativeLayout.CENTER_VERTICAL);
		lpReturn.topMargin = AppUtils.dip2px(context, 5);
		lpReturn.leftMargin = AppUtils.dip2px(context, 5);
		lpReturn.bottomMargin = AppUtils.dip2px(context, 5);
		returnButton.setLayoutParams(lpReturn);
		returnButton.setPadding(
				AppUtils.dip2px(context, 5), 
				AppUtils.dip2px(context, 5), 
				AppUtils.dip2px(context, 5), 
				AppUtils.dip2px(context, 5));
		
		// The touch listener only swaps the pressed image and returns false, so this click
		// listener still runs.
		returnButton.setOnTouchListener(this);
		returnButton.setId(returnButtonId);
		returnButton.setAdjustViewBounds(true);
		 try{
		 	InputStream istr = context.getAssets().open("return.png");
		 	 returnButton.setImageBitmap(BitmapFactory.decodeStream(istr));
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		returnButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{	
			    finish();
			}
		});
		
		titlebar.addView(returnButton);    //添加returnbutton
		
		RelativeLayout titleContent = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpTitleContent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitleContent.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleContent.setLayoutParams(lpTitleContent);
		titlebar.addView(titleContent);
		
		// When the show-money flag is "false", a plain title is shown. Any other value builds the
		// coin icon and moneyText instead.
		if(FlagStore.getShowMoneyFlag(this).equals("false"))
		 {
		   //标题
		  TextView titleText = new TextView(context);
		  RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleText.setLayoutParams(lpTitle);
			titleText.setTextColor(Color.WHITE);
			titleText.setText(pageTitle);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			titleContent.addView(titleText);
		   
		 }
		 else
		 {
			 RelativeLayout moneyLayout = new RelativeLayout(context);
			  RelativeLayout.LayoutParams lpMoney = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			 lpMoney.addRule(RelativeLayout.CENTER_IN_PARENT);
			 moneyLayout.setLayoutParams(lpMoney);
			 titleContent.addView(moneyLayout);
			 
		   moneyIcon = new ImageView(context);
		  RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
		   lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		   moneyIcon.setLayoutParams(lpIcon);
		   moneyIcon.setId(MONEY_ID);
		   try{
			InputStream istr = context.getAssets().open("money.png");
		 	 moneyIcon.setImageBitmap(BitmapFactory.decodeStream(istr));
		  }
		 catch(IOException e)
		 {
		 }
		   moneyIcon.setPadding(0, AppUtils.dip2px(context, 15), AppUtils.dip2px(context, 1), AppUtils.dip2px(context, 10));
		   moneyLayout.addView(moneyIcon);
		 
		   moneyText = new TextView(context);
			  RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpTitle.addRule(RelativeLayout.RIGHT_OF,MONEY_ID);
				lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
				moneyText.setLayoutParams(lpTitle);
				moneyText.setTextColor(Color.WHITE);
				moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				moneyLayout.addView(moneyText);
		   
		 }
		 // Called only after moneyText exists, because its callbacks may write to it.
		 refreshTitleContent();
		
		 //刷新按钮
			refreshButton = new ImageView(context);
			RelativeLayout.LayoutParams lpRefresh = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpRefresh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpRefresh.addRule(RelativeLayout.CENTER_VERTICAL);
			lpRefresh.rightMargin = AppUtils.dip2px(context, 7);
			lpRefresh.topMargin = AppUtils.dip2px(context, 5);
			lpRefresh.rightMargin = AppUtils.dip2px(context, 5);
			lpRefresh.bottomMargin = AppUtils.dip2px(context, 5);
			refreshButton.setLayoutParams(lpRefresh);
			refreshButton.setPadding(
					AppUtils.dip2px(context, 5), 
					AppUtils.dip2px(context, 5), 
					AppUtils.dip2px(context, 5), 
					AppUtils.dip2px(context, 5));
			
			refreshButton.setOnTouchListener(this);
			refreshButton.setId(REFRESH);
			refreshButton.setAdjustViewBounds(true);
			// 0xffffff has a zero alpha byte, so the background is fully transparent.
			refreshButton.setBackgroundColor(0xffffff);
			 try{
			 	InputStream istr = context.getAssets().open("refresh.png");
			 	 refreshButton.setImageBitmap(BitmapFactory.decodeStream(istr));
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			refreshButton.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{	
					// Refresh reloads whichever page is showing: page 0 reloads the common list
					// from page 1, and any other page reloads the deep list.
					if(pager.getCurrentItem()==0)
					 refresh();
					else
					 loadDeepList();
				}
			});
			titlebar.addView(refreshButton);    //添加refreshbutton
		//选项卡布局
        LinearLayout tabLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams lpTab = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
				AppUtils.dip2px(context, 40));
        lpTab.addRule(RelativeLayout.BELOW, titleBarId);
        tabLayout.setId(tabLayoutId);
        tabLayout.setGravity(Gravity.CENTER);
        tabLayout.setLayoutParams(lpTab);
        tabLayout.setBackgroundColor(0xfff5f5f5);
        
        rootLayout.addView(tabLayout);
        
        RelativeLayout commonContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams commonContainerLp = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);  
        commonContainerLp.gravity=Gravity.CENTER_VERTICAL;
        // Both tab containers take weight 1, which splits the row in half. The indicator below is
        // half the screen wide to match.
        commonContainerLp.weight=1.0f;
        commonContainer.setLayoutParams(commonContainerLp);
        tabLayout.addView(commonContainer);
        
        commonTab = new TextView(context);
        RelativeLayout.LayoutParams lpCommonTab = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCommonTab.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonTab.setLayoutParams(lpCommonTab);
        commonTab.setText("任务汇总");
        commonTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        commonTab.setId(commonTabId);
        commonTab.setTextColor(MAIN_COLOR);
        commonContainer.addView(commonTab);
        
        commonContainer.setClickable(true);
        commonContainer.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				pager.setCurrentItem(0);
			}
		});
        
        RelativeLayout deepContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams deepContainerLp = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        deepContainerLp.gravity = Gravity.CENTER;
        deepContainerLp.weight=1.0f;
        deepContainer.setLayoutParams(deepContainerLp);
        tabLayout.addView(deepContainer);
        
        deepTab = new TextView(context);
        RelativeLayout.LayoutParams lpDeepTab = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpDeepTab.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepTab.setLayoutParams(lpDeepTab);
        deepTab.setText("深度任务");
        deepTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        deepTab.setId(deepTabId);
        deepTab.setTextColor(Color.BLACK);
        deepContainer.setClickable(true);
        deepContainer.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				//点击后消失
				deepTabBadge.setVisibility(View.GONE);
				// Clearing the stored tip flag stops onResume from showing the badge again.
				FlagStore.setTaskTipFlag(context, "false");
				pager.setCurrentItem(1);
			}
		});
        deepContainer.addView(deepTab);
        deepTabBadge = new ImageView(context);   
        RelativeLayout.LayoutParams deepTabBadgeParams= new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        deepTabBadgeParams.addRule(RelativeLayout.RIGHT_OF, deepTabId);
        deepTabBadgeParams.addRule(RelativeLayout.ALIGN_TOP, deepTabId);
        deepTabBadge.setLayoutParams(deepTabBadgeParams);
        try{
			InputStream istr = this.getAssets().open("gd_toast.png");
		 	deepTabBadge.setImageBitmap(BitmapFactory.decodeStream(istr));
		 }
		 catch(IOException e)
		 {
		 }
        // The badge starts visible only when the stored tip flag reads "true".
        if(!FlagStore.getTaskTipFlag(context).equals("true"))
        	deepTabBadge.setVisibility(View.GONE);
        deepContainer.addView(deepTabBadge);
      //指示线
        tabIndicator = new View(context);
        RelativeLayout.LayoutParams lpIndicator = new RelativeLayout.LayoutParams(
        		AppUtils.getScreenWidth(this) / 2, // 宽度为一半高度为2dp
				AppUtils.dip2px(context, 2));
        lpIndicator.addRule(RelativeLayout.BELOW, tabLayoutId);
        tabIndicator.setLayoutParams(lpIndicator);
        tabIndicator.setBackgroundColor(MAIN_COLOR);
        tabIndicator.setId(indicatorId);
        rootLayout.addView(tabIndicator);
       
        //分页器
        pager = new ViewPager(context);
        RelativeLayout.LayoutParams lpPager = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Ids chain the layout vertically: the tabs sit below the title bar, the indicator below
        // the tabs, and the pager below the indicator.
        lpPager.addRule(RelativeLayout.BELOW, indicatorId);
        pager.setId(pagerId);
        pager.setLayoutParams(lpPager);
		rootLayout.addView(pager);
		
		
	}
    
	/**
	 * Failure callback for the page-1 request that onCreate makes with this activity as listener.
	 * It ends the spinner and the counter and shows the fail overlay.
	 */
	@Override
	public void getAdListFailed(String msgData)
	{
		commonProgress.setVisibility(View.GONE);
		stopProgress(0);
		commonFailLayout.setVisibility(View.VISIBLE);
		Toast.makeText(GaoDuanNativeActivity.this, "暂时无数据,请稍后再试...", 0).show();
	}
    
	/**
	 * Success callback for onCreate's page-1 request. Items are appended, which works because
	 * commonItems is still empty at that point. An empty response shows the fail overlay and a
	 * toast. Until the total-money request succeeds, the money label shows the stored moneyNumber
	 * preference, or nothing if none is stored.
	 */
	@Override
	public void getAdListSucceeded(List commonListViewList)
	{      
		if(!getMoney){
			String moneyNumber = AppUtils.getPreference(this, "moneyNumber", "");
			 if(!FlagStore.getShowMoneyFlag(this).equals("false"))
		        moneyText.setText(moneyNumber);
		}
		commonFailLayout.setVisibility(View.GONE);
			if(commonListViewList.size() != 0) {//如果数据有返回执行以下代码
				commonItems.addAll(commonListViewList);
				commonAdapter.notifyDataSetChanged();
			}
			else//没有新数据 
		 	{
				commonFailLayout.setVisibility(View.VISIBLE);
				Toast.makeText(GaoDuanNativeActivity.this, "暂时无数据,请稍后再试...", 0).show();
		 	}
		commonProgress.setVisibility(View.GONE);
		stopProgress(0);
	}

	/**
	 * Sets an asset image as the view's background. If opening the asset fails, the exception is
	 * logged and the old background stays.
	 */
	public void getImage(TextView tv, String string)
	{
		 try{
		 	InputStream istr = this.getAssets().open(string);
		 	 
		 	BitmapDrawable textDrawable = new BitmapDrawable(BitmapFactory.decodeStream(istr));
		 	 tv.setBackgroundDrawable(textDrawable);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }

	}

	/**
	 * The order of these steps matters. createMainView makes pager and rootLayout, and the page
	 * builders make the list views and labels. Adapters then attach to those lists and the
	 * listeners go on. Only after that is page 1 requested and the common counter started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
		createMainView(this);
		setContentView(rootLayout);
		pages=new ArrayList();
		
		pages.add(createCommonView());
		pages.add(createDeepView());
        
		MyPagerAdapter pagerAdapter=new MyPagerAdapter(pages);
		pager.setAdapter(pagerAdapter);
        //精品应用
			commonItems = new ArrayList();
			commonAdapter=new MyListAdapter(commonItems,this,0);
			
			commonListView.setAdapter(commonAdapter);
			// A cache colour hint of 0 keeps the list from drawing an opaque colour behind rows
			// while scrolling.
			commonListView.setCacheColorHint(0);
			// Blocking descendant focus stops the row's child views from taking focus, so taps
			// reach the item-click listener.
			commonListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			deepItems = new ArrayList();
			deepAdapter=new MyListAdapter(deepItems,this,1);
			
			deepListView.setAdapter(deepAdapter);
			deepListView.setCacheColorHint(0);
			deepListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		commonListClick();
		pagerScroll();
		//load精品应用
		GaoDuan.getList(this,"1", this);
		startProgress(0);
	}
	
	/**
	 * Returns the top of the window's visible display frame. It is used as the status bar height
	 * and passed to the detail screen.
	 */
	public int getStatusHeight()	{
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;		
		return statusBarHeight;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	/**
	 * Updates the tab colours and slides the indicator. The animation moves only its drawing, and
	 * setFillAfter holds the end position. On a 720 px screen, selecting page 1 moves it from 0 to
	 * 360 px, and selecting page 0 moves it back from 360 to 0. Switching to page 1 also clears
	 * the tip flag and the badge, and loads the deep list unless it has already loaded.
	 */
	@Override
	public void onPageSelected(int position)
	{
		 if(position == 0)
		 {
		 	// Hides the deep spinner if it is still showing when the user returns to the common
		 	// page.
		 	if(deepProgress.getVisibility()==View.VISIBLE)
		 		deepProgress.setVisibility(View.GONE);
			commonTab.setTextColor(MAIN_COLOR);
		    deepTab.setTextColor(Color.BLACK);
		    TranslateAnimation animation = new TranslateAnimation(
					AppUtils.getScreenWidth(this) / 2, // fromXDelta
					0, // toXDelta
					0,// fromYDelta
					0); // toYDelta
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(200);
			animation.setFillAfter(true);
			tabIndicator.setAnimation(animation);
			animation.start();
		 }
		 else
		 {
			FlagStore.setTaskTipFlag(this, "false");
 			deepTabBadge.setVisibility(View.GONE);
			commonTab.setTextColor(Color.BLACK);
		    deepTab.setTextColor(MAIN_COLOR);
		    TranslateAnimation animation = new TranslateAnimation(
					0, // fromXDelta
					AppUtils.getScreenWidth(this) / 2, // toXDelta
					0, // fromYDelta
					0); // toYDelta
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(200);
			animation.setFillAfter(true);
			tabIndicator.setAnimation(animation);
			animation.start();
			if(!deepLoaded)
			loadDeepList();
		 }
	}

	/**
	 * Runs after onCreate and on every return to the activity. Pending downloaded apps trigger a
	 * tip broadcast and a reload of both the money total and the common list. Pending tasks
	 * trigger a task broadcast and a reload of the deep list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(GaoDuanOfferHelpService.downedApps.size()>0){
			sendDownedTip();
			refreshTitleContent();
			refresh();
		}
		if(GaoDuanOfferHelpService.downedTasks.size()>0){
			Intent taskIntent = new Intent(getPackageName() + "." + "android.intent.action.downedapp.tasktip");
			this.sendBroadcast(taskIntent);
			loadDeepList();
		}
		if(FlagStore.getTaskTipFlag(this).equals("true"))
		{
			// The stored tip flag is used up here, so the badge is raised once per stored tip, and
			// only while the common page is showing.
			FlagStore.setTaskTipFlag(this, "false");
			if((deepTabBadge!=null) && pager.getCurrentItem()==0)
			  deepTabBadge.setVisibility(View.VISIBLE);
		}
			
	}
	
	/**
	 * Reloads the common list from page 1 and replaces its rows. It is skipped while loadingMore
	 * is set, so it cannot overlap a paging request or another refresh. Its callbacks reset the
	 * paging flags and hide the footer.
	 */
	public void refresh()
	{
		commonFailLayout.setVisibility(View.GONE);
		if(!loadingMore){
		loadingMore=true;
		commonProgress.setVisibility(View.VISIBLE);
		startProgress(0);
		footerLayout.setVisibility(View.GONE);
		footerRow.setVisibility(View.GONE);
		GaoDuan.getList(GaoDuanNativeActivity.this,"1", new GetAdListListener()
		{            
			@Override
			public void getAdListSucceeded(List listnew)
			{
				if(!getMoney){
					String moneyNumber = AppUtils.getPreference(GaoDuanNativeActivity.this, "moneyNumber", "");
					// The stored value read above is replaced by an empty string, so the label is
					// cleared rather than restored.
					moneyNumber = "";
					 if(!FlagStore.getShowMoneyFlag(GaoDuanNativeActivity.this).equals("false"))
				        moneyText.setText(moneyNumber);
				}
				commonProgress.setVisibility(View.GONE);
				stopProgress(0);
				// Only a non-empty response replaces the rows and scrolls to the top. An empty one
				// keeps the old rows and sets allLoaded.
				if(listnew.size() != 0) {
					commonItems.clear();
					commonItems.addAll( listnew);
					commonAdapter.notifyDataSetChanged();
					commonListView.setSelection(0);
				}
				else {
					footerLayout.setVisibility(View.GONE);
	 				footerRow.setVisibility(View.GONE);
                     Toast.makeText(GaoDuanNativeActivity.this, "已经加载全部数据..", 0).show();
                     allLoaded = true;
				}
				scrolledToEnd = false;
				loadingMore=false;
				footerLayout.setVisibility(View.GONE);
				footerRow.setVisibility(View.GONE);
				commonFailLayout.setVisibility(View.GONE);
			}
			@Override
            public void getAdListFailed(String msgdata)
			{
				commonProgress.setVisibility(View.GONE);
				stopProgress(0);
				// On failure the rows are cleared, so the fail overlay is not shown over stale
				// items.
				commonItems.clear();
				commonAdapter.notifyDataSetChanged();
				footerLayout.setVisibility(View.GONE);
 				footerRow.setVisibility(View.GONE);
			    scrolledToEnd = false;
			    loadingMore=false;
			    commonFailLayout.setVisibility(View.VISIBLE);
			    Toast.makeText(GaoDuanNativeActivity.this, "暂时无数据，请稍后再试", 0).show();
			}
		});
		loadingMore=true;
		}
	}

	/**
	 * Swaps the refresh and return buttons to their pressed images on ACTION_DOWN and back on
	 * ACTION_UP; other views and events are ignored. Returning false leaves the event unconsumed,
	 * so the buttons' click listeners still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if((v.getId()==REFRESH)||(v.getId()==returnButtonId))
     	   if(event.getAction()==MotionEvent.ACTION_DOWN)
	    	{
	    		ImageView iv=(ImageView)v;
	    		try{
	    			InputStream istr = v.getId()==REFRESH?getAssets().open("refreshselect.png"):getAssets().open("returnselect.png");
				 	iv.setImageBitmap(BitmapFactory.decodeStream(istr));
				 }
				 catch(Exception e1)
				 {
					 e1.printStackTrace();
				 }
	    	}
	    
		 if((v.getId()==REFRESH)||(v.getId()==returnButtonId))
		     if(event.getAction()==MotionEvent.ACTION_UP)
				 {
					try{
					 	InputStream istr =v.getId()==REFRESH? getAssets().open("refresh.png"):getAssets().open("return.png");
					 	((ImageView)v).setImageBitmap(BitmapFactory.decodeStream(istr));
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
					 }
				 }

		return false;
	}
	
	public void pagerScroll()
    {
		// onPageSelected runs only after this registration.
		pager.setOnPageChangeListener(this);
    }
	
	/**
	 * Fetches the total money. On success it shows the number, saves the name and number as
	 * preferences and sets getMoney. On failure it shows the last saved number and clears
	 * getMoney.
	 */
	public void refreshTitleContent()
	{
		 GaoDuan.getTotalMoney(GaoDuanNativeActivity.this, new GetTotalMoneyListener(){

			@Override
			public void getTotalMoneyFailed(String msgData)
			{
				 String moneyNumber = AppUtils.getPreference(GaoDuanNativeActivity.this, "moneyNumber", "");
				 if(!FlagStore.getShowMoneyFlag(GaoDuanNativeActivity.this).equals("false"))
					  moneyText.setText(moneyNumber);
				 getMoney = false;
			}

			@Override
			public void getTotalMoneySuccessed(String name, long number)
			{
				 if(!FlagStore.getShowMoneyFlag(GaoDuanNativeActivity.this).equals("false"))
					  moneyText.setText(number+"");
				 AppUtils.putPreference(GaoDuanNativeActivity.this, "moneyName", name);
				 AppUtils.putPreference(GaoDuanNativeActivity.this, "moneyNumber", String.valueOf(number));
				 getMoney = true;
			}
			 
		 });
	}

    
    
    
    final float[] brightMatrix = {  
            1.0f, 0, 0, 0, -70,  
            0, 1.0f, 0, 0, -70,  
            0, 0, 1.0f, 0, -70,  
            0, 0, 0, 1.0f, 0  
        };
    
    final float[] identityMatrix = {  
    		1, 0, 0, 0, 0  
    		, 0, 1, 0, 0, 0
    		, 0, 0, 1, 0, 0
    		, 0, 0, 0, 1, 0};  
    
     
     /**
      * Binds item maps to rows built by createListItem. Mode 0 is the common list and mode 1 is
      * the deep list.
      */
     public class MyListAdapter extends BaseAdapter
     {
    	 
     	private Context mContext;
     	/**
     	 * The adapter keeps a reference to this list, which the activity changes in place before
     	 * calling notifyDataSetChanged.
     	 */
     	private List mData;
     	private ImageLoader imageLoader;
     	private int mode;
     	
     	public MyListAdapter(final List data,Context context, int mMode)
     	{
     		mContext = context;
     		mData = data;
     		mode=mMode;
     		imageLoader = ImageLoader.getInstance (mContext);
     	}
     	
     	@Override
     	public int getCount()
     	{
     		return mData.size();
     	}

     	@Override
     	public Object getItem(int position)
     	{
     		// Returns the position itself, not the item map, so callers read the map from their
     		// own list.
     		return position;
     	}

     	@Override
     	public long getItemId(int position)
     	{
     		return position;
     	}

     	@Override
     	public View getView(final int position, View convertView, ViewGroup parent)
     	{
     		ViewHolder holder;
     		// A new row is built only when no recycled row is passed in. Its subviews are looked
     		// up once and kept in the tag.
     		if(convertView == null) {
     			convertView = createListItem(mContext);
     			holder = new ViewHolder();
     			holder.icon = (ImageView)convertView.findViewById(iconId);
     	    	holder.name = (TextView)convertView.findViewById(nameId);
     	    	holder.text = (TextView)convertView.findViewById(textId);
     	    	holder.money = (TextView)convertView.findViewById(moneyId);
     	    	holder.status = (TextView)convertView.findViewById(statusId);
     	    	holder.size = (TextView)convertView.findViewById(sizeId);
     	    	holder.divider = (View) convertView.findViewById(VIEW_DIVI);
     			convertView.setTag(holder);
     		}
     		else {
     			holder = (ViewHolder)convertView.getTag();
     		}
     		// In these visibility literals, 0 is VISIBLE and 8 is GONE. Mode 0 shows money, status
     		// and divider again on every bind, because a recycled row may have had its money
     		// hidden by the installed branch below.
     		if(mode==0)
     		{
     			holder.money.setVisibility(0);
     			holder.status.setVisibility(0);
     			holder.divider.setVisibility(0);
     		}
     		else if(mode==1)
     		{
     			holder.money.setVisibility(8);
     			holder.divider.setVisibility(8);
     			holder.size.setVisibility(8);
     		}
     		HashMap map = (HashMap)mData.get(position);
         		
     		imageLoader.displayImage((String)map.get("icon"), holder.icon, false);
     		holder.name.setText((CharSequence)map.get("name"));
     		holder.text.setText((CharSequence)map.get("text"));

 			// The amount text is total_number followed by money, with a null in either becoming
 			// empty. For example, "5" with no money entry gives "5".
 			String totalMoney = (String) map.get("total_number");
 			totalMoney = (totalMoney == null) ? "" : totalMoney;
 			String unit = (String) map.get("money");
 			unit = (unit == null) ? "" : unit;
 			holder.money.setText(totalMoney+unit);

     		// Only the exact value "true" marks an item as not installed. Null, blank or any other
     		// value shows the installed badge and hides the amount.
     		String notInstalled =(String) map.get("notInstalled");
     		if(notInstalled == null || notInstalled.trim().equals("")) {
     			holder.status.setText("已安装");
     			getImage(holder.status, "a4.png");
     			holder.status.setTextColor(Color.WHITE);
     			holder.money.setVisibility(8);
     		}
     		else {
     			if(notInstalled.equals("true")) {
     				// Items marked "true" must carry cate, since equals is called on it. A
     				// non-null tasks entry overrides the cate badge with the multi-task badge and
     				// COLOR3.
     				String m= (String) map.get("cate");
     				holder.status.setText("  "+m+"  ");
     				if(m.equals("注册"))
     				{
     					getImage(holder.status, "a1.png");
     					holder.status.setTextColor(Color.WHITE);
     					holder.money.setTextColor(COLOR1);
     				}
     				if(m.equals("试用"))
     				{
     					getImage(holder.status, "a2.png");
     					holder.status.setTextColor(Color.WHITE);
     					holder.money.setTextColor(COLOR2);
     				}
     				if(map.get("tasks")!=null)
     				{
     					holder.status.setText("多任务");
     					getImage(holder.status, "a3.png");
     					holder.status.setTextColor(Color.WHITE);
     					holder.money.setTextColor(COLOR3);
     				}
     			}
     			else {
     				holder.status.setText("已安装");
     				getImage(holder.status, "a4.png");
     				holder.status.setTextColor(Color.WHITE);
     				holder.money.setVisibility(8);
     			}
     		}
     		// Deep rows replace the status text with number followed by money. A null in either is
     		// concatenated as the text null.
     		if(mode==1)
     		{
     			   	String number=(String) map.get("number");
     			   	String money=(String) map.get("money");
     			   	holder.status.setText(number+money);
     			   	getImage(holder.status, "a3.png");
     		}
     		holder.size.setText((CharSequence)map.get("size"));
     		return convertView;
     	}
     	
     }
     
     /**
      * Caches a row's subviews so getView skips findViewById on recycled rows.
      */
     class ViewHolder{
     	TextView size;
 		ImageView icon;
 		TextView name;
 		TextView text;
 		TextView money;
 		TextView status;
 		View divider;
 	}
   
  

}
