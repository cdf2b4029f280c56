// Stands in for the outside library c.a (a modified net.oauth OAuth library);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.oauth.OAuthProblemException;

public class OAuthMessage extends net.oauth.OAuthMessage {

    public OAuthMessage(String method, String url) {
        super(method, url, null);
    }

    public OAuthMessage(String method, String url, Collection<? extends Map.Entry> parameters) {
        super(method, url, parameters);
    }

    /** The parameter list, open to additions (they go through addParameter). */
    public List<Map.Entry<String, String>> getParameterList() {
        return new AbstractList<Map.Entry<String, String>>() {
            private List<Map.Entry<String, String>> current() {
                try {
                    return getParameters();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Map.Entry<String, String> get(int index) {
                return current().get(index);
            }

            @Override
            public int size() {
                return current().size();
            }

            @Override
            public void add(int index, Map.Entry<String, String> parameter) {
                if (index != size()) {
                    throw new UnsupportedOperationException("parameters are only appended");
                }
                addParameter(parameter);
            }
        };
    }

    /** The Content-Length header as a long, -1 when absent. */
    public long getContentLength() {
        String length = getHeader("Content-Length");
        return length == null ? -1L : Long.parseLong(length.trim());
    }

    @Override
    public void requireParameters(String... names) throws OAuthException, IOException {
        try {
            super.requireParameters(names);
        } catch (OAuthProblemException e) {
            throw new OAuthException(e);
        }
    }

    @Override
    public void addRequiredParameters(net.oauth.OAuthAccessor accessor)
            throws OAuthException, IOException, URISyntaxException {
        try {
            super.addRequiredParameters(accessor);
        } catch (net.oauth.OAuthException e) {
            throw new OAuthException(e);
        }
    }
}
