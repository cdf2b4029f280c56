package com.dalralio.downloadprovide;

public final class DownloadConfig {
	public static final boolean LOGV = false;
}
