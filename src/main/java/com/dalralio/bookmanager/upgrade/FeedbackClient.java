package com.dalralio.bookmanager.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;

public final class FeedbackClient {
    private static final String FEEDBACK_URL = "http://app.bookstore.example/webservice.php?q=feedback";
    private static FeedbackClient instance;
    private Context context;

    public static synchronized FeedbackClient getInstance() {
        if (instance == null) {
            instance = new FeedbackClient();
        }
        return instance;
    }

    public final void attach(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public final InputStream openStream(String url) {
        return request(url, null);
    }

    public final InputStream openStream(String url, List<NameValuePair> params) {
        return request(url, params);
    }

    // GET the url, or POST the params form-encoded; the answer body, null on any failure
    public final InputStream request(String url, List<NameValuePair> params) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpUriRequest request;
            if (params == null) {
                request = new HttpGet(url);
            } else {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                request = post;
            }
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
        } catch (Exception e) {
            Logger.error();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    // posts the problem text with the user's email and the app version; true when the server answers <result>1</result>
    public final boolean sendFeedback(String problem) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content", problem));
        if (this.context != null) {
            params.add(new BasicNameValuePair("email", AppSettings2.getUserEmail(this.context)));
            params.add(new BasicNameValuePair("version", Integer.toString(
                    BookUtils.getVersionCode(this.context, this.context.getPackageName()))));
        }
        params.add(new BasicNameValuePair("model", Build.MODEL));
        InputStream response = request(FEEDBACK_URL, params);
        if (response == null) {
            return false;
        }
        Element element = new UpgradeXmlParser().parse(response);
        try {
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (element == null) {
            return false;
        }
        try {
            return "1".equals(element.getElementsByTagName("result").item(0).getFirstChild().getNodeValue().trim());
        } catch (Exception e) {
            return false;
        }
    }
}
