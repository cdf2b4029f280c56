package com.dalralio.bookmanager.upgrade;

public final class UpgradeInfo {
    private String changelog;
    private int versionCode;
    private String versionName;
    private String url;
    private String size;
    private String md5;

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getUrl() {
        return url;
    }

    public final void setVersionCode(int code) {
        versionCode = code;
    }

    public final void setFileUrl(String url) {
        this.url = url;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final String getChangelog() {
        return changelog;
    }

    public final void setChangeLog(String string) {
        changelog = string;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append(versionCode).append(";")
                .append(versionName).append(";").append(url).append(";")
                .append(size).append(";").append(size).toString();
    }
}
