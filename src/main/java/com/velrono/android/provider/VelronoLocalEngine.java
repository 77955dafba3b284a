/*
 * Implements the local store on the shared VelronoDB helper, with one section per feature and a
 * file cache in the app's internal files directory for the 9.9 list. Reads go through queryList,
 * which runs a query, hands each row to a RowReader and always closes the cursor. Sections that
 * replace data delete the old rows before batch-inserting the new ones, while add methods insert
 * single rows. The DAO classes handle areas, shops, splash and unlock data. One instance per
 * process is built from the application context.
 */
package com.velrono.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.bean.ActionLog;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.db.AreasDao;
import com.velrono.android.db.MarketAppDao;
import com.velrono.android.db.ShopsDao;
import com.velrono.android.db.SplashDao;
import com.velrono.android.db.VelronoDB;
import com.velrono.android.fragment.MallListFragment;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 本地存储：velrono9.db(VelronoDB)的各张表，以及9.9列表的内部文件缓存
 */
public class VelronoLocalEngine implements IVelronoLocalEngine {

	/** preferRegexs的平台：淘宝商品id规则 */
	public static final int PLATFORM_TAOBAO = 1;
	/** preferRegexs的平台：跟单id规则 */
	public static final int PLATFORM_GENDAN = 2;

	/**
	 * volatile together with the double check in getInstance makes the fully built first instance
	 * visible to every thread.
	 */
	private static volatile VelronoLocalEngine sInstance;

	private Context mContext;

	private VelronoDB mDB;

	private VelronoLocalEngine(Context context) {
		mContext = context;
		mDB = VelronoDB.getInstance(context);
	}

	public static VelronoLocalEngine getInstance(Context context) {
		if (sInstance == null) {
			synchronized (VelronoLocalEngine.class) {
				if (sInstance == null) {
					// Only the application context is stored, so the singleton never keeps an
					// Activity alive.
					sInstance = new VelronoLocalEngine(context.getApplicationContext());
				}
			}
		}
		return sInstance;
	}

	/**
	 * Returns seconds; used for every "updated" column, so the hot word version and the history
	 * order are in seconds.
	 */
	private static long now() {
		return VelronoUtils.getCurrentTimeSeconds();
	}

	/**
	 * Returns 0 when the column is not in the result, so a missing column reads the same as a
	 * stored zero.
	 */
	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	private static float getFloat(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getFloat(index);
	}

	/** 把查询结果的一行读成一个对象 */
	private interface RowReader<T> {
		/**
		 * Called once per row while the cursor sits on that row; it must not move or close the
		 * cursor.
		 */
		T read(Cursor cursor);
	}

	/** 查询table，每一行用reader读出 */
	private <T> List<T> queryList(String table, String[] columns, String selection, String orderBy,
			String limit, RowReader<T> reader, String... selectionArgs) {
		List<T> list = new ArrayList<T>();
		// The limit is passed as text, for example "1" in getShopById.
		Cursor cursor = mDB.query(table, columns, selection, null, null, orderBy, limit, selectionArgs);
		// A null cursor yields an empty list, never null; the finally block closes the cursor even
		// if a reader throws.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(reader.read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Only one column is requested, so each row's value is at index 0.
	 */
	private List<String> queryStrings(String table, String column, String orderBy) {
		return queryList(table, new String[] { column }, null, orderBy, null, new RowReader<String>() {
			@Override
			public String read(Cursor cursor) {
				return cursor.getString(0);
			}
		});
	}

	// ---------------------------------------------------------------- 9.9

	@Override
	public void saveNineDotNineData(List<ItemTHSBean> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		// Null beans are skipped. Nothing here removes older rows of the same category;
		// deleteNineDotNineData does that by catid.
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (ItemTHSBean bean : beans) {
			if (bean == null) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("id", bean.getId());
			cv.put("title", bean.getTitle());
			cv.put("price", bean.getPrice());
			cv.put("thumb", bean.getThumb());
			cv.put("popularity", bean.saleNum);
			cv.put("oldprice", bean.getOldPrice());
			// Stored as 1 or 0 and read back as sold out only for exactly 1.
			cv.put("is_soldout", bean.isSoldout() ? 1 : 0);
			cv.put("pid", bean.shopId);
			cv.put("newprotag", bean.getNewprotag());
			cv.put("total_count", bean.getTotal_count());
			cv.put("catid", bean.getCatId());
			values.add(cv);
		}
		mDB.batchInsert(VelronoDB.TABLE_NINE_DOT_NINE, values);
	}

	@Override
	public void deleteNineDotNineData(long catId) {
		mDB.delete(VelronoDB.TABLE_NINE_DOT_NINE, "catid=?", new String[] { String.valueOf(catId) });
	}

	@Override
	public List<ItemTHSBean> getNineDotNineData(long catId) {
		// Rows of one category in insert order, _id ascending.
		return queryList(VelronoDB.TABLE_NINE_DOT_NINE, null, "catid=?", "_id ASC", null, new RowReader<ItemTHSBean>() {
			@Override
			public ItemTHSBean read(Cursor cursor) {
				ItemTHSBean bean = new ItemTHSBean();
				bean.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
				bean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
				bean.setPrice(getFloat(cursor, "price"));
				bean.setThumb(DatabaseUtil.getStringFromCursor(cursor, "thumb"));
				bean.saleNum = DatabaseUtil.getIntFromCursor(cursor, "popularity");
				bean.setOldPrice(getFloat(cursor, "oldprice"));
				bean.setSoldout(DatabaseUtil.getIntFromCursor(cursor, "is_soldout") == 1);
				bean.shopId = DatabaseUtil.getStringFromCursor(cursor, "pid");
				bean.setNewprotag(DatabaseUtil.getStringFromCursor(cursor, "newprotag"));
				bean.setTotal_count(DatabaseUtil.getIntFromCursor(cursor, "total_count"));
				bean.setCatId(getLong(cursor, "catid"));
				return bean;
			}
		}, String.valueOf(catId));
	}

	private File getInternalFile(String fileName) {
		return new File(mContext.getFilesDir(), fileName);
	}

	/**
	 * 读出9.9列表的内部缓存文件，没有时返回null
	 */
	public String getNineDotNineDataInternal(String fileName) {
		File file = getInternalFile(fileName);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop stops when the buffer is full
			// or read returns nothing more. Only offset bytes are decoded, so a file read as 6 and
			// then 4 bytes of a 10-byte length ends at offset 10, and a file that shrank still
			// decodes what was read.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int read;
			while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
				offset += read;
			}
			return new String(data, 0, offset, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean saveNineDotNineDataInternal(String fileName, String data) {
		if (data == null) {
			return false;
		}
		OutputStream out = null;
		try {
			// FileOutputStream without append truncates the file first, so the cache is replaced
			// rather than extended; null data returns false earlier and leaves the old file.
			out = new FileOutputStream(getInternalFile(fileName));
			out.write(data.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean deleteNineDotNineDataInternal(String fileName) {
		// Returns false when the file does not exist or cannot be deleted.
		return getInternalFile(fileName).delete();
	}

	// ---------------------------------------------------------------- 搜索历史

	@Override
	public void deleteSearchHistory() {
		mDB.delete(VelronoDB.TABLE_HISTORY, null, null);
	}

	@Override
	public List<SearchResultBean> getSearchHistory() {
		// Newest first by updated; words added in the same second fall back to the newest _id.
		return queryList(VelronoDB.TABLE_HISTORY, new String[] { "keyword", "keywordCataLog" }, null,
				"updated DESC, _id DESC", null, new RowReader<SearchResultBean>() {
					@Override
					public SearchResultBean read(Cursor cursor) {
						SearchResultBean bean = new SearchResultBean();
						bean.setContent(cursor.getString(0));
						try {
							// A non-numeric category leaves the bean's type at its default.
							bean.setType(Integer.parseInt(cursor.getString(1)));
						} catch (Exception e) {
						}
						return bean;
					}
				});
	}

	@Override
	public void addNewSearchWordToDb(String type, String kwd) {
		if (TextUtils.isEmpty(kwd)) {
			return;
		}
		ContentValues cv = new ContentValues();
		// Each call inserts a row stamped with the current second, and that stamp drives the
		// newest-first order of getSearchHistory.
		cv.put("updated", now());
		cv.put("keyword", kwd);
		cv.put("keywordCataLog", type);
		mDB.insert(VelronoDB.TABLE_HISTORY, cv);
	}

	@Override
	public List<SearchResultBean> getSfSearchHistory() {
		List<SearchResultBean> list = new ArrayList<SearchResultBean>();
		// Only the keyword column is read, so these beans carry content but no type.
		for (String word : queryStrings(VelronoDB.TABLE_SF_HISTORY, "keyword", "updated DESC, _id DESC")) {
			SearchResultBean bean = new SearchResultBean();
			bean.setContent(word);
			list.add(bean);
		}
		return list;
	}

	@Override
	public void addSfSearchWordToDb(String word) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("updated", now());
		cv.put("keyword", word);
		mDB.insert(VelronoDB.TABLE_SF_HISTORY, cv);
	}

	@Override
	public void clearSfSearchWords() {
		mDB.delete(VelronoDB.TABLE_SF_HISTORY, null, null);
	}

	// ---------------------------------------------------------------- 正则

	/**
	 * 取商品id规则：按host(匹配url的正则)分组的正则列表。数据库里有服务端下发的规则时用它，
	 * 否则解析defaultRegexs(本地默认规则的json：{host: [regex, ...]}或{host: regex})。
	 */
	@Override
	public Map<String, List<String>> preferRegexs(String defaultRegexs, int platform) {
		// Any platform other than PLATFORM_GENDAN, including unknown values, reads the Taobao
		// table.
		String table = platform == PLATFORM_GENDAN ? VelronoDB.TABLE_GENDANITEMRULES
				: VelronoDB.TABLE_TAOBAOITEMRULES;
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		Cursor cursor = mDB.query(table, new String[] { "host", "regex" }, null, null, null,
				"_id ASC", null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Rows are grouped by host in table order, and rows with an empty host or
					// regex are skipped.
					addRegex(map, cursor.getString(0), cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		// Defaults apply only when the table gave no usable rule; a parse failure or a top-level
		// value that is not an object returns the empty map.
		if (map.isEmpty() && !TextUtils.isEmpty(defaultRegexs)) {
			try {
				Object obj = new JSONTokener(defaultRegexs).nextValue();
				if (obj instanceof JSONObject) {
					parseRegexs((JSONObject) obj, map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Creates the list for a host on first use, so each host keeps its regexes in arrival order:
	 * rows (h1, r1), (h2, r2), (h1, r3) give h1 → [r1, r3] and h2 → [r2].
	 */
	private static void addRegex(Map<String, List<String>> map, String host, String regex) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(regex)) {
			return;
		}
		List<String> list = map.get(host);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(host, list);
		}
		list.add(regex);
	}

	private static void parseRegexs(JSONObject js, Map<String, List<String>> map) {
		Iterator<String> keys = js.keys();
		while (keys.hasNext()) {
			String host = keys.next();
			// A host value may be an array or a single string: {"h1": ["r1", "r2"], "h2": "r3"}
			// gives h1 → [r1, r2] and h2 → [r3].
			JSONArray array = js.optJSONArray(host);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					addRegex(map, host, array.optString(i));
				}
			} else {
				// A value that is not an array is taken as its string form; addRegex drops it when
				// it is empty.
				addRegex(map, host, js.optString(host));
			}
		}
	}

	private void updateRegex(String table, JSONObject js) {
		if (js == null) {
			return;
		}
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		parseRegexs(js, map);
		// An object with no usable rule leaves the stored rules untouched instead of clearing
		// them.
		if (map.isEmpty()) {
			return;
		}
		// All new rows share one timestamp.
		long updated = now();
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			for (String regex : entry.getValue()) {
				ContentValues cv = new ContentValues();
				cv.put("updated", updated);
				cv.put("host", entry.getKey());
				cv.put("regex", regex);
				values.add(cv);
			}
		}
		// The old rules are deleted only after the new rows are built, and the new set replaces
		// them as a whole.
		mDB.delete(table, null, null);
		mDB.batchInsert(table, values);
	}

	@Override
	public void updateTaobaoItemRegex(JSONObject js) {
		updateRegex(VelronoDB.TABLE_TAOBAOITEMRULES, js);
	}

	@Override
	public void updateGenDanRegex(JSONObject js) {
		updateRegex(VelronoDB.TABLE_GENDANITEMRULES, js);
	}

	// ---------------------------------------------------------------- 地区

	/**
	 * 取所有地区，path中的地区名标为选中
	 */
	@Override
	public List<FilterActivity.Node> getTaobaoArea(List<String> path) {
		List<FilterActivity.Node> list = new AreasDao(mContext).query(null, "_id ASC");
		// Without a path, the stored check state is returned as read. With a path, every node is
		// set, and it is true only when its title is in path.
		if (path != null && !path.isEmpty()) {
			Set<String> checked = new HashSet<String>(path);
			for (FilterActivity.Node node : list) {
				node.isChecked = checked.contains(node.title);
			}
		}
		return list;
	}

	@Override
	public void saveTaobaoArea(List<FilterActivity.Node> areaList) {
		// A null or empty list keeps the saved areas instead of clearing them.
		if (areaList == null || areaList.isEmpty()) {
			return;
		}
		AreasDao dao = new AreasDao(mContext);
		// The whole area table is replaced.
		dao.deleteAll();
		dao.insertList(areaList);
	}

	// ---------------------------------------------------------------- 帮助

	@Override
	public List<BasicNameValuePair> getHelpDataFromDb(int fatherId) {
		// Children of fatherId as (title, content) pairs in id order; saveHelpData writes the
		// top-level list under fatherId 0.
		return queryList(VelronoDB.TABLE_HELPS, new String[] { "title", "content" }, "pid=?", "id ASC", null,
				new RowReader<BasicNameValuePair>() {
					@Override
					public BasicNameValuePair read(Cursor cursor) {
						return new BasicNameValuePair(cursor.getString(0), cursor.getString(1));
					}
				}, String.valueOf(fatherId));
	}

	/**
	 * 帮助列表保存在pid 0下，content为帮助内容(没有时为链接)
	 */
	@Override
	public void saveHelpData(List<HelpBean> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		long updated = now();
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (HelpBean bean : beans) {
			if (bean == null) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("updated", updated);
			cv.put("id", bean.getId());
			cv.put("pid", 0);
			cv.put("title", DatabaseUtil.null2Blank(bean.getTitle()));
			// Empty content falls back to the link: content "" with link L stores L. A null result
			// becomes an empty string.
			String content = TextUtils.isEmpty(bean.getContent()) ? bean.getLink() : bean.getContent();
			cv.put("content", DatabaseUtil.null2Blank(content));
			values.add(cv);
		}
		// Only the pid 0 group is replaced; common-question groups under other pids are kept.
		mDB.delete(VelronoDB.TABLE_HELPS, "pid=?", new String[] { "0" });
		mDB.batchInsert(VelronoDB.TABLE_HELPS, values);
	}

	/**
	 * 常见问题(标题, 内容)保存在pid backId下，id为列表中的序号
	 */
	@Override
	public void insertCommonQuestionToDb(List<BasicNameValuePair> datas, int backId) {
		// An empty list still runs the delete below and so clears the backId group; only null
		// leaves it untouched. Pairs may hold null names or values, which are stored as empty
		// strings.
		if (datas == null) {
			return;
		}
		long updated = now();
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < datas.size(); i++) {
			BasicNameValuePair pair = datas.get(i);
			ContentValues cv = new ContentValues();
			cv.put("updated", updated);
			// ids are 1-based positions: the third pair gets id 3.
			cv.put("id", i + 1);
			cv.put("pid", backId);
			cv.put("title", DatabaseUtil.null2Blank(pair.getName()));
			cv.put("content", DatabaseUtil.null2Blank(pair.getValue()));
			values.add(cv);
		}
		mDB.delete(VelronoDB.TABLE_HELPS, "pid=?", new String[] { String.valueOf(backId) });
		mDB.batchInsert(VelronoDB.TABLE_HELPS, values);
	}

	// ---------------------------------------------------------------- 热门商城

	/** shops表中NOT NULL的列，ShopsDao没有给出的用空值补上 */
	private static final String[] SHOP_TEXT_COLUMNS = { "velrono", "name", "thumb", "url",
			"title", "picUrl", "actionLink" };
	/**
	 * Numeric columns that ShopsDao leaves unset are stored as 0.
	 */
	private static final String[] SHOP_INT_COLUMNS = { "updated", "id", "iswap", "isoften",
			"shopType", "picSizeH", "picSizeW", "actionType" };

	@Override
	public void updateHotShotInDb(List<MallListFragment.ShopsRule> shopRules) {
		if (shopRules == null) {
			return;
		}
		ShopsDao dao = new ShopsDao(mContext);
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (MallListFragment.ShopsRule rule : shopRules) {
			// Rules the DAO returns no values for are skipped.
			ContentValues cv = dao.ObjectToContentValues(rule);
			if (cv == null) {
				continue;
			}
			// Missing values are filled so the insert satisfies the NOT NULL columns: text columns
			// get "" and numeric ones get 0.
			for (String column : SHOP_TEXT_COLUMNS) {
				if (cv.get(column) == null) {
					cv.put(column, "");
				}
			}
			for (String column : SHOP_INT_COLUMNS) {
				if (cv.get(column) == null) {
					cv.put(column, 0);
				}
			}
			values.add(cv);
		}
		// The old shops are removed even when every rule was skipped, so an empty list clears the
		// table.
		dao.deleteAll();
		mDB.batchInsert(VelronoDB.TABLE_SHOPS, values);
	}

	// ---------------------------------------------------------------- 热词

	/**
	 * 热词最后一次保存的时间(秒)，没有热词时为0
	 */
	@Override
	public int getHotwordVersion() {
		// With no rows, MAX still returns a single row holding NULL rather than an empty result.
		Cursor cursor = mDB.query(VelronoDB.TABLE_HOT_SUGGESTIONS, new String[] { "MAX(updated)" },
				null, null, null, null, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 热词存入suggestions表：typeid为热词id，typename为链接，keyword为热词
	 */
	@Override
	public void saveHotWords(List<HotWordBean> beans) {
		if (beans == null) {
			return;
		}
		long updated = now();
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (HotWordBean bean : beans) {
			// Entries without a word are skipped. The table is cleared and refilled even when
			// nothing remains, so an empty list removes every hot word, and the shared timestamp
			// becomes the new version.
			if (bean == null || TextUtils.isEmpty(bean.getWord())) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("updated", updated);
			cv.put("typeid", bean.getId());
			cv.put("typename", DatabaseUtil.null2Blank(bean.getLink()));
			cv.put("keyword", bean.getWord());
			values.add(cv);
		}
		mDB.delete(VelronoDB.TABLE_HOT_SUGGESTIONS, null, null);
		mDB.batchInsert(VelronoDB.TABLE_HOT_SUGGESTIONS, values);
	}

	@Override
	public void createTable(String sql) {
		mDB.createTable(sql);
	}

	// ---------------------------------------------------------------- 商城搜索历史

	@Override
	public LinkedList<String> getShopHistory() {
		// Copied into a LinkedList, newest first.
		return new LinkedList<String>(queryStrings(VelronoDB.TABLE_SHOP_HISTORY, "keyword",
				"updated DESC, _id DESC"));
	}

	@Override
	public boolean addShopHistory(String shopName) {
		if (TextUtils.isEmpty(shopName)) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("updated", now());
		cv.put("keyword", shopName);
		// Returns the helper's insert result; an empty name returns false without touching the
		// table.
		return mDB.insert(VelronoDB.TABLE_SHOP_HISTORY, cv);
	}

	public boolean deleteSearchShopHistory() {
		return mDB.delete(VelronoDB.TABLE_SHOP_HISTORY, null, null);
	}

	// ---------------------------------------------------------------- 推送通知

	/**
	 * pushnotify表：intval为拉取间隔，btn_link为链接，lunch_time为展示时间，type为pushType，
	 * 背景存在建表时名为color_stringTEXT的列中
	 */
	private static final String COLUMN_NOTIFY_BG = "color_stringTEXT";

	@Override
	public LinkedList<PullNotify> getPullNotify() {
		return new LinkedList<PullNotify>(queryList(VelronoDB.TABLE_PUSH_NOTIFY, null, null, "_id ASC", null,
				new RowReader<PullNotify>() {
			@Override
			public PullNotify read(Cursor cursor) {
				PullNotify notify = new PullNotify();
				notify.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
				notify.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
				notify.setContent(DatabaseUtil.getStringFromCursor(cursor, "content"));
				notify.setLink(DatabaseUtil.getStringFromCursor(cursor, "btn_link"));
				// An empty launch time is stored on the bean as null, so callers need to test only
				// for null.
				String time = DatabaseUtil.getStringFromCursor(cursor, "lunch_time");
				notify.setTime(TextUtils.isEmpty(time) ? null : time);
				try {
					// A missing or non-numeric type leaves pushType at its default.
					notify.setPushType(Integer.parseInt(DatabaseUtil.getStringFromCursor(cursor, "type")));
				} catch (NumberFormatException e) {
				}
				notify.setBg(DatabaseUtil.getStringFromCursor(cursor, COLUMN_NOTIFY_BG));
				return notify;
			}
		}));
	}

	@Override
	public void addPullNotify(PullNotify[] notifies) {
		if (notifies == null || notifies.length == 0) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (PullNotify notify : notifies) {
			// Messages without an id are skipped. Interval and push type are stored as text, and
			// getPullNotify parses the type back.
			if (notify == null || TextUtils.isEmpty(notify.getId())) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("id", notify.getId());
			cv.put("title", DatabaseUtil.null2Blank(notify.getTitle()));
			cv.put("content", notify.getContent());
			cv.put("intval", String.valueOf(notify.getInterval()));
			cv.put("btn_link", notify.getLink());
			cv.put("lunch_time", notify.getTime());
			cv.put("type", String.valueOf(notify.getPushType()));
			cv.put(COLUMN_NOTIFY_BG, notify.getBg());
			values.add(cv);
		}
		// Appends without clearing; clearPullNotify empties the table.
		mDB.batchInsert(VelronoDB.TABLE_PUSH_NOTIFY, values);
	}

	@Override
	public boolean clearPullNotify() {
		return mDB.delete(VelronoDB.TABLE_PUSH_NOTIFY, null, null);
	}

	// ---------------------------------------------------------------- 闪屏

	@Override
	public boolean clearSplashDb() {
		return new SplashDao(mContext).deleteAll();
	}

	@Override
	public void addSplashData(SplashBean bean) {
		new SplashDao(mContext).insert(bean);
	}

	@Override
	public boolean deleteSplashData(String id) {
		return new SplashDao(mContext).delete("id=?", DatabaseUtil.null2Blank(id));
	}

	@Override
	public List<SplashBean> getSplahList() {
		return new SplashDao(mContext).query(null, "_id ASC");
	}

	@Override
	public boolean hasSplashData(String id) {
		return new SplashDao(mContext).exists("id=?", DatabaseUtil.null2Blank(id));
	}

	// ---------------------------------------------------------------- 插页

	private static ContentValues interstitialValues(InterstitialBean data) {
		// Shared by insert and update so both write the same columns; has_show becomes 1 or 0, and
		// it is read back as shown only for 1.
		ContentValues cv = new ContentValues();
		cv.put("id", data.getId());
		cv.put("page_name", data.getPageName());
		cv.put("time_begin", data.getTimeOfBegin());
		cv.put("time_end", data.getTimeOfEnd());
		cv.put("img_url", data.getImgUrl());
		cv.put("img_md5", data.getImgMd5());
		cv.put("link_url", data.getLinkUrl());
		cv.put("has_show", data.isHasShow() ? 1 : 0);
		return cv;
	}

	/**
	 * 同一id已存在时保留原来的数据(包括是否已展示)
	 */
	@Override
	public boolean addInterstitial(InterstitialBean data) {
		if (data == null) {
			return false;
		}
		return mDB.insert(VelronoDB.TABLE_INTERSTITIAL, interstitialValues(data));
	}

	@Override
	public boolean addInterstitialList(List<InterstitialBean> dataList) {
		if (dataList == null) {
			return false;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (InterstitialBean data : dataList) {
			// Null entries are skipped, and the result is the batch insert's.
			if (data != null) {
				values.add(interstitialValues(data));
			}
		}
		return mDB.batchInsert(VelronoDB.TABLE_INTERSTITIAL, values);
	}

	/**
	 * 按图片url删除
	 */
	@Override
	public boolean deleteInterstitial(String url) {
		return mDB.delete(VelronoDB.TABLE_INTERSTITIAL, "img_url=?",
				new String[] { DatabaseUtil.null2Blank(url) });
	}

	@Override
	public List<InterstitialBean> getInterstitials() {
		return queryList(VelronoDB.TABLE_INTERSTITIAL, null, null, "_id ASC", null, new RowReader<InterstitialBean>() {
			@Override
			public InterstitialBean read(Cursor cursor) {
				InterstitialBean bean = new InterstitialBean();
				bean.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
				bean.setPageName(DatabaseUtil.getStringFromCursor(cursor, "page_name"));
				bean.setTimeOfBegin(getLong(cursor, "time_begin"));
				bean.setTimeOfEnd(getLong(cursor, "time_end"));
				bean.setImgUrl(DatabaseUtil.getStringFromCursor(cursor, "img_url"));
				bean.setImgMd5(DatabaseUtil.getStringFromCursor(cursor, "img_md5"));
				bean.setLinkUrl(DatabaseUtil.getStringFromCursor(cursor, "link_url"));
				bean.setHasShow(DatabaseUtil.getIntFromCursor(cursor, "has_show") == 1);
				return bean;
			}
		});
	}

	/**
	 * 按图片url更新(展示状态等)
	 */
	@Override
	public boolean updateInterstitial(InterstitialBean data) {
		if (data == null) {
			return false;
		}
		ContentValues cv = interstitialValues(data);
		// id is removed, so the update matched by image url never rewrites the id column.
		cv.remove("id");
		return mDB.update(VelronoDB.TABLE_INTERSTITIAL, cv, "img_url=?",
				new String[] { DatabaseUtil.null2Blank(data.getImgUrl()) });
	}

	// ---------------------------------------------------------------- 已安装应用

	@Override
	public void saveInstalledAppList(List<String> datas) {
		// The table is cleared before the null or empty check, so passing null or an empty list
		// leaves no installed apps stored.
		mDB.delete(VelronoDB.TABLE_INSTALLAPP, null, null);
		if (datas == null || datas.isEmpty()) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (String name : datas) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", name);
			values.add(cv);
		}
		mDB.batchInsert(VelronoDB.TABLE_INSTALLAPP, values);
	}

	@Override
	public List<String> getInstalledAppList() {
		return queryStrings(VelronoDB.TABLE_INSTALLAPP, "package_name", "_id ASC");
	}

	@Override
	public boolean insertInstalledApp(String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("package_name", data);
		return mDB.insert(VelronoDB.TABLE_INSTALLAPP, cv);
	}

	@Override
	public boolean deleteInstalledApp(String data) {
		return mDB.delete(VelronoDB.TABLE_INSTALLAPP, "package_name=?",
				new String[] { DatabaseUtil.null2Blank(data) });
	}

	// ---------------------------------------------------------------- 解锁数据

	/**
	 * 已存在的id保留原来的数据(包括上次展示时间)
	 */
	@Override
	public void saveUnlockData(List<ScreenLockVelronoAppDetailBean> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		new MarketAppDao(mContext).insertList(datas);
	}

	@Override
	public void updateUnlockData(ScreenLockVelronoAppDetailBean data) {
		if (data == null) {
			return;
		}
		// Matches the row by the bean's id; a null bean changes nothing.
		new MarketAppDao(mContext).update(data, "id=?", String.valueOf(data.getId()));
	}

	@Override
	public List<ScreenLockVelronoAppDetailBean> queryUnlockData() {
		return new MarketAppDao(mContext).query(null, "_id ASC");
	}

	// ---------------------------------------------------------------- 闹钟

	@Override
	public boolean addAlarm(AlarmInfo data) {
		if (data == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", data.getId());
		cv.put("ifanli", data.getIfanli());
		return mDB.insert(VelronoDB.TABLE_ALARM, cv);
	}

	private List<AlarmInfo> queryAlarmList(String selection, String... args) {
		return queryList(VelronoDB.TABLE_ALARM, null, selection, "_id ASC", null, new RowReader<AlarmInfo>() {
			@Override
			public AlarmInfo read(Cursor cursor) {
				AlarmInfo info = new AlarmInfo();
				info.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
				info.setIfanli(DatabaseUtil.getStringFromCursor(cursor, "ifanli"));
				return info;
			}
		}, args);
	}

	@Override
	public List<AlarmInfo> queryAlarms() {
		// A single null argument binds to selection, so every alarm is returned with no arguments.
		return queryAlarmList(null);
	}

	@Override
	public AlarmInfo queryAlarm(String id) {
		List<AlarmInfo> list = queryAlarmList("id=?", DatabaseUtil.null2Blank(id));
		// First match in _id order, or null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean deleteAlarm(String id) {
		return mDB.delete(VelronoDB.TABLE_ALARM, "id=?", new String[] { DatabaseUtil.null2Blank(id) });
	}

	// ---------------------------------------------------------------- 超级返闹钟

	/**
	 * sf_alarm表：id为sfid(key_pid)，key为开抢时间的key
	 */
	@Override
	public boolean addSuperfanAlarm(AlarmInfo data) {
		if (data == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		// The id column holds the sfid text here, not the numeric id.
		cv.put("id", data.getSfid());
		cv.put("pid", data.getPid());
		cv.put("ifanli", data.getIfanli());
		cv.put("key", data.getKey());
		return mDB.insert(VelronoDB.TABLE_SF_ALARM, cv);
	}

	private List<AlarmInfo> querySfAlarmList(String selection, String... args) {
		return queryList(VelronoDB.TABLE_SF_ALARM, null, selection, "_id ASC", null, new RowReader<AlarmInfo>() {
			@Override
			public AlarmInfo read(Cursor cursor) {
				AlarmInfo info = new AlarmInfo();
				// Unlike queryAlarmList, the bean's id is the row's _id, and the stored id column
				// goes to sfid.
				info.setId(DatabaseUtil.getIntFromCursor(cursor, "_id"));
				info.setSfid(DatabaseUtil.getStringFromCursor(cursor, "id"));
				info.setPid(DatabaseUtil.getStringFromCursor(cursor, "pid"));
				info.setIfanli(DatabaseUtil.getStringFromCursor(cursor, "ifanli"));
				info.setKey(DatabaseUtil.getStringFromCursor(cursor, "key"));
				return info;
			}
		}, args);
	}

	@Override
	public List<AlarmInfo> querySuperfanAlarm(String key) {
		return querySfAlarmList("key=?", DatabaseUtil.null2Blank(key));
	}

	@Override
	public AlarmInfo querySuperfanPidAlarm(String key, String pid) {
		List<AlarmInfo> list = querySfAlarmList("key=? AND pid=?", DatabaseUtil.null2Blank(key),
				DatabaseUtil.null2Blank(pid));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean deleteSuperfanAlarm(String key, String pid) {
		return mDB.delete(VelronoDB.TABLE_SF_ALARM, "key=? AND pid=?",
				new String[] { DatabaseUtil.null2Blank(key), DatabaseUtil.null2Blank(pid) });
	}

	// ---------------------------------------------------------------- 9块9搜索历史

	@Override
	public boolean addNineSearchHistory(String word) {
		if (TextUtils.isEmpty(word)) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("keyword", word);
		// No timestamp is stored; getNineSearchHistory orders by _id, newest first.
		return mDB.insert(VelronoDB.TABLE_NINE_SEARCH_HISTROY, cv);
	}

	@Override
	public List<String> getNineSearchHistory() {
		return queryStrings(VelronoDB.TABLE_NINE_SEARCH_HISTROY, "keyword", "_id DESC");
	}

	@Override
	public boolean clearNineHistory() {
		return mDB.delete(VelronoDB.TABLE_NINE_SEARCH_HISTROY, null, null);
	}

	// ---------------------------------------------------------------- 商家信息

	private static ContentValues shopIdValues(String[] data) {
		ContentValues cv = new ContentValues();
		cv.put("sid", data[0]);
		// Missing trailing fields become "" for name and null for color and logo: {"s1"} stores
		// sid s1, an empty name, and null color and logo.
		cv.put("name", data.length > 1 ? DatabaseUtil.null2Blank(data[1]) : "");
		cv.put("color", data.length > 2 ? data[2] : null);
		cv.put("logo", data.length > 3 ? data[3] : null);
		return cv;
	}

	@Override
	public void saveShopIds(List<String[]> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (String[] item : data) {
			// Entries that are null, empty or have no sid are skipped.
			if (item != null && item.length > 0 && !TextUtils.isEmpty(item[0])) {
				values.add(shopIdValues(item));
			}
		}
		mDB.batchInsert(VelronoDB.TABLE_SHOP_ID, values);
	}

	/**
	 * 返回{sid, name, color, logo}，没有时返回null
	 */
	@Override
	public String[] getShopById(String shopId) {
		List<String[]> list = queryList(VelronoDB.TABLE_SHOP_ID, new String[] { "sid", "name", "color", "logo" },
				"sid=?", null, "1", new RowReader<String[]>() {
					@Override
					public String[] read(Cursor cursor) {
						return new String[] { cursor.getString(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3) };
					}
				}, DatabaseUtil.null2Blank(shopId));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * data为{sid, name, color, logo}，没有这个商家时插入
	 */
	@Override
	public void updateShopId(String[] data) {
		if (data == null || data.length == 0 || TextUtils.isEmpty(data[0])) {
			return;
		}
		ContentValues cv = shopIdValues(data);
		// Update comes first; when it returns false, the same values are inserted, so an unknown
		// sid is added.
		if (!mDB.update(VelronoDB.TABLE_SHOP_ID, cv, "sid=?", new String[] { data[0] })) {
			mDB.insert(VelronoDB.TABLE_SHOP_ID, cv);
		}
	}

	// ---------------------------------------------------------------- 活动(已展示的id)

	public boolean savePromotionData(int showId) {
		// Records an id as shown; hasPromotionShown looks for the same value.
		ContentValues cv = new ContentValues();
		cv.put("show_id", showId);
		return mDB.insert(VelronoDB.TABLE_PROMOTION_SHOW_ID, cv);
	}

	public boolean hasPromotionShown(int showId) {
		Cursor cursor = mDB.query(VelronoDB.TABLE_PROMOTION_SHOW_ID, new String[] { "show_id" },
				"show_id=?", null, null, null, "1", String.valueOf(showId));
		if (cursor == null) {
			return false;
		}
		try {
			// With the limit of "1", the count is 0 or 1.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	// ---------------------------------------------------------------- 行为日志

	public boolean addActionLog(ActionLog log) {
		if (log == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("devid", log.getDevid());
		cv.put("src", log.getSrc());
		cv.put("uid", log.getUid());
		cv.put("version", log.getVersion());
		cv.put("mc", log.getMc());
		cv.put("ts", log.getTs());
		cv.put("eventId", log.getEventId());
		cv.put("eventSubId", log.getEventSubId());
		cv.put("eventData", log.getEventData());
		cv.put("duration", log.getDuration());
		return mDB.insert(VelronoDB.TABLE_ACTION_LOG, cv);
	}

	/**
	 * 按时间从早到晚取最多limit条
	 */
	public List<ActionLog> getActionLogs(int limit) {
		// Oldest first by ts, with ties broken by _id; the limit goes to the query as text, for
		// example 50 becomes "50".
		return queryList(VelronoDB.TABLE_ACTION_LOG, null, null, "ts ASC, _id ASC", String.valueOf(limit),
				new RowReader<ActionLog>() {
			@Override
			public ActionLog read(Cursor cursor) {
				ActionLog log = new ActionLog();
				log.setDevid(DatabaseUtil.getStringFromCursor(cursor, "devid"));
				log.setSrc(DatabaseUtil.getIntFromCursor(cursor, "src"));
				log.setUid(DatabaseUtil.getStringFromCursor(cursor, "uid"));
				log.setVersion(DatabaseUtil.getStringFromCursor(cursor, "version"));
				log.setMc(DatabaseUtil.getStringFromCursor(cursor, "mc"));
				log.setTs(getLong(cursor, "ts"));
				log.setEventId(DatabaseUtil.getStringFromCursor(cursor, "eventId"));
				log.setEventSubId(DatabaseUtil.getStringFromCursor(cursor, "eventSubId"));
				log.setEventData(DatabaseUtil.getStringFromCursor(cursor, "eventData"));
				log.setDuration(DatabaseUtil.getStringFromCursor(cursor, "duration"));
				return log;
			}
		});
	}

	/**
	 * 删除时间不晚于ts的日志
	 */
	public boolean deleteActionLog(long ts) {
		// Deleting by the ts of the last log read removes those logs and any others stamped at or
		// before it.
		return mDB.delete(VelronoDB.TABLE_ACTION_LOG, "ts<=?", new String[] { String.valueOf(ts) });
	}
}
