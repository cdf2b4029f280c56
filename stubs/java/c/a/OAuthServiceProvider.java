// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

public class OAuthServiceProvider extends net.oauth.OAuthServiceProvider {

    public OAuthServiceProvider(String requestTokenURL, String userAuthorizationURL, String accessTokenURL) {
        super(requestTokenURL, userAuthorizationURL, accessTokenURL);
    }
}
