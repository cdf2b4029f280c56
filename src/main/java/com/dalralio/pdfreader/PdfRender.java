/*
 * Loads the native rendering library when the class is first initialized and holds a replaceable
 * render backend, which starts as an EmptyEventListener.
 */
package com.dalralio.pdfreader;

import android.os.Build;

/**
 * 渲染引擎工具类
 */

public final class PdfRender {

	protected static int BUFFER_SIZE = 8192;
	protected static int DEFAULT_THREAD_COUNT = 4;

	protected static ReaderMarkerInterface renderBackend = new EmptyEventListener();

	static {
		// The v7a build is used only when the ABI is not mips and NEON support is reported;
		// otherwise the generic library is loaded.
		if (!Build.CPU_ABI.equalsIgnoreCase("mips") && ReaderUtil.hasNeonSupport()) {
			System.loadLibrary("pdfrender-v7a");
		} else {
			System.loadLibrary("pdfrender");
		}
	}

	static void setRenderBackend(ReaderMarkerInterface receiver) {
		renderBackend = receiver;
	}

	public static native String nativeGetDeviceSN();

}
