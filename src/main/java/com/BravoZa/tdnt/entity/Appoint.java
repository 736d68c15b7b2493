/*
 * Holds one appointment record with its store details and a list of line items, and lets Android
 * pass it between components as a Parcelable. The getters and setters read and replace the fields
 * directly. writeToParcel flattens every field in a fixed order, and the static CREATOR rebuilds a
 * new instance by reading the same fields back in that same order. The nested InfosBean follows
 * the same pattern for each line item, and Appoint's parcel code hands the infos list to it, so
 * both classes must keep their write and read orders aligned.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Appoint extends Entity implements Parcelable {
    private int appointmentbase_id;
    private String start_time;
    private String start_time_ymd;
    private String end_time_ymd;
    private int state;
    private String content;
    private int is_apply;
    private int star;
    private int is_home;
    private double amount;
    private int nums;
    private int store_id;
    private String statename;
    /**
     * Stored and returned by reference: setInfos keeps the caller's list and getInfos hands back
     * the same object, so changes made through either side show up in this entity and in what gets
     * parcelled.
     */
    private List<InfosBean> infos;
    private String address;
    private String tel;
    private String store_name;


    public int getAppointmentbase_id() {
        return appointmentbase_id;
    }

    public void setAppointmentbase_id(int appointmentbase_id) {
        this.appointmentbase_id = appointmentbase_id;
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

    public String getEnd_time_ymd() {
        return end_time_ymd;
    }

    public void setEnd_time_ymd(String end_time_ymd) {
        this.end_time_ymd = end_time_ymd;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getIs_home() {
        return is_home;
    }

    public void setIs_home(int is_home) {
        this.is_home = is_home;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    public void setInfos(List<InfosBean> infos) {
        this.infos = infos;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.appointmentbase_id);
        parcel.writeString(this.start_time);
        parcel.writeString(this.start_time_ymd);
        parcel.writeString(this.end_time_ymd);
        parcel.writeInt(this.state);
        parcel.writeString(this.content);
        parcel.writeInt(this.is_apply);
        parcel.writeInt(this.star);
        parcel.writeInt(this.is_home);
        parcel.writeDouble(this.amount);
        parcel.writeInt(this.nums);
        parcel.writeInt(this.store_id);
        parcel.writeString(this.statename);
        // writeTypedList writes the list size and then calls InfosBean.writeToParcel for each
        // element. A null list is written as a size of -1, which createTypedArrayList later turns
        // back into null rather than an empty list.
        parcel.writeTypedList(this.infos);
        parcel.writeString(this.address);
        parcel.writeString(this.tel);
        parcel.writeString(this.store_name);

    }

    /**
     * Android looks up this public static field named CREATOR to rebuild Appoint instances. It
     * uses the no-argument constructor and assigns private fields directly, which compiles because
     * the anonymous class sits inside Appoint.
     */
    public static final Creator<Appoint> CREATOR = new Creator<Appoint>() {
        @Override
        public Appoint createFromParcel(Parcel in) {
            Appoint appoint = new Appoint();
            appoint.appointmentbase_id = in.readInt();
            appoint.start_time = in.readString();
            appoint.start_time_ymd = in.readString();
            appoint.end_time_ymd = in.readString();
            appoint.state = in.readInt();
            appoint.content = in.readString();
            appoint.is_apply = in.readInt();
            appoint.star = in.readInt();
            appoint.is_home = in.readInt();
            appoint.amount = in.readDouble();
            appoint.nums = in.readInt();
            appoint.store_id = in.readInt();
            appoint.statename = in.readString();
            // Must use InfosBean.CREATOR so each element is read back in the nested class's own
            // field order; the result is a newly built ArrayList, not the list object that was
            // written.
            appoint.infos = in.createTypedArrayList(InfosBean.CREATOR);
            appoint.address = in.readString();
            appoint.tel = in.readString();
            appoint.store_name = in.readString();
            return appoint;
        }

        @Override
        public Appoint[] newArray(int size) {
            return new Appoint[size];
        }
    };

    /**
     * One line item of an appointment, carrying goods and appointment ids, a cover string, a name,
     * a count and an amount; it is parcelled on its own and as the element type of Appoint.infos.
     */
    public static class InfosBean implements Parcelable {

        private int goodsinfo_id;
        private int goodsbase_id;
        private int appointmentinfo_id;
        private String cover;
        private String name;
        private int num;
        private double amount;

        public int getGoodsinfo_id() {
            return goodsinfo_id;
        }

        public void setGoodsinfo_id(int goodsinfo_id) {
            this.goodsinfo_id = goodsinfo_id;
        }

        public int getGoodsbase_id() {
            return goodsbase_id;
        }

        public void setGoodsbase_id(int goodsbase_id) {
            this.goodsbase_id = goodsbase_id;
        }

        public int getAppointmentinfo_id() {
            return appointmentinfo_id;
        }

        public void setAppointmentinfo_id(int appointmentinfo_id) {
            this.appointmentinfo_id = appointmentinfo_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }


        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.goodsinfo_id);
            parcel.writeInt(this.goodsbase_id);
            parcel.writeInt(this.appointmentinfo_id);
            parcel.writeString(this.cover);
            parcel.writeString(this.name);
            parcel.writeInt(this.num);
            parcel.writeDouble(this.amount);
        }

        /**
         * Also passed to createTypedArrayList by Appoint's CREATOR, so any change in how InfosBean
         * is read affects how whole appointments are restored.
         */
        public static final Creator<InfosBean> CREATOR = new Creator<InfosBean>() {
            @Override
            public InfosBean createFromParcel(Parcel in) {
                InfosBean infosBean = new InfosBean();
                infosBean.goodsinfo_id = in.readInt();
                infosBean.goodsbase_id = in.readInt();
                infosBean.appointmentinfo_id = in.readInt();
                infosBean.cover = in.readString();
                infosBean.name = in.readString();
                infosBean.num = in.readInt();
                infosBean.amount = in.readDouble();
                return infosBean;
            }

            @Override
            public InfosBean[] newArray(int size) {
                return new InfosBean[size];
            }
        };
    }
}
