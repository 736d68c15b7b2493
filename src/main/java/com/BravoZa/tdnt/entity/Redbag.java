/*
 * Carries one Redbag record and lets it pass between Android components as a Parcelable without
 * losing nulls in its boxed numeric fields. writeToParcel puts a marker byte before each Integer
 * or Double field: 0 for null, or 1 followed by the value. Strings are written directly.
 * CREATOR.createFromParcel reads the same sequence back, in the same order, into a new instance.
 * The two methods must stay in step, since a field added to one and not the other shifts every
 * later read; the getters and setters only read and store the fields.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Redbag extends Entity implements Parcelable {

    /**
     * Boxed types let a field be null when the value is absent; a caller that unboxes one, say
     * getIs_use() into an int, throws NullPointerException in that case.
     */
    private Integer redbag_id;
    private Integer rule_id;
    private Double num;
    private String title;
    private String create_time;
    private Integer cp_user_id;
    private String create_time_ymd;
    private Integer user_id;
    private Integer store_id;
    private String detail;
    private Integer company_id;
    private Integer type;
    private String start_time;
    private String start_time_ymd;
    private String end_time;
    private String end_time_ymd;
    private String use_time;
    private String use_time_ymd;
    private Integer ghsbrand_id;
    private Integer is_use;
    private Integer use_cp_user_id;
    private String usenote;
    private String companyname;
    private String storename;
    /**
     * The public static CREATOR field that Android looks up to rebuild a Redbag from a parcel.
     */
    public static final Creator<Redbag> CREATOR = new Creator<Redbag>() {
        @Override
        public Redbag createFromParcel(Parcel in) {
            Redbag redbag = new Redbag();
            // A marker byte of 0 means the writer saw null, so no int follows and the field stays
            // null; any other value means an int follows. Example: redbag_id null and rule_id 5
            // were written as byte 0, then byte 1 and int 5, so this reads 0 and leaves redbag_id
            // null, then reads 1 and reads 5 for rule_id.
            if (in.readByte()==0){
                redbag.redbag_id = null;
            }else {
                redbag.redbag_id = in.readInt();
            }
            if (in.readByte()==0){
                redbag.rule_id=null;
            }else {
                redbag.rule_id = in.readInt();
            }
            // num is the only Double; after a marker of 1 its value is read with readDouble to
            // match the writeDouble call in writeToParcel.
            if (in.readByte()==0){
                redbag.num=null;
            }else {
                redbag.num = in.readDouble();
            }
            // Strings carry no marker byte because readString returns null for a string written as
            // null.
            redbag.title = in.readString();
            redbag.create_time = in.readString();
            if (in.readByte()==0){
                redbag.cp_user_id = null;
            }else {
                redbag.cp_user_id=in.readInt();
            }
            redbag.create_time_ymd = in.readString();
            if (in.readByte()==0){
                redbag.user_id = null;
            }else {
                redbag.user_id = in.readInt();
            }
            if (in.readByte()==0){
                redbag.store_id = null;
            }else {
                redbag.store_id= in.readInt();
            }
            redbag.detail = in.readString();
            if (in.readByte()==0){
                redbag.company_id = null;
            }else {
                redbag.company_id = in.readInt();
            }
            if (in.readByte()==0){
                redbag.type = null;
            }else {
                redbag.type = in.readInt();
            }
            redbag.start_time = in.readString();
            redbag.start_time_ymd= in.readString();
            redbag.end_time = in.readString();
            redbag.end_time_ymd = in.readString();
            redbag.use_time = in.readString();
            redbag.use_time_ymd= in.readString();
            if (in.readByte()==0){
                redbag.ghsbrand_id = null;
            }else {
                redbag.ghsbrand_id = in.readInt();
            }
            if (in.readByte()==0){
                redbag.is_use = null;
            }else {
                redbag.is_use = in.readInt();
            }
            if (in.readByte()==0){
                redbag.use_cp_user_id = null;
            }else {
                redbag.use_cp_user_id = in.readInt();
            }
            redbag.usenote = in.readString();
            redbag.companyname = in.readString();
            redbag.storename = in.readString();
            // url is read last because writeToParcel writes it last; it is declared near the end
            // of the class, but its place here is fixed by the write order alone.
            redbag.url = in.readString();
            return redbag;
        }

        // Lets the framework allocate a Redbag array of the requested size when it reads arrays of
        // this type.
        @Override
        public Redbag[] newArray(int size) {
            return new Redbag[size];
        }
    };

    public Integer getRedbag_id() {
        return redbag_id;
    }

    public void setRedbag_id(Integer redbag_id) {
        this.redbag_id = redbag_id;
    }

    public Integer getRule_id() {
        return rule_id;
    }

    public void setRule_id(Integer rule_id) {
        this.rule_id = rule_id;
    }

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public Integer getCp_user_id() {
        return cp_user_id;
    }

    public void setCp_user_id(Integer cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public String getCreate_time_ymd() {
        return create_time_ymd;
    }

    public void setCreate_time_ymd(String create_time_ymd) {
        this.create_time_ymd = create_time_ymd;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getStore_id() {
        return store_id;
    }

    public void setStore_id(Integer store_id) {
        this.store_id = store_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Integer company_id) {
        this.company_id = company_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time_ymd() {
        return start_time_ymd;
    }

    public void setStart_time_ymd(String start_time_ymd) {
        this.start_time_ymd = start_time_ymd;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time_ymd() {
        return end_time_ymd;
    }

    public void setEnd_time_ymd(String end_time_ymd) {
        this.end_time_ymd = end_time_ymd;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getUse_time_ymd() {
        return use_time_ymd;
    }

    public void setUse_time_ymd(String use_time_ymd) {
        this.use_time_ymd = use_time_ymd;
    }

    public Integer getGhsbrand_id() {
        return ghsbrand_id;
    }

    public void setGhsbrand_id(Integer ghsbrand_id) {
        this.ghsbrand_id = ghsbrand_id;
    }

    public Integer getIs_use() {
        return is_use;
    }

    public void setIs_use(Integer is_use) {
        this.is_use = is_use;
    }

    public Integer getUse_cp_user_id() {
        return use_cp_user_id;
    }

    public void setUse_cp_user_id(Integer use_cp_user_id) {
        this.use_cp_user_id = use_cp_user_id;
    }

    public String getUsenote() {
        return usenote;
    }

    public void setUsenote(String usenote) {
        this.usenote = usenote;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used because no nested Parcelable is written; every value is an
     * int, a double, a byte or a string.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any non-null value writes marker 1 and then the int; the marker is what lets CREATOR
        // tell a stored 0 from an absent value.
        if (redbag_id == null){
            parcel.writeByte((byte) 0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(redbag_id);
        }
        if (rule_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(rule_id);
        }
        if (num==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(num);
        }
        // title and create_time follow the num block directly with no marker, so a null string
        // round-trips through writeString and readString alone.
        parcel.writeString(title);
        parcel.writeString(create_time);
        if (cp_user_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(cp_user_id);
        }
        parcel.writeString(create_time_ymd);
        if (user_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(user_id);
        }
        if (store_id == null) {
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(store_id);
        }
        parcel.writeString(detail);
        if (company_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(company_id);
        }
        if (type==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(type);
        }
        // The six time strings are written as given, in both full and _ymd forms; nothing here
        // parses them or checks that they agree.
        parcel.writeString(start_time);
        parcel.writeString(start_time_ymd);
        parcel.writeString(end_time);
        parcel.writeString(end_time_ymd);
        parcel.writeString(use_time);
        parcel.writeString(use_time_ymd);
        if (ghsbrand_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(ghsbrand_id);
        }
        // is_use is boxed like the ids, so an unset value is sent as marker 0 rather than as 0 and
        // reads back as null, not 0.
        if (is_use==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(is_use);
        }
        if (use_cp_user_id==null){
            parcel.writeByte((byte)0);
        }else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(use_cp_user_id);
        }
        parcel.writeString(usenote);
        parcel.writeString(companyname);
        parcel.writeString(storename);
        // url closes the sequence, matching the final readString in CREATOR.
        parcel.writeString(url);
    }



}
