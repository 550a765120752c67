package com.brilator.ft_common.util;

import com.brilator.ft_common.util.kt_util.CrashWriter;
import android.text.TextUtils;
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
 * 使用Gson(json类型转换)工具类
 */

public class GsonUtils {

    // 序列化时保留值为 null 的字段
    private final Gson gson;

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

    /**
     * serializeNulls writes null fields as explicit nulls. This is the difference from
     * GsonIgnoreNullUtils.
     */
    private GsonUtils(){
        gson = new GsonBuilder()
                // 不对 html 特殊字符转义，如 = 不输出为 \u003d
                .disableHtmlEscaping()
                .serializeNulls()
                .create();
    }

    /**
     * The holder class loads on the first getGson call. The JVM's class initialisation creates
     * exactly one instance, even with several threads.
     */
    private static class GsonHolder{
        private static final GsonUtils gson = new GsonUtils();
    }

    private static Gson getGson() {
        return GsonHolder.gson.gson;
    }

    // json ---》 bean
    public static <T> T objFromJson(String json, Class<T> classOfT) {
        // gson补加容错机制：非json格式数据不予解析
        T t = null;
        // Only a JSON object is accepted. Array text is logged and returns null, even when
        // classOfT could hold it.
        if (isJson(json)) {
            try {
                t = getGson().fromJson(json, classOfT);
            }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
                // A failed parse is recorded through CrashWriter, and the caller still gets null.
                CrashWriter.Companion.get().writeExceptionFile(e);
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
        // Empty text or a missing type returns null before any parsing or logging happens.
        if(TextUtils.isEmpty(json)){
            return t;
        }
        if(typeOfT == null){
            return t;
        }
        // A JSON object or a top-level array is parsed; other text is logged and returns null.
        if (isJson(json) || isJsonArray(json)) {
            if (getGson() == null){
                return t;
            }
            try {
                t= getGson().fromJson(json, typeOfT);
            }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
                CrashWriter.Companion.get().writeExceptionFile(e);
            }

        } else {
            Log.i("json", "返回的字符串不是json格式:" + json);
        }
        return t;
    }

    /**
     * Unlike objFromJson, this skips the isJson check and does not record failures. Any Gson
     * exception listed below becomes a plain null.
     */
    public static <T> T objFromJsonByType(String json, Type typeOfT) {
        T t = null;
        try {
            t= getGson().fromJson(json, typeOfT);
        }catch (IllegalStateException | PatternSyntaxException | JsonSyntaxException e){
        }
        return t;
    }


    // bean or collection ---》 json
    public static String objToJson(Object src) {
        return getGson().toJson(src);
    }

    public static String toJson(Object src) {
        return objToJson(src);
    }

    public static boolean isJson(String json) {
        try {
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
        }
        return false;
    }
}
