/*
 * Answers read-only queries chosen by the first path segment. A suggestion path builds an
 * in-memory cursor of keywords matching the second segment, taken first from search history and
 * then from hot words. A shops path passes the caller's arguments straight to the shops table of
 * VelronoDB. Insert, update, delete and getType do nothing.
 */
package com.velrono.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.db.VelronoDB;

import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 提供VelronoContract.Suggestion(按关键字匹配的联想词)和VelronoContract.Shops(shops表)。
 * authority在Application.onCreate里才设置，所以只按路径区分。
 */
public class VelronoProvider extends ContentProvider {

	private static final int SUGGESTION_LIMIT = 10;

	private static final String[] SUGGESTION_COLUMNS = { "keyword", "keywordCataLog" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty()) {
			return null;
		}
		String path = segments.get(0);
		if (VelronoContract.PATH_SUGGESTION.equals(path)) {
			// A missing keyword segment becomes the empty string, so the caller gets an empty
			// two-column cursor instead of null.
			String keyword = segments.size() > 1 ? segments.get(1) : "";
			return querySuggestion(decode(keyword));
		} else if (VelronoContract.PATH_SHOPS.equals(path)) {
			// The projection, selection, selection arguments and sort order go through unchanged,
			// so the caller decides the whole shops query.
			return VelronoDB.getInstance(getContext().getApplicationContext()).query(
					VelronoDB.TABLE_SHOPS, projection, selection, null, null, sortOrder, null,
					selectionArgs);
		}
		// An unknown first segment, like an empty path above, returns null instead of a cursor.
		return null;
	}

	/**
	 * Decodes a percent-encoded keyword as UTF-8, where '+' also becomes a space. If decoding
	 * throws, for example on a malformed escape such as "%zz", the raw segment is used.
	 */
	private static String decode(String keyword) {
		try {
			return URLDecoder.decode(keyword, "UTF-8");
		} catch (Exception e) {
			return keyword;
		}
	}

	/**
	 * 先取搜索历史，再取热词，按keyword去重。列顺序固定为keyword、keywordCataLog。
	 */
	private Cursor querySuggestion(String keyword) {
		MatrixCursor result = new MatrixCursor(SUGGESTION_COLUMNS);
		// A keyword that is only whitespace also gives an empty cursor that still has both
		// columns.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			return result;
		}
		// For example, the keyword " tea " becomes "%tea%", which matches any keyword containing
		// "tea".
		String like = "%" + keyword.trim() + "%";
		VelronoDB db = VelronoDB.getInstance(getContext().getApplicationContext());
		Set<String> added = new LinkedHashSet<String>();
		Cursor c = db.query(VelronoDB.TABLE_HISTORY, new String[] { "keyword", "keywordCataLog" },
				"keyword LIKE ?", null, null, "updated DESC", String.valueOf(SUGGESTION_LIMIT), like);
		addRows(result, c, added);
		// Hot words only fill the slots that are left. With 7 distinct history words, at most 3
		// hot rows are requested. Hot rows that repeat a history word are skipped, so fewer than
		// 10 rows can come back.
		if (added.size() < SUGGESTION_LIMIT) {
			// The hot table's typename column fills the keywordCataLog column of the result.
			c = db.query(VelronoDB.TABLE_HOT_SUGGESTIONS, new String[] { "keyword", "typename" },
					"keyword LIKE ?", null, null, "updated DESC",
					String.valueOf(SUGGESTION_LIMIT - added.size()), like);
			addRows(result, c, added);
		}
		return result;
	}

	/**
	 * Copies columns 0 and 1 of each row and skips empty words and words already seen. The source
	 * cursor is always closed, even if reading it throws.
	 */
	private static void addRows(MatrixCursor result, Cursor c, Set<String> added) {
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String word = c.getString(0);
				// added.add returns false for a duplicate, so the first source to supply a word,
				// history before hot words, decides its catalog value.
				if (!TextUtils.isEmpty(word) && added.add(word)) {
					result.addRow(new Object[] { word, c.getString(1) });
				}
			}
		} finally {
			c.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
