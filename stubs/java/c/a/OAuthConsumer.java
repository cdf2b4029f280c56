// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

public class OAuthConsumer extends net.oauth.OAuthConsumer {

    public OAuthConsumer(String callbackURL, String consumerKey, String consumerSecret,
            net.oauth.OAuthServiceProvider serviceProvider) {
        super(callbackURL, consumerKey, consumerSecret, serviceProvider);
    }
}
