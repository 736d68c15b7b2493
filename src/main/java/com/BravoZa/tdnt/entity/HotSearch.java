/*
 * Holds one popular search term and plugs it into the floating search view by implementing
 * SearchSuggestion. It is also Parcelable, writing and reading only that one string.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;

import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;

/**
 * 热门搜索词.
 */
public class HotSearch implements SearchSuggestion {
    private String name;

    public HotSearch() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getBody returns name itself, so the suggestion body and the stored term are one value, and a
     * null name gives a null body.
     */
    @Override
    public String getBody() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * Reads the single string written by writeToParcel, so the two stay in step only while name is
     * the one field.
     */
    protected HotSearch(Parcel in) {
        this.name = in.readString();
    }

    public static final Creator<HotSearch> CREATOR = new Creator<HotSearch>() {
        @Override
        public HotSearch createFromParcel(Parcel source) {
            return new HotSearch(source);
        }

        @Override
        public HotSearch[] newArray(int size) {
            return new HotSearch[size];
        }
    };
}
