package com.dalralio.bookmanager.active;

/**
 * One book the store or the web tab asks to download. status: 0 ok, 1 timeout, 2 unknown/parse error,
 * 3 no storage, 4 already on storage (localPath).
 */
public final class DownloadInfo {
	public String requestUrl;
	public int type;
	public int status;
	public String xml;
	public String url;
	public String brief;
	public long length;
	public String fileName;
	public String previewUrl;
	public String localPath;
}
