// Stands in for the outside library c.a (a modified net.oauth OAuth library, obfuscated names);
// hands on to net.oauth (net.oauth.core:oauth / oauth-consumer 20100527).
package c.a.b;

import com.dalralio.kuaipan.oauth.TransferListener;

/** The upload listener OAuthClient reports to: onFileStart, onProgress, onFileComplete (from TransferListener). */
public interface b_2 extends TransferListener {
}
