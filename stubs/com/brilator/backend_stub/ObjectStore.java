// Stands in for the object storage (Aliyun OSS) that the app reads and writes through the served OSS
// Android client, pointed at it by the backend's /sts/user and /sts/device answers: a small HTTP
// server on 127.0.0.1 (a free port) keeping the objects of each bucket in memory. It answers the
// client's path-style calls (an IP endpoint gives "/<bucket>/<key>"): list objects by prefix (with
// marker, max-keys and NextMarker), get, head, put, copy (x-oss-copy-source) and delete, with the
// headers the client reads (x-oss-request-id, ETag, Last-Modified, Content-MD5 and the CRC64 of the
// object in x-oss-hash-crc64ecma, which the client checks on downloads) and OSS's XML bodies and
// errors (NoSuchKey, InvalidDigest). BackendServer.start() starts it; put() stores an object as a
// device or the company's console would upload it. The same objects are also served over TLS on a
// second loopback port, as the store's https links are read: address() answers those links. Its
// certificate, for IP 127.0.0.1, is made at start (the key stays in memory), and start() makes
// HttpsURLConnection's default socket factory trust it for that port (other hosts as before).
package com.brilator.backend_stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ObjectStore {
    /** The buckets that the backend's STS answers name for the user's and the devices' files. */
    public static final String USER_BUCKET = "user", DEVICE_BUCKET = "device";

    private record Obj(byte[] data, String contentType, byte[] md5, long crc, Date modified) {
        String etag() {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : md5) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        }
    }

    private static final long[] CRC_TABLE = new long[256];
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, TreeMap<String, Obj>> buckets = new HashMap<>();
    private static ServerSocket server, tlsServer;
    private static String endpoint, tlsEndpoint;

    static {
        // CRC-64/ECMA-182 as OSS computes it: reflected, all ones in and out.
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            CRC_TABLE[n] = c;
        }
    }

    private ObjectStore() {
    }

    /** Starts the server (once) with no objects and returns its endpoint, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (server == null) {
            buckets.clear();
            try {
                tlsServer = tls().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "object-store-stub");
                t.setDaemon(true);
                return t;
            });
            for (ServerSocket listening : List.of(server, tlsServer)) {
                pool.execute(() -> {
                    try {
                        while (true) {
                            Socket s = listening.accept();
                            pool.execute(() -> serve(s));
                        }
                    } catch (IOException e) {
                        pool.shutdown();
                    }
                });
            }
            endpoint = "http://127.0.0.1:" + server.getLocalPort();
            tlsEndpoint = "https://127.0.0.1:" + tlsServer.getLocalPort();
        }
        return endpoint;
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
                tlsServer.close();
            } catch (IOException e) {
                // already closed
            }
            server = null;
        }
    }

    /** Stores an object as a device (or the console) uploads it, e.g. a clean record or a voice pack list. */
    public static synchronized void put(String bucket, String key, byte[] data) {
        store(bucket, key, data, "application/octet-stream");
    }

    /** The https address an object is read from (path-style), e.g. a cat's photo or a feedback's picture the backend answers. */
    public static synchronized String address(String bucket, String key) {
        start();
        return tlsEndpoint + "/" + bucket + "/" + key;
    }

    /** The object's bytes, or null when there is none. */
    public static synchronized byte[] get(String bucket, String key) {
        Obj o = bucket(bucket).get(key);
        return o == null ? null : o.data.clone();
    }

    /** The keys of a bucket that start with the prefix, in order. */
    public static synchronized List<String> keys(String bucket, String prefix) {
        return new ArrayList<>(bucket(bucket).subMap(prefix, prefix + Character.MAX_VALUE).keySet());
    }

    private static TreeMap<String, Obj> bucket(String name) {
        return buckets.computeIfAbsent(name, k -> new TreeMap<>());
    }

    private static Obj store(String bucket, String key, byte[] data, String contentType) {
        Obj o = new Obj(data.clone(), contentType, digest(data), crc64(data), new Date());
        bucket(bucket).put(key, o);
        return o;
    }

    // region: TLS

    /**
     * The server's TLS context, with a self-signed certificate for IP 127.0.0.1 made now (RSA 2048, a day back to a
     * year ahead); HttpsURLConnection (Glide's and the app's image downloads) from now on trusts it on the store's port.
     */
    private static SSLContext tls() throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] rsaSha256 = der(0x30, der(0x06, new byte[]{0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11}), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 4, 3}), der(0x0C, "127.0.0.1".getBytes(UTF_8)))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis(), day = 86_400_000L;
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - day)).getBytes(UTF_8)),
                der(0x17, utc.format(new Date(now + 365 * day)).getBytes(UTF_8)));
        byte[] altName = der(0x30, der(0x06, new byte[]{0x55, 0x1D, 0x11}), der(0x04, der(0x30, der(0x87, new byte[]{127, 0, 0, 1}))));
        byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[]{2})), der(0x02, BigInteger.valueOf(random.nextLong() >>> 1).toByteArray()),
                rsaSha256, name, validity, name, pair.getPublic().getEncoded(), der(0xA3, der(0x30, altName)));
        Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign(), bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, rsaSha256, der(0x03, bits))));

        // TLS itself takes the default providers: under Robolectric that is Conscrypt, whose EC parameters (first in
        // line) SunJSSE's TLS classes can't initialise with; the trust manager is therefore a plain X509TrustManager.
        // Only connections to the store's TLS port trust the certificate; all others keep the factory they had.
        char[] password = "object-store".toCharArray();
        KeyStore own = KeyStore.getInstance("PKCS12");
        own.load(null, null);
        own.setKeyEntry("object-store", pair.getPrivate(), password, new Certificate[]{cert});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(own, password);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keys.getKeyManagers(), null, null);

        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates here");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(cert)) throw new CertificateException("not the object store's certificate");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{cert};
            }
        };
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[]{trust}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(new StoreSockets(client.getSocketFactory(),
                HttpsURLConnection.getDefaultSSLSocketFactory()));
        return server;
    }

    /** HttpsURLConnection's sockets: the store's own (its certificate trusted) for its TLS port, the earlier ones else. */
    private static final class StoreSockets extends SSLSocketFactory {
        private final SSLSocketFactory store, others;

        StoreSockets(SSLSocketFactory store, SSLSocketFactory others) {
            this.store = store;
            this.others = others;
        }

        private SSLSocketFactory to(String host, int port) {
            return "127.0.0.1".equals(host) && tlsServer != null && port == tlsServer.getLocalPort() ? store : others;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return to(host, port).createSocket(s, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return to(host, port).createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return to(host, port).createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return to(host.getHostAddress(), port).createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
            return to(host.getHostAddress(), port).createSocket(host, port, localAddress, localPort);
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return others.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return others.getSupportedCipherSuites();
        }
    }

    /** A DER element: its tag, its length and the parts' bytes in order. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (byte[] p : parts) content.writeBytes(p);
        out.write(tag);
        int n = content.size();
        if (n < 0x80) {
            out.write(n);
        } else {
            byte[] length = BigInteger.valueOf(n).toByteArray();
            int skip = length[0] == 0 ? 1 : 0;
            out.write(0x80 | (length.length - skip));
            out.write(length, skip, length.length - skip);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    // region: HTTP (on a plain socket: the client looks its x-oss-* headers up in lower case, and the JDK's
    // HttpServer would send them capitalised)

    private record Reply(int status, Map<String, String> headers, byte[] body) {
    }

    private static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(15_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            if (line == null || line.isBlank()) return;
            String[] request = line.split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim(), h.substring(i + 1).trim());
            }
            byte[] body = readBody(in, headers);
            String requestId = requestId();
            Reply reply;
            try {
                String target = request[1], path = target.replaceFirst("\\?.*", "");
                String[] parts = path.replaceFirst("^/", "").split("/", 2);
                String bucket = decode(parts[0]), key = parts.length > 1 ? decode(parts[1]) : "";
                Map<String, String> query = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
                synchronized (ObjectStore.class) {
                    reply = answer(request[0], bucket, key, query, headers, body, requestId);
                }
            } catch (RuntimeException e) {
                reply = error(400, "InvalidArgument", String.valueOf(e.getMessage()), requestId);
            }
            write(socket.getOutputStream(), request[0].equals("HEAD"), reply, requestId);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Reply answer(String method, String bucket, String key, Map<String, String> query,
                                Map<String, String> headers, byte[] body, String requestId) {
        if (bucket.isEmpty()) return error(400, "InvalidBucketName", "no bucket", requestId);
        if (key.isEmpty()) {
            return method.equals("GET") ? list(bucket, query) : error(405, "MethodNotAllowed", method + " on a bucket", requestId);
        }
        switch (method) {
            case "GET":
            case "HEAD": {
                Obj o = bucket(bucket).get(key);
                if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.", requestId);
                Map<String, String> h = objectHeaders(o);
                h.put("Content-Type", o.contentType);
                h.put("x-oss-object-type", "Normal");
                return new Reply(200, h, o.data);
            }
            case "PUT": {
                String source = headers.get("x-oss-copy-source");
                if (source != null) {
                    String[] src = source.replaceFirst("^/", "").split("/", 2);
                    Obj from = src.length < 2 ? null : bucket(decode(src[0])).get(decode(src[1]));
                    if (from == null) return error(404, "NoSuchKey", "The specified source key does not exist.", requestId);
                    Obj o = store(bucket, key, from.data, from.contentType);
                    return xml(200, "<CopyObjectResult><LastModified>" + iso(o.modified) + "</LastModified><ETag>"
                            + escape(o.etag()) + "</ETag></CopyObjectResult>");
                }
                String md5 = headers.get("Content-MD5");
                if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest(body)))) {
                    return error(400, "InvalidDigest", "The Content-MD5 you specified was invalid.", requestId);
                }
                Obj o = store(bucket, key, body, headers.getOrDefault("Content-Type", "application/octet-stream"));
                return new Reply(200, objectHeaders(o), new byte[0]);
            }
            case "DELETE":
                bucket(bucket).remove(key);
                return new Reply(204, new LinkedHashMap<>(), new byte[0]);
            default:
                return error(405, "MethodNotAllowed", method + " on an object", requestId);
        }
    }

    private static Map<String, String> objectHeaders(Obj o) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("ETag", o.etag());
        h.put("Content-MD5", Base64.getEncoder().encodeToString(o.md5));
        h.put("x-oss-hash-crc64ecma", Long.toUnsignedString(o.crc));
        h.put("Last-Modified", rfc822(o.modified));
        return h;
    }

    /** ListObjects (version 1): keys after the marker that start with the prefix, at most max-keys of them. */
    private static Reply list(String bucket, Map<String, String> q) {
        String prefix = q.getOrDefault("prefix", ""), marker = q.getOrDefault("marker", "");
        int max = Math.min(Integer.parseInt(q.getOrDefault("max-keys", "100")), 1000);
        List<Map.Entry<String, Obj>> found = new ArrayList<>();
        for (Map.Entry<String, Obj> e : bucket(bucket).tailMap(marker, false).entrySet()) {
            if (e.getKey().startsWith(prefix)) found.add(e);
            if (found.size() > max) break;
        }
        boolean truncated = found.size() > max;
        if (truncated) found = found.subList(0, max);
        StringBuilder sb = new StringBuilder("<ListBucketResult><Name>").append(escape(bucket)).append("</Name><Prefix>")
                .append(escape(prefix)).append("</Prefix><Marker>").append(escape(marker)).append("</Marker><MaxKeys>")
                .append(max).append("</MaxKeys><Delimiter></Delimiter><IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) sb.append("<NextMarker>").append(escape(found.get(found.size() - 1).getKey())).append("</NextMarker>");
        for (Map.Entry<String, Obj> e : found) {
            Obj o = e.getValue();
            sb.append("<Contents><Key>").append(escape(e.getKey())).append("</Key><LastModified>").append(iso(o.modified))
                    .append("</LastModified><ETag>").append(escape(o.etag())).append("</ETag><Type>Normal</Type><Size>")
                    .append(o.data.length).append("</Size><StorageClass>Standard</StorageClass></Contents>");
        }
        return xml(200, sb.append("</ListBucketResult>").toString());
    }

    private static Reply error(int status, String code, String message, String requestId) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + escape(message) + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static Reply xml(int status, String xml) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("Content-Type", "application/xml");
        return new Reply(status, h, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(UTF_8));
    }

    /** The reply with its headers as written (a HEAD gets the length of what a GET would send, and no body). */
    private static void write(OutputStream out, boolean head, Reply r, String requestId) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(switch (r.status) {
            case 200 -> "OK";
            case 204 -> "No Content";
            case 404 -> "Not Found";
            case 405 -> "Method Not Allowed";
            default -> "Bad Request";
        }).append("\r\n");
        sb.append("Server: AliyunOSS\r\nDate: ").append(rfc822(new Date())).append("\r\nx-oss-request-id: ").append(requestId)
                .append("\r\nConnection: close\r\n");
        r.headers.forEach((k, v) -> sb.append(k).append(": ").append(v).append("\r\n"));
        if (r.status != 204) sb.append("Content-Length: ").append(r.body.length).append("\r\n");
        out.write(sb.append("\r\n").toString().getBytes(UTF_8));
        if (!head) out.write(r.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.size() == 0 ? null : line.toString(UTF_8);
            if (c != '\r') line.write(c);
        }
        return line.toString(UTF_8);
    }

    /** The body as sent: by Content-Length, or in chunks. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailers
            }
            return body.toByteArray();
        }
        String length = headers.get("Content-Length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    // region: helpers

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String requestId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append("0123456789ABCDEF".charAt(random.nextInt(16)));
        return sb.toString();
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc64(byte[] data) {
        long c = -1L;
        for (byte b : data) c = CRC_TABLE[(int) ((c ^ b) & 0xff)] ^ (c >>> 8);
        return ~c;
    }

    private static String rfc822(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }
}
