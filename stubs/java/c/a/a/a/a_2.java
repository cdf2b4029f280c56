// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a.a.a;

/** The HTTP client given to OAuthClient: net.oauth's java.net.URLConnection client. */
public class a_2 extends net.oauth.client.URLConnectionClient {
}
