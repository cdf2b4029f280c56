package com.dalralio.downloadprovide;

/** Download row states in the DownloadProvider's numbering: 190 pending, 192 running, 2xx done, 4xx/5xx failed. */
public final class DownloadStatus {
	public static final int PENDING = 190;
	public static final int RUNNING = 192;
	public static final int SUCCESS = 200;
	public static final int FILE_ERROR = 492;
	public static final int HTTP_ERROR = 495;

	public static boolean isSuccess(int status) {
		return status >= 200 && status < 300;
	}

	public static boolean isError(int status) {
		return status >= 400 && status < 600;
	}
}
