/*
 * Holds one order and, nested inside it, its shipments (InfoBean) and the goods in each shipment
 * (GoodsBean), as getter/setter beans that can also be flattened into an Android Parcel. Writing
 * an Order writes its own fields and then passes info to writeTypedList. That calls
 * InfoBean.writeToParcel for each element, which in turn writes its goods through
 * GoodsBean.writeToParcel. Reading runs the same path through the three CREATOR objects and
 * protected Parcel constructors. Each writeToParcel and its matching constructor must handle the
 * same fields in the same order with the same types, or every later read picks up the wrong bytes.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单. ostate 为订单状态, info 为各发货单.
 */
public class Order implements Parcelable {
    private int order_id;
    private String ordernum;
    /**
     * Kept as a raw int next to its text in ostate_msg; the two are set independently and nothing
     * here keeps them consistent.
     */
    private int ostate;
    private String ostate_msg;
    private int num;
    /**
     * The amount fields are independent doubles; no total or balance is derived from them anywhere
     * in this class.
     */
    private double pay_amount;
    private double post_amount;
    private double coupon;
    private double currency;
    private String createymd;
    private String pay_ymd;
    private String contacts;
    private String tel;
    private String address;
    /**
     * May be null: writeTypedList writes a count of -1 for a null list, and createTypedArrayList
     * then returns null, so a null list comes back null rather than empty.
     */
    private List<InfoBean> info;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this
     * explicit one is what lets callers create an empty order and fill it through the setters.
     */
    public Order() {
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public int getOstate() {
        return ostate;
    }

    public void setOstate(int ostate) {
        this.ostate = ostate;
    }

    public String getOstate_msg() {
        return ostate_msg;
    }

    public void setOstate_msg(String ostate_msg) {
        this.ostate_msg = ostate_msg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(double pay_amount) {
        this.pay_amount = pay_amount;
    }

    public double getPost_amount() {
        return post_amount;
    }

    public void setPost_amount(double post_amount) {
        this.post_amount = post_amount;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public double getCurrency() {
        return currency;
    }

    public void setCurrency(double currency) {
        this.currency = currency;
    }

    public String getCreateymd() {
        return createymd;
    }

    public void setCreateymd(String createymd) {
        this.createymd = createymd;
    }

    public String getPay_ymd() {
        return pay_ymd;
    }

    public void setPay_ymd(String pay_ymd) {
        this.pay_ymd = pay_ymd;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing shipments through it
     * changes this order.
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that no file descriptors are in the flattened form; every
        // field written below is a plain int, double, string or list of beans.
        return 0;
    }

    /**
     * The flags argument is not read or passed on; writeString accepts null, so unset string
     * fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.order_id);
        dest.writeString(this.ordernum);
        dest.writeInt(this.ostate);
        dest.writeString(this.ostate_msg);
        dest.writeInt(this.num);
        dest.writeDouble(this.pay_amount);
        dest.writeDouble(this.post_amount);
        dest.writeDouble(this.coupon);
        dest.writeDouble(this.currency);
        dest.writeString(this.createymd);
        dest.writeString(this.pay_ymd);
        dest.writeString(this.contacts);
        dest.writeString(this.tel);
        dest.writeString(this.address);
        // The shipment list goes last; its elements are written by InfoBean.writeToParcel, so a
        // change to InfoBean's layout needs no change here.
        dest.writeTypedList(this.info);
    }

    /**
     * Rebuilds an order from a Parcel filled by writeToParcel; each read must mirror the write in
     * the same position. For example, swapping the readDouble calls for pay_amount and post_amount
     * would exchange the two values without any error.
     */
    protected Order(Parcel in) {
        this.order_id = in.readInt();
        this.ordernum = in.readString();
        this.ostate = in.readInt();
        this.ostate_msg = in.readString();
        this.num = in.readInt();
        this.pay_amount = in.readDouble();
        this.post_amount = in.readDouble();
        this.coupon = in.readDouble();
        this.currency = in.readDouble();
        this.createymd = in.readString();
        this.pay_ymd = in.readString();
        this.contacts = in.readString();
        this.tel = in.readString();
        this.address = in.readString();
        // Reads the shipment list through InfoBean.CREATOR, which in turn reads each shipment's
        // goods; a -1 count yields null.
        this.info = in.createTypedArrayList(InfoBean.CREATOR);
    }

    /**
     * Android finds the unparceller by a public static final field named exactly CREATOR, so this
     * name and these modifiers must stay.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * 发货单.
     */
    public static class InfoBean implements Parcelable {
        /**
         * Field order here is the order used by writeToParcel and the Parcel constructor below.
         */
        private int info_id;
        private String post_name;
        private String post_com;
        private String post_code;
        private String post_ymd;
        /**
         * Same null behaviour as Order.info: a null list is written as -1 and read back as null.
         */
        private List<GoodsBean> goods;

        public InfoBean() {
        }

        public int getInfo_id() {
            return info_id;
        }

        public void setInfo_id(int info_id) {
            this.info_id = info_id;
        }

        public String getPost_name() {
            return post_name;
        }

        public void setPost_name(String post_name) {
            this.post_name = post_name;
        }

        public String getPost_com() {
            return post_com;
        }

        public void setPost_com(String post_com) {
            this.post_com = post_com;
        }

        public String getPost_code() {
            return post_code;
        }

        public void setPost_code(String post_code) {
            this.post_code = post_code;
        }

        public String getPost_ymd() {
            return post_ymd;
        }

        public void setPost_ymd(String post_ymd) {
            this.post_ymd = post_ymd;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Called for each element when Order.writeToParcel hands its list to writeTypedList; the
         * five scalar fields go first and the goods list last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.info_id);
            dest.writeString(this.post_name);
            dest.writeString(this.post_com);
            dest.writeString(this.post_code);
            dest.writeString(this.post_ymd);
            dest.writeTypedList(this.goods);
        }

        /**
         * Reads in the same sequence as writeToParcel; reading a field out of order shifts every
         * read after it.
         */
        protected InfoBean(Parcel in) {
            this.info_id = in.readInt();
            this.post_name = in.readString();
            this.post_com = in.readString();
            this.post_code = in.readString();
            this.post_ymd = in.readString();
            this.goods = in.createTypedArrayList(GoodsBean.CREATOR);
        }

        /**
         * Passed to createTypedArrayList in Order's Parcel constructor, so renaming or hiding it
         * also breaks unparcelling of whole orders.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        /**
         * 发货单里的商品.
         */
        public static class GoodsBean implements Parcelable {
            /**
             * Four int ids, three strings, num, then the two prices: this field order is the one
             * both parcel methods follow.
             */
            private int id;
            private int goodsbase_id;
            private int goodsinfo_id;
            private int goodssize_id;
            private String goods_name;
            private String size_name;
            private String cover;
            private int num;
            private double price;
            private double vip_price;

            public GoodsBean() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getGoodsbase_id() {
                return goodsbase_id;
            }

            public void setGoodsbase_id(int goodsbase_id) {
                this.goodsbase_id = goodsbase_id;
            }

            public int getGoodsinfo_id() {
                return goodsinfo_id;
            }

            public void setGoodsinfo_id(int goodsinfo_id) {
                this.goodsinfo_id = goodsinfo_id;
            }

            public int getGoodssize_id() {
                return goodssize_id;
            }

            public void setGoodssize_id(int goodssize_id) {
                this.goodssize_id = goodssize_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getSize_name() {
                return size_name;
            }

            public void setSize_name(String size_name) {
                this.size_name = size_name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getVip_price() {
                return vip_price;
            }

            public void setVip_price(double vip_price) {
                this.vip_price = vip_price;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Called by writeTypedList from InfoBean.writeToParcel for each goods entry.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeInt(this.goodsbase_id);
                dest.writeInt(this.goodsinfo_id);
                dest.writeInt(this.goodssize_id);
                dest.writeString(this.goods_name);
                dest.writeString(this.size_name);
                dest.writeString(this.cover);
                dest.writeInt(this.num);
                dest.writeDouble(this.price);
                dest.writeDouble(this.vip_price);
            }

            /**
             * Reading an int where a double was written misaligns every following read, so keep
             * the types and order here identical to writeToParcel.
             */
            protected GoodsBean(Parcel in) {
                this.id = in.readInt();
                this.goodsbase_id = in.readInt();
                this.goodsinfo_id = in.readInt();
                this.goodssize_id = in.readInt();
                this.goods_name = in.readString();
                this.size_name = in.readString();
                this.cover = in.readString();
                this.num = in.readInt();
                this.price = in.readDouble();
                this.vip_price = in.readDouble();
            }

            /**
             * Used by InfoBean's Parcel constructor to rebuild each element of the goods list.
             */
            public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
                @Override
                public GoodsBean createFromParcel(Parcel source) {
                    return new GoodsBean(source);
                }

                @Override
                public GoodsBean[] newArray(int size) {
                    return new GoodsBean[size];
                }
            };
        }
    }
}
