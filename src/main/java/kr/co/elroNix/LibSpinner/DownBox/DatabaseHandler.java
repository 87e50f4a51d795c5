/*
 * Stores one row per downloaded or downloadable item in an SQLite table keyed by user id, gubun
 * and content id together, and maps rows to and from DownContent. SQLiteOpenHelper runs onCreate
 * on the first open and onUpgrade when DATABASE_VERSION differs from the stored version. Every
 * read and write method opens the database itself and closes it before returning, so callers keep
 * no connection between calls. The readers copy columns by position, so they all depend on the
 * column order set in onCreate.
 */
package kr.co.elroNix.LibSpinner.DownBox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper{
 
	/**
	 * Raising this number makes the next open run onUpgrade, which drops every stored row and
	 * recreates an empty table.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "contentsManager";
	private static final String TABLE_CONTENTS = "contents";
	 
	private static final String KEY_USER_ID = "userid";
	private static final String KEY_GUBUN = "gubun";
	private static final String KEY_CONTENT_ID = "contentid";
	private static final String KEY_SUBJECT = "subject";
	private static final String KEY_DOWN_URL = "downurl";
	
	private static final String KEY_CONTENT_PATH = "contentpath";
	private static final String KEY_SAVE_URL = "saveurl";
	private static final String KEY_STATUS = "status";
	
	public DatabaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are created in the order userid, gubun, contentid, subject, downurl,
		// contentpath, saveurl, status, and the SELECT * readers fetch them by index 0 to 7 in
		// that order. With the three-column primary key, the same content id can exist once per
		// user per gubun.
		String CREATE_CONTENTS_TABLE = "CREATE TABLE " + TABLE_CONTENTS + "(" 
				+ KEY_USER_ID + " VARCHAR(64)," + KEY_GUBUN + " CHAR(1)," 
				+ KEY_CONTENT_ID + " VARCHAR(128)," + KEY_SUBJECT + " VARCHAR(128)," 
				+ KEY_DOWN_URL + " VARCHAR(128)," + KEY_CONTENT_PATH + " VARCHAR(128)," 
				+ KEY_SAVE_URL + " VARCHAR(512)," + KEY_STATUS + " INT," 
				+ "PRIMARY KEY("+KEY_USER_ID+"," +KEY_GUBUN+","+ KEY_CONTENT_ID+"))";
		db.execSQL(CREATE_CONTENTS_TABLE);
		
	}
 
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENTS);
 
		// Create tables again
		onCreate(db);
	}
 
	// code to add the new content
	void addContent(DownContent content) {
		// saveurl is not put here, so a new row's saveurl stays null until updateContent writes
		// it. If the (userid, gubun, contentid) key already exists, insert returns -1 and leaves
		// the stored row unchanged; the returned value is discarded here.
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID, content.get_userid());
		values.put(KEY_GUBUN, content.get_gubun());
		values.put(KEY_CONTENT_ID, content.get_contentid());
		values.put(KEY_SUBJECT, content.get_subject());
		values.put(KEY_DOWN_URL, content.get_downurl());
		values.put(KEY_CONTENT_PATH, content.get_contentpath());
		values.put(KEY_STATUS, content.get_status());
 
		// Inserting Row
		db.insert(TABLE_CONTENTS, null, values);
		db.close(); // Closing database connection
	}
 
	// code to get the single content
	DownContent getContent(String userid, String gubun, String contentid)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Stays null when no row matches, so callers must test for null before use.
		DownContent result = null;
		Cursor cursor = db.query(TABLE_CONTENTS, new String[] { KEY_USER_ID, KEY_GUBUN,
				KEY_CONTENT_ID, KEY_SUBJECT, KEY_DOWN_URL, KEY_CONTENT_PATH, KEY_SAVE_URL, KEY_STATUS }, 
				KEY_USER_ID + " = ?" + " AND " 
				+ KEY_GUBUN+ " = ?" + " AND "
				+ KEY_CONTENT_ID + " = ?",
				new String[] { userid, gubun, contentid }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The last two arguments fill lecturecode and myuid with empty strings, because the
			// table has no columns for them.
			result = new DownContent( cursor.getString(0), cursor.getString(1), cursor.getString(2), 
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)
					,cursor.getInt(7),"","");
			cursor.close();
			db.close();
		}else{
			// The cursor is closed on both branches before the database is closed.
			if (cursor != null) cursor.close();
			db.close();
		}
		return result;
	}
	
	// code to get all contents in a list view
	public ArrayList<DownContent> getUserAllContent(String userid) 
	{
		ArrayList<DownContent> contentList = new ArrayList<DownContent>();
		SQLiteDatabase db = this.getReadableDatabase();
		// The projection names the columns, so indexes 0 to 7 follow this list rather than the
		// table order. The returned list is empty, never null, when the user has no rows.
		Cursor cursor = db.query(TABLE_CONTENTS, new String[] { KEY_USER_ID, KEY_GUBUN,
				KEY_CONTENT_ID, KEY_SUBJECT, KEY_DOWN_URL, KEY_CONTENT_PATH, KEY_SAVE_URL, KEY_STATUS }, 
				KEY_USER_ID + " = ?",
				new String[] { userid }, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				DownContent content = new DownContent();
				content.set_userid(cursor.getString(0));
				content.set_gubun(cursor.getString(1));
				content.set_contentid(cursor.getString(2));
				content.set_subject(cursor.getString(3));
				content.set_downurl(cursor.getString(4));
				content.set_contentpath(cursor.getString(5));
				content.set_saveurl(cursor.getString(6));
				content.set_status(cursor.getInt(7));
				contentList.add(content);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return contentList;
	}

	// code to get all contents in a list view
	public ArrayList<DownContent> getAllContents(String userID) 
	{
		ArrayList<DownContent> contentList = new ArrayList<DownContent>();
		StringBuffer selectQuery = new StringBuffer();
		selectQuery.append("SELECT * FROM ");
		selectQuery.append(TABLE_CONTENTS);
		selectQuery.append(" WHERE ");
		selectQuery.append(KEY_USER_ID);
		selectQuery.append("=?");
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the same rows as getUserAllContent, but SELECT * makes the indexes below depend
		// on the column order from onCreate.
		Cursor cursor = db.rawQuery(selectQuery.toString(), new String[] { String.valueOf(userID) });
		if (cursor.moveToFirst()) {
			do {
				DownContent content = new DownContent();
				content.set_userid(cursor.getString(0));
				content.set_gubun(cursor.getString(1));
				content.set_contentid(cursor.getString(2));
				content.set_subject(cursor.getString(3));
				content.set_downurl(cursor.getString(4));
				content.set_contentpath(cursor.getString(5));
				content.set_saveurl(cursor.getString(6));
				content.set_status(cursor.getInt(7));
				contentList.add(content);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return contentList;
	}
	
	public DownContent getContents(String userID, String contentID) 
	{
		// Unlike getContent, a miss returns this blank object, with null strings and status 0,
		// rather than null. The filter leaves out gubun, so when one content id exists under
		// several gubun values, the first row the cursor yields is used.
		DownContent content = new DownContent();
		StringBuffer selectQuery = new StringBuffer();
		selectQuery.append("SELECT * FROM ");
		selectQuery.append(TABLE_CONTENTS);
		selectQuery.append(" WHERE ");
		selectQuery.append(KEY_USER_ID);
		selectQuery.append("=?");
		selectQuery.append(" and ");
		selectQuery.append(KEY_CONTENT_ID);
		selectQuery.append("=?");
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(),
				new String[] { String.valueOf(userID), String.valueOf(contentID) });
		if (cursor.moveToFirst()) {
			content.set_userid(cursor.getString(0));
			content.set_gubun(cursor.getString(1));
			content.set_contentid(cursor.getString(2));
			content.set_subject(cursor.getString(3));
			content.set_downurl(cursor.getString(4));
			content.set_contentpath(cursor.getString(5));
			content.set_saveurl(cursor.getString(6));
			content.set_status(cursor.getInt(7));
		}
		cursor.close();
		db.close();
		return content;
	}
	
	// code to update single content
	public int updateContent(DownContent content) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		// Only the non-key columns are written; the key fields of content select the row to
		// change.
		values.put(KEY_SUBJECT, content.get_subject());
		values.put(KEY_DOWN_URL, content.get_downurl());
		values.put(KEY_CONTENT_PATH, content.get_contentpath());
		values.put(KEY_SAVE_URL, content.get_saveurl());
		values.put(KEY_STATUS, content.get_status());
		
		// updating row
		int result = db.update(TABLE_CONTENTS, values, KEY_USER_ID + " = ?" + " AND " 
						+ KEY_GUBUN+ " = ?" + " AND "
						+ KEY_CONTENT_ID + " = ?",
						new String[] {content.get_userid(), content.get_gubun(), content.get_contentid()});
		db.close();
		return result;
	}

	// code to update the single content
	public int updateStatusForContent(DownContent content) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		// Only status changes; subject, paths and saveurl keep their stored values.
		values.put(KEY_STATUS, content.get_status());
		
		// updating row
		int result = db.update(TABLE_CONTENTS, values, KEY_USER_ID + " = ?" + " AND " 
						+ KEY_GUBUN+ " = ?" + " AND "
						+ KEY_CONTENT_ID + " = ?",
						new String[] {content.get_userid(), content.get_gubun(), content.get_contentid()});
		db.close();
		return result;
	}
	
	// Deleting single content
	public void deleteContent(DownContent content) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches on the full primary key, so at most one row is removed.
		db.delete(TABLE_CONTENTS, KEY_USER_ID + " = ?" + " AND " 
				+ KEY_GUBUN+ " = ?" + " AND "
				+ KEY_CONTENT_ID + " = ?",
				new String[] {content.get_userid(), content.get_gubun(), content.get_contentid()});
		db.close();
	}
 
	// Getting contents Count
	public int getContentsCount() {
		// Counts rows for all users by running a full SELECT and taking the cursor's row count.
		String countQuery = "SELECT  * FROM " + TABLE_CONTENTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int result = cursor.getCount();
		cursor.close();
		db.close();
		// return count
		return result;
	}
 
}
