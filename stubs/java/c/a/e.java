// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

/**
 * The library's OAuth exception under its obfuscated name (caught by bookmanager.netdisk).
 * c.a.OAuthException extends it, so one type serves both names. It is an OAuthProblemException
 * because OAuthMessage.requireParameters may only narrow what net.oauth declares.
 */
public class e extends net.oauth.OAuthProblemException {

    protected e(String problem) {
        super(problem);
    }
}
