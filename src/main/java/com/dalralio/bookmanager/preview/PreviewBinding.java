/*
 * Empty interface; ObjectBindView holds one and drops it on detach.
 */
package com.dalralio.bookmanager.preview;

public interface PreviewBinding {
}
