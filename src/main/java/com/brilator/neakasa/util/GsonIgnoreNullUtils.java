/*
 * Converts between JSON strings and objects with a lazily built Gson that does not escape HTML
 * characters. The objFromJson overloads first check the text with org.json and skip Gson for input
 * that does not parse. The Class version accepts only objects, and the Type version accepts
 * objects or arrays; objByType skips the check. All three return null instead of throwing when
 * parsing fails.
 */
package com.brilator.neakasa.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析忽略null值的gson工具类
 */

public class GsonIgnoreNullUtils {

    private static Gson gson;

    /**
     * String 适配器：null 读写为 ""
     */
    private static final TypeAdapter<String> STRING = new TypeAdapter<String>() {

        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        public void write(JsonWriter writer, String value)
                throws IOException {
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }
    };

    private static Gson getGson() {
        // Built on first use and reused by every conversion afterwards.
        if (gson == null) {
            gson = new GsonBuilder()
                    // 不对 html 特殊字符转义，如 = 不输出为 \u003d
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    // json ---》 bean
    public static <T> T objFromJson(String json, Class<T> classOfT) {
        // gson补加容错机制：非json格式数据不予解析
        T t = null;
        // A top-level array fails this check, so an array string yields null here; use the Type
        // overload for collections.
        if (isJson(json)) {
            // Parse errors are swallowed and t stays null, so callers must null-check the result.
            try {
                t = getGson().fromJson(json, classOfT);
            }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
            }
        } else {
            Log.i("json", "返回的字符串不是json格式:" + json);
        }
        return t;
    }

    // json ---》 bean or collection
    public static <T> T objFromJson(String json, Type typeOfT) {
        // gson补加容错机制：非json格式数据不予解析
        T t = null;
        // Accepts either top-level form, for example "[1,2]" for a List type.
        if (isJson(json) || isJsonArray(json)) {
            try {
                t= getGson().fromJson(json, typeOfT);
            }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
            }
        } else {
            Log.i("json", "返回的字符串不是json格式:" + json);
        }
        return t;
    }

    public static <T> T objByType(String json, Type typeOfT) {
        T t = null;
        try {
            // No pre-check here, so any text Gson accepts is parsed; failures still return null.
            t= getGson().fromJson(json, typeOfT);
        }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
        }
        return t;
    }

    // bean or collection ---》 json
    public static String objToJson(Object src) {
        return getGson().toJson(src);
    }

    public static boolean isJson(String json) {
        try {
            // Validity means the org.json constructor parses the text; any JSONException gives
            // false.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
        }
        return false;
    }

    private static boolean isJsonArray(String json) {
        try {
            new JSONArray(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
