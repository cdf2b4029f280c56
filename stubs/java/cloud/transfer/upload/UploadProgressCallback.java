// Stands in for the outside library's cloud.transfer.upload.UploadProgressCallback (shipped with the
// modified net.oauth library c.a): the upload listener c.a.a.OAuthClient reports to.
package cloud.transfer.upload;

import com.dalralio.kuaipan.oauth.TransferListener;

/** onFileStart, onProgress, onFileComplete (from TransferListener). */
public interface UploadProgressCallback extends TransferListener {
}
