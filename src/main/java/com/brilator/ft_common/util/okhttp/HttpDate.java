package com.brilator.ft_common.util.okhttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads an HTTP Date header (RFC 1123, e.g. "Mon, 21 Feb 2022 08:33:34 GMT"); null if unreadable.
 */
public final class HttpDate {
    private HttpDate() {
    }

    public static Date parse(String value) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
