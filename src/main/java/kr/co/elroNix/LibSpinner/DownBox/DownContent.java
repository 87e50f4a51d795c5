/*
 * Plain holder for one stored item, with the eight fields DatabaseHandler writes and reads plus
 * lecturecode and myuid, which have no table column. The GUBUN codes are the one-letter kinds kept
 * in the gubun column, and the STATUS codes decide which button DownBox shows. The shorter
 * constructors leave the other strings null and status at 0, a value that matches none of the
 * STATUS constants.
 */
package kr.co.elroNix.LibSpinner.DownBox;

public class DownContent {
	
	/**
	 * Each code is one character, fitting the CHAR(1) gubun column; DownBox plays only GUBUN_MP4
	 * rows.
	 */
	public static final String GUBUN_MP3 = "A";
	public static final String GUBUN_MP4 = "V";
	public static final String GUBUN_FLASH = "F";
	public static final String GUBUN_XINICS = "X";
	
	/**
	 * In DownBox, STATUS_NORMAL shows the play button and any other value shows the download
	 * button.
	 */
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_DOWNLOAD = 2;
	public static final int STATUS_INVALID = 3;
	
	String _userid;
	String _gubun;
	String _contentid;
	String _subject;
	String _downurl;
	String _contentpath;
	String _saveurl;
	int _status;
	String _lecturecode;
	String _myuid;
	
	/**
	 * Used by the DatabaseHandler list readers, which fill every stored column through the
	 * setters.
	 */
	public DownContent(){
		
	}
	public DownContent(String userid, String gubun, String contentid, 
					String subject, String downurl, String contentpath,
					String saveurl, int status, String lecturecode, String myuid)
	{
		_userid = userid;
		_gubun = gubun;
		_contentid = contentid;
		_subject = subject;
		_downurl = downurl;
		_contentpath = contentpath;
		_saveurl = saveurl;
		_status = status;
		_lecturecode = lecturecode;
		_myuid = myuid;
	}
	
	/**
	 * These three fields form the table's primary key, which the update and delete methods match
	 * on.
	 */
	public DownContent(String userid, String gubun, String contentid)
	{
		_userid = userid;
		_gubun = gubun;
		_contentid = contentid;
	}
	public DownContent(String userid, String gubun, String contentid,int status)
	{
		_userid = userid;
		_gubun = gubun;
		_contentid = contentid;
		_status = status;
	}
	
	public String get_userid() {
		return _userid;
	}
	public void set_userid(String _userid) {
		this._userid = _userid;
	}
	
	public String get_gubun() {
		return _gubun;
	}
	public void set_gubun(String _gubun) {
		this._gubun = _gubun;
	}
	
	public String get_contentid() {
		return _contentid;
	}
	public void set_contentid(String _contentid) {
		this._contentid = _contentid;
	}
	public String get_downurl() {
		return _downurl;
	}
	public void set_downurl(String _downurl) {
		this._downurl = _downurl;
	}
	public String get_contentpath() {
		return _contentpath;
	}
	public void set_contentpath(String _contentpath) {
		this._contentpath = _contentpath;
	}
	public String get_subject() {
		return _subject;
	}
	public void set_subject(String _subject) {
		this._subject = _subject;
	}
	public int get_status() {
		return _status;
	}
	public void set_status(int status) {
		this._status = status;
	}
	public String get_saveurl() {
		return _saveurl;
	}
	public void set_saveurl(String _saveurl) {
		this._saveurl = _saveurl;
	}
	public String get_lecturecode() {
		return _lecturecode;
	}
	public void set_lecturecode(String _lecturecode) {
		this._lecturecode = _lecturecode;
	}
	public String get_myuid() {
		return _myuid;
	}
	public void set_myuid(String _myuid) {
		this._myuid = _myuid;
	}
	
}
