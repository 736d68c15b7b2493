/*
 * Keeps search history strings in a local SQLite table, with an autoincrement id that records
 * insertion order. addHistoryRecord inserts a string only if no row holds it yet, delHistoryRecord
 * empties the table, and getHistoryRecord returns the strings newest first as SearchSuggestion
 * objects. Each method opens the database itself and closes it in its finally block before
 * returning.
 */
package com.BravoZa.tdnt.widget.floatingsearchview.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class DataHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "history_record";

    /** 表名 */
    private static final String TABLENAME = "hr";

    public DataHelper(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number keeps the existing table
        // unchanged.
        super(context, DATABASENAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hr_id sets the newest-first order read back by getHistoryRecord; SQLite does not enforce
        // the varchar length.
        String sql = "CREATE TABLE IF NOT EXISTS hr (hr_id integer primary key autoincrement, name varchar(256))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 添加到搜索记录
     */
    public boolean addHistoryRecord(String hr){
        boolean b = false;
        SQLiteDatabase db = getWritableDatabase();
        try {

            Cursor cursor = db.query(TABLENAME, new String[]{"name"},
                    "name = ?", new String[]{hr}, null, null, null, null);
            //如果查询到数据则说明已经存入
            if (cursor.moveToNext()){
                cursor.close();
                // A duplicate also counts as success, so false means only a failed insert or a
                // caught exception.
                b = true;
                return b;
            }
            cursor.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", hr);
            // SQLiteDatabase.insert returns the new row id, or -1 on error.
            long insert = db.insert(TABLENAME, null, contentValues);
            if (insert > 0){
                b = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }

        return b;
    }

    /**
     * 清除搜索记录
     */
    public boolean delHistoryRecord(){
        boolean b = false;
        SQLiteDatabase db = getReadableDatabase();

        try {
            // Autoincrement ids start at 1, so this matches every row; the result is false when
            // the table was already empty.
            long i = db.delete(TABLENAME, "hr_id > ?", new String[]{"0"});
            if (i > 0){
                b = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }

        return b;
    }

    /**
     * 获取搜索记录
     */
    public List<SearchSuggestion> getHistoryRecord(){
        List<SearchSuggestion> hrs;
        SQLiteDatabase db = getReadableDatabase();
        try {

            Cursor cursor = db.query(TABLENAME, new String[]{"name"},
                    null, null, null, null, "hr_id DESC", null);
            hrs = new ArrayList<SearchSuggestion>();
            while (cursor.moveToNext()) {
                final String name = cursor.getString(cursor.getColumnIndex("name"));
                // One suggestion per row, holding the name captured from the cursor; writeToParcel
                // writes only that string.
                hrs.add(new SearchSuggestion() {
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
                        dest.writeString(name);
                    }
                });
            }
            cursor.close();
            return hrs;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
        // Reached only after an exception; a partly filled list is dropped for an empty one.
        return new ArrayList<SearchSuggestion>();
    }

}
