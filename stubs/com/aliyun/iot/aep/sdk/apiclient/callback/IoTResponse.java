// Stand-in for the IoT API client SDK's IoTResponse: code, message and data (org.json value) of a gateway answer;
// an answer without data (an error) carries JSONObject.NULL, as the app's response log reads data of every answer.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class IoTResponse {
    private final String id;
    private final int code;
    private final String message;
    private final Object data;

    public IoTResponse(String id, int code, String message, Object data) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.data = data == null ? JSONObject.NULL : data;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalizedMsg() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public byte[] getRawData() {
        try {
            JSONObject raw = new JSONObject().put("id", id).put("code", code).put("message", message)
                    .put("data", data);
            return raw.toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
