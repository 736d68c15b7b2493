/*
 * Holds one goods item as a plain bean with getter/setter pairs: ids, brand, cover, codes, three
 * price tiers, colour and size, stock and sale counts, group-buy settings and a per-size list. It
 * implements Parcelable, but writeToParcel and the CREATOR carry only twelve fields: the two ids,
 * brandname, cover, goods_code, the three prices, name, buytype, goodstype and description. The
 * two methods must handle those fields in the same order. Every other field comes back from a
 * Parcel at its Java default: null for boxed and reference types, 0 for primitives.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsInfo extends Entity implements Parcelable{

    private Integer goodsinfo_id;
    private String brandname;
    private Integer goodsbase_id;
    private String cover;
    private String goods_code;
    /**
     * The three prices are boxed Doubles, so null (price not sent) stays distinct from 0.0. That
     * difference survives a Parcel through the presence byte written for each of them.
     */
    private Double super_price;
    private Double price;
    private Double vip_price;
    private String color_name;
    private String size_name;
    private Integer stock_num;
    private Integer sale_num;
    private Integer sale_limit;
    private Integer is_vip;
    private String goodsname;
    private Integer num;

    private String name;
    private Integer buytype;
    private Integer goodstype;
    private String description;

    /**
     * Primitive and left out of the Parcel, so an unparcelled copy reads 0.0 here whatever the
     * source held.
     */
    private double tax_amout;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getBuytype() {
        return buytype;
    }

    public void setBuytype(Integer buytype) {
        this.buytype = buytype;
    }

    public Integer getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(Integer goodstype) {
        this.goodstype = goodstype;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getTax_amout() {
        return tax_amout;
    }

    public void setTax_amout(double tax_amout) {
        this.tax_amout = tax_amout;
    }

    /**
     * These group-buy fields are not parcelled; after createFromParcel the numbers read 0 and the
     * strings null, so screens fed by a Parcel cannot rely on them.
     */
    private double team_price;
    private String team_name;
    private int team_num_limit;//参团人数
    private String team_start_time;
    private String team_end_time;
    private String team_rule;
    private double team_discount;//参团优惠金额
    private String team_end_md;//拼团截止时间
    private int team_h;//距拼团结束时间

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public double getTeam_price() {
        return team_price;
    }

    public void setTeam_price(double team_price) {
        this.team_price = team_price;
    }

    public int getTeam_num_limit() {
        return team_num_limit;
    }

    public void setTeam_num_limit(int team_num_limit) {
        this.team_num_limit = team_num_limit;
    }

    public String getTeam_start_time() {
        return team_start_time;
    }

    public void setTeam_start_time(String team_start_time) {
        this.team_start_time = team_start_time;
    }

    public String getTeam_end_time() {
        return team_end_time;
    }

    public void setTeam_end_time(String team_end_time) {
        this.team_end_time = team_end_time;
    }

    public String getTeam_rule() {
        return team_rule;
    }

    public void setTeam_rule(String team_rule) {
        this.team_rule = team_rule;
    }

    public double getTeam_discount() {
        return team_discount;
    }

    public void setTeam_discount(double team_discount) {
        this.team_discount = team_discount;
    }

    public String getTeam_end_md() {
        return team_end_md;
    }

    public void setTeam_end_md(String team_end_md) {
        this.team_end_md = team_end_md;
    }

    public int getTeam_h() {
        return team_h;
    }

    public void setTeam_h(int team_h) {
        this.team_h = team_h;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public Integer getStock_num() {
        return stock_num;
    }

    public void setStock_num(Integer stock_num) {
        this.stock_num = stock_num;
    }

    public Integer getSale_num() {
        return sale_num;
    }

    public void setSale_num(Integer sale_num) {
        this.sale_num = sale_num;
    }

    public Integer getGoodsinfo_id() {
        return goodsinfo_id;
    }

    public void setGoodsinfo_id(Integer goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public Integer getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(Integer goodsbase_id) {
        this.goodsbase_id = goodsbase_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public Double getSuper_price() {
        return super_price;
    }

    public void setSuper_price(Double super_price) {
        this.super_price = super_price;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getVip_price() {
        return vip_price;
    }

    public void setVip_price(Double vip_price) {
        this.vip_price = vip_price;
    }

    public Integer getSale_limit() {
        return sale_limit;
    }

    public void setSale_limit(Integer sale_limit) {
        this.sale_limit = sale_limit;
    }

    /**
     * Not written to the Parcel, so getSizes() returns null on an unparcelled copy rather than an
     * empty list.
     */
    private List<GoodsSize> sizes;

    public List<GoodsSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<GoodsSize> sizes) {
        this.sizes = sizes;
    }

    public Integer getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(Integer is_vip) {
        this.is_vip = is_vip;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /**
     * Boxed, so it is null until set, unlike GoodsSize.checked, which starts at 0; it is also not
     * parcelled.
     */
    private Integer checked;

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them,
     * assigning the private fields directly.
     */
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            GoodsInfo goodsInfo = new GoodsInfo();
            // A leading byte of 0 marks null with no value after it; any other byte means an int
            // follows. For example, goodsinfo_id 42 arrives as byte 1 then int 42, while null
            // arrives as a lone byte 0. Reading the int without this check would shift every later
            // read by one slot.
            if (in.readByte() == 0) {
                goodsInfo.goodsinfo_id = null;
            } else {
                goodsInfo.goodsinfo_id = in.readInt();
            }
            // Strings need no presence byte because Parcel.readString returns null when null was
            // written.
            goodsInfo.brandname = in.readString();
            if (in.readByte() == 0) {
                goodsInfo.goodsbase_id = null;
            } else {
                goodsInfo.goodsbase_id = in.readInt();
            }
            goodsInfo.cover = in.readString();
            goodsInfo.goods_code = in.readString();
            if (in.readByte() == 0) {
                goodsInfo.super_price = null;
            } else {
                goodsInfo.super_price = in.readDouble();
            }
            if (in.readByte() == 0) {
                goodsInfo.price = null;
            } else {
                goodsInfo.price = in.readDouble();
            }
            if (in.readByte() == 0) {
                goodsInfo.vip_price = null;
            } else {
                goodsInfo.vip_price = in.readDouble();
            }
            goodsInfo.name = in.readString();
            if (in.readByte() == 0) {
                goodsInfo.buytype = null;
            } else {
                goodsInfo.buytype = in.readInt();
            }
            if (in.readByte() == 0) {
                goodsInfo.goodstype = null;
            } else {
                goodsInfo.goodstype = in.readInt();
            }
            goodsInfo.description = in.readString();
            // Fields this method never reads keep their defaults, as the overview notes.
            return goodsInfo;
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nullable number is written as byte 0 alone, or byte 1 followed by the value,
        // mirroring the reads in createFromParcel.
        if (goodsinfo_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(goodsinfo_id);
        }
        // writeString accepts null, so brandname, cover, goods_code, name and description need no
        // null check.
        parcel.writeString(brandname);
        if (goodsbase_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(goodsbase_id);
        }
        parcel.writeString(cover);
        parcel.writeString(goods_code);
        if (super_price == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(super_price);
        }
        if (price == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(price);
        }
        if (vip_price == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(vip_price);
        }
        parcel.writeString(name);
        if (buytype == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(buytype);
        }
        if (goodstype == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(goodstype);
        }
        // description is the last value written; a new parcelled field must be added at the same
        // position in both this method and createFromParcel, or reads will misalign.
        parcel.writeString(description);
    }
}
