// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

/** net.oauth.OAuth under the library's name: newList, percentEncode and the rest are inherited. */
public class OAuth extends net.oauth.OAuth {
}
