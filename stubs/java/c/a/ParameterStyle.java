// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

/** The styles the code uses; OAuthClient maps them onto net.oauth.ParameterStyle by name. */
public enum ParameterStyle {
    QUERY_STRING, BODY
}
