/*
 * Holds one process-wide manager that starts two network tasks for a product code and maps a
 * product's code state onto an enum. createInstance must run before getInstance, which otherwise
 * throws NullPointerException; the VelronoInsertCode facade catches that exception, so its callers
 * get no request, or NORMAL, instead. Each request method keeps its last task in a field and
 * starts a new one only when that task is not RUNNING. queryInsertState compares the current time
 * in seconds with the product's time windows and returns a state other than NORMAL only inside a
 * narrow window.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetUserdataTask;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.util.VelronoUtils;

public class InsertCodeManager {
	
	/**
	 * Set once by createInstance and never reset, so a later createInstance with another Context
	 * keeps the first instance and its Context.
	 */
	private static InsertCodeManager INSERTCODE_MANAGER;
	private Context mContext;
	private GetUserdataTask mInsertQcodeStatsTask; // 请求 刀币兑换码 状态
	private InsertCodeTask mInsertCodeTask; // 刀币兑换 插码

	private InsertCodeManager(Context ctx) {
		mContext = ctx;
	}

	public static void createInstance(Context ctx) {
		if (INSERTCODE_MANAGER == null) {
			synchronized (InsertCodeManager.class) {
				if (INSERTCODE_MANAGER == null)
					INSERTCODE_MANAGER = new InsertCodeManager(ctx);
			}

		}
	}

	public static InsertCodeManager getInstance() {
		if (INSERTCODE_MANAGER == null)
			throw new NullPointerException(
					"getInstance() is Null, please call InsertCodeManager.createInstance() first!");
		return INSERTCODE_MANAGER;
	}
	

	// ////////////////////////////////////////////////////

	/** 请求 刀币兑换码 状态 */
	public void requestInsertCodeState(AbstractController.IAdapter<UserdataBean> listener) {
		// A new task starts when none exists or the last one is pending or finished; while the
		// previous one is RUNNING the call is ignored and the new listener gets no callback at
		// all.
		if (mInsertQcodeStatsTask == null || mInsertQcodeStatsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mInsertQcodeStatsTask = new GetUserdataTask(mContext, listener, "qcode");
			mInsertQcodeStatsTask.execute2();
		}
	}

	/** 刀币兑换 插码 */
	public void requestInsertCode(String pid, AbstractController.IAdapter<Boolean> listener) {
		// Same single-flight rule as the state request, but with its own task field, so a state
		// request and a code use can be in flight together.
		if (mInsertCodeTask == null || mInsertCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
			mInsertCodeTask = new InsertCodeTask(mContext, pid, listener);
			mInsertCodeTask.execute2();
		}
	}

	/** 判断插码状态 */
	public InsertCodeState queryInsertState(SuperfanProductBean product) {
		InsertCodeState state;
		// qcode的状态或节点时间为空，或者时间不合法，则默认为正常
		// startTime: product的开始时间
		if(product == null){
			state = InsertCodeState.NORMAL;
		}else{
			long currentServerTime = VelronoUtils.getCurrentTimeSeconds();
			// Missing time info gives startTime 0, so the check now < startTime fails for any
			// positive time and the result falls to NORMAL.
			long startTime = product.getTimeInfo() != null ? product.getTimeInfo().getStartTime() : 0;
			SuperfanQcodeStateBean qcodeState = product.getqCodeBean();
			TimeInfoBean tNodeTime = product.getNodeTime();
			if (qcodeState != null && tNodeTime != null) {
				// All three must hold: now inside the node window [start, end) and before the
				// product start. Example: node 100 to 200, product start 300, now 150 passes; now
				// 200, or product start 150, gives NORMAL.
				if (currentServerTime >= tNodeTime.getStartTime() 
						&&currentServerTime < tNodeTime.getEndTime() 
						&& currentServerTime < startTime) {
					// Stats 1, 2 and 3 map to the enum constants of the same number; 0 and any
					// other value give NORMAL.
					switch (qcodeState.getStats()) {
					case 0:
						state = InsertCodeState.NORMAL;
						break;
					case 1:
						state = InsertCodeState.CAN_USE;
						break;
					case 2:
						state = InsertCodeState.CANNOT_USE;
						break;
					case 3:
						state = InsertCodeState.HAS_USED;
						break;
					default:
						state = InsertCodeState.NORMAL;
						break;
					}
				} else {
					state = InsertCodeState.NORMAL;
				}
			} else {
				state = InsertCodeState.NORMAL;
			}
		}
		return state;
	}
	
	/** 刀币兑换 取码状态 */
	public enum InsertCodeState {
		/**
		 * Each value equals the stats code that queryInsertState maps to that constant.
		 */
		NORMAL(0), CAN_USE(1), CANNOT_USE(2), HAS_USED(3);
		private int value;

		private InsertCodeState(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}

	// ////////////////////////////////////////////////////
	public static final class VelronoInsertCode {

		/** 请求 刀币兑换码 状态 */
		public static void requestInsertCodeState(AbstractController.IAdapter<UserdataBean> listener) {
			// Any NullPointerException, whether from getInstance before createInstance or from
			// inside the request, is only printed here.
			try {
				InsertCodeManager manager = getInstance();
				manager.requestInsertCodeState(listener);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/** 刀币兑换 插码 */
		public static void requestInsertCode(String pid, AbstractController.IAdapter<Boolean> listener) {
			// A null or empty pid is dropped before reaching the manager, and the listener gets no
			// callback.
			if(!TextUtils.isEmpty(pid)){
				try {
					InsertCodeManager manager = getInstance();
					manager.requestInsertCode(pid, listener);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		
		/** 判断插码状态 */
		public static InsertCodeState queryInsertState(SuperfanProductBean product) {
			InsertCodeState state;
			try{
				InsertCodeManager manager = getInstance();
				state = manager.queryInsertState(product);
			} catch (NullPointerException e) {
				// Falls back to NORMAL when the manager is missing, the same default used for
				// absent product data.
				state = InsertCodeState.NORMAL;
				e.printStackTrace();
			}
			return state;
		}

	}
	// ////////////////////////////////////////////////////

	/** 刀币兑换 插码 */
	public static final class InsertCodeTask extends FLGenericTask<Boolean> {
		private String pid;
		private AbstractController.IAdapter<Boolean> listener;

		/**
		 * With no listener, every callback below does nothing.
		 */
		public InsertCodeTask(Context ctx, String pid) {
			this(ctx, pid, null);
		}

		public InsertCodeTask(Context ctx, String pid, AbstractController.IAdapter<Boolean> listener) {
			super(ctx);
			this.pid = pid;
			this.listener = listener;

		}

		@Override
		protected Boolean getContent() throws HttpException {
			SuperfanQcodeUseParam param = new SuperfanQcodeUseParam(ctx);
			// Reads the user id from the application-wide auth data, which must be set before the
			// task runs; the timestamp is seconds as a decimal string.
			param.uid = String.valueOf(VelronoApplication.userAuthdata.id);
			param.pid = pid;
			param.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
			return VelronoBusiness.getInstance(ctx).useSfQcode(param);
		}

		@Override
		protected void onSuccess(Boolean result) {
			// Only a true result reaches requestSuccess; a false result reports neither success
			// nor error.
			if (result && listener != null) {
				listener.requestSuccess(result);
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			// The error code and message are forwarded unchanged.
			if (listener != null) {
				listener.requestError(code, msg);
			}
		}

		@Override
		protected void onTaskBegin() {
			if (listener != null) {
				listener.requestStart();
			}
		}

		@Override
		protected void onTaskFinished() {
			if (listener != null) {
				listener.requestEnd();
			}
		}
	}

}
