package cn.drasato.ispeaking.utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接口返回的 JSON 为 {status, info, result}，status == 1 表示成功。
 * 转换为对象的部分交给 com.drasato.ispeaking.tools.GsonUtils。
 */
public class GsonUtils {

    private GsonUtils() {
    }

    /**
     * 顶层 "status" 为 1 时返回 true；null、非 JSON 对象或没有 status 时返回 false。
     */
    public static boolean isSuccess(String json) {
        JSONObject object = toJSONObject(json);
        return object != null && object.optInt("status") == 1;
    }

    /**
     * 顶层 "info" 文本，没有时返回 ""。
     */
    public static String getInfo(String json) {
        JSONObject object = toJSONObject(json);
        if (object == null || object.isNull("info")) {
            return "";
        }
        return object.optString("info", "");
    }

    /**
     * 转换失败或 json 为 null 时返回 null。
     */
    public static <T> T getEntity(String json, Class<T> clazz) {
        return com.drasato.ispeaking.tools.GsonUtils.parse2Bean(json, clazz);
    }

    /**
     * 把 JSON 数组转换为 List，转换失败时返回空 List。
     */
    public static <T> List<T> getListFromJSON(String jsonArray, Class<T[]> clazz) {
        T[] array = com.drasato.ispeaking.tools.GsonUtils.parse2Bean(jsonArray, clazz);
        List<T> list = new ArrayList<T>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }

    private static JSONObject toJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
