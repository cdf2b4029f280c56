// Stands in for the outside library's cloud.transfer.upload.UploadProgressCallback (shipped with the
// modified net.oauth library c.a); the upload listener c.a.a.OAuthClient reports to, c.a.b.b_2.
package cloud.transfer.upload;

import c.a.b.b_2;

public interface UploadProgressCallback extends b_2 {
}
