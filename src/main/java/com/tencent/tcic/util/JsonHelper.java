package com.tencent.tcic.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 帮助类
 */
public class JsonHelper {

    /**
     * 把 JSONObject 转为 Map，JSONArray 转为 List，{@link JSONObject#NULL} 转为 null，
     * 其他值原样返回
     */
    private static Object fromJson(Object object) throws JSONException {
        if (object == JSONObject.NULL) {
            return null;
        }
        if (object instanceof JSONObject) {
            return toMap((JSONObject)object);
        }
        if (object instanceof JSONArray) {
            return toList((JSONArray)object);
        }
        return object;
    }

    /**
     * 根据Json key 获取对应的 Map<String, Object>
     * @param jsonObject JSONObject
     * @param key Json key
     * @return Map<String, Object>
     * @throws JSONException JSONException
     */
    public static Map<String, Object> getMap(JSONObject jsonObject, String key)
        throws JSONException {
        return toMap(jsonObject.getJSONObject(key));
    }

    /**
     * 判断 Json 对象是否为空
     * @param jo JSONObject
     * @return result
     */
    public static boolean isEmptyObject(JSONObject jo) {
        return jo.names() == null;
    }

    /**
     * 把 Map 递归转为 JSONObject，把 Iterable 转为 JSONArray（元素不做转换），
     * 其他值原样返回
     */
    public static Object toJson(Object obj) throws JSONException {
        if (obj instanceof Map) {
            JSONObject result = new JSONObject();
            Map<?, ?> map = (Map<?, ?>)obj;
            for (Object key : map.keySet()) {
                result.put(key.toString(), toJson(map.get(key)));
            }
            return result;
        }

        if (obj instanceof Iterable) {
            JSONArray result = new JSONArray();
            for (Object o : ((Iterable<?>)obj)) {
                result.put(o);
            }
            return result;
        }
        return obj;
    }

    /*
     * 把json array 转化为 List<Object>
     */
    public static List toList(JSONArray array) throws JSONException {
        List<Object> result = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            result.add(fromJson(array.get(i)));
        }
        return result;
    }

    /**
     * 把一个 Json object 转为 Map<String, Object>
     * @param object JSONObject
     * @return Map<String, Object>
     * @throws JSONException JSONException
     */
    public static Map<String, Object> toMap(JSONObject object)
        throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>(32);

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

}
