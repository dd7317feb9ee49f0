/*
 * Reuses the type-dispatching put and get of SPUtils on a separate "teacher_id_data" file, so the
 * same type rules apply here, including removal of the key when the value is null.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;

/**
 * 与 SPUtils 相同的用法，但存在单独的文件里，SPUtils.clear（退出登录）不会清掉这里的值。
 */
public class TeacherIdSPUtils {

    public static final String FILE_NAME = "teacher_id_data";

    private TeacherIdSPUtils() {
    }

    public static void put(Context context, String key, Object object) {
        SPUtils.put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }
}
