/*
 * Stores search history in one SQLite table whose rows hold an autoincrement _id, the search text
 * and a type, so separate histories can share the table. insert adds a row and then trims that
 * type to its five newest rows. findAll lists a type newest first by _id, and has and delete match
 * text and type exactly. Each method opens the database and closes it before returning.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.drasato.ispeaking.utils.Lg;

import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite辅助类，管理数据库的创建，及与数据库的管理
 */
public class SearchDatabaseHelper extends SQLiteOpenHelper {
    /**
     * _id order is the only record of age, so deleting a text and inserting it again moves it to
     * the top.
     */
    public final static String table_sql = "create table search_history (_id integer primary key autoincrement," +
            "search_name varchar(600),type integer)";
    /**
     * With version 1 and an empty onUpgrade, an existing database keeps its table exactly as it
     * was first created.
     */
    private static int version = 1;
    private static String dname = "search_history.db";
    private Context context;

    public SearchDatabaseHelper(Context context) {
        super(context, dname, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(table_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**这里是SQLite的版本升级，目前不做处理**/
    }

    /**
     * 插入数据，只保留最新的5条
     */
    public void insert(String search_name, int type) {

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("insert into search_history (search_name,type) values(?,?)", new Object[]{search_name, type});
        // Rows are walked newest first, and every row after the first five is deleted. With ids 1
        // to 5 stored, inserting id 6 walks 6,5,4,3,2,1 and removes id 1.
        Cursor cursor = db.rawQuery("select * from search_history where type=? order by _id desc", new String[]{type + ""});
        int id = 0;
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            Lg.e("_id---", _id + "----");
            if (id >= 5) {
                db.execSQL("delete from search_history where _id=?", new String[]{_id + ""});
            }
            id = id + 1;
        }
        cursor.close();
        db.close();

    }

    /**
     * 删除数据
     */
    public void delete(String search_name, int type) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this exact text and type, duplicates included.
        db.execSQL("delete from search_history where search_name=? and type=?", new String[]{search_name,type+""});
        db.close();
    }


    /**
     * 查询条数
     */
    public int getCount(int type) {
        SQLiteDatabase db = getWritableDatabase();
        // Counts rows of one type and returns zero when that type has none.
        Cursor cursor = db.rawQuery("select count(*)from search_history where type=? ", new String[]{type+""});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 判断是否存在
     */
    public boolean has(String search_name, int type) {
        boolean flag = true;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from search_history where search_name=? and type=?", new String[]{search_name,type+""});
        // True when at least one row matches both text and type.
        if (!cursor.moveToFirst()) {
            flag = false;
        }
        cursor.close();
        db.close();

        return flag;
    }

    /**
     * 查询所有数据
     */
    public String[] findAll(int type) {
        List<String> lists = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from search_history where  type=? order by _id desc", new String[]{type+""});
        while (cursor.moveToNext()) {
            String search_name = cursor.getString(cursor.getColumnIndex("search_name"));
            lists.add(search_name);
        }
        cursor.close();
        db.close();
        // Returns newest first; an empty history gives a zero-length array, not null.
        return lists.toArray(new String[0]);
    }


}
