// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

public class Parameter extends net.oauth.OAuth.Parameter {

    public Parameter(String key, String value) {
        super(key, value);
    }
}
