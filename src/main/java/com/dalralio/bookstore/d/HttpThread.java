/*
 * Runs one HTTP request on its own thread and hands the result to a ResponseCallback. run() calls
 * fetch() up to twice. It stops early once a 200 response decodes as UTF-8 and does not contain
 * the text "cache-control"; a body that does contain it counts as a failed attempt. fetch() sends
 * a form-encoded POST when postBody is non-null and a GET otherwise, and for HTTPS it uses
 * PlatformTrustManager plus a hostname verifier. cancel() stops further attempts and suppresses
 * delivery; otherwise the callback gets the bytes, or an empty string if every attempt failed.
 */
package com.dalralio.bookstore.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

public final class HttpThread extends Thread {
    private String url;
    private String postBody;
    private ResponseCallback callback;
    /**
     * Checked before each attempt and again before delivery; once it is true, no callback is made.
     */
    private boolean cancelled = false;
    /**
     * The loop runs while this is non-zero, so 2 allows at most two calls to fetch().
     */
    private int retriesLeft = 2;
    /**
     * At -1 the whole body is decoded; any other value is the count of leading bytes to decode,
     * and it resets to -1 after one use.
     */
    private int byteLimit = -1;

    /**
     * Reads one byte at a time until -1 and returns the bytes read, or an empty array for an empty
     * stream; fetch closes the stream.
     */
    private static byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while(true) {
            int b = stream.read();

            if(b == -1) {
                break;
            }
            baos.write(b);
        }

        byte[] retval = baos.toByteArray();
        baos.close();

        return retval;
    }

    /**
     * A null postBody selects GET; any non-null value, even an empty one, selects POST.
     */
    public HttpThread(String url, ResponseCallback callback, String postBody) {
        super();

        this.url = url;
        com.dalralio.bookmanager.Logger.log("HttpThread", "the http url is :" + url);
        this.postBody = postBody;
        this.callback = callback;
    }

    /**
     * Returns the raw body only for status 200. Any other status or any exception returns null, so
     * run() treats both the same way as a failed attempt.
     */
    private byte[] fetch() {
        URLConnection conn = null;
        OutputStreamWriter out = null;
        InputStream in = null;

        try {
            URL url = new URL(this.url);
            com.dalralio.bookmanager.Logger.log("HttpThread", "conncet directly. url is " + this.url);
            conn = url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                SSLContext ctx = SSLContext.getInstance("TLS");
                // No client keys are offered, and server certificates are checked by the shared
                // PlatformTrustManager.
                ctx.init(new KeyManager[0], new TrustManager[] { trustManager }, new SecureRandom());
                SSLSocketFactory ssf = ctx.getSocketFactory();
                ((HttpsURLConnection)conn).setSSLSocketFactory(ssf);
                ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
            }

            // Connect and each read fail after 15 seconds with an exception, which ends up as a
            // null return.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Pragma", "No-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("accept-charset", "utf-8");
            // GET keeps text/xml; the POST branch overwrites this header.
            conn.setRequestProperty("Content-Type", "text/xml");
            if (postBody != null) {
                ((HttpURLConnection) conn).setRequestMethod("POST");
                conn.setDoOutput(true);
                com.dalralio.bookmanager.Logger.log("HttpThread", "http post data is " + postBody);
                // These bytes only size Content-Length. For non-ASCII text the count exceeds
                // postBody.length(), and the writer's UTF-8 encoding produces the same count.
                byte[] postData		= postBody.getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length",String.valueOf(postData.length));
                out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");

                out.write(postBody);
                out.flush();

                com.dalralio.bookmanager.Logger.log("HttpThread", "request complete");
            }
            else {
                ((HttpURLConnection) conn).setRequestMethod("GET");
            }
            int resp_code = ((HttpURLConnection) conn).getResponseCode();
            com.dalralio.bookmanager.Logger.log("HttpThread", "http response code is " + resp_code);
            // Only exactly 200 counts; a 204 or other 2xx status also returns null.
            if (resp_code == 200) {
                in = conn.getInputStream();
                return readStream(in);
            }
            else {
                com.dalralio.bookmanager.Logger.log("HttpThread", "http response is failed!");
            }

        } catch(Exception e) {
            com.dalralio.bookmanager.Logger.log("HttpThread", e.toString());
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ex)
                {
                    com.dalralio.bookmanager.Logger.log("HttpThread", "close outputStream " + ex.toString());
                }
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ex)
                {
                    com.dalralio.bookmanager.Logger.log("HttpThread", "close inputstream " + ex.toString());
                }
            }
            if (conn != null)
                ((HttpURLConnection)conn).disconnect();
        }

        return null;
    }

    /**
     * An attempt already in progress may run to completion, but its result is never delivered.
     */
    public final void cancel() {
        cancelled = true;

        interrupt();
    }

    @Override
    public final void run() {
        byte[] result = null;
        // For example, the first fetch returns null and retriesLeft goes from 2 to 1; the second
        // returns a valid body, retriesLeft goes to 0, and the loop breaks. If both attempts fail,
        // result is null.
        while(retriesLeft != 0 && !cancelled) {
            String xmldata = "";
            retriesLeft--;

            result = fetch();
            boolean valid = false;
            if (result != null) {
                try {
                    xmldata = new String(result, 0, byteLimit == -1 ? result.length : byteLimit, "utf-8");
                    byteLimit = -1;
                    com.dalralio.bookmanager.Logger.log("HttpThread", "the http response is :" + xmldata);
                    // Matching is case-insensitive, so "Cache-Control" also rejects the body.
                    // Locale.ENGLISH keeps the lowercasing the same under any default locale.
                    if (xmldata.toLowerCase(Locale.ENGLISH).indexOf("cache-control") == -1)
                    {
                        valid = true;
                        // Re-encoding the decoded text means malformed UTF-8 reaches the callback
                        // as replacement characters, not as the original bytes.
                        result = xmldata.getBytes("utf-8");
                    }
                    else {
                        com.dalralio.bookmanager.Logger.log("HttpThread", "the http response is wap report!");
                        result = null;
                    }
                }
                catch (Exception ex) {
                    com.dalralio.bookmanager.Logger.log("HttpThread", "run e:" + ex.toString());
                    valid = false;
                    result = null;
                }
                if (valid)
                    break;
            }
        }

        // Exceptions thrown by the callback are caught and printed, so they do not escape the
        // thread.
        try {
            if (!cancelled) {
                if (result != null) {
                    callback.deliver(result);
                }
                else {
                    // The String overload with an empty value tells the receiver that no valid
                    // body was obtained.
                    callback.deliver("");
                }
            }
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * One PlatformTrustManager, built at class load, is shared by every instance.
     */
    private static TrustManager trustManager = new PlatformTrustManager();
    private static final DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
}
