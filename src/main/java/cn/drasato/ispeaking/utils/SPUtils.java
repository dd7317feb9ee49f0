/*
 * Stores and reads loose typed values in one private preference file, picking the
 * SharedPreferences method from the runtime type of the value or of the default. The
 * package-private overloads that take a SharedPreferences hold this type dispatch and are shared
 * with TeacherIdSPUtils, which passes its own file.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：所有值存在同一个文件里。
 * get 按默认值的类型选择读取方法，put 按值的类型选择写入方法。
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    public static void put(Context context, String key, Object object) {
        // Writes go through apply, so they reach memory at once and reach disk in the background.
        put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        // Empties the whole "share_data" file; values kept in other preference files are
        // untouched.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    static void put(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, and any type not listed is stored as its toString text.
        // Example: a Double 2.5 is saved as "2.5" and reads back only as a String.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    static Object get(SharedPreferences sp, String key, Object defaultObject) {
        // The default's type must match the stored type; reading a key saved as a String with an
        // Integer default makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // With a null default, or one of any other type, the value is read as a String and the
        // default is ignored, so a missing key gives null.
        return sp.getString(key, null);
    }
}
