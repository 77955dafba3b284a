/*
 * Builds an app detail screen entirely in code from Intent extras: a title bar with a back button,
 * the icon, name, version and size, download controls, an optional reward-task tips box,
 * thumbnails or an inline video surface, the description, and a bottom bar with a download button.
 * onCreate reads the extras and sets hasAdVideo and autoPlayVideo first, because createMainView
 * picks the layout tree from those two flags. It then fills the created views. In video mode,
 * createSurfaceView puts a SurfaceView where the thumbnails would go; playVideo creates the
 * MediaPlayer, and onDestroy releases it. onTouch swaps pressed and released images on the back
 * and download buttons.
 */
package com.fenreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高端原生详情页面
 */
public class GaoDuanNativeDetailActivity extends Activity implements
		OnTouchListener {
	/**
	 * Obtained once in onCreate from ImageLoader.getInstance and used by startImageTask for every
	 * thumbnail load.
	 */
	private ImageLoader imageLoader;
	RelativeLayout coverLayout;
	/**
	 * Comes from the "status_height" extra and defaults to 48. It is subtracted from the screen
	 * height when sizing the non-video ScrollView.
	 */
	private int statusHeight;//状态栏的高度
	private RelativeLayout rootLayout;//程序的根布局
	private RelativeLayout surfaceContainer;//视频播放容器
	private SurfaceView surfaceView;//　播放的视图层
	private SurfaceHolder surfaceHolder;
	private ImageView returnButton;//标题栏的返回按钮
	private TextView nameView;//软件名
	private TextView versionView;//软件版本名
	private TextView sizeView;//软件大小
	private TextView downloadTextView;//顶部显示的下载按钮
	private Bitmap iconBitmap;//软件的图标文件
	private ImageView iconView;//图标的ｉｍａｇｅｖｉｅｗ
	private ScrollView scrollView;
	private RelativeLayout downloadContainer;
	private TextView statusView;//状态文字
	private LinearLayout thumbnailLayout;
	private TextView descriptionView;
	private RelativeLayout bottomBar;
	private RelativeLayout videoLayout;
	/**
	 * Set to 640 by 360 only when a video URL is present, and left at 0 otherwise.
	 * createSurfaceView falls back to a fixed 480 px height when either value is 0.
	 */
	private int videoWidth;//视频的宽度 高度
	private int videoHeight;
	MediaPlayer mediaPlayer;//　播放类
	ImageView playButton;//播放按钮
	ProgressBar progressBar;//进度条
	private int screenWidth;
	private String adVideoUrl;//视频播放url
	private RelativeLayout statusContainer;
	private TextView tipsView;//提示语
	private String tips;//提示语
	private ImageView thumbnailView1;
	private ImageView thumbnailView2;
	private RelativeLayout tipsContainer;//提示语
	private ScrollView videoScrollView;//视频播放时所以有信息的显示
	/**
	 * Produced by stripping brackets from the "thumbnail" extra and splitting on commas. Each
	 * entry may still carry quotes and backslashes, which are removed when the entry is loaded.
	 */
	private String[] thumbnailUrls;	//缩略图的url
	private String iconUrl;//图标的url
	private String appName;
	private String appVersion;
	private String appSize;
	private String appDescription;
	private String tasksJson;
	private String money;
	private String number;
	private String category;
	/**
	 * Laid out as a 4x5 color matrix: the identity with 100 added to the red, green and blue
	 * offsets.
	 */
	public final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, 100, 0, 1, 0,
			0, 100, 0, 0, 1, 0, 100, 0, 0, 0, 1, 0 };
	/**
	 * The identity 4x5 color matrix, which leaves colors unchanged.
	 */
	public final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	private Button downloadButton;
	/**
	 * True only when the "ad_video" extra is non-blank after trimming.
	 */
	private boolean hasAdVideo=false;//有广告视频
	/**
	 * Set only when the device is on Wi-Fi. Together with hasAdVideo, it switches createMainView
	 * to the video layout, so a video is never embedded on other networks.
	 */
	private boolean autoPlayVideo=false;//自动播放视频
	private boolean onWifi=false;
	/**
	 * Field initialization order matters here: every extra and both layout flags must be known
	 * before createMainView runs, because that method reads hasAdVideo, autoPlayVideo,
	 * statusHeight and the video size.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance(this);
		//获取传递过来的参数
		Intent intent = getIntent();
		if (intent != null) {
			iconUrl = intent.getStringExtra("icon"); //图标的url
			appName = intent.getStringExtra("name");
			appVersion = intent.getStringExtra("ver");
			appSize = intent.getStringExtra("size");
			appDescription = intent.getStringExtra("description");

			// A missing extra gives 48, which is then treated as a pixel height in the ScrollView
			// size calculation.
			statusHeight = intent.getIntExtra("status_height", 48);
			//deep-Level需要的参数
			tasksJson = intent.getStringExtra("tasks");
			money = intent.getStringExtra("money");
			number = intent.getStringExtra("number");
			category = intent.getStringExtra("cate");
			
			tips=intent.getStringExtra("tips");
			
			// The extra is expected to look like a JSON array text, for example ["a","b"].
			// Removing the brackets and splitting gives "a" and "b" with their quotes, which are
			// stripped later. A blank value still yields one empty entry.
			String thumbnail = intent.getStringExtra("thumbnail");
			thumbnail = thumbnail.replace("[", "");
			thumbnail = thumbnail.replace("]", "");
			thumbnailUrls = thumbnail.split(","); //缩略图片
			adVideoUrl=intent.getStringExtra("ad_video");//视频
			// Trimming makes a whitespace-only URL count as no video.
			if(null!=adVideoUrl&&!adVideoUrl.trim().equals("")){
				hasAdVideo=true;
			}
			
			
			// Fixed 16:9 dimensions stand in for the real video size when computing the surface
			// height.
			if(hasAdVideo){
				videoWidth=640;
				videoHeight=360;
			}
		}
		// The Wi-Fi check happens once here, so the layout choice does not change if the network
		// changes while the screen is open.
		onWifi=isWiFi(this);
		if(onWifi){
			autoPlayVideo=true;
		}
		// Builds the whole view tree and assigns every view field used below, so the setters that
		// follow would fail if they ran before this call.
		createMainView(this);
		setContentView(rootLayout);

		// The icon is decoded from the local file path ImageLoader maps the URL to. If the file
		// cannot be decoded, BitmapFactory returns null and the view is left without an image.
		if (isAvailable(iconUrl)) {
			String iconPath=ImageLoader.getFilePath(iconUrl);
			iconBitmap = BitmapFactory.decodeFile(iconPath);
			iconView.setImageBitmap(iconBitmap);
		}
		if (isAvailable(appName)) {
			nameView.setText(appName);
		}
		if (isAvailable(appVersion)) {
			versionView.setText("版本号:" + appVersion);
		}
		if (isAvailable(appSize)) {
			sizeView.setText("大小:" + appSize);
		}
		if (isAvailable(appDescription)) {
			descriptionView.setText(Html.fromHtml(appDescription));
		}
		//判断是否需要显示deep-Level提示语
		StringBuffer buffer = new StringBuffer();
		// The first tip line is built only when both a tip and a category are present. Its number
		// and money texts are inserted as given, with the number wrapped in red font markup for
		// Html.fromHtml.
		if(isAvailable(tips)&&isAvailable(category)){
			// Long tips, or tips containing a full-width comma, are shortened: a leading 请 is
			// dropped, and the text is cut at the first full-width comma. For example, 请下载并注册，然后…
			// gives startIndex 1 and lastIndex 6, which yields 下载并注册. A tip of five characters or
			// fewer with no comma is kept whole, even if it starts with 请.
			if (tips.length() > 5 || tips.contains("，")) {

				int startIndex = 0;
				int lastIndex = tips.length();
				if (tips.indexOf("请") == 0) {
					startIndex = 1;
				}
				if (tips.indexOf("，") >= 0) {
					lastIndex = tips.indexOf('，');
				}
				tips = tips.substring(startIndex, lastIndex);
			}
			// Produces an HTML line such as "1、<tip>即可得<red number><money><br>", which becomes the
			// first item of the tips list.
			buffer.append("1、" + tips + "即可得" + "<font color='red'>" + number
					+ "</font>" + money + "<br>");
		}
		// The tasks extra is parsed as a JSON array of objects with "name" and "step_rmb" fields.
		// Any parse or missing-field error jumps to the empty catch, and the tips box stays
		// hidden.
		if(isAvailable(tasksJson)){
			try {
				// Numbering continues after the tip line. With one tip line and two tasks, the
				// items are numbered 1、, 2、 and 3、.
				int index = 1;
				if (buffer.length() != 0) {
					index = 2;
				}
				JSONArray dataArray = new JSONArray(tasksJson);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject appObj = dataArray.getJSONObject(i);
					buffer.append(index + "、" + appObj.getString("name")
							+ "<font color='red'>" + appObj.getString("step_rmb")
							+ "</font>" + money);
					index++;
					// A <br> separates the tasks, and the last task is followed by the red
					// do-not-uninstall warning instead. An empty array therefore adds no warning,
					// but it still shows the box with only the tip line.
					if(i!=dataArray.length()-1){
						buffer.append("<br>");
					}else{
						buffer
						.append("<br><font color='red'>在所有步骤未完成之前请勿卸载程序</font>");
					}
				}
				// The tips container and its text view both start GONE in createMainView, so both
				// must be made visible for the text to appear.
				tipsContainer.setVisibility(View.VISIBLE);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(Html.fromHtml(buffer.toString()));
			} catch (Exception e) {
			}
		}else{
			// With no tasks, the warning is appended right after the tip line, and the box is
			// shown only if a tip line was built.
			if(buffer.length()>0){
				buffer
				.append("<font color='red'>在所有步骤未完成之前请勿卸载程序</font>");
				tipsContainer.setVisibility(View.VISIBLE);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(Html.fromHtml(buffer.toString()));
			}

		}
		// The row is made visible in both layouts. In video mode it holds the surface container
		// rather than the two thumbnails.
		thumbnailLayout.setVisibility(View.VISIBLE);
		try {
			// The bundled image.jpg is shown as a placeholder before the remote thumbnails arrive.
			// Both views read from the same stream.
			InputStream inputStream = getAssets().open("image.jpg");
			thumbnailView1.setImageBitmap(BitmapFactory
					.decodeStream(inputStream));
			thumbnailView2.setImageBitmap(BitmapFactory
					.decodeStream(inputStream));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first two URLs are used. A single-entry array fills only the first view, so the
		// second keeps the placeholder.
		if(thumbnailUrls.length>1){
			startImageTask(thumbnailView1, thumbnailUrls[0].replace("\"", ""), onWifi);
			startImageTask(thumbnailView2, thumbnailUrls[1].replace("\"", ""), onWifi);
		}else{
			startImageTask(thumbnailView1, thumbnailUrls[0].replace("\"", ""), onWifi);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped only while playing, then released. The field is set to null so
		// that no released player stays referenced after the activity is gone.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * 创建mainView
	 */
	public void createMainView(Context context) {
		// The root holds two children. One is a full-size layout with the 50dp title bar and the
		// content area below it; the other is the 50dp bottom bar aligned to the bottom. The
		// numeric ids set here are what the BELOW and RIGHT_OF rules refer to.
		rootLayout = new RelativeLayout(context);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(rLayoutParams);
		rootLayout.addView(relativeLayout);
		RelativeLayout titlelayout = new RelativeLayout(context);
		// The video layout, the ScrollView and the detail content are positioned BELOW this id.
		titlelayout.setId(8766760);
		titlelayout.setBackgroundColor(0xffff8c00);
		titlelayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				AppUtils.dipToPx(context, 50)));
		{
			RelativeLayout layout = new RelativeLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.setLayoutParams(params);

			{
				returnButton = new ImageView(context);
				returnButton.setPadding(AppUtils.dipToPx(context, 2),
						AppUtils.dipToPx(context, 7), AppUtils.dipToPx(context, 7), AppUtils
								.dipToPx(context, 7));
				// Touches go to onTouch to swap the pressed image. Because onTouch returns false,
				// the click listener below still fires.
				returnButton.setOnTouchListener(this);
				returnButton.setId(8766761);

				returnButton.setOnTouchListener(this);

				try {

					InputStream inputStream = context.getAssets().open(
							"return.png");
					returnButton.setImageBitmap(BitmapFactory
							.decodeStream(inputStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ReturnClickListener receives this activity to act on a tap of the back image.
				returnButton.setOnClickListener(new ReturnClickListener(this));
				LayoutParams reLayoutParams = new LayoutParams(AppUtils.dipToPx(
						context, 60), AppUtils.dipToPx(context, 60));
				reLayoutParams.leftMargin = 5;
				reLayoutParams.topMargin = 5; 
				reLayoutParams.bottomMargin = 5;
				reLayoutParams.addRule(13);
				returnButton.setLayoutParams(reLayoutParams);
				layout.addView(returnButton);

			}
			titlelayout.addView(layout);
			TextView titleView = new TextView(context);
			titleView.setText("软件详情");
			titleView.setTextColor(0xFFFFFFFF);
			LayoutParams titleViewParams = new LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleView.setLayoutParams(titleViewParams);
			titlelayout.addView(titleView);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

		}

		relativeLayout.addView(titlelayout);
		// In video mode, the content sits in a non-scrolling full-size layout, and only the
		// description scrolls inside its own ScrollView further down.
		if(hasAdVideo&&autoPlayVideo){
			videoLayout=new RelativeLayout(context);
			LayoutParams params1=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			params1.addRule(RelativeLayout.BELOW, 8766760);
			videoLayout.setLayoutParams(params1);
			relativeLayout.addView(videoLayout);
		}else{
			// The ScrollView height is the screen height minus the status bar and 100dp for the
			// title bar and bottom bar. For example, 1920 − 48 − 300 at density 3 gives 1572 px.
			scrollView = new ScrollView(context);
			LayoutParams sParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					AppUtils.getScreenHeight(this) - statusHeight
							- AppUtils.dipToPx(this, 100));
			sParams.addRule(RelativeLayout.BELOW, 8766760);
			scrollView.setLayoutParams(sParams);
			relativeLayout.addView(scrollView);

		}
		RelativeLayout detailLayout = new RelativeLayout(context);//中部布局
		LayoutParams dParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dParams.topMargin = 15;
		detailLayout.setLayoutParams(dParams);
		detailLayout.setId(8766766);

		// The same detailLayout is placed in whichever container matched the branch above. Both
		// branches test the same flags, so exactly one container exists here.
		if(hasAdVideo&&autoPlayVideo){
			videoLayout.addView(detailLayout);
		}else{
			scrollView.addView(detailLayout);
		}
		
		{
			{
				// The icon's id anchors the name and version block to its right and the tips box
				// below it.
				iconView = new ImageView(context);
				RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams(
						AppUtils.dipToPx(context, 80), AppUtils.dipToPx(context, 80));
				iLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iLayoutParams.topMargin=15;
				iLayoutParams.leftMargin=15;
				iconView.setId(8766762);
				iconView.setScaleType(ScaleType.FIT_XY);
				iconView.setLayoutParams(iLayoutParams);
				detailLayout.addView(iconView);
			}
			{
				RelativeLayout relativeLayout2=new RelativeLayout(context);
				LayoutParams params4=new LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 80));
				params4.addRule(RelativeLayout.RIGHT_OF, 8766762);
				params4.topMargin=15;
				params4.leftMargin=15;
				relativeLayout2.setId(8766775);
				relativeLayout2.setLayoutParams(params4);
				detailLayout.addView(relativeLayout2);
				{
					nameView = new TextView(context);
					nameView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					((RelativeLayout.LayoutParams) nameView.getLayoutParams()).topMargin=-3;
					((RelativeLayout.LayoutParams) nameView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
					nameView.getPaint().setFakeBoldText(true);
					nameView.setTextSize(18);
					nameView.setId(8766763);
					relativeLayout2.addView(nameView);
				}
				{
					LinearLayout linearLayout1=new LinearLayout(context);
					LayoutParams params6=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params6.bottomMargin=-3;
					params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					linearLayout1.setLayoutParams(params6);
					linearLayout1.setOrientation(LinearLayout.VERTICAL);
					relativeLayout2.addView(linearLayout1);
					{
						versionView = new TextView(context);
						LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						versionView.setLayoutParams(params5);
						versionView.setTextSize(15);
						versionView.setId(8766764);
						linearLayout1.addView(versionView);
					}
					{
						sizeView = new TextView(context);
						LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						sizeView.setLayoutParams(params7);
						sizeView.setTextSize(15);
						sizeView.setId(8766765);
						linearLayout1.addView(sizeView);
					}
				}
				{
					// The container listens for touches, but onTouch handles only the back and
					// bottom download buttons, so touches here fall through and return false.
					downloadContainer = new RelativeLayout(context);
					RelativeLayout.LayoutParams dLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils
									.dipToPx(context, 80));
					dLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dLayoutParams.rightMargin=AppUtils.dipToPx(context, 20);
					dLayoutParams.topMargin=15;
					downloadContainer.setLayoutParams(dLayoutParams);
					downloadContainer.setOnTouchListener(this);
					detailLayout.addView(downloadContainer);
					
					{
						downloadTextView = new TextView(context);
						RelativeLayout.LayoutParams dLayoutParams1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						dLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						downloadTextView
								.setTextSize(16);
						
						downloadTextView.setTextColor(0xffffffff);
						downloadTextView.setText("下载");
						downloadTextView.setPadding(AppUtils.dipToPx(context, 20),
								AppUtils.dipToPx(context, 6), AppUtils.dipToPx(context, 20),
								AppUtils.dipToPx(context, 6));

						try {

							InputStream inputStream = getAssets().open("a1.png");
							downloadTextView
									.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
											.decodeStream(inputStream)));
						} catch (IOException e) {
							e.printStackTrace();
						}
						downloadTextView.setLayoutParams(dLayoutParams1);
						// DownloadClickListener receives this activity and handles taps on the top
						// download label.
						downloadTextView.setOnClickListener(new DownloadClickListener(this));
						downloadContainer.addView(downloadTextView);
					}
				}
				{
					// This container and its text start in place, but the text is GONE and is
					// never shown by the code here, so the container adds no visible content.
					statusContainer=new RelativeLayout(context);
					LayoutParams params2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params2.addRule(RelativeLayout.CENTER_VERTICAL);
					params2.rightMargin=AppUtils.dipToPx(context, 20);
					statusContainer.setBackgroundColor(0xffff8c00);
					statusContainer.setId(8766767);
					statusContainer.setLayoutParams(params2);
					detailLayout.addView(statusContainer);
					
					{
						statusView=new TextView(context);
						LayoutParams params3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params3.addRule(RelativeLayout.CENTER_IN_PARENT);
						statusView.setId(8766768);
						statusView.setTextSize(30);
						statusView.setTextColor(Color.GRAY);
						statusView.setText("下载");
						statusView.setVisibility(View.GONE);
						statusView.setLayoutParams(params3);
						statusContainer.addView(statusView);
					}
				}
				{
					// The box starts GONE and becomes visible only when onCreate builds tips text.
					// While it is GONE, the divider below it is still positioned relative to it.
					tipsContainer=new RelativeLayout(context);
					LayoutParams params2=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params2.topMargin=15;
					params2.leftMargin=15;
					params2.rightMargin=15;
					params2.addRule(RelativeLayout.BELOW,8766762);
					tipsContainer.setBackgroundColor(0xffe9e7ef);
					tipsContainer.setVisibility(View.GONE);
					tipsContainer.setId(8766770);
					tipsContainer.setLayoutParams(params2);
					detailLayout.addView(tipsContainer);
					{
						tipsView=new TextView(context);
						LayoutParams params3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params3.addRule(RelativeLayout.CENTER_VERTICAL);
						params3.leftMargin=5;
						params3.topMargin=10;
						tipsView.setId(8766769);
						tipsView.setVisibility(View.GONE);
						tipsView.setTextSize(13);
						tipsView.setLineSpacing(5,1);
						tipsView.setLayoutParams(params3);
						tipsContainer.addView(tipsView);
						
					}
				}
				{
					// A 2 px gray divider under the tips box, which the thumbnail row is
					// positioned BELOW.
					View lineview=new View(context);
					params4=new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					params4.addRule(RelativeLayout.BELOW,8766770);
					params4.leftMargin=15;
					params4.rightMargin=15;
					params4.topMargin=15;
					lineview.setLayoutParams(params4);
					lineview.setBackgroundColor(Color.GRAY);
					lineview.setId(8766772);
					detailLayout.addView(lineview);
				}
				{
					thumbnailLayout=new LinearLayout(context);
					RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lParams.topMargin=15;
					lParams.leftMargin=15;
					lParams.rightMargin=15;
					lParams.addRule(RelativeLayout.BELOW, 8766772);
					
					thumbnailLayout.setOrientation(LinearLayout.HORIZONTAL);
					thumbnailLayout.setLayoutParams(lParams);
					thumbnailLayout.setVisibility(View.GONE);
					thumbnailLayout.setId(8766771);
					detailLayout.addView(thumbnailLayout);
					// The raw display width in pixels is stored in screenWidth and used to size
					// each thumbnail as half the screen.
					WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
					screenWidth=windowManager.getDefaultDisplay().getWidth();
					// The height-to-width ratio of the bundled image.jpg is used for the thumbnail
					// size. It stays 0 if the asset cannot be read, which switches both thumbnails
					// to WRAP_CONTENT.
					float scaler=0;
					try{
						InputStream inputStream = getAssets().open("image.jpg");
						Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
						int bHeight=bitmap.getHeight();
						int bWidth=bitmap.getWidth();
						scaler=(float)bHeight/bWidth;
					}catch (Exception e) {
						e.printStackTrace();
					}
					LinearLayout.LayoutParams textParams=null;
					if(scaler==0){
						textParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					}else{
						// Each thumbnail is half the screen wide, and its height follows the
						// asset's aspect ratio. For example, on a 1080 px screen with a 400×300
						// image, scaler is 0.75 and each thumbnail is 540×405. Weight 1 on both
						// views shares the row between them.
						textParams=new LinearLayout.LayoutParams(screenWidth/2, (int)(screenWidth/2*scaler));
					}
					thumbnailView1=new ImageView(context);
					textParams.weight=1;
					textParams.rightMargin=7;
					thumbnailView1.setLayoutParams(textParams);
					thumbnailView1.setScaleType(ScaleType.FIT_XY);
					
					LinearLayout.LayoutParams textParams1=null;
					if(scaler==0){
						textParams1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					}else{
						textParams1=new LinearLayout.LayoutParams(screenWidth/2, (int)(scaler*(screenWidth/2)));
					}
					thumbnailView2=new ImageView(context);
					textParams1.weight=1;
					textParams1.leftMargin=8;
					thumbnailView2.setLayoutParams(textParams1);
					thumbnailView2.setScaleType(ScaleType.FIT_XY);
					// In video mode, the surface goes into the thumbnail row instead. The
					// thumbnail views are still created and loaded in onCreate, but they are never
					// attached.
					if(hasAdVideo&&autoPlayVideo){
						createSurfaceView(context);
					}else{
						thumbnailLayout.addView(thumbnailView1);
						thumbnailLayout.addView(thumbnailView2);
					}
					
				}
				{
					View lineview=new View(context);
					params4=new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					params4.topMargin=15;
					params4.leftMargin=15;
					params4.rightMargin=15;
					params4.addRule(RelativeLayout.BELOW,8766771);
					lineview.setLayoutParams(params4);
					lineview.setBackgroundColor(Color.GRAY);
					lineview.setId(8766773);
					detailLayout.addView(lineview);
				}
				
				// In video mode, the description gets its own ScrollView with a 50dp bottom
				// margin, because the outer video layout does not scroll.
				if(hasAdVideo&&autoPlayVideo){
					videoScrollView=new ScrollView(this);
					LayoutParams params3=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params3.addRule(RelativeLayout.BELOW,8766773);
					params3.topMargin=10;
					params3.leftMargin=15;
					params3.rightMargin=15;
					params3.bottomMargin=AppUtils.dipToPx(context, 50);
					videoScrollView.setLayoutParams(params3);
					videoScrollView.setVisibility(View.VISIBLE);
					detailLayout.addView(videoScrollView);
					{
						descriptionView=new TextView(context);
						params4=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						descriptionView.setTextSize(15);
						descriptionView.setLineSpacing(5,1);
						descriptionView.setLayoutParams(params4);
						videoScrollView.addView(descriptionView);
					}
				}else{
					// Without video, the description sits directly in detailLayout. An 80dp bottom
					// margin keeps its end above the bottom bar when the outer ScrollView is
					// scrolled fully.
					descriptionView=new TextView(context);
					LayoutParams params3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params3.addRule(RelativeLayout.BELOW,8766773);
					params3.topMargin=10;
					params3.leftMargin=15;
					params3.rightMargin=15;
					params3.bottomMargin=AppUtils.dipToPx(context, 80);
					descriptionView.setTextSize(15);
					descriptionView.setLineSpacing(5,1);
					descriptionView.setLayoutParams(params3);
					detailLayout.addView(descriptionView);
				}
			}

		}
		// The bottom bar is added to rootLayout after the content, so it draws over the lower edge
		// of a full-height video layout.
		bottomBar=new RelativeLayout(context);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 50));
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomBar.setLayoutParams(params1);
		bottomBar.setBackgroundColor(0xffe9e7ef);
		rootLayout.addView(bottomBar);
		{
			downloadButton=new Button(context);
			RelativeLayout.LayoutParams b1LayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			b1LayoutParams.addRule(13);
			downloadButton.setLayoutParams(b1LayoutParams);
			downloadButton.setText("下载");
			downloadButton.setTextColor(Color.WHITE);
			downloadButton.setTextSize(20);
			downloadButton.setOnTouchListener(this);
			downloadButton
					.setOnClickListener(new DownloadButtonClickListener(this));
			// The button is added to the bar only after its background asset loads. If down_up.png
			// cannot be opened, the bar stays empty.
			try {

				InputStream inputStream1 = getAssets().open("down_up.png");
				Drawable drawable = new BitmapDrawable(BitmapFactory
						.decodeStream(inputStream1));
				downloadButton.setBackgroundDrawable(drawable);
				downloadButton.setPadding(AppUtils.dipToPx(context, 80),
						AppUtils.dipToPx(context, 6), AppUtils.dipToPx(context, 80),
						AppUtils.dipToPx(context, 6));
				bottomBar.addView(downloadButton);
			} catch (IOException e) {
			}
		}
	}
	/**
	 * 创建surfaceview视图
	 *
	 * @param context
	 */
	public void createSurfaceView(Context context) {
		// The surface is full screen width, and its height follows the video aspect ratio. For
		// example, at width 1080 with 640×360, the height is 1080·360/640 = 607 after integer
		// division. Multiplying before dividing keeps that precision.
		int surfaceHeight = 480;
		int surfaceWidth = AppUtils.getScreenWidth(this);
		//根据视频的宽高得到surfaceView的高度
		if (videoWidth > 0 && videoHeight > 0) {
			int temp = surfaceWidth * videoHeight;
			surfaceHeight = temp / videoWidth;

		}
		surfaceContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
		
		surfaceContainer.setLayoutParams(params);
		surfaceContainer.setId(8766774);
		// The container goes into the horizontal thumbnail row, so this method must run after
		// thumbnailLayout is created.
		thumbnailLayout.addView(surfaceContainer);

		surfaceView = new SurfaceView(context);
		android.widget.RelativeLayout.LayoutParams sParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		sParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	
		surfaceView.setLayoutParams(sParams);
		surfaceContainer.addView(surfaceView);
		// A transparent full-size layer is stacked above the surface and below the progress bar
		// and play button.
		coverLayout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams cParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		coverLayout.setLayoutParams(cParams);
		coverLayout.setBackgroundColor(Color.TRANSPARENT);
		surfaceContainer.addView(coverLayout);

		// Added after the surface and cover, the spinner is centered on top of them.
		progressBar = new ProgressBar(context);

		RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(pParams);
	
		surfaceContainer.addView(progressBar);

		playButton = new ImageView(context);
		LayoutParams pButtonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton.setLayoutParams(pButtonLayoutParams);
		// The play image starts INVISIBLE. It still takes its layout space but is not drawn until
		// other code shows it.
		playButton.setVisibility(View.INVISIBLE);

		InputStream inputStream;
		try {
			inputStream = getAssets().open("play.png");

			playButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (IOException e) {
		}

		surfaceContainer.addView(playButton);
		// PlayClickListener receives this activity to handle taps on the play image.
		playButton.setOnClickListener(new PlayClickListener(this));//播放按钮
		surfaceHolder = surfaceView.getHolder();
		// The push-buffer surface type is set before the callback is registered. SurfaceCallback
		// receives this activity and is notified of surface lifecycle changes, which is when the
		// holder becomes usable by playVideo.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceCallback(this));

	}
	/**
	 * 获得系统状态栏高度
	 */
	public int getStatusHeight() {
		// Returns the top edge of the window's visible display frame, which equals the space taken
		// by the status bar once the window has been laid out.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		return frame.top;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The back button's image is swapped to returnselect.png on press and back to return.png
		// on release. A new drawable is decoded from the assets on every event.
		if (v == returnButton) {

			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					InputStream inputStream = getAssets().open(
							"returnselect.png");
					returnButton.setImageDrawable(Drawable.createFromStream(
							inputStream, null));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					InputStream inputStream = getAssets().open("return.png");
					returnButton.setImageDrawable(Drawable.createFromStream(
							inputStream, null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The download button's background is swapped between down_down.png on press and
		// down_up.png on release, and the padding set at creation is reapplied by the platform on
		// a background change.
		if(v==downloadButton){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				try {
					InputStream inputStream1 = getAssets().open("down_down.png");
					Drawable drawable = new BitmapDrawable(BitmapFactory
							.decodeStream(inputStream1));
					v.setBackgroundDrawable(drawable);
				} catch (IOException e) {
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				try {
					InputStream inputStream1 = getAssets().open("down_up.png");
					Drawable drawable = new BitmapDrawable(BitmapFactory
							.decodeStream(inputStream1));
					v.setBackgroundDrawable(drawable);
				} catch (IOException e) {
				}
			}
		}
		// Returning false leaves the event unconsumed, so the click listeners on these views still
		// receive taps.
		return false;

	}
	/**
	 * 判断字符串是否非空
	 */
	public boolean isAvailable(String s) {
		// Treats null, empty and whitespace-only strings as unavailable.
		return s != null && !s.trim().equals("");
	}

	/**
	 * 判断当前网络是不是wifi网络
	 */
	public boolean isWiFi(Context context) {
		boolean isWifi = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null and the method reports false.
		// Mobile and other network types also report false.
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			isWifi = true;
		}
		return isWifi;
	}
	public void playVideo(){
		// A new player is created on each call and drawn into the holder from createSurfaceView,
		// so that holder must already exist.
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try{

			mediaPlayer.setDataSource(adVideoUrl);
			// Preparation is asynchronous. PreparedListener and CompletionListener, both given
			// this activity, are called back later, and any exception from setDataSource is
			// printed and stops the setup.
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startImageTask(ImageView imageView,String url,boolean wife){
		// Backslashes are stripped before loading, so a JSON-escaped URL such as a\/b becomes a/b.
		// The URL is then passed to the shared ImageLoader with the flag false.
		imageLoader.loadImage(url.replace("\\", ""), imageView,false);
	}
}
