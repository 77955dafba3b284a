/*
 * Fetches the logged-in user's info and reports it through IAdapter, with a per-position rate
 * limit backed by the stored UserInfo. requestUserAccountInfo either serves the cached object at
 * once or starts a GetUserInfoTask, after cancelling any earlier task. The request times and the
 * owner of the cache are static, so all controller instances share them. A time is recorded only
 * after a successful fetch.
 */
package com.velrono.android.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.GetUserInfoParam;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户信息：登录后请求用户信息(getUserInfo)，结果通过UserAdapter回调
 */
public class PageAccountController extends BaseController {

	/** 同一位置两次请求的最小间隔（毫秒），间隔内直接回调本地缓存 */
	private static final long USER_INFO_INTERVAL = 5 * 60 * 1000;

	/**
	 * The key used when the caller gives no position or an empty one.
	 */
	private static final String DEFAULT_POS = "default";

	/** 各位置上次成功请求的时间 */
	private static final Map<String, Long> sLastRequestTime = new HashMap<String, Long>();

	/** 本地缓存所属用户的id，缓存只给这个用户用 */
	private static long sCachedUserId = -1;

	/**
	 * May be null; every callback site checks it.
	 */
	private IAdapter<UserInfo> mAdapter;

	/**
	 * At most one task per controller; a new request cancels the old one.
	 */
	private GetUserInfoTask mTask;

	/**
	 * false by default, so the cache check runs unless a caller turns it off.
	 */
	private boolean doNotCheckLastModify;

	/**
	 * 用户信息回调
	 */
	public interface UserAdapter extends IAdapter<UserInfo> {
	}

	public PageAccountController(Context context, IAdapter<UserInfo> adapter) {
		super(context);
		this.mAdapter = adapter;
	}

	/**
	 * true时不看上次请求时间，总是请求网络
	 */
	public void setDoNotCheckLastModify(boolean doNotCheckLastModify) {
		this.doNotCheckLastModify = doNotCheckLastModify;
	}

	public void requestUserAccountInfo() {
		requestUserAccountInfo(DEFAULT_POS);
	}

	public void requestUserAccountInfo(String pos) {
		// When the login is not valid, this returns without any callback, so the UI gets neither
		// start nor end.
		if (!Utils.isUserOAuthValid()) {
			return;
		}
		// Empty and null positions share the "default" time slot, so the two count as the same
		// caller.
		final String key = TextUtils.isEmpty(pos) ? DEFAULT_POS : pos;
		// When doNotCheckLastModify is true, all of the cache logic below is skipped.
		if (!doNotCheckLastModify) {
			Long last;
			synchronized (sLastRequestTime) {
				last = sLastRequestTime.get(key);
			}
			UserInfo cache = VelronoPerference.getUserInfo(context);
			// The cache is served only when all four hold: this position has a recorded success, a
			// stored UserInfo exists, it belongs to the current user id, and less than 300000 ms
			// have passed. With the last success at 1,000,000 ms, a call at 1,299,999 ms uses the
			// cache, and one at 1,300,000 ms goes to the network.
			if (last != null && cache != null && sCachedUserId == VelronoApplication.userAuthdata.id
					&& VelronoUtils.getCurrentTimeMillis() - last < USER_INFO_INTERVAL) {
				// The start, success and end callbacks fire synchronously in the same order the
				// task would use, so the UI handles both paths the same way.
				if (mAdapter != null) {
					mAdapter.requestStart();
					mAdapter.requestSuccess(cache);
					mAdapter.requestEnd();
				}
				return;
			}
		}
		// Cancels any request already in flight so that an older result cannot arrive after this
		// one.
		stopRequest();
		mTask = new GetUserInfoTask(context, key);
		mTask.execute2();
	}

	public void stopRequest() {
		Utils.cancelTask(mTask);
		mTask = null;
	}

	private class GetUserInfoTask extends FLGenericTask<UserInfo> {

		private String pos;
		/**
		 * Captured when the task is built, so the cache is tagged with the user who started the
		 * request even if the login changes meanwhile.
		 */
		private long userId = VelronoApplication.userAuthdata.id;

		public GetUserInfoTask(Context ctx, String pos) {
			super(ctx);
			this.pos = pos;
		}

		@Override
		protected UserInfo getContent() throws HttpException {
			GetUserInfoParam param = new GetUserInfoParam(ctx);
			UserInfo info = VelronoApi.getInstance(ctx).getUserInfo(param);
			// Set only after getUserInfo returns without throwing, so a failed request does not
			// change the cache owner.
			sCachedUserId = userId;
			return info;
		}

		@Override
		protected void onSuccess(UserInfo result) {
			synchronized (sLastRequestTime) {
				// The time is stored only on success, so after an error the next call for this
				// position goes to the network at once.
				sLastRequestTime.put(pos, VelronoUtils.getCurrentTimeMillis());
			}
			if (mAdapter != null) {
				mAdapter.requestSuccess(result);
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			if (mAdapter != null) {
				mAdapter.requestError(code, msg);
			}
		}

		@Override
		protected void onTaskBegin() {
			if (mAdapter != null) {
				mAdapter.requestStart();
			}
		}

		@Override
		protected void onTaskFinished() {
			if (mAdapter != null) {
				mAdapter.requestEnd();
			}
		}
	}
}
