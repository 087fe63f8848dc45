// Replaces Amazon S3 for the SDK's transfers (AWS Android SDK 2.16.13: TransferUtility over AmazonS3Client). The login
// reply (keys) names region eu-west-1 and buckets "<ROOT>/<name>"; such a name is no DNS name, so the client sends
// path-style requests to https://s3.eu-west-1.amazonaws.com/<ROOT>/<name>/<key>, which stubs/hosts maps to 127.0.0.1.
// HTTPS on 127.0.0.1:443 (run as root) with target/s3.p12, the certificate build/android.sh makes for that host and
// surefire trusts (javax.net.ssl.trustStore). PUT (aws-chunked bodies decoded; ?acl accepted and ignored), multipart uploads
// (POST ?uploads, PUT ?partNumber=N&uploadId=X, POST ?uploadId=X joins the listed parts in order) and GET (with a
// "bytes=N-" Range) of objects, kept as files under target/s3/<bucket>/<key>; signatures are not checked.
// Start: S3Store.start() (tests) or its main().
package stubs.s3;

import com.calbelia.protocol.messages.LoginResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3Store {
    public static final String REGION = "eu-west-1", ROOT = "dravaria", ACCESS_KEY = "AKIASTANDIN", SECRET_KEY = "stand-in-secret";
    public static final Path DIR = Paths.get("target/s3");
    static final char[] PASSWORD = "changeit".toCharArray();
    /** Multipart uploads not yet completed: the parts of each upload id by part number. */
    static final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    /** The AWS keys, region and buckets (chat files, profile pictures, recordings) of the login reply. */
    public static LoginResponse.Builder keys(LoginResponse.Builder r) {
        return r.setAwsAccessKey(ACCESS_KEY).setAwsSecretKey(SECRET_KEY).setAwsRegion(REGION).setBucketRoot(ROOT)
                .setFileBucket("chat").setSecondaryBucket("profiles").setTertiaryBucket("recordings");
    }

    /** Serves once per JVM (a test in another Robolectric sandbox finds it running); the objects are files, only unfinished multipart uploads are kept in memory. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(S3Store.class.getName()) != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/s3.p12")) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", S3Store::exchange);
        // a thread per exchange: an upload the client gave up halfway blocks only its own
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "s3");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(S3Store.class.getName(), server);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("S3 replacement on port 443, objects in " + DIR.toAbsolutePath());
    }

    /** The stored object at "<bucket>/<key>", or null. */
    public static byte[] get(String bucketAndKey) throws IOException {
        Path p = DIR.resolve(bucketAndKey).normalize();
        return p.startsWith(DIR) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    static void exchange(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath().substring(1), query = x.getRequestURI().getQuery();
            Map<String, String> q = new HashMap<>(); // "uploads", "partNumber=N&uploadId=X", ...
            if (query != null)
                for (String kv : query.split("&"))
                    q.put(kv.replaceAll("=.*", ""), kv.replaceAll("^[^=]*=?", ""));
            Path p = DIR.resolve(path).normalize();
            byte[] body = null;
            if (!p.startsWith(DIR) || p.equals(DIR)) {
                // outside the store: answered as missing
            } else if (x.getRequestMethod().equals("PUT") && "acl".equals(x.getRequestURI().getQuery())) {
                x.sendResponseHeaders(200, -1); // an object's ACL: everything is readable here anyway
                return;
            } else if (x.getRequestMethod().equals("PUT")) {
                Files.createDirectories(p.getParent());
                byte[] data = x.getRequestBody().readAllBytes();
                if (String.valueOf(x.getRequestHeaders().getFirst("x-amz-content-sha256")).startsWith("STREAMING-"))
                    data = unchunk(new ByteArrayInputStream(data));
                if (q.containsKey("partNumber")) // a part of a multipart upload: kept until the upload is completed
                    uploads.get(q.get("uploadId")).put(Integer.valueOf(q.get("partNumber")), data);
                else
                    Files.write(p, data);
                x.getResponseHeaders().set("ETag", etag(data));
                x.sendResponseHeaders(200, -1);
                return;
            } else if (x.getRequestMethod().equals("POST")) { // initiate (?uploads) or complete (?uploadId=X) a multipart upload
                int cut = path.lastIndexOf('/');
                String names = "<Bucket>" + path.substring(0, cut) + "</Bucket><Key>" + path.substring(cut + 1) + "</Key>", result;
                if (q.containsKey("uploads")) {
                    String id = UUID.randomUUID().toString();
                    uploads.put(id, new ConcurrentHashMap<>());
                    result = "<InitiateMultipartUploadResult>" + names + "<UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>";
                } else { // the body lists the parts in order: <Part><PartNumber>N</PartNumber><ETag>..</ETag></Part>...
                    Map<Integer, byte[]> parts = uploads.remove(q.get("uploadId"));
                    ByteArrayOutputStream joined = new ByteArrayOutputStream();
                    // The ETags in the completion list are not compared with the stored parts,
                    // whereas S3 rejects a completion whose listed ETag does not match an uploaded
                    // part.
                    for (Matcher n = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(x.getRequestBody().readAllBytes(), "UTF-8")); n.find(); )
                        joined.write(parts.get(Integer.valueOf(n.group(1))));
                    Files.createDirectories(p.getParent());
                    Files.write(p, joined.toByteArray());
                    // This ETag is the MD5 of the whole joined object, whereas S3 gives a
                    // completed multipart upload an ETag built from its parts' MD5s and ending in
                    // "-" and the part count.
                    result = "<CompleteMultipartUploadResult><Location>https://" + x.getRequestHeaders().getFirst("Host") + "/" + path + "</Location>"
                            + names + "<ETag>" + etag(joined.toByteArray()) + "</ETag></CompleteMultipartUploadResult>";
                }
                body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + result).getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "application/xml");
                x.sendResponseHeaders(200, body.length);
                try (OutputStream out = x.getResponseBody()) {
                    out.write(body);
                }
                return;
            } else {
                // Any method other than PUT and POST lands here, DELETE included, so a DELETE gets
                // the object back with 200 and the file stays, whereas S3 removes the object and
                // answers 204.
                body = get(path);
            }
            if (body == null) {
                body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>"
                        + path + "</Key></Error>").getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "application/xml");
                x.sendResponseHeaders(404, body.length);
            } else {
                x.getResponseHeaders().set("ETag", etag(body));
                x.getResponseHeaders().set("Content-Type", "application/octet-stream");
                String range = x.getRequestHeaders().getFirst("Range"); // "bytes=<from>-": a resumed download
                // Only the start of the range is read, so a closed range such as "bytes=100-199"
                // gets everything from byte 100 to the end, with a matching Content-Range, whereas
                // S3 would send only bytes 100 to 199.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (range != null)
                    x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                body = java.util.Arrays.copyOfRange(body, from, body.length);
                x.sendResponseHeaders(range == null ? 200 : 206, x.getRequestMethod().equals("HEAD") ? -1 : body.length);
            }
            if (!x.getRequestMethod().equals("HEAD"))
                try (OutputStream out = x.getResponseBody()) {
                    out.write(body);
                }
        }
    }

    // the aws-chunked body of a signed streaming upload: "<hex size>;chunk-signature=...\r\n<data>\r\n"..., ending with size 0
    static byte[] unchunk(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(line(in).split(";")[0], 16)) > 0; in.readNBytes(2))
            out.write(in.readNBytes(size));
        return out.toByteArray();
    }

    static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c != -1; )
            if (c != '\r') s.append((char) c);
        return s.toString();
    }

    // S3's ETag of a single-part object: its MD5 in hex, quoted; the client checks it against what it sent or got
    static String etag(byte[] data) {
        try {
            return "\"" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
