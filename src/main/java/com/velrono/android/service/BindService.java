/*
 * A bound service that, in onBind, registers a receiver for four broadcast actions: store monitor
 * records in a per-day SQLite database, upload stored records, log a WebView exception, and save
 * visited ids for the logged-in user. An upload first runs processFile to move earlier days'
 * databases off internal storage. It then asks DispatchTask whether sending is open. If so, each
 * external database is read, serialised, passed through Utils.gzipText and DES.encodeOnly, and
 * posted. urlOpenHelper is shared and replaced by every store action, and mHandler holds delayed
 * dispatch retries.
 */
package com.velrono.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.DispatchTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.provider.VelronoDbHandler;
import com.velrono.android.provider.MonitorDatabase;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BindService extends Service {

	/**
	 * Monitor database names are this prefix plus the int from TimeUtil.getNowDate(), giving one
	 * file per day. processFile and deleteInvalidData parse that suffix back into an int.
	 */
	private static final String MONITOR_DB_NAME = VelronoConfig.VELRONO_MONITOR_DB_NAME;
	/**
	 * A single undated database for visited ids, unlike the daily monitor files.
	 */
	public static final String VISITED_ID_DB_NAME = "visited_taobao";
	
	/**
	 * Reassigned by onBind and by each store broadcast, so it holds the most recently opened
	 * helper, and onDestroy closes only that one.
	 */
	private MonitorDatabase urlOpenHelper;
	
	private final IBinder binder = new VelronoBinder();
	
	/**
	 * Used only to schedule delayed dispatch retries. onSendMonitorData clears everything pending
	 * on it before a new upload starts.
	 */
	private Handler mHandler = new Handler();

	public static final String MONITOR_LIST = "monitor_list";
	public static final String TB_ID_LIST = "tb_id_list";
	
	/**
	 * onBind registers the receiver for exactly these four action strings.
	 */
	public static final String EXTRA_MONITOR_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.MONITOR_ADD_RECEIVER"; 
	public static final String EXTRA_MONITOR_SEND_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.MONITOR_SEND_RECEIVER";
	public static final String WEBVIEW_EXCEPTION_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.webview_exception_RECEIVER";
	public static final String EXTRA_TBID_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.TBID_ADD_RECEIVER";
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			VelronoLog.d("sendBroadcast", "onReceive");
			String action = intent.getAction();
			// Only the actions added to the filter in onBind reach this receiver, so action is one
			// of the four constants.
			if (action.equals(EXTRA_MONITOR_SEND_RECEIVER)) {
				onSendMonitorData();
			} else if (action.equals(EXTRA_MONITOR_ADD_RECEIVER)) {
				// onReceive runs on the main thread, so opening and writing SQLite is moved to a
				// new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The date is read when the broadcast arrives, so records received
							// after the day changes go into the next day's file.
							urlOpenHelper = new MonitorDatabase(BindService.this, MONITOR_DB_NAME
									+ TimeUtil.getNowDate());

							urlOpenHelper
									.createTable("CREATE TABLE IF NOT EXISTS monitor ("
											+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
											+ "url TEXT,"
											+ "start_time TEXT,"
											+ "uid TEXT,"
											+ "end_time TEXT,"
											+ "state INTEGER,"
											+ "error TEXT,"
											+ "note TEXT,"
											+ "UNIQUE (id) ON CONFLICT REPLACE)");
							// The records arrive as a parcelled MonitorBean list under
							// MONITOR_LIST. Any exception is printed and that batch is dropped.
							List<MonitorBean> data = intent
									.getParcelableArrayListExtra(MONITOR_LIST);

							VelronoDbHandler.instance().saveMonitorData(
									context,
									urlOpenHelper.getWritableDatabase(),
									data); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (action.equals(WEBVIEW_EXCEPTION_RECEIVER)) {
				String id = intent.getStringExtra("content");
				AccessLogTask task =
	                    new AccessLogTask(BindService.this, 1100, 0, id);
	                task.execute2();
				
			} else if (action.equals(EXTRA_TBID_ADD_RECEIVER)) {
				final ArrayList<String> receiveIds = intent.getStringArrayListExtra(TB_ID_LIST);
				// An absent or empty id list starts no thread at all.
				if(receiveIds != null && !receiveIds.isEmpty()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Ids are stored only while the user's auth is valid, tagged with the
							// current user's id; otherwise they are discarded without being kept.
							if(Utils.isUserOAuthValid()){
								urlOpenHelper = new MonitorDatabase(BindService.this, VISITED_ID_DB_NAME);
								// UNIQUE on id_value with ON CONFLICT REPLACE means saving a known
								// id again replaces its row instead of adding a second one.
								urlOpenHelper
								.createTable("CREATE TABLE IF NOT EXISTS visited_taobao_id ("
										+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
										+ "id_value TEXT,"
										+ "uid TEXT,"
										+ "UNIQUE (id_value) ON CONFLICT REPLACE)");
								try {
									VelronoDbHandler.instance().saveTbIds(
											context,
											urlOpenHelper.getWritableDatabase(),
											receiveIds,String.valueOf(VelronoApplication.userAuthdata.id)); 
								} catch (Exception e) {
								}
							}
							
						}
					}).start();
				}
				
			}
		}
	};
	@Override
	public void onCreate() {
		VelronoLog.d("sendBroadcast", "onCreate");
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		VelronoLog.d("sendBroadcast", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding opens today's monitor database and makes sure its table exists before the
		// receiver is registered.
		urlOpenHelper = new MonitorDatabase(this, MONITOR_DB_NAME
				+ TimeUtil.getNowDate());
		urlOpenHelper
				.createTable("CREATE TABLE IF NOT EXISTS monitor ("
						+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "url TEXT,"
						+ "start_time TEXT," + "uid TEXT," + "end_time TEXT,"
						+ "state INTEGER," + "error TEXT," + "note TEXT,"
						+ "UNIQUE (id) ON CONFLICT REPLACE)");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(EXTRA_MONITOR_ADD_RECEIVER);
		filter.addAction(EXTRA_MONITOR_SEND_RECEIVER);
		filter.addAction(WEBVIEW_EXCEPTION_RECEIVER);
		filter.addAction(EXTRA_TBID_ADD_RECEIVER);
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
		// cannot deliver these actions. Older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
		VelronoLog.d("sendBroadcast", "onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		// If onBind never ran, unregisterReceiver throws and urlOpenHelper is null. The empty
		// catch absorbs both cases, and super.onDestroy still runs.
		try {
			unregisterReceiver(broadcastReceiver);
			urlOpenHelper.close();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	private void onSendMonitorData(){
		// This cancels any retry posted by an earlier dispatch, so that retry does not run
		// alongside the upload starting now.
		mHandler.removeCallbacksAndMessages(null);
		uploadUrlTracking();
	}
	
	private void uploadUrlTracking(){
		// The task runs processFile in the background. Only onFinish does work: it scans the
		// external databases folder and dispatches if anything is there to send.
		ProcessFileTask task = new ProcessFileTask(getApplicationContext(), new ITaskListener(){

			@Override
			public void onSuccess(Object obj) {
			}

			@Override
			public void onException(int type, String reason) {
				
			}

			@Override
			public void onFinish() {
				try {
					File sd = Environment.getExternalStorageDirectory();
	                 
	                 if (sd.exists()) {
	                     // Uploads read from the databases folder under the cache directory on
	                     // external storage, not from the app's internal databases.
	                     String backupDBPath = Environment.getExternalStorageDirectory() + "/" + VelronoConfig.VELRONO_CACHE_NAME + "/databases/";
	                     File backupDBPathFile = new File(backupDBPath);
	                     if (backupDBPathFile.exists()) {
		                     File[] files = backupDBPathFile.listFiles();
		                     if(urlTrackingDataExists(files)){
		                    	 dispatch(files);
		                     }
	                     }
	                 }
				} catch (OutOfMemoryError e) {
				}
                 
			}
			
		});
		task.execute2();
	}
	
	/**
	 * Returns true at the first file holding at least one monitor row. A file that fails to open
	 * or query is skipped, and each database is closed before the next one is tried.
	 */
	private boolean urlTrackingDataExists(File[] files){
		if(files == null || files.length == 0)return false;
		for (File file : files) {
             String absolutePath = file.getAbsolutePath();
             SQLiteDatabase db = null;
             try {
                 db = SQLiteDatabase.openOrCreateDatabase(absolutePath, null);
                 List<MonitorBean> list = VelronoDbHandler.instance().getMonitorData(db);
                 if (list != null && list.size() > 0) {
                	 return true;
                 } 
             } catch (Exception e) {
             } finally {
                 if (db != null) db.close();
             }
         }
		return false;
	}
	
	/**
	 * Writes one line per record: uid, url, error, start time, end time, state and note, separated
	 * by commas and ended by a newline. A null field is appended as the text "null". An empty or
	 * null list gives "".
	 */
	private String buildBody(List<MonitorBean> list){
    	if (list == null || list.size() == 0) return "";
	    	StringBuilder builder = new StringBuilder();
	    	for (MonitorBean log : list) {
	    		builder.append(log.getUid())
	    			.append(",")
	    			.append(log.getUrl())
	    			.append(",")
	    			.append(log.getError())
	    			.append(",")
	    			.append(log.getStartTime())
	    			.append(",")
	    			.append(log.getEndTime())
	    			.append(",")
	    			.append(log.getState())
	    			.append(",")
	    			.append(log.getNote())
	    			.append("\n");
	    		
	    	}
    	return builder.toString();
    }
	
	private void dispatch(final File[] files){
		if(files == null || files.length == 0)return;
		// The DispatchData in the result chooses among three paths: send now, retry later, or only
		// prune old files.
		DispatchTask task = new DispatchTask(getApplicationContext(), "1", new ITaskListener(){

			@Override
			public void onSuccess(Object obj) {
				if(obj != null){
					final DispatchData dispatch = (DispatchData)obj;
					// An empty url with open 0 and interval 0 means sending is off. Stale files
					// are removed and nothing is sent or scheduled.
					if(TextUtils.isEmpty(dispatch.getUrl()) && dispatch.getOpen() == 0 && dispatch.getInterval() == 0){
						deleteInvalidData();
					}else{
						// A missing url falls back to a built-in endpoint, so an open result with
						// no url still uploads.
						if(TextUtils.isEmpty(dispatch.getUrl())) dispatch.setUrl("http://m.api.shop-rebate.example/app/v1/pd.htm");
						
						// open 1 sends the files now on a new thread. The work is blocking network
						// and SQLite I/O.
						if(dispatch.getOpen() == 1){
							new Thread(){
				                public void run(){
									for (File file : files){
										// Wi-Fi is checked before each file. If Wi-Fi drops
										// mid-loop, the remaining files are skipped and stay on
										// disk for a later run.
										if(Utils.isWifiConnection(BindService.this)){
											String absolutePath = file.getAbsolutePath();
											SQLiteDatabase db = null;
											try {
												db = SQLiteDatabase.openOrCreateDatabase(absolutePath, null);
												List<MonitorBean> list = VelronoDbHandler.instance().getMonitorData(db);
												if (list != null && list.size() > 0) {
													boolean result = upload(dispatch.getUrl(), buildBody(list));
													// A file is deleted only when upload returns true,
													// so a failed post leaves it for the next dispatch.
													if (result) {
														file.delete();
													}
												} 
											} catch (Exception e) {
												e.printStackTrace();
												// An exception while reading or posting also deletes
												// the file, so that database is not offered again.
												file.delete();
											} finally {
												if (db != null) db.close();
											}
										}
									}
				                }
							}.start();
						}else if(dispatch.getOpen() == 0){
							// With open 0 and a positive interval in seconds, dispatch reruns on
							// the same captured File array after interval times 1000 ms; for
							// example, 300 gives 300000 ms. Out-of-window files are pruned
							// immediately either way.
							if(dispatch.getInterval()>0)
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dispatch(files);
									}
								}, 1000 * dispatch.getInterval());
							deleteInvalidData();
						}
					}
				}
			}

			@Override
			public void onException(int type, String reason) {
				
			}

			@Override
			public void onFinish() {
				
			}
			
		});
		task.execute2();
		
	}
	
	/**
	 * Returns false without a request when url or body is empty. t is the current time in seconds.
	 * If encoding throws, params.body stays null and the request is still sent with an empty
	 * Bundle.
	 */
	private boolean upload(String url, String body){
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)){
			UploadParam params = new UploadParam(getApplicationContext());
			params.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
			params.url = url;
			try {
				params.body = DES.encodeOnly("CHANGEME",
						Utils.gzipText(body));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				return VelronoApi.getInstance(getApplicationContext()).upload(params);
			} catch (HttpException e) {
				return false;
			}
		}else
			return false;
	}
	
	/**
	 * Wraps processFile in FLGenericTask, so getContent runs it off the main thread.
	 * onTaskFinished forwards to the listener's onFinish, and results and errors are otherwise
	 * ignored.
	 */
	private class ProcessFileTask extends FLGenericTask<Void> {

		private ITaskListener listener;

		public ProcessFileTask(Context ctx, ITaskListener listener) {
			super(ctx);
			this.listener = listener;
		}

		@Override
		protected Void getContent() throws HttpException {
			processFile();
			return null;
		}

		@Override
		protected void onSuccess(Void result) {

		}

		@Override
		protected void onAnyError(int error, String info) {
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
			if(listener != null)listener.onFinish();
		}

	}
	
	/**
	 * The arithmetic treats both ints as year*10000 + month*100 + day and compares them against
	 * the configured keep duration in days. Within one month it uses the plain difference: days 15
	 * and 10 differ by 5, which is kept only if the duration exceeds 5.
	 */
	public static boolean isDataValid(int nowDate, int fileDate) {
       int nowDay = nowDate % 100;
       int yearDValue = nowDate / 10000 - fileDate / 10000;
       int monthDValue = nowDate / 100 - fileDate / 100;
       int nowMonth = nowDate % 10000 / 100;
       // Across a year change the gap is not counted in days. A file is kept only when today is in
       // month 1 and today's day is below the duration.
       if (yearDValue > 0) {
           return nowMonth <= 1
                   && nowDay < VelronoApplication.configResource.getSwitchs()
                           .getOrdertrack_keepduration();
       }

       // Across a month change only today's day is compared. For example, a duration of 7 keeps
       // the file on days 1 to 6 and drops it from day 7.
       if (monthDValue > 0) {
           return nowDay < VelronoApplication.configResource.getSwitchs()
                   .getOrdertrack_keepduration();
       }

       return nowDate - fileDate < VelronoApplication.configResource.getSwitchs()
               .getOrdertrack_keepduration();
   }
	
	/**
	 * Scans internal storage for monitor databases from earlier days. Those still inside the keep
	 * window are first copied to external storage by DatabaseUtil.copyInternal2Sd. Every
	 * earlier-day file is then removed with deleteDatabase.
	 */
	private void processFile(){
       // getDatabasePath is used here only to find the databases directory; the base-named file
       // itself need not exist.
       File currentDB = getDatabasePath(MONITOR_DB_NAME).getParentFile();
       if (currentDB.exists()) {
           File[] files = currentDB.listFiles();
           for (File file : files) {
               String fileName = file.getName();
               if (fileName.startsWith(MONITOR_DB_NAME)) {
                  try {
                      // A suffix that is not a plain int, such as a name with an extra ending,
                      // throws NumberFormatException and that file is skipped.
                      int num = Integer.parseInt(fileName.substring(MONITOR_DB_NAME.length()));
                      // A difference of 0 means today's database, which is never copied or deleted
                      // here.
                      if (TimeUtil.getNowDate() - num > 0) {
                       if (isDataValid(TimeUtil.getNowDate(), num)) {
                          DatabaseUtil.copyInternal2Sd(getApplicationContext(), fileName);
                       }

                       deleteDatabase(fileName);
                      }
                  } catch (Exception e) {

                  }
               }
           }
       }
	}
	
	//monitor_log不做太早的统计
	private void deleteInvalidData() {
		// Deletes external monitor copies that isDataValid rejects. When a name's suffix does not
		// parse, num stays 0. Tracing isDataValid with 0, the year difference is positive, so such
		// a file survives only in month 1 while today's day is below the duration.
		File sd = Environment.getExternalStorageDirectory();
        if (sd.exists()) {
            String backupDBPath = Environment.getExternalStorageDirectory() + "/"
                    + VelronoConfig.VELRONO_CACHE_NAME + "/databases/";
            File backupDBPathFile = new File(backupDBPath);
            if (backupDBPathFile.exists()) {
                File[] files = backupDBPathFile.listFiles();
                for (File file : files) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(file.getName()
                                .substring(MONITOR_DB_NAME.length()));
                    } catch (NumberFormatException e) {
                    }
                    if (!isDataValid(TimeUtil.getNowDate(), num)) {
                        file.delete();
                    }
                }
            }
        }
	}
	
	/**
	 * onBind returns this so a client bound in the same process can call getService and use the
	 * service instance directly.
	 */
	public class VelronoBinder extends Binder {
		public BindService getService() {
			return BindService.this;
        }
    }

}
