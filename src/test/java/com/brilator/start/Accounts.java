/*
 * Registers a fresh account on the backend the way the app's register screen does. It first asks
 * the backend to email a code, reads that code back from the stub backend, and then posts the
 * registration. Each request goes through post, which sends a JSON body and returns the answer as
 * text.
 */
package com.brilator.start;

import com.brilator.backend_stub.BackendServer;
import com.brilator.lib_crypto.MD5;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** An account that registered on the backend before this start, as the app's register screen sends it. */
public final class Accounts {
    private Accounts() {
    }

    /**
     * Needs the system property jhapi.global.url set and BackendServer running, because lastCode
     * can only return the code after send_email_code has been posted.
     */
    public static void register(String email, String password) throws Exception {
        String base = System.getProperty("jhapi.global.url");
        JsonObject send = new JsonObject();
        send.addProperty("email", email);
        send.addProperty("type", 1);
        post(base + "/user/send_email_code", send);
        JsonObject reg = new JsonObject();
        reg.addProperty("account", email);
        reg.addProperty("code", BackendServer.lastCode(email));
        // The password is hashed twice, as md5 of its md5, before it is sent.
        reg.addProperty("password", MD5.md5(MD5.md5(password)));
        reg.addProperty("country_code", 1);
        reg.addProperty("country_abbr", "US");
        String answer = post(base + "/user/register", reg);
        // Success is judged only by "code":0 appearing in the answer text; any other answer throws
        // and shows that text.
        if (!answer.contains("\"code\":0")) throw new IllegalStateException("register: " + answer);
    }

    /** Posts a JSON body as the app does and returns the answer's text. */
    public static String post(String url, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the body whatever the HTTP status is, and each call builds a new
            // OkHttpClient.
            return response.body().string();
        }
    }
}
