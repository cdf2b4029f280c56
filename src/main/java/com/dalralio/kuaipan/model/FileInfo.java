/*
 * Mutable record of one remote file or folder, which OAuthManager fills from metadata responses.
 * Size and both times are kept as the strings received. The path is fixed when the object is built
 * and has no setter.
 */
package com.dalralio.kuaipan.model;

public final class FileInfo extends BaseFileInfo{
    private String fileId;
    private String name;
    private String path;
    private String type;
    private String size;
    private String createTime;
    private String modifyTime;
    private boolean deleted;

    /**
     * Stores the full path as given; getFileInfo passes the path the server reports. Name stays
     * null until setName is called.
     */
    public FileInfo(String formatPath){
        this.path = formatPath;
    }

    /**
     * Joins the parent and child with a slash, so parent "/docs" and name "a.txt" give
     * "/docs/a.txt". An empty parent gives "/a.txt".
     */
    public FileInfo(String parentPath, String subName){
        this.name = subName;
        this.path = parentPath + "/" + name;
    }

    public final String getFileId() {
        return fileId;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final String getName(){
        return name;
    }

    public final void setName(String name){
        this.name = name;
    }

    public final String getPath(){
        return path;
    }

    public final void setCreateTime(String time){
        this.createTime = time;
    }

    public final String getCreateTime(){
        return createTime;
    }

    public final void setModifyTime(String time){
        this.modifyTime = time;
    }

    public final String getModifyTime(){
        return modifyTime;
    }

    public final void setSize(String size){
        this.size = size;
    }

    public final String getSize(){
        return size;
    }

    public final void setType(String type){
        this.type = type;
    }

    public final String getType(){
        return type;
    }

    /**
     * Compares against the literal type string, so a null or any other type counts as a file.
     */
    public final boolean isFolder(){
        return "folder".equals(type);
    }
}
