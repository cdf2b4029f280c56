/*
 * Mutable holder for the account values that getAccountInfo parses from the account response:
 * numeric user id, user name, largest allowed file size, and used and total quota. Each setter
 * stores its value exactly as given, and nothing checks that quotaUsed stays within quotaTotal.
 */
package com.dalralio.kuaipan.model;

public final class AccountInfo {
    private long userId;
    private String userName;
    private long maxFileSize;
    private long quotaUsed;
    private long quotaTotal;
    
    public final long getUserId() {
        return userId;
    }
    public final void setUserId(long userId) {
        this.userId = userId;
    }
    public final void setUserName(String userName){
        this.userName = userName;
    }
    public final String getUserName(){
        return userName;
    }
    public final void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
    public final long getMaxFileSize() {
        return maxFileSize;
    }
    public final void setQuotaUsed(long quotaUsed) {
        this.quotaUsed = quotaUsed;
    }
    public final long getQuotaUsed() {
        return quotaUsed;
    }
    public final void setQuotaTotal(long quotaTotal) {
        this.quotaTotal = quotaTotal;
    }
    public final long getQuotaTotal() {
        return quotaTotal;
    }
}
