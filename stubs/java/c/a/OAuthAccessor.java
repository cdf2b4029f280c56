// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

public class OAuthAccessor extends net.oauth.OAuthAccessor {

    public OAuthAccessor(net.oauth.OAuthConsumer consumer) {
        super(consumer);
    }
}
