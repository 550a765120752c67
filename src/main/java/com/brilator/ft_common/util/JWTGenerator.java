package com.brilator.ft_common.util;

import com.brilator.lib_crypto.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed-in user's token for the support chat: a JWT (HS256) naming the user, signed with the
 * app's support key. The key id and secret are the settings zendesk.jwt.kid and
 * zendesk.jwt.secret; without them there is no token (null).
 */
public class JWTGenerator {
    public static String genToken(int userId, String userName) {
        String kid = System.getProperty("zendesk.jwt.kid");
        String secret = System.getProperty("zendesk.jwt.secret");
        if (kid == null || secret == null || secret.isEmpty()) {
            return null;
        }
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("alg", "HS256");
        header.put("typ", "JWT");
        header.put("kid", kid);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("external_id", String.valueOf(userId));
        payload.put("name", userName);
        payload.put("scope", "user");
        String unsigned = url(GsonUtils.objToJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + url(GsonUtils.objToJson(payload).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return unsigned + "." + url(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String url(byte[] bytes) {
        return Base64.encode(bytes).replace('+', '-').replace('/', '_').replace("=", "");
    }
}
