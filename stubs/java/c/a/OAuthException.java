// Stands in for the outside library c.a (a modified net.oauth OAuth library);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a;

import net.oauth.OAuthProblemException;

/**
 * What the c.a methods throw: a net.oauth exception carried over with its problem and parameters. It is an
 * OAuthProblemException because OAuthMessage.requireParameters may only narrow what net.oauth declares.
 */
public class OAuthException extends OAuthProblemException {

    public OAuthException(net.oauth.OAuthException cause) {
        super(cause instanceof OAuthProblemException
                ? ((OAuthProblemException) cause).getProblem() : cause.getMessage());
        initCause(cause);
        if (cause instanceof OAuthProblemException) {
            getParameters().putAll(((OAuthProblemException) cause).getParameters());
        }
    }
}
