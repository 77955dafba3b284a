/*
 * One-method callback interface that hands its implementer a UserdataBean.
 */
package com.velrono.android.interfaces;

import com.velrono.android.bean.UserdataBean;

/**
 * 超级返页面：用户数据(悬浮活动等)更新后，由宿主Activity更新悬浮活动
 */
public interface OnUpdateSuspendedActivity {

	void updateSuspendedActivity(UserdataBean data);
}
