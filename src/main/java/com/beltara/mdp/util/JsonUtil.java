package com.beltara.mdp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json Util Tools
 */
public class JsonUtil {
    private static final String TAG = "ALCT";
    private static final String CURRENT_CLASS_NAME = "JsonUtil ---  ";

    private JsonUtil() {
    }

    /**
     * 对象转变JSON字符串
     *
     * @param object The source object.
     * @return The json string from the source object. If it fails, it will
     * return an empty json string: {}
     */
    public static String objectToJson(Object object) {
        // Default returned whenever serialization fails, so callers never get null from this
        // method.
        String strJson = "{}";
        try {
            // A new Gson with default settings per call: nulls are omitted and no custom adapters
            // are registered.
            Gson gson = new GsonBuilder().create();
            strJson = gson.toJson(object);
        } catch (JsonIOException jsonIOException) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[JsonIOException]. The error message is "
                    + jsonIOException.getMessage());
        } catch (Exception ex) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed. The error message is " + ex.getMessage());
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        }

        return strJson;
    }


    /**
     * JSON字符串转变对象实体
     *
     * @param strJson       The source json string.
     * @param cls           The target object class;
     * @param <T> The target type.
     * @return The object parsed from the json string. If it failed, return null;
     */
    public static <T> T jsonToObject(String strJson, Class<T> cls) {
        // Stays null on any failure, and is also null when strJson is null or empty, so callers
        // must null-check.
        T object = null;
        try {
            Gson gson = new GsonBuilder().create();
            object = gson.fromJson(strJson, cls);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        } catch (JsonIOException ioxcp) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonIOException]" + ioxcp.getMessage());
        } catch (JsonSyntaxException sxcp) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonSyntaxException]" + sxcp.getMessage());
        } catch (Exception ex) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "jsonToObject failed. The error message is " + ex.getMessage());
        }

        return object;
    }

    /**
     * JSON字符串转变对象实体
     *
     * @param strJson       The source json string.
     * @param type          e.g. List<MDPUser>, etc.
     * @return The object parsed from the json string. If it failed, return null;
     */
    public static <T> T jsonToObject(String strJson, Type type) {
        T object = null;
        try {
            Gson gson = new GsonBuilder().create();
            object = gson.fromJson(strJson, type);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "objectToJson failed[OutOfMemoryError]. " + e.getMessage());
        } catch (JsonIOException ioxcp) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonIOException]" + ioxcp.getMessage());
        } catch (JsonSyntaxException sxcp) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "[JsonSyntaxException]" + sxcp.getMessage());
        } catch (Exception ex) {
            LogUtil.e(TAG, CURRENT_CLASS_NAME + "jsonToObject failed. The error message is " + ex.getMessage());
        }
        return object;
    }

}
