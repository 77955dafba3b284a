/*
 * Keeps one shared SQLite helper for the app's local database and exposes generic insert, batch
 * insert, delete, update, query and raw SQL calls over it. Callers get the instance from
 * getInstance, and every wrapper first calls openDB, which lazily opens a writable handle stored
 * in mSQLiteDatabase. Writes hold the shared lock monitor, while reads and execSQL do not.
 * Failures are caught and reported as false or a null cursor rather than thrown. The schema is
 * built by createTable(SQLiteDatabase) on a fresh install; on upgrade, upgradeTable drops and
 * recreates splash, adds any missing tables and migrates market_app.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.util.VelronoConfig;

import java.util.ArrayList;
import java.util.List;

public class VelronoDB extends SQLiteOpenHelper {

	/*****************数据表名再下列*****************/
	public static final String TABLE_SPLASH_TB = "splash";

	/**
	 * These names are passed as the table argument of the wrappers below and are also spliced into
	 * the DDL statements, so renaming one changes the table that both sides use.
	 */
	public static final String TABLE_AREAS = "areas";
	public static final String TABLE_CITIES = "cities";
	public static final String TABLE_HELPS = "helps";
	public static final String TABLE_HISTORY = "history";
	public static final String TABLE_HOT_SUGGESTIONS = "suggestions";
	public static final String TABLE_BANNERS = "banners";
	public static final String TABLE_BRAND_SHOPS = "mall";
	public static final String TABLE_SHOPS = "shops";
	public static final String TABLE_CATEGORYS = "categorys";
	/**
	 * A FROM clause rather than a table name: SQLiteDatabase.query puts the table argument after
	 * FROM, so passing this self-joins categorys, pairing each parent row with every row whose
	 * category_parent_id equals its category_id; a parent with no children still appears once,
	 * with null cat_son columns.
	 */
	public static final String TABLE_CATEGORYS_JOIN_CATEGORYS = "categorys cat_parent LEFT OUTER JOIN categorys cat_son ON cat_parent.category_id=cat_son.category_parent_id ";

	public static final String TABLE_TAOBAOITEMRULES = "taobaoitemrules";
	public static final String TABLE_GENDANITEMRULES = "gendanitemrules";
	public static final String TABLE_TAOBAOITEMFILTER = "taobaoitemfilter";
	public static final String TABLE_SHOP_HISTORY = "shophistory";
	public static final String TABLE_PUSH_NOTIFY = "pushnotify";
	public static final String TABLE_NINE_DOT_NINE = "nine_dot_nine";
	public static final String TABLE_INTERSTITIAL = "interstitial";
	public static final String TABLE_INSTALLAPP = "installed_app";
	public static final String TABLE_MARKETAPP = "market_app";
	public static final String TABLE_DOWNLOADAPK = "downloaded_apk";
	public static final String TABLE_THS = "ths";
	public static final String TABLE_THSCAT = "thscat";
	public static final String TABLE_FILE_DOWNLOG = "filedownlog";

	public static final String TABLE_ACTION_LOG = "action_log";
	public static final String TABLE_PROMOTION_SHOW_ID = "promotion_show_id";

	public static final String TABLE_SF_HISTORY = "sf_history";
	public static final String TABLE_SF_ALARM = "sf_alarm";
	public static final String TABLE_ALARM = "alarm";
	public static final String TABLE_NINE_SEARCH_HISTROY = "nine_search_history";
	public static final String TABLE_SHOP_ID = "shop_id";

	/******************************/

	private static final String DB_NAME = VelronoConfig.VELRONO_DB_NAME;

	public static final String TAG = "db";

	/**
	 * Shared handle set lazily by openDB and used by every wrapper; it stays null until the first
	 * wrapper call.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * A zero-length array used only as a monitor. It serializes insert, batchInsert, delete,
	 * update and the market_app restore; query, execQuerySQL, execSQL and createTable(String) run
	 * without it.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open with the stored version
	 * as oldVersion; upgradeMarketAppTable compares that value with 34.
	 */
	private static final int VERSION = 35;

	/**
	 * Volatile so that a thread reading the instance outside the synchronized block sees a fully
	 * constructed helper.
	 */
	private static volatile VelronoDB mInstance;

	/**
	 * Kept so the upgrade path can build a MarketAppDao; it is held for as long as the singleton
	 * lives.
	 */
	private Context context;

	private VelronoDB(Context context) {

		// A null CursorFactory makes queries return the default cursor type.
		super(context, DB_NAME, null, VERSION);

		this.context = context;
	}

	/**
	 * The context from the first call that creates the instance is the one kept; once mInstance is
	 * set, later calls return it and ignore their argument.
	 */
	public static VelronoDB getInstance(Context context) {
		if (mInstance == null) {
			synchronized (VelronoDB.class) {
				mInstance = new VelronoDB(context);
			}
		}
		return mInstance;
	}

	/**
	 * Runs only when the database file has no schema version, inside the first getWritableDatabase
	 * call that openDB makes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}

	/**
	 * Every existing table keeps its columns and rows, since all statements here use IF NOT
	 * EXISTS; only splash is emptied, and only tables absent from an older file get created.
	 * market_app is left to upgradeMarketAppTable.
	 */
	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade is only reached when the stored version is lower than VERSION, so through
		// onUpgrade this test always holds and splash is dropped on every version bump.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPLASH_TB);
		}

		// Because of IF NOT EXISTS, adding a column here changes nothing in a table that already
		// exists; a column change for an existing table needs its own ALTER or DROP step. The same
		// definition must also be kept in createTable(SQLiteDatabase).
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HELPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id INTEGER NOT NULL,"
				+ "pid INTEGER NOT NULL,"
				+ "title TEXT NOT NULL,"
				+ "content TEXT NOT NULL,"
				+ "UNIQUE (id,pid) ON CONFLICT REPLACE)");
		// With ON CONFLICT REPLACE, inserting an existing showName deletes the old row and inserts
		// a new one with a fresh _id instead of failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_AREAS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "showName TEXT NOT NULL,"
				+ "UNIQUE (showName) ON CONFLICT REPLACE)");
		// Re-inserting a keyword replaces its row, which then gets a higher AUTOINCREMENT _id.
		// Ordering by _id or updated therefore puts the most recently entered keyword last, with
		// no duplicates.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword TEXT NOT NULL,"
				+ "keywordCataLog TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HOT_SUGGESTIONS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "typeid INTEGER NOT NULL,"
				+ "typename TEXT NOT NULL,"
				+ "keyword TEXT NOT NULL,"
				+ "UNIQUE (keyword ,typename) ON CONFLICT REPLACE)");
		// Unlike most tables here, this one has no UNIQUE constraint, so repeated inserts of the
		// same id add more rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_BRAND_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,type INTEGER,local_type INTEGER,is_fav INTEGER,name TEXT,velrono TEXT,action_type INTEGER,action_link TEXT,img_url TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SHOPS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id INTEGER NOT NULL,"
				+ "iswap INTEGER NOT NULL,"
				+ "isoften INTEGER NOT NULL,"
				+ "velrono TEXT NOT NULL,"
				+ "name TEXT NOT NULL,"
				+ "thumb TEXT NOT NULL,"
				+ "url TEXT NOT NULL,"
				+ "shopType INTEGER NOT NULL,"
				+ "title TEXT NOT NULL,"
				+ "picUrl TEXT NOT NULL,"
				+ "picSizeH INTEGER NOT NULL,"
				+ "picSizeW INTEGER NOT NULL,"
				+ "actionType INTEGER NOT NULL,"
				+ "actionLink TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_TAOBAOITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex TEXT NOT NULL,"
				+ "host TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_GENDANITEMRULES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "updated INTEGER NOT NULL,"
						+ "regex TEXT NOT NULL,"
						+ "host TEXT NOT NULL,"
						+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SHOP_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER,"
				+ "keyword TEXT NOT NULL,"
				+ "keywordCataLog TEXT,"
				+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_PUSH_NOTIFY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT NOT NULL,"
				+ "title TEXT NOT NULL,"
				+ "content TEXT," 
				+ "intval TEXT," 
				+ "btn_link TEXT,"
				+ "lunch_time TEXT," 
				+ "type TEXT," 
				+ "color_string"
				+ "TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		// Because splash was just dropped above, this always creates it empty during an upgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SPLASH_TB
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT NOT NULL,"
				+ "ad_url TEXT," 
				+ "bg_url TEXT," 
				+ "start_time TEXT," 
				+ "end_time TEXT,"
				+ "is_skip INTEGER," 
				+ "display_time INTEGER," 
				+ "action_type TEXT,"
				+ "action_link TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE)");
		// Uniqueness is per category: the same item id under two catid values gives two rows,
		// while the same (catid, id) pair replaces the earlier row.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_NINE_DOT_NINE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id LONG,"
				+ "title TEXT,"
				+ "price FLOAT,"
				+ "thumb TEXT,"
				+ "popularity INTEGER,"
				+ "oldprice FLOAT,"
				+ "targeturl TEXT,"
				+ "originalurl TEXT,"
				+ "is_soldout INTEGER,"
				+ "fanfb INTEGER,"
				+ "pid TEXT,"
				+ "newprotag TEXT,"
				+ "total_count INTEGER,"
				+ "catid INTEGER,"
				+ "newprotagmd5 INTEGER,"
				+ " UNIQUE (catid, id) ON CONFLICT REPLACE)");
		// ON CONFLICT IGNORE keeps the first row for an id. Re-inserting the same id leaves the
		// stored has_show and other columns unchanged, and the insert does not throw.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_INTERSTITIAL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT,"
				+ "page_name TEXT,"
				+ "time_begin LONG,"
				+ "time_end LONG,"
				+ "img_url TEXT,"
				+ "img_md5 TEXT,"
				+ "link_url TEXT,"
				+ "has_show INTEGER,"
				+ " UNIQUE (id) ON CONFLICT IGNORE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_INSTALLAPP
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "package_name TEXT,"
				+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		// 已下载的apk
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_DOWNLOADAPK
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "package_name TEXT,"
						+ "value INTEGER,"
						+ "app_id INTEGER,"
						+ " UNIQUE (package_name) ON CONFLICT IGNORE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id INTEGER,"
						+ "ifanli TEXT,"
						+ " UNIQUE (id) ON CONFLICT IGNORE)");
		// No UNIQUE constraint, so every insert appends a row.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_ACTION_LOG
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "devid TEXT,"
						+ "src INTEGER,"
						+ "uid TEXT,"
						+ "version TEXT,"
						+ "mc TEXT,"
						+ "ts LONG,"
						+ "eventId TEXT,"
						+ "eventSubId TEXT,"
						+ "eventData TEXT,"
						+ "duration TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_PROMOTION_SHOW_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "show_id INTEGER,"
						+ " UNIQUE (show_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SF_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "updated INTEGER NOT NULL,"
						+ "keyword TEXT NOT NULL,"
						+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SF_ALARM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,"
						+ "pid TEXT,"
						+ "ifanli TEXT,"
						+ "key TEXT,"
						+ " UNIQUE (id) ON CONFLICT IGNORE)");
		// As with history, re-inserting a keyword removes the old row and adds it again with a
		// new, larger _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_NINE_SEARCH_HISTROY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				  + "keyword TEXT NOT NULL,"
						+ "UNIQUE (keyword) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SHOP_ID
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				  + "sid TEXT NOT NULL,"
				  + "name TEXT NOT NULL,"
				  + "color TEXT,"
				  + "logo TEXT,"
				  + "UNIQUE (sid) ON CONFLICT IGNORE)");

		// Runs last, after the other tables exist, and on its own db handle; it only does work for
		// databases created before version 34.
		upgradeMarketAppTable(db, oldVersion, newVersion);
	}

	/**
	 * For a stored version from 1 to 33, copies the old rows out, drops and recreates the table
	 * with the current columns, then writes the converted rows back. For example, oldVersion 33
	 * migrates, while oldVersion 34 leaves the table untouched.
	 */
	private void upgradeMarketAppTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 旧版本的market_app表：读出旧数据，重建表后再写回
		if((oldVersion < 34) && (oldVersion > 0)){
			// Only the DAO's conversions are used here: old cursor rows to beans, and beans back
			// to ContentValues for the new schema.
			MarketAppDao dao = new MarketAppDao(context);
			Cursor cursor = db.query("market_app", null, null, null, null, null, null);
			// The beans must be built before the DROP below, because the old rows are gone
			// afterwards.
			List<ScreenLockVelronoAppDetailBean> list = dao.getObjectsFromCursor(cursor);
			String sql1 = "DROP TABLE IF EXISTS " + TABLE_MARKETAPP;
			db.execSQL(sql1);

			// UNIQUE (id) ON CONFLICT IGNORE means that if two old rows share an id, the first
			// restored one is kept and the later one is skipped without an exception.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TABLE_MARKETAPP
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "package_name TEXT,"
					+ "id INTEGER,"
					+ "last_show_time LONG,"
					+ "only_show_in_activity INTEGER,"
					+ "start_time LONG,"
					+ "end_time LONG,"
					+ " UNIQUE (id) ON CONFLICT IGNORE)");

			// A null or empty list leaves the recreated table empty.
			if(null != list && (list.size() > 0)) {
				List<ContentValues> valueList = new ArrayList<>();
				for(int i=0; i<list.size(); i++) {
					valueList.add(dao.ObjectToContentValues(list.get(i)));
				}
				// If any insert throws, the transaction ends without being marked successful, so
				// none of the restored rows are kept. Under SQLite's nested-transaction rule, that
				// also makes the enclosing transaction that SQLiteOpenHelper opens around
				// onUpgrade roll back. The finally block still runs before the return.
				try {
					synchronized (lock) {
						db.beginTransaction();
						for (ContentValues value : valueList) {
							db.insertOrThrow(TABLE_MARKETAPP, null, value);
						}
						db.setTransactionSuccessful();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					if (db != null) {
						db.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * 插入一条数据
	 *
	 * @param table
	 *            表名
	 * @param values
	 *            要插入的键值对
	 * @return 插入成功，返回true
	 */
	public boolean insert(String table, ContentValues values) {
		// Returns true when insertOrThrow yields a row id other than -1. A constraint error or any
		// other exception is printed and gives false.
		boolean result = false;
		try {
			openDB();
			long row = -1;
			synchronized (lock) {
				row = mSQLiteDatabase.insertOrThrow(table, null, values);
			}
			result = (row != -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * All rows go in one transaction under the lock, so either every row is committed or none is.
	 * The return true is followed by the finally block, whose endTransaction does the commit. An
	 * empty list commits nothing and returns true; a null list throws inside the try and returns
	 * false.
	 */
	public boolean batchInsert(String table,List<ContentValues> listVal){
		synchronized (lock) {
			try {
				openDB();
				mSQLiteDatabase.beginTransaction();
				for(ContentValues value:listVal){
					mSQLiteDatabase.insertOrThrow(table, null, value);
				}
				mSQLiteDatabase.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (mSQLiteDatabase != null) {
					mSQLiteDatabase.endTransaction();
				}
			}
			return false;
		}
	}
	/**
	 * 根据参数删除条目
	 *
	 * @param table
	 *            表名
	 * @param whereClause
	 *            从句（不包括where）
	 * @param whereArgs
	 *            从句的参数
	 * @return 成功删除，返回true
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		// Returns true only if at least one row was removed. A null whereClause deletes every row,
		// and zero matching rows returns false just like an error.
		boolean result = false;
		try {
			openDB();
			long row = 0;

			synchronized (lock) {
				row = mSQLiteDatabase.delete(table, whereClause, whereArgs);
			}
			result = (row > 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 更新数据
	 *
	 * @param table
	 *            表名
	 * @param values
	 *            要更新的键值对
	 * @param whereClause
	 * @param whereArgs
	 * @return 成功更新，返回true
	 */
	public boolean update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		// True when at least one row changed. If no row matches the where clause, the method
		// returns false, the same as for a caught exception.
		boolean result = false;
		try {
			openDB();
			long row = 0;
			synchronized (lock) {
				row = mSQLiteDatabase.update(table, values, whereClause,
						whereArgs);
			}
			result = (row > 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 数据库查询
	 *
	 * @param table
	 *            表名
	 * @param columns
	 *            要查询的字段
	 * @param selection
	 *            从句
	 * @param orderBy
	 *            排序
	 * @param limit
	 *            返回记录条数
	 * @param selectionArgs
	 *            从句的参数
	 * @return cursor 查询结果
	 */
	public Cursor query(String table, String[] columns, String selection,
			String groupBy, String having, String orderBy, String limit,
			String... selectionArgs) {
		// Calling with no trailing arguments passes an empty varargs array; it is replaced with
		// null so the query gets no bind arguments.
		Cursor cursor = null;

		if (selectionArgs != null && selectionArgs.length == 0) {
			selectionArgs = null;
		}

		try {
			openDB();
			// No lock is taken for reads. On failure the method returns null, so callers must
			// null-check the cursor and close it themselves.
			cursor = mSQLiteDatabase.query(table, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Only SQLException is caught; any other runtime exception reaches the caller. On failure the
	 * result is null.
	 */
	public Cursor execQuerySQL(String sql, String... selectionArgs) {
		Cursor cursor = null;
		try {
			openDB();
			cursor = mSQLiteDatabase.rawQuery(sql, selectionArgs);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * For statements that return no rows, with selectionArgs bound to ? placeholders. The result
	 * is true unless execSQL throws SQLException.
	 */
	public boolean execSQL(String sql, Object... selectionArgs) {
		boolean result = false;
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql, selectionArgs);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A call with only a SQL string picks this overload over the varargs one and runs the
	 * statement without bind arguments.
	 */
	public boolean execSQL(String sql) {
		boolean result = false;
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/* 数据库打开 */
	public void openDB() {
		// Reopens whenever the handle is null or was closed, so a call to closeDB followed by any
		// wrapper transparently reopens the database. The first open may run onCreate or
		// onUpgrade.
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase = getWritableDatabase();
		}
	}

	/* 数据库关闭 */
	public void closeDB() {
		// Closes the shared handle; the next wrapper call reopens it through openDB.
		if (mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
		}

	}

	/**
	 * 创建数据表
	 *
	 * @param sql
	 *            sql语句
	 */
	public void createTable(String sql) {
		// Runs arbitrary DDL on the shared handle. Any SQLException is discarded without logging,
		// so the caller gets no sign of whether the table was created.
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLException e) {

		}
	}

	/**
	 * Builds the complete schema for a new database file, including market_app in the same form
	 * that upgradeMarketAppTable recreates. Each definition here mirrors one in upgradeTable, so a
	 * schema change must be made in both places.
	 */
	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_HELPS
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "id INTEGER NOT NULL,"
	                + "pid INTEGER NOT NULL,"
	                + "title TEXT NOT NULL,"
	                + "content TEXT NOT NULL,"
	                + "UNIQUE (id,pid) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_AREAS
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "showName TEXT NOT NULL,"
	                + "UNIQUE (showName) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_HISTORY
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "keyword TEXT NOT NULL,"
	                + "keywordCataLog TEXT,"
	                + "UNIQUE (keyword) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_HOT_SUGGESTIONS
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "typeid INTEGER NOT NULL,"
	                + "typename TEXT NOT NULL,"
	                + "keyword TEXT NOT NULL,"
	                + "UNIQUE (keyword ,typename) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_BRAND_SHOPS
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,type INTEGER,local_type INTEGER,is_fav INTEGER,name TEXT,velrono TEXT,action_type INTEGER,action_link TEXT,img_url TEXT)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SHOPS
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "id INTEGER NOT NULL,"
	                + "iswap INTEGER NOT NULL,"
	                + "isoften INTEGER NOT NULL,"
	                + "velrono TEXT NOT NULL,"
	                + "name TEXT NOT NULL,"
	                + "thumb TEXT NOT NULL,"
	                + "url TEXT NOT NULL,"
	                + "shopType INTEGER NOT NULL,"
	                + "title TEXT NOT NULL,"
	                + "picUrl TEXT NOT NULL,"
	                + "picSizeH INTEGER NOT NULL,"
	                + "picSizeW INTEGER NOT NULL,"
	                + "actionType INTEGER NOT NULL,"
	                + "actionLink TEXT NOT NULL)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_TAOBAOITEMRULES
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "regex TEXT NOT NULL,"
	                + "host TEXT NOT NULL,"
	                + "UNIQUE (host,regex) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_GENDANITEMRULES
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                		+ "updated INTEGER NOT NULL,"
	                		+ "regex TEXT NOT NULL,"
	                		+ "host TEXT NOT NULL,"
	                		+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SHOP_HISTORY
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER,"
	                + "keyword TEXT NOT NULL,"
	                + "keywordCataLog TEXT,"
	                + "UNIQUE (keyword) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_PUSH_NOTIFY
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id TEXT NOT NULL,"
	                + "title TEXT NOT NULL,"
	                + "content TEXT,"
	                + "intval TEXT,"
	                + "btn_link TEXT,"
	                + "lunch_time TEXT,"
	                + "type TEXT,"
	                + "color_string"
	                + "TEXT,"
	                + "UNIQUE (id) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SPLASH_TB
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id TEXT NOT NULL,"
	                + "ad_url TEXT,"
	                + "bg_url TEXT,"
	                + "start_time TEXT,"
	                + "end_time TEXT,"
	                + "is_skip INTEGER,"
	                + "display_time INTEGER,"
	                + "action_type TEXT,"
	                + "action_link TEXT,"
	                + "UNIQUE (id) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_NINE_DOT_NINE
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id LONG,"
	                + "title TEXT,"
	                + "price FLOAT,"
	                + "thumb TEXT,"
	                + "popularity INTEGER,"
	                + "oldprice FLOAT,"
	                + "targeturl TEXT,"
	                + "originalurl TEXT,"
	                + "is_soldout INTEGER,"
	                + "fanfb INTEGER,"
	                + "pid TEXT,"
	                + "newprotag TEXT,"
	                + "total_count INTEGER,"
	                + "catid INTEGER,"
	                + "newprotagmd5 INTEGER,"
	                + " UNIQUE (catid, id) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_INTERSTITIAL
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id TEXT,"
	                + "page_name TEXT,"
	                + "time_begin LONG,"
	                + "time_end LONG,"
	                + "img_url TEXT,"
	                + "img_md5 TEXT,"
	                + "link_url TEXT,"
	                + "has_show INTEGER,"
	                + " UNIQUE (id) ON CONFLICT IGNORE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_INSTALLAPP
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "package_name TEXT,"
	                + " UNIQUE (package_name) ON CONFLICT IGNORE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_DOWNLOADAPK
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "package_name TEXT,"
	                + "value INTEGER,"
	                + "app_id INTEGER,"
	                + " UNIQUE (package_name) ON CONFLICT IGNORE)");
	        // Only here and in upgradeMarketAppTable is this table created; upgradeTable does not
	        // list it.
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_MARKETAPP
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "package_name TEXT,"
	                + "id INTEGER,"
	                + "last_show_time LONG,"
	                + "only_show_in_activity INTEGER,"
	                + "start_time LONG,"
	                + "end_time LONG,"
	                + " UNIQUE (id) ON CONFLICT IGNORE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_ALARM
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id INTEGER,"
	                + "ifanli TEXT," + " UNIQUE (id) ON CONFLICT IGNORE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_ACTION_LOG
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "devid TEXT,"
	                + "src INTEGER,"
	                + "uid TEXT,"
	                + "version TEXT,"
	                + "mc TEXT,"
	                + "ts LONG,"
	                + "eventId TEXT,"
	                + "eventSubId TEXT,"
	                + "eventData TEXT,"
	                + "duration TEXT)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_PROMOTION_SHOW_ID
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "show_id INTEGER,"
	                + " UNIQUE (show_id) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SF_HISTORY
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "updated INTEGER NOT NULL,"
	                + "keyword TEXT NOT NULL,"
	                + "UNIQUE (keyword) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SF_ALARM
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "id TEXT,"
	                + "pid TEXT,"
	                + "ifanli TEXT,"
	                + "key TEXT," + " UNIQUE (id) ON CONFLICT IGNORE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_NINE_SEARCH_HISTROY
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "keyword TEXT NOT NULL,"
	                + "UNIQUE (keyword) ON CONFLICT REPLACE)");
	        db.execSQL("CREATE TABLE IF NOT EXISTS "
	                + TABLE_SHOP_ID
	                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + "sid TEXT NOT NULL,"
	                + "name TEXT NOT NULL,"
	                + "color TEXT,"
	                + "logo TEXT,"
	                + "UNIQUE (sid) ON CONFLICT IGNORE)");
	}
}
