/*
 * Stores per-user download records in a single SQLite table whose key is the triple of user id,
 * gubun and content id. Each method opens the database through SQLiteOpenHelper, runs one insert,
 * query, update or delete, then closes it, so no connection is held between calls. Reads map the
 * ten columns by position into DownContent objects, or into parallel lists for an XMLContents
 * result. Updates and deletes find rows by the full key taken from the DownContent passed in.
 * Raising the version makes onUpgrade drop and recreate the table, which discards every stored
 * record.
 */
package com.ElbeTo.KASPA.down;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ElbeTo.KASPA.common.XLog;

import java.util.ArrayList;

import kr.co.elroNix.LibSpinner.DownBox.DownContent;

/**
 * 콘텐츠 다운로드 정보 저장 핸들러.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;	// DB버전.
 
    // Database Name
    private static final String DATABASE_NAME = "contentsManager2";		// DB이름
 
    // Contents table name
    private static final String TABLE_CONTENTS = "contents";	// 테이블 이름
 
    // Contents Table Columns names
    private static final String KEY_USER_ID = "userid";			// 사용자 아이디
    private static final String KEY_GUBUN = "gubun";			// 구분
    private static final String KEY_CONTENT_ID = "contentid";	// 콘텐츠 아이디
    private static final String KEY_SUBJECT = "subject";		// 콘텐츠 이름
    private static final String KEY_DOWN_URL = "downurl";		// 다운로드 URL
    private static final String KEY_CONTENT_PATH = "contentpath";	// 콘텐츠 경로
    private static final String KEY_SAVE_URL = "saveurl";		// 저장 URL
    private static final String KEY_STATUS = "status";			// 상태
    private static final String KEY_LECTURECODE = "lecturecode";// 강좌 코드 lecturecode
    private static final String KEY_MYUID = "myuid";			// 강좌 번호 myuid

    /**
     * DB 생성자.
     * @param context 컨텍스트
     */
    public DatabaseHandler(Context context) {
        // Opens or creates contentsManager2 at version 3; onCreate or onUpgrade runs lazily on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Column order here fixes the positions 0 to 9 that every reader uses, and the SELECT *
    	// queries depend on it directly. Adding or reordering a column therefore means updating
    	// each getString and getInt index. The composite primary key allows a content id once per
    	// user and gubun.
    	String CREATE_CONTENTS_TABLE = "CREATE TABLE " + TABLE_CONTENTS + 
    			"(" 
    			+ KEY_USER_ID + " VARCHAR(64),"			/* 사용자 아이디 */ 
    			+ KEY_GUBUN + " CHAR(1),"				/* 구분 */
    			+ KEY_CONTENT_ID + " VARCHAR(128)," 	/* 콘텐츠 아이디 (콘텐츠 구분자) */
    			+ KEY_SUBJECT + " VARCHAR(128),"		/* 콘텐츠 이름 */
    			+ KEY_DOWN_URL + " VARCHAR(128)," 		/* 다운받을 URL 다운로드용 */
    			+ KEY_CONTENT_PATH + " VARCHAR(128)," 	/* 콘텐츠 경로 */
    			+ KEY_SAVE_URL + " VARCHAR(512)," 		/* 저장 URL */
                + KEY_STATUS + " INT,"					/* 상태 */
                + KEY_LECTURECODE + " VARCHAR(128)," 	// 내강좌 코드
                + KEY_MYUID + " VARCHAR(128)," 			// 내강좌 UID
                + "PRIMARY KEY("+KEY_USER_ID+","+KEY_GUBUN+","+KEY_CONTENT_ID+")"
                + ")";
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
    
    /*
     * All CRUD ( Create, Read, Update, Delete ) Operations
     */
 
    // Adding new content
    /**
     * 다운로드 정보를 추가한다.
     * @param content 다운로드 정보 클래스
     */
    void addContent(DownContent content) {
        // saveurl is not put here, so it stays null until updateContent writes it. On a duplicate
        // key, insert does not throw; it returns -1, which this method discards, and the existing
        // row stays as it was.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, content.get_userid());
        values.put(KEY_GUBUN, content.get_gubun());
        values.put(KEY_CONTENT_ID, content.get_contentid());
        values.put(KEY_SUBJECT, content.get_subject());
        values.put(KEY_DOWN_URL, content.get_downurl());
        values.put(KEY_CONTENT_PATH, content.get_contentpath());
        values.put(KEY_STATUS, content.get_status());
        values.put(KEY_LECTURECODE, content.get_lecturecode());
        values.put(KEY_MYUID, content.get_myuid());
        
        // Inserting Row
        db.insert(TABLE_CONTENTS, null, values);
        db.close(); // Closing database connection
    }
 
    // Getting single content
    /**
     * 콘텐츠 정보 하나를 가져오는 함수
     * @param userID 사용자 ID
     * @param gubun 구분
     * @param contentID 콘텐츠 ID
     * @return 콘텐츠 정보
     */
    DownContent getContent(String userID, String gubun, String contentID) {
        // Matches the full primary key, so at most one row can come back; returns null when none
        // does.
        SQLiteDatabase db = this.getReadableDatabase();
        
        DownContent content = null;
        
        Cursor cursor = db.query(TABLE_CONTENTS, new String[] { KEY_USER_ID, KEY_GUBUN, KEY_CONTENT_ID, 
        		KEY_SUBJECT, KEY_DOWN_URL, KEY_CONTENT_PATH, KEY_SAVE_URL, KEY_STATUS ,KEY_LECTURECODE, KEY_MYUID}, 
        		KEY_USER_ID + " = ? AND " 
        		+ KEY_GUBUN + " = ? AND " 
        		+ KEY_CONTENT_ID + " = ?",
                new String[] { userID, gubun, contentID }, null, null, null, null);
        // Both branches close the cursor and then the database before the result is returned.
        if (cursor != null && cursor.moveToFirst()) {
        	// User_ID, Gubun_ID, Content_ID, Subject, DownURL, ContentPath, SaveURL, Status, LectureCode, MyUID
        	content = new DownContent(cursor.getString(0), 
        			cursor.getString(1), cursor.getString(2), cursor.getString(3), 
        			cursor.getString(4), cursor.getString(5), cursor.getString(6), 
        			cursor.getInt(7), cursor.getString(8), cursor.getString(9));
        	
        	cursor.close();
        	db.close(); // Closing database connection
        }else{
        	if (cursor != null) cursor.close();
        	db.close(); // Closing database connection
        }
 
        return content;
    }
    
    /**
     * Returns every row of the user as DownContent objects filled through setters, in the order
     * SQLite yields them; the list is empty when the user has no rows.
     */
    public ArrayList<DownContent> getUserAllContent(String userID){
    	ArrayList<DownContent> contentList = new ArrayList<DownContent>();
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_CONTENTS, new String[] { KEY_USER_ID, KEY_GUBUN, KEY_CONTENT_ID, 
        		KEY_SUBJECT, KEY_DOWN_URL, KEY_CONTENT_PATH, KEY_SAVE_URL, KEY_STATUS ,KEY_LECTURECODE, KEY_MYUID}, 
        		KEY_USER_ID + " = ?",new String[] { userID }, null, null, null, null);

    	// Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while runs after moveToFirst has already placed the cursor on row one, so the
            // first row is read before moveToNext is tested and none is skipped.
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
            	content.set_lecturecode(cursor.getString(8));
            	content.set_myuid(cursor.getString(9));
            	
            	// Adding content to list
                contentList.add(content);
            } while (cursor.moveToNext());
        }    
     
        // Closing connection
        cursor.close();
        db.close();
        
    	
    	return contentList;
    }
 
    // Getting All Contents
    public ArrayList<DownContent> getAllContents(String userID) {
        // Reads the same rows as getUserAllContent through a raw SELECT *, so the indices 0 to 9
        // rely on the table's creation order.
        ArrayList<DownContent> contentList = new ArrayList<DownContent>();
        
        StringBuffer selectQuery = new StringBuffer();
        
        selectQuery.append("SELECT * FROM ");
        selectQuery.append(TABLE_CONTENTS);
        selectQuery.append(" WHERE ");
        selectQuery.append(KEY_USER_ID);
        selectQuery.append("=?");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery.toString(), new String[] { String.valueOf(userID) });
 
        // looping through all rows and adding to list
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
            	content.set_lecturecode(cursor.getString(8));
            	content.set_myuid(cursor.getString(9));
            	
            	// Adding content to list
                contentList.add(content);
            } while (cursor.moveToNext());
        }    
     
        // Closing connection
        cursor.close();
        db.close();
 
        // return content list
        return contentList;
    }
    
    /**
     * Filters by user id and content id only, not gubun, so when one content id is stored under
     * several gubun values only the first row returned is read. When nothing matches, the caller
     * gets the DownContent from the no-argument constructor rather than null.
     */
    public DownContent getContents(String userID, String contentID) {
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
 
        // read the first row
        if (cursor.moveToFirst()) {
        	content.set_userid(cursor.getString(0));
        	content.set_gubun(cursor.getString(1));
        	content.set_contentid(cursor.getString(2));
        	content.set_subject(cursor.getString(3));
        	content.set_downurl(cursor.getString(4));
        	content.set_contentpath(cursor.getString(5));
        	content.set_saveurl(cursor.getString(6));
        	content.set_status(cursor.getInt(7));
        	content.set_lecturecode(cursor.getString(8));
        	content.set_myuid(cursor.getString(9));
        }    
     
        // Closing connection
        cursor.close();
        db.close();
 
        // return content
        return content;
    }

 
    // Updating single content
    public int updateContent(DownContent content) {
        // Rewrites subject, download url, content path, save url and status for the row with the
        // same user id, gubun and content id, leaving lecture code and myuid as stored. Returns
        // the number of rows changed, which is 0 when no row has that key.
        SQLiteDatabase db = this.getWritableDatabase();
        int result;
 
        ContentValues values = new ContentValues();
        values.put(KEY_SUBJECT, content.get_subject());
        values.put(KEY_DOWN_URL, content.get_downurl());
        values.put(KEY_CONTENT_PATH, content.get_contentpath());
        values.put(KEY_SAVE_URL, content.get_saveurl());
        values.put(KEY_STATUS, content.get_status());
        // updating row
        result = db.update(TABLE_CONTENTS, values, KEY_USER_ID + " = ? AND "
                + KEY_GUBUN + " = ? AND "
                + KEY_CONTENT_ID + " = ?",
        		new String[] { content.get_userid(), content.get_gubun(), content.get_contentid() });
        db.close();
        
        return result;
    }
    
    /**
     * Changes only the status column of the keyed row and returns the affected row count, which
     * the primary key limits to 0 or 1.
     */
    public int updateStatusForContent(DownContent content) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	int result;
    	
    	ContentValues values = new ContentValues();
    	
    	values.put(KEY_STATUS, content.get_status());
    	
    	result = db.update(TABLE_CONTENTS, values, KEY_USER_ID + " = ? AND "
                + KEY_GUBUN + " = ? AND "
                + KEY_CONTENT_ID + " = ?",
        		new String[] { content.get_userid(), content.get_gubun(), content.get_contentid() });
    	db.close();
        
        return result;
    }
    
 
    // Deleting single content
    public void deleteContent(DownContent content) {
        // Deletes by the full key; matching no row is not treated as an error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTENTS, KEY_USER_ID + " = ? AND "
                + KEY_GUBUN + " = ? AND "
                + KEY_CONTENT_ID + " = ?",
                new String[] { content.get_userid(), content.get_gubun(), content.get_contentid() });
        db.close();
    }
 
 
    // Getting contents Count
    public int getContentsCount() {
    	// Counts every row in the table across all users by building a cursor over SELECT * and
    	// reading its size.
    	String countQuery = "SELECT  * FROM " + TABLE_CONTENTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int result = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return result;
    }
    
    /**
     * Turns the user's stored rows into parallel lists, one entry per row in cursor order: content
     * ids, subjects, download urls, paths, status text, lecture codes and myuids. The gubun column
     * is not read.
     */
    public XMLContents getXMLContents(String userid){
    	XMLContents datas = null;
    	
    	ArrayList<String> codes = new ArrayList<String>(); // 임시. 코드 리스트
		ArrayList<String> names = new ArrayList<String>(); // 임시. 이름 리스트
		ArrayList<String> contentUrls = new ArrayList<String>(); // 컨텐츠 URL 리스트
		ArrayList<String> contentPath = new ArrayList<String>(); // 컨텐츠 경로 리스트
		ArrayList<String> contnum = new ArrayList<String>(); // 콘텐츠 번호 리스트
		ArrayList<String> lectypes = new ArrayList<String>(); // 강좌 종류 리스트
		ArrayList<String> status = new ArrayList<String>(); // 상태 리스트
		ArrayList<String> lecturecode = new ArrayList<String>(); // 강좌 코드 리스트 lecturecode
		ArrayList<String> myuid = new ArrayList<String>(); // 강좌 번호 리스트 myuid
		
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_CONTENTS, new String[] { KEY_USER_ID, KEY_GUBUN, KEY_CONTENT_ID, 
        		KEY_SUBJECT, KEY_DOWN_URL, KEY_CONTENT_PATH, KEY_SAVE_URL, KEY_STATUS ,KEY_LECTURECODE, KEY_MYUID}, 
        		KEY_USER_ID + " = ?",new String[] { userid }, null, null, null, null);
    	
    	// Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	codes.add(cursor.getString(2));
            	names.add(cursor.getString(3));
            	contentUrls.add(cursor.getString(4));
            	contentPath.add(cursor.getString(5));
            	// Status is stored as an integer and converted to its decimal text, so 2 becomes
            	// "2".
            	status.add(String.valueOf(cursor.getInt(7)));
            	lecturecode.add(cursor.getString(8));
            	myuid.add(cursor.getString(9));
            	
            	XLog.d("db downurl:" + cursor.getString(4));
            	XLog.d("db contentpath:" + cursor.getString(5));
            	XLog.d("db status: "+ String.valueOf(cursor.getInt(7)));
            	XLog.d("db lecturecode: "+ cursor.getString(8));
            	XLog.d("db myuid: "+ cursor.getString(9));
            } while (cursor.moveToNext());
            
            // The result is built only when at least one row exists, so a user with no records
            // gets null. The result code 0000, the message and type X are fixed, and contnum and
            // lectypes are passed empty because the table has no such columns.
            datas = new XMLContents(userid, "0000", "정상", "X", codes, names,
    				contentUrls, contentPath, contnum, myuid, lectypes, status,
    				lecturecode);
        }    
         
        // Closing connection
        cursor.close();
        db.close();
    	
    	return datas;
    }
 
}
