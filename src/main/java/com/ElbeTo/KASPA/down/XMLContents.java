/*
 * Turns the parallel string lists of a parsed lecture-list response into an ordered list of
 * XListItem entries plus a result code, message and an overall type. Two list-building
 * constructors walk the lists by index, take "" for any index a shorter list lacks, assemble each
 * entry's title, content id and address, and add one placeholder entry when the key lists are
 * null. The object is also a Parcelable that carries only lecName, the items and type, so rescd
 * and resmsg come back as "" after a round trip. Callers read entries by index through getSize and
 * getXListItem.
 */
package com.ElbeTo.KASPA.down;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ElbeTo.KASPA.common.XLog;

import java.util.ArrayList;

public class XMLContents implements Parcelable {

    public static final String KEY_XMLCONTENTS = "xml_contents";
    private static final String URL_DEFAULT = "http://www.academy.example/smartapp";

    private String rescd = "";
    private String resmsg = "";
    private String lecName = "";
    private int type = 0;
    /**
     * Created here so the Parcel constructor's readTypedList has a list to fill and the other
     * constructors can add to it.
     */
    private ArrayList<XListItem> items = new ArrayList<XListItem>();

    /**
     * addAll copies the element references into this object's own list, so later adds or removes
     * on xl do not change it.
     */
    public XMLContents(int type, ArrayList<XListItem> xl) {
        this.type = type;
        this.items.addAll(xl);
    }

    /**
     * Reads must follow the write order in writeToParcel: lecName, then the item list, then type.
     */
    public XMLContents(Parcel src) {
        this.lecName = src.readString();
        src.readTypedList(this.items, XListItem.CREATOR);
        this.type = src.readInt();
    }

    /**
     * Builds one item per entry of times, using lectypes to choose a page address that carries the
     * user id, lecture code and my-uid values.
     */
    public XMLContents(String uid, String rescd, String resmsg, String lectype, ArrayList<String> lecturecode,
                       ArrayList<String> times, ArrayList<String> myuid, ArrayList<String> mediaurl,
                       ArrayList<String> chnum, ArrayList<String> lectypes) {
        this.rescd = rescd;
        this.resmsg = resmsg;
        this.items.clear();
        // type is 0 for a null code or "D" and 1 for any other code; every item created below gets
        // this same type.
        if(lectype == null)
            this.type = 0;
        else
            this.type = lectype.equals("D") ? 0 : 1;

        XLog.d("rescd >> " + rescd);
        XLog.d("resmsg >> " + resmsg);
        XLog.d("type >> " + lectype);

        if (lecturecode != null && times != null) {
            // times sets the item count; every other list is read only when it is long enough, so
            // a short list gives "" for that field instead of failing.
            for (int i = 0; i < times.size(); i++) {
                XListItem item;
                String url = "";
                String content_id = lecturecode.size() > i ? lecturecode.get(i) : "";
                String title;
                String caSeq = "";
                // The chapter number and two spaces prefix the time text; for example chnum "3"
                // and times "10:20" give the title "3  10:20".
                if (chnum.size() > i)
                    caSeq = chnum.get(i) + "  ";
                title = caSeq + (times.size() > i ? times.get(i) : "");

                String lec_type = "";
                if(lectypes.size() > i) lec_type = lectypes.get(i);
                String my_uid = "";
                if(myuid.size() > i) my_uid = myuid.get(i);

                // Only lecture types "1" and "2" get an address, each with a different page; any
                // other value leaves url empty. uid is percent-encoded with Uri.encode, while the
                // lecture code and my-uid values are appended as they are.
                if (lec_type.equals("1"))
                    url = "http://www.academy.example/smartapp/mypage-view.php?sid=X000F04" +
                            "&uid=" + Uri.encode(uid) + "&lecture_code=" + (lecturecode.size() > i ?
                            lecturecode.get(i) : "") + "&my_uid=" + (myuid.size() > i ? myuid.get(i) : "");
                else if (lec_type.equals("2"))
                    url = "http://www.academy.example/smartapp/mypage-viewpack.php?sid=X000F03" +
                            "&uid=" + Uri.encode(uid) + "&lecture_code=" + (lecturecode.size() > i ?
                            lecturecode.get(i) : "") + "&my_uid=" + (myuid.size() > i ? myuid.get(i) : "");

                // The title then goes through XListItem.initTitle, which can move a "(" part into
                // the subtitle; content_id replaces any content id taken from an "@" in the title.
                item = new XListItem(url, title, content_id, my_uid, this.type);
                items.add(item);
            }
        } else {
            // With null lecturecode or times there is still one empty item, so getSize returns 1;
            // non-null but empty times gives no items at all.
            XListItem item = new XListItem("", "", "", "", this.type);
            items.add(item);
        }
    }

    /**
     * Same walk as the other list constructor, but each item also gets a media path, a status and
     * a lecture code, and its address defaults to the media URL for that index.
     */
    public XMLContents(String uid, String rescd, String resmsg, String lectype, ArrayList<String> code, ArrayList<String> times, ArrayList<String> mediaurl, ArrayList<String> mediapath,
                       ArrayList<String> chnum, ArrayList<String> myuid, ArrayList<String> lectype2, ArrayList<String> states, ArrayList<String> lectureCode) {
        this.rescd = rescd;
        this.resmsg = resmsg;
        this.items.clear();
        if(lectype == null)
            this.type = 0;
        else
            this.type = lectype.equals("D") ? 0 : 1;

        XLog.d("rescd >> " + rescd);
        XLog.d("resmsg >> " + resmsg);
        XLog.d("type >> " + lectype);

        if (code != null && times != null) {
            for (int i = 0; i < times.size(); i++) {
                XListItem item;
                String url;
                String path;
                String title;
                String status = "";
                String lecturecode = "";
                String content;
                String caSeq = "";
                String lecType = "";
                String myuid2 = "";

                content = (code.size() > i ? code.get(i) : "");
                if (chnum.size() > i)
                    caSeq = chnum.get(i) + "  ";
                title = caSeq + (times.size() > i ? times.get(i) : "");
                path = (mediapath.size() > i ? mediapath.get(i) : "");
                url = (mediaurl.size() > i ? mediaurl.get(i) : "");
                if(lectype2.size() > i) lecType = lectype2.get(i);
                if(states.size() > i) status = states.get(i);
                if(myuid.size() > i) myuid2 = myuid.get(i);
                if (lectureCode.size() > i) lecturecode = lectureCode.get(i);

                // For types "1" and "2" a page address replaces the media URL; unlike the other
                // constructor it carries no my_uid parameter.
                if (lecType.equals("1"))
                    url = "http://www.academy.example/smartapp/mypage-view.php?sid=X000F04" +
                            "&uid=" + Uri.encode(uid) + "&lecture_code=" + (code.size() > i ?
                            code.get(i) : "");
                else if (lecType.equals("2"))
                    url = "http://www.academy.example/smartapp/mypage-viewpack.php?sid=X000F03" +
                            "&uid=" + Uri.encode(uid) + "&lecture_code=" + (code.size() > i ?
                            code.get(i) : "");

                // Uses the XListItem constructor that also stores path, status and lecture code.
                item = new XListItem(path, url, title, content, myuid2, this.type, status, lecturecode);
                items.add(item);
            }
        } else {
            XListItem item = new XListItem("", "", "", "", this.type);
            items.add(item);
        }

    }

    /**
     * Empties and then drops the list, after which getSize reports 0.
     */
    public void clear() {
        if (this.items != null) {
            if (items.size() > 0)
                items.clear();
            items = null;
        }
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    public String getRescd() {
        return this.rescd;
    }

    public String getResmsg() {
        return this.resmsg;
    }

    public void setLecName(String name) {
        this.lecName = name;
    }

    public String getLecName() {
        return this.lecName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getSize() - 1.
     */
    public XListItem getXListItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only these three values are parcelled, in the order the Parcel constructor reads them
        // back; rescd and resmsg are not written.
        parcel.writeString(this.lecName);
        parcel.writeTypedList(this.items);
        parcel.writeInt(this.type);
    }


    /**
     * Android calls this to rebuild an XMLContents from a parcel through the Parcel constructor.
     */
    public static final Creator<XMLContents> CREATOR = new Creator<XMLContents>() {
        @Override
        public XMLContents createFromParcel(Parcel parcel) {
            return new XMLContents(parcel);
        }

        @Override
        public XMLContents[] newArray(int i) {
            return new XMLContents[i];
        }
    };
}
