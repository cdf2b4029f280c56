// Stands in for the outside library c.a (a modified net.oauth OAuth library);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a.a;

import c.a.OAuthException;
import c.a.OAuthMessage;

import cloud.transfer.upload.UploadProgressCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.client.OAuthResponseMessage;
import net.oauth.http.HttpClient;
import net.oauth.http.HttpResponseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * net.oauth's OAuthClient with the library's changes: responses are c.a.OAuthMessages whose
 * parameters come from a JSON (or form) body; 3xx responses are returned, not followed or thrown;
 * a request holding a "filepath" parameter uploads that file as multipart/form-data, its signed
 * parameters in the query string, reporting progress to the UploadProgressCallback.
 */
public class OAuthClient extends net.oauth.client.OAuthClient {

    private UploadProgressCallback listener;

    public OAuthClient(HttpClient http) {
        super(http);
        httpParameters.put(HttpClient.FOLLOW_REDIRECTS, Boolean.FALSE);
    }

    public void setProgressCallback(UploadProgressCallback listener) {
        this.listener = listener;
    }

    public OAuthMessage invoke(OAuthAccessor accessor, String url)
            throws IOException, OAuthException, URISyntaxException {
        return invoke(accessor, null, url, null);
    }

    @Override
    public OAuthMessage invoke(OAuthAccessor accessor, String httpMethod, String url,
            Collection<? extends Map.Entry> parameters) throws IOException, OAuthException, URISyntaxException {
        try {
            return (OAuthMessage) super.invoke(accessor, httpMethod, url, parameters);
        } catch (OAuthException e) {
            throw e;
        } catch (net.oauth.OAuthException e) {
            throw new OAuthException(e);
        }
    }

    @Override
    public OAuthMessage invoke(net.oauth.OAuthMessage request, net.oauth.ParameterStyle style)
            throws IOException, OAuthException {
        String filepath = request.getParameter("filepath");
        if (filepath != null) {
            return upload(request, filepath);
        }
        return send(request, style);
    }

    private OAuthMessage send(net.oauth.OAuthMessage request, net.oauth.ParameterStyle style)
            throws IOException, OAuthException {
        OAuthResponseMessage response = access(request, style);
        int status = response.getHttpResponse().getStatusCode();
        if (status / 100 != 2 && status / 100 != 3) {
            throw new OAuthException(response.toOAuthProblemException());
        }
        return new Response(response.getHttpResponse());
    }

    /** POST the file as a multipart/form-data part "file"; the other parameters (as signed) go in the query string. */
    private OAuthMessage upload(net.oauth.OAuthMessage request, String filepath) throws IOException, OAuthException {
        File file = new File(filepath);
        String contentType = request.getParameter("Content-Type");
        List<Map.Entry<String, String>> parameters = new ArrayList<Map.Entry<String, String>>(request.getParameters());
        for (Iterator<Map.Entry<String, String>> i = parameters.iterator(); i.hasNext();) {
            String name = i.next().getKey();
            if ("filepath".equals(name) || "Content-Type".equals(name)) {
                i.remove();
            }
        }
        String boundary = "----c.a.upload." + Long.toHexString(System.nanoTime());
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        final long size = file.length();
        InputStream content = new FilterInputStream(new FileInputStream(file)) {
            private long sent;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    progress(1);
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                if (n > 0) {
                    progress(n);
                }
                return n;
            }

            private void progress(int n) {
                sent += n;
                if (listener != null) {
                    listener.onProgress(sent, size);
                }
            }
        };
        InputStream body = new SequenceInputStream(new ByteArrayInputStream(head),
                new SequenceInputStream(content, new ByteArrayInputStream(tail)));
        net.oauth.OAuthMessage post = new net.oauth.OAuthMessage(request.method, request.URL, parameters, body);
        post.getHeaders().add(new OAuth.Parameter("Content-Type",
                (contentType == null ? "multipart/form-data" : contentType) + "; boundary=" + boundary));
        post.getHeaders().add(new OAuth.Parameter("Content-Length", String.valueOf(head.length + size + tail.length)));

        if (listener != null) {
            listener.onFileStart(file.getName());
        }
        boolean success = false;
        try {
            // With a body, net.oauth puts the parameters in the query string.
            OAuthMessage response = send(post, net.oauth.ParameterStyle.QUERY_STRING);
            success = true;
            return response;
        } finally {
            body.close();
            if (listener != null) {
                listener.onFileComplete(success);
            }
        }
    }

    /** A response whose parameters are the top-level values of its JSON body (or its form-encoded body). */
    private static final class Response extends OAuthMessage {
        private final HttpResponseMessage http;

        Response(HttpResponseMessage http) {
            super(http.method, http.url.toExternalForm());
            this.http = http;
            getHeaders().addAll(http.headers);
        }

        @Override
        public InputStream getBodyAsStream() throws IOException {
            return http.getBody();
        }

        @Override
        public String getBodyEncoding() {
            String type = http.getHeader("Content-Type");
            return type != null && type.toLowerCase().contains("charset") ? http.getContentCharset() : "UTF-8";
        }

        @Override
        protected void completeParameters() throws IOException {
            String body = readBodyAsString();
            if (body == null) {
                return;
            }
            body = body.trim();
            if (!body.startsWith("{")) {
                addParameters(OAuth.decodeForm(body));
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<?> keys = json.keys(); keys.hasNext();) {
                    String key = (String) keys.next();
                    addParameter(key, json.isNull(key) ? null : json.get(key).toString());
                }
            } catch (JSONException e) {
                throw new IOException("bad JSON body: " + e.getMessage(), e);
            }
        }
    }
}
