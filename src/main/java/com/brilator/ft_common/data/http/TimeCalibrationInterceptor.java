/*
 * An OkHttp interceptor that times each call on the monotonic elapsed clock, takes half the round
 * trip as the one-way delay, and passes the response's Date header plus that delay to TimeManager.
 * Only a response whose half round trip is smaller than every earlier accepted one updates the
 * offset, so the estimate converges on the fastest exchange seen. isPlaintext and bodyEncoded are
 * helpers that intercept does not call.
 */
package com.brilator.ft_common.data.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brilator.ft_common.util.okhttp.HttpDate;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class TimeCalibrationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request    request      = chain.request();
        long       beginRequest = SystemClock.elapsedRealtime();
        Response   response     = chain.proceed(request);
        long       endRequest   = SystemClock.elapsedRealtime();
        // For example, a 300 ms round trip gives 150 ms, the time assumed for the server's Date
        // value to reach the client.
        long       responseTime = (endRequest - beginRequest) / 2;
        Headers header = response.headers();
        //校准时间
        calibration(responseTime, header);
        return response;
    }

    /**
     * 判断buffer内容是否为纯文本
     *
     * @param buffer buffer
     * @return isPlaintext
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // The check inspects at most the first 64 bytes and 16 code points, and any control
            // character other than whitespace counts as binary.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or the value "identity" means the body is not encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * 记录响应时间 - 校准本地时间
     * <p>
     * 1. 当前网络请求中最小的时差
     * 2. 提供Date字段
     */
    long min = Long.MAX_VALUE;

    /**
     * The method is synchronized because concurrent calls through one interceptor share min.
     */
    private synchronized void calibration(long responseTime, Headers headers) {
        if (headers == null)
            return;

        // Equal or slower samples are ignored; since min starts at Long.MAX_VALUE, the first
        // parsable Date is accepted.
        if (responseTime >= min)
            return;

        String time = headers.get("Date");
        if (!TextUtils.isEmpty(time)) {
            Date date = HttpDate.parse(time);//Mon, 21 Feb 2022 08:33:34 GMT
            if (date == null)
                return;
            TimeManager.get().initServerTime(date.getTime() + responseTime);
            // min is updated only after a successful parse, so a missing or bad Date does not
            // block later calibration.
            min = responseTime;
        }
    }

}
