/*
 * Holds one downloadable or listed lecture entry: string fields for address, title, subtitle,
 * content id, status, position, user id, lecture code and file path, plus a checked flag and an
 * int type. The constructors set different subsets of these fields, and all of them pass the raw
 * title through initTitle, which derives the display title, subtitle and sometimes the content id.
 * The object crosses process or component boundaries as a Parcelable by packing every field into
 * one Bundle in writeToParcel and reading it back in the Parcel constructor, which CREATOR calls.
 */
package com.ElbeTo.KASPA.down;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ElbeTo.KASPA.common.XLog;

public class XListItem implements Parcelable {
    /**
     * Bundle keys shared by writeToParcel and the Parcel constructor; each field is stored under
     * its own key, so both sides must use the same constant for a value to survive the round trip.
     */
    public static final String KEY_XLIST_ITEM = "xlistitem";
    public static final String KEY_ITEM_URI = "item_uri";
    public static final String KEY_ITEM_CHECK = "item_check";
    public static final String KEY_ITEM_TYPE = "item_type";
    public static final String KEY_ITEM_TITLE = "item_title";
    public static final String KEY_ITEM_SUBTITLE = "item_sub_title";
    public static final String KEY_ITEM_STATUS = "item_status";
    public static final String KEY_ITEM_CONTENTID = "item_contentid";
    public static final String KEY_ITEM_LECTURECODE = "item_lecturecode";
    public static final String KEY_ITEM_MYUID = "item_myuid";
    public static final String KEY_ITEM_PATH = "item_path";
    public static final String KEY_ITEM_POSITION = "item_position";

    /**
     * Fields start as empty strings, so a constructor that sets only some of them leaves the rest
     * as "" instead of null.
     */
    private String path = "";
    private String uri = "";
    private String title = "";
    private String titleSub = "";
    private String contentid = "";
    private String status = "";
    private String position = "";
    private String myuid = "";
    private String lecturecode = "";

    private boolean checked = false;
    private int type = 0;

    /**
     * Reads the single Bundle written by writeToParcel; because values are looked up by key, the
     * order of these reads does not matter, but a field that is written there and not read here is
     * lost after parcelling.
     */
    public XListItem(Parcel src) {
        Bundle in = src.readBundle();
        this.uri = in.getString(KEY_ITEM_URI);
        this.title = in.getString(KEY_ITEM_TITLE);
        this.titleSub = in.getString(KEY_ITEM_SUBTITLE);
        this.contentid = in.getString(KEY_ITEM_CONTENTID);
        this.checked = in.getBoolean(KEY_ITEM_CHECK);
        this.type = in.getInt(KEY_ITEM_TYPE);
        this.status = in.getString(KEY_ITEM_STATUS);
        this.myuid = in.getString(KEY_ITEM_MYUID);
        this.lecturecode = in.getString(KEY_ITEM_LECTURECODE);
        this.path = in.getString(KEY_ITEM_PATH);
        this.position = in.getString(KEY_ITEM_POSITION);
    }

    public XListItem(String uri, String title, String contentid, String myuid, int type) {
        XLog.d("XListItem 1"+uri+":"+title+":"+contentid+":"+type);

        this.uri = uri;
        // initTitle runs before contentid is assigned, so any content id it takes from an "@" in
        // the title is overwritten by the contentid argument on the next line; the same order
        // holds in the other constructors that take a contentid.
        initTitle(title);
        this.contentid = contentid;
        this.type = type;
        this.myuid = myuid;

        XLog.d("XListItem "+this.uri+":"+this.title+":"+this.titleSub+":"+this.contentid+":"+this.myuid+":"+this.type);

    }

    public XListItem(String path, String uri, String title, String contentid, String myuid, int type, String status, String lecturecode) {
        XLog.d("XListItem 2"+uri+":"+title+":"+contentid+":"+type+":"+status);

        this.path = path;
        this.uri = uri;
        initTitle(title);
        this.contentid = contentid;
        this.myuid = myuid;
        this.type = type;
        this.status = status;
        this.lecturecode = lecturecode;

        XLog.d("XListItem2 "+this.path+":"+this.uri+":"+this.title+":"+this.titleSub+":"+this.contentid+":"+this.myuid+":"+this.type+":"+this.status+":"+this.lecturecode);
    }

    /**
     * Only this constructor keeps the content id that initTitle parses from an "@" in the name,
     * since it never assigns contentid itself.
     */
    public XListItem(String uri, String name, int type) {
        XLog.d("XListItem 4"+uri+":"+name+":"+type);
        this.uri = uri;
        initTitle(name);
        this.type = type;

        XLog.d("XListItem "+this.uri+":"+this.title+":"+this.titleSub+":"+this.contentid+":"+this.type);
    }

    public XListItem(String uri, String title, String contentid, int type, String position) {
        XLog.w("XListItem 3"+uri+":"+title+":"+contentid+":"+type+":"+position);
        this.uri = uri;
        initTitle(title);
        this.contentid = contentid;
        this.type = type;
        this.position = position;

        XLog.w("XListItem "+this.uri+":"+this.title+":"+this.titleSub+":"+this.contentid+":"+this.type+":"+this.position);
    }

    public XListItem(String uri, String title, String contentid, int type, String position, String lecturecode, String myuid) {
        XLog.w("XListItem 5"+uri+":"+title+":"+contentid+":"+type+":"+position);
        this.uri = uri;
        initTitle(title);
        this.contentid = contentid;
        this.type = type;
        this.position = position;
        this.lecturecode = lecturecode;
        this.myuid = myuid;

        XLog.w("XListItem "+this.uri+":"+this.title+":"+this.titleSub+":"+this.contentid+":"+this.type+":"+this.position+":"+this.lecturecode+":"+this.myuid);
    }

    private void initTitle(String title) {
        // The suffix match is case-sensitive, so ".MP4" is left in the title.
        if(title.endsWith(".mp4")) {
            int end = title.length()-".mp4".length();
            title = title.substring(0,end);
        }
        this.title = title;
        if(title.contains("@")) {
            // String.split drops trailing empty strings, so "name@" yields one element and takes
            // the else branch with contentid unchanged; for "a@b@c" only "b" becomes the content
            // id and "c" is discarded.
            String[] names = title.split("@");
            if(names.length>1) {
                this.title = names[0];
                this.contentid = names[1];
            } else
                this.title = names[0];
        }
        // Tested on this.title, so after an "@" split only the part before the "@" can produce a
        // subtitle; titleSub keeps the "(" itself.
        if(this.title.contains("(")) {
            int p = this.title.indexOf("(");
            this.titleSub = this.title.substring(p);
            this.title = this.title.substring(0,p);
        }
    }

    //getter and setter

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean chk) {
        this.checked = chk;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the title as given, without the ".mp4", "@" and "(" handling that initTitle applies
     * in the constructors.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSub() {
        return titleSub;
    }
    public void setTitleSub(String sub) {
        this.titleSub = sub;
    }
    public String getContentId() {
        return contentid;
    }

    public void setContentId(String contentid) {
        this.contentid = contentid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }

    public String getMyuid() {
        return myuid;
    }
    public void setMyuid(String myuid) {
        this.myuid = myuid;
    }
    public String getLectureCode() {
        return lecturecode;
    }
    public void setLectureCode(String lecturecode) {
        this.lecturecode = lecturecode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Every field goes into one Bundle under its KEY_ constant, and the Bundle is written as
        // one parcel value; a new field needs a put here and a matching get in the Parcel
        // constructor.
        Bundle out = new Bundle();
        out.putString(KEY_ITEM_URI, uri);
        out.putString(KEY_ITEM_TITLE,title);
        out.putString(KEY_ITEM_SUBTITLE,titleSub);
        out.putString(KEY_ITEM_CONTENTID, contentid);
        out.putBoolean(KEY_ITEM_CHECK, checked);
        out.putInt(KEY_ITEM_TYPE, type);
        out.putString(KEY_ITEM_STATUS, status);
        out.putString(KEY_ITEM_MYUID, myuid);
        out.putString(KEY_ITEM_LECTURECODE, lecturecode);
        out.putString(KEY_ITEM_PATH, path);
        out.putString(KEY_ITEM_POSITION, position);

        parcel.writeBundle(out);
    }


    /**
     * Android uses this to rebuild items from a parcel, including when XMLContents reads its item
     * list with readTypedList.
     */
    public static final Parcelable.Creator<XListItem> CREATOR = new Parcelable.Creator<XListItem>() {
        @Override
        public XListItem createFromParcel(Parcel parcel) {
            return new XListItem(parcel);
        }

        @Override
        public XListItem[] newArray(int i) {
            return new XListItem[i];
        }

    };
}
