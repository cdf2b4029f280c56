/*
 * Two page view states; double taps act only on VIEW_OK.
 */
package com.dalralio.pdfreader;

public enum PageViewState {
	VIEW_OK, VIEW_RENDER_FAILED
};
