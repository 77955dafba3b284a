/*
 * Fills in feed entries that arrive as partial products by fetching their full data in chunks.
 * loadPartialProductsByPos takes the adapter item at a position and finds each partial product's
 * index in productPartialMap. It then requests the matching chunk from productPartialGroupMap
 * through a GetProductsByIdTask. On success the fetched beans replace the partial entries in both
 * the base list and the +1000 list of mListMaps, expired ones are dropped, and an event carries
 * the refreshed list. All state, including the per-chunk running flags in partialTaskRunningMap,
 * lives in the SuperFanBean passed to the constructor.
 */
package com.velrono.android.util.superfan;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.bean.custom.SuperFanBean;
import com.velrono.android.bean.event.SuperFanFragmentEvent;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartialProductsHelper {

	private SuperFanBean mSuperFanBean;
	/**
	 * Holds only the most recently started task, so onDestroy can cancel just that one.
	 */
	private GetProductsByIdTask mGetProductsByIdTask;

	public PartialProductsHelper(SuperFanBean mSuperFanBean) {
		this.mSuperFanBean = mSuperFanBean;
	}

	public void loadPartialProductsByPos(int preLoadIndex, int currentIndex) {
		// An index outside the adapter's range falls back to the current position, so a preload
		// request past either end still loads the visible item.
		if (preLoadIndex < 0 || preLoadIndex >= mSuperFanBean.mAdapter.getCount()) {
			preLoadIndex = currentIndex;
		}

		// Uses the list keyed by currentGroupId + 1000 when it exists and is non-empty, otherwise
		// the plain currentGroupId key; the chosen key then indexes productPartialMap and
		// productPartialGroupMap.
		int localCurrentGroupId = (mSuperFanBean.mListMaps
				.get(mSuperFanBean.currentGroupId + 1000) != null && mSuperFanBean.mListMaps
				.get(mSuperFanBean.currentGroupId + 1000).size() != 0) ? mSuperFanBean.currentGroupId + 1000
				: mSuperFanBean.currentGroupId;
		Object obj = mSuperFanBean.mAdapter.getItem(preLoadIndex);
		if (obj instanceof SuperfanProductBean) {
			loadPartialProductsByProduct((SuperfanProductBean) obj, localCurrentGroupId);
		} else if (obj instanceof SuperfanProductDouble) {
			// Each half of a double row is checked on its own, so one position can start up to two
			// fetches.
			loadPartialProductsByProduct(((SuperfanProductDouble) obj).getProductLeft(), localCurrentGroupId);
			loadPartialProductsByProduct(((SuperfanProductDouble) obj).getProductRight(), localCurrentGroupId);
		}
	}

	private void loadPartialProductsByProduct(SuperfanProductBean product, int localCurrentGroupId) {
		// Only beans flagged partial == 1 are fetched; null or complete products are ignored.
		// productPartialMap must hold a list for the key, because it is read without a null check.
		if (product != null && product.getPartial() == 1) {
			String id = product.getProductId();
			int shopId = product.getShopId();
			int groupId = product.getGroupId();
			int indexInList = -1;
			// A match needs the same product id, shop id and group id; the first match wins, and
			// indexInList stays -1 if there is none.
			for (int i = 0; i < mSuperFanBean.productPartialMap.get(localCurrentGroupId).size(); i++) {
				SuperfanProductBean bean = mSuperFanBean.productPartialMap.get(localCurrentGroupId).get(i);
				if (id.equals(bean.getProductId()) && shopId == bean.getShopId() && groupId == bean.getGroupId()) {
					indexInList = i;
					break;
				}
			}
			// Index i belongs to chunk i / COUNT_PER_GROUP, so entries 0 through COUNT_PER_GROUP -
			// 1 share chunk 0; the chunk is requested only when productPartialGroupMap has that
			// many chunks.
			int indexInGroup = indexInList / SuperFanBean.COUNT_PER_GROUP;
			if (indexInList >= 0 && mSuperFanBean.productPartialGroupMap.get(localCurrentGroupId) != null
					&& mSuperFanBean.productPartialGroupMap.get(localCurrentGroupId).size() > indexInGroup) {
				List<SuperfanProductBean> paramIds = mSuperFanBean.productPartialGroupMap.get(localCurrentGroupId)
						.get(indexInGroup);
				loadProductsByIds(localCurrentGroupId, paramIds, indexInGroup);
			}
		}
	}

	private void loadProductsByIds(int groupId, List<SuperfanProductBean> products, int indexInGroup) {
		// The key is the group id followed directly by the chunk index as text, e.g. group 5 chunk
		// 2 gives "52".
		Boolean flag = mSuperFanBean.partialTaskRunningMap.get("" + groupId + indexInGroup);

		if (flag == null || !flag) {
			// The flag is set before the task starts and no task callback clears it, so each chunk
			// key is requested at most once.
			mSuperFanBean.partialTaskRunningMap.put("" + groupId + indexInGroup, true);
			mGetProductsByIdTask = new GetProductsByIdTask(VelronoApplication.instance, buildParamStr(products),
					indexInGroup, groupId);
			mGetProductsByIdTask.execute2();
		}
	}

	/**
	 * 构造参数字符串，格式为 groupId:shopId:productId-productId;...
	 */
	private String buildParamStr(List<SuperfanProductBean> products) {
		// Products are grouped by group id, then by shop id, and each pair becomes one segment
		// ending in ";". For example, ids a and b in group 1 shop 7 plus id c in group 1 shop 9
		// give "1:7:a-b;1:9:c;", with segment order following HashMap iteration rather than input
		// order. A null or empty list yields an empty string.
		String paramStr = "";
		if (products == null || products.size() == 0) {
			return paramStr;
		}
		Map<Integer, List<SuperfanProductBean>> groupMap = new HashMap<Integer, List<SuperfanProductBean>>();
		List<SuperfanProductBean> group = null;
		for (SuperfanProductBean bean : products) {
			if (!groupMap.containsKey(bean.getGroupId())) {
				group = new ArrayList<SuperfanProductBean>();
				groupMap.put(bean.getGroupId(), group);
			}
			group = groupMap.get(bean.getGroupId());
			group.add(bean);
		}
		for (Integer id : groupMap.keySet()) {
			Map<Integer, List<SuperfanProductBean>> shopMap = new HashMap<Integer, List<SuperfanProductBean>>();
			for (SuperfanProductBean bean : groupMap.get(id)) {
				if (!shopMap.containsKey(bean.getShopId())) {
					List<SuperfanProductBean> shopSub = new ArrayList<SuperfanProductBean>();
					shopMap.put(bean.getShopId(), shopSub);
				}
				List<SuperfanProductBean> shopSub = shopMap.get(bean.getShopId());
				shopSub.add(bean);
			}
			for (Integer shopId : shopMap.keySet()) {
				List<SuperfanProductBean> subList = shopMap.get(shopId);

				String oneParam = "" + id + ":" + shopId + ":";
				for (SuperfanProductBean product : subList) {
					oneParam = oneParam + product.getProductId() + "-";
				}
				// Drops the trailing "-" the loop leaves; each shop list has at least one product,
				// so the cut always removes just that dash.
				paramStr = paramStr + oneParam.substring(0, oneParam.length() - 1);
				paramStr = paramStr + ";";
			}
		}

		return paramStr;
	}

	private void updateProducts(List<SuperfanProductBean> products, int groupId) {
		// Every fetched bean gets the shared shareMap before merging. The event carries the +1000
		// list when it is non-empty, otherwise the base list.
		if (products != null && products.size() != 0) {
			for (SuperfanProductBean product : products) {
				product.setShareList(mSuperFanBean.shareMap);
			}
			updateListData(products, groupId);
			updateListData(products, groupId + 1000);
			SuperFanFragmentEvent event = new SuperFanFragmentEvent();
			event.action = 245;
			if (mSuperFanBean.mListMaps.get(groupId + 1000) != null
					&& mSuperFanBean.mListMaps.get(groupId + 1000).size() != 0) {
				event.list = mSuperFanBean.mListMaps.get(groupId + 1000);
				EventBusManager.getInstance().post(event);
			} else {
				event.list = mSuperFanBean.mListMaps.get(groupId);
				EventBusManager.getInstance().post(event);
			}
		}
	}

	private void updateListData(List<SuperfanProductBean> products, int groupId) {
		if (mSuperFanBean.mListMaps.get(groupId) != null && mSuperFanBean.mListMaps.get(groupId).size() != 0) {
			int count = mSuperFanBean.mListMaps.get(groupId).size();
			List<SuperfanProductBean> expiredProducts = new ArrayList<SuperfanProductBean>();
			for (int i = 0; i < count; i++) {
				Object obj = mSuperFanBean.mListMaps.get(groupId).get(i);
				if (!(obj instanceof SuperfanProductBean)) {
					continue;
				}
				SuperfanProductBean bean = (SuperfanProductBean) obj;
				// Only partial entries are replaced, so entries already filled in stay as they
				// are.
				if (bean.getPartial() != 1) {
					continue;
				}
				for (int j = 0; j < products.size(); j++) {
					SuperfanProductBean product = products.get(j);
					if (product.getProductId() != null && product.getProductId().equals(bean.getProductId())
							&& product.getShopId() == bean.getShopId() && product.getGroupId() == bean.getGroupId()) {
						// Expired matches are collected and removed after the loop, because
						// removing them here would shift indexes while i still runs to the
						// original count.
						if (product.getExpired() == 1) {
							expiredProducts.add(bean);
							break;
						}
						// The fetched bean keeps qCodeBean, nodeTime and subGroupInfo from the
						// list entry it replaces.
						product.setqCodeBean(bean.getqCodeBean());
						product.setNodeTime(bean.getNodeTime());
						product.setSubGroupInfo(bean.getSubGroupInfo());
						// Removing and adding at the same index swaps the entry in place, so the
						// list size stays equal to count.
						mSuperFanBean.mListMaps.get(groupId).remove(i);
						mSuperFanBean.mListMaps.get(groupId).add(i, product);
						break;
					}
				}
			}
			mSuperFanBean.mListMaps.get(groupId).removeAll(expiredProducts);
		}
	}

	private class GetProductsByIdTask extends FLGenericTask<List<SuperfanProductBean>> {

		private String paramStr;
		private int index;
		private int groupId;

		public GetProductsByIdTask(Context ctx, String param, int index, int groupId) {
			super(ctx);
			this.paramStr = param;
			this.index = index;
			this.groupId = groupId;
		}

		@Override
		protected List<SuperfanProductBean> getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).getSuperfanLimitedDetail(paramStr);
		}

		@Override
		protected void onSuccess(List<SuperfanProductBean> result) {
			// A null or empty result changes nothing, and the chunk's running flag stays set.
			if (result == null || result.size() == 0) {

			} else {
				// mPartialCompleteProducts takes only the first non-empty result, while it is
				// still empty; later results only update the lists.
				if (mSuperFanBean.mPartialCompleteProducts.size() == 0) {
					mSuperFanBean.mPartialCompleteProducts.addAll(result);
				}
				updateProducts(result, groupId);
			}
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onAnyError(int errorCode, String errorMsg) {
			if (mSuperFanBean.partialTaskRunningMap != null) {
				// An error leaves the chunk marked as running, so loadProductsByIds will not
				// request it again.
				mSuperFanBean.partialTaskRunningMap.put("" + groupId + index, true);
			}
		}

		@Override
		protected void onTaskFinished() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSuperFanBean.partialTaskRunningMap.put("" + groupId + index, true);
		}
	}

	public void onDestroy() {
		
		Utils.cancelTask(mGetProductsByIdTask);
	}
}
