/*
 * Models one shelf entry: a PDF in an Empty, Normal or Down state, a folder, or another file, with
 * its path, title, extension, times, size and flags. Static factories build items and number them
 * from one shared counter. Title, extension and name key are derived from the path by initWithUri,
 * load, setFile and the rename methods, and the key names the preview files that renames move
 * along. Several methods write changes to the content provider row at mRowUri, so that URI must be
 * set through load or setRowUri first. compareTo orders items by the static sortType and
 * sortDirection. Status, progress and download-finish updates post a runnable to the main handler
 * while popupDialog is set.
 */
package com.dalralio.bookmanager.shelf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.preview.DrawableState;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.preview.PreviewItem;
import com.dalralio.bookmanager.view.BookInfoDialog;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.special.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Comparable is raw here, so compareTo casts its argument to BookItem; comparing with any other
 * type throws ClassCastException.
 */
public class BookItem extends PreviewItem implements Comparable {
    /**
     * Any positive value flips the direction-sensitive comparisons in compareTo, and zero or a
     * negative value keeps them ascending. The field is static, so setting it changes every sort
     * done afterward.
     */
    public static int sortDirection = 0;
    /**
     * Picks the key used for two non-folder, non-other-file items in compareTo: 1 last open time,
     * 2 modified time, 3 file size, 4 extension, 5 pinyin with a title pre-check. Any other value
     * makes such pairs compare equal.
     */
    public static int sortType = 0;
    /**
     * Only the factories advance it, and they pre-increment, so the first item created gets id 1.
     */
    private static long idSequence = 0;
    private static final String TAG = BookItem.class.getSimpleName();
    private int downloadStatus;
    private String extension;
    private boolean favorite;
    private long groupId;
    private boolean locked;
    private long mCreatedTime;
    private long mFileSize;
    /**
     * initWithUri, setFile and load in the Down state store the encoded title alone. load in other
     * states, both file renames and finishDownload store encoded title, "-" and the file size.
     */
    private String mNameKey;
    private OnItemActionListener mOnProgressListener;
    private String mPinyin;
    private String mTempDowningIconPath;
    /**
     * Replaced with a new array on each getDisplayTexts call.
     */
    private String[] mTextsToShow;
    private long mUid;
    private String note;
    /**
     * While non-null, updateDownloadStatus, setProgress and finishDownload post a runnable
     * carrying this item to the main handler.
     */
    BookInfoDialog popupDialog;
    private String tag;
    private String commentText;

    @Override
    public ItemType getType() {
        return itemType;
    }

    /**
     * True only for the placeholder made by createEmpty or createByState(Empty).
     */
    public boolean isPdfEmpty() {
        return ItemType.Pdf==itemType&&ItemStatus.Empty==mPdfType;
    }

    private Uri mDataUri;
    private String mFilePath;
    private int mOpenCount;
    private int mProgress;
    /**
     * Stays None for items built by the ItemType constructor. finishDownload is the only method
     * here that moves it, from Down to Normal.
     */
    private ItemStatus mPdfType = ItemStatus.None;
    private long mModifiedTime;
    private Uri mRowUri;
    private String mTitle;

    private com.dalralio.bookmanager.preview.ItemType itemType;

    private boolean hidden;
    private String mExtraInfo;
    public boolean isHidden() {
        return hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

    private boolean pinned;
    private boolean completed;
    private int pageCount;
    private boolean checked;
    private boolean starred;
    private long lastTime_;

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        completed = true;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Flips the flag and returns the new value.
     */
    public boolean toggleChecked() {
        if (checked)
            checked = false;
        else
            checked = true;
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isStarred() {
        return starred;
    }

    public ItemStatus getState2() {
        return mPdfType;
    }

    public void setDownloadStatus(int status) {
        downloadStatus = status;
    }

    public void setGroupId(long id) {
        groupId = id;
    }

    /**
     * Always makes a PDF. The caller picks its state.
     */
    private BookItem(ItemStatus empty, long sequentialId)  {
        itemType=ItemType.Pdf;
        mPdfType = empty;
        mUid = sequentialId;
    }

    /**
     * Leaves mPdfType at None, so folders and other files never match the Down or Normal checks
     * used by the save methods.
     */
    private BookItem(ItemType filetype, long sequentialId) {
        itemType = filetype;
        mUid = sequentialId;
    }
    /**
     * Needed before any provider write when the item was not filled through load.
     */
    public void setRowUri(Uri u){
        mRowUri=u;
    }

    public static BookItem createEmpty()
    {
        return createByState(ItemStatus.Empty);
    }
    /**
     * Empty, Normal and Down each consume one id. Any other state returns null without touching
     * the counter. For example, after two items exist the counter is 2, so the next item gets id
     * 3.
     */
    public static BookItem createByState(ItemStatus state)
    {
        BookItem item=null;
        if(ItemStatus.Empty==state){
            BookItem.idSequence++;
            item= new BookItem(state, BookItem.idSequence);
        } else if (ItemStatus.Normal==state){
            BookItem.idSequence++;
            item= new BookItem(state, BookItem.idSequence);
        } else if(ItemStatus.Down==state){
            BookItem.idSequence++;
            item= new BookItem(state, BookItem.idSequence);
        }else {
            Logger.debug();
        }
        return item;
    }
    /**
     * Pdf goes through createByState(Normal). Folder and OtherFile get a new id and the None
     * state. None and any other type log and return null.
     */
    public static BookItem createByType(ItemType type)
    {
        BookItem item=null;
        if(ItemType.None!=type){
            if(ItemType.Pdf==type){
                return createByState(ItemStatus.Normal);
            } else if (ItemType.Folder== type) {
                BookItem.idSequence++;
                return new BookItem(type, BookItem.idSequence);
            } else if(ItemType.OtherFile==type){
                BookItem.idSequence++;
                return new BookItem(type, BookItem.idSequence);
            }
        }
        Logger.debug();
        return item;
    }


    public void setNote(String note)
    {
        this.note = note;
    }

    public void setLastOpenTime(long time) {
        lastTime_ = time;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public String getNote() {
        return note;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Only sets the text in memory; writeCommentFile puts it on disk.
     */
    public void setCommentText(String comment) {
        Logger.info();
        commentText=comment;
    }

    public String getCommentText() {
        return commentText;
    }

    private boolean flagged;
    private boolean deleted;
    private String mCustomName;
    private boolean dirty;

    /**
     * Equality depends on the file path alone. An item whose path is null equals no other item.
     */
    @Override
    public boolean equals(Object o) {
        if( o != null && o instanceof BookItem) {
            return mFilePath != null && mFilePath.equals(((BookItem) o).mFilePath);
        }
        return false;
    }

    /**
     * Uses the path hash when a path exists, and the identity hash otherwise, which matches
     * equals.
     */
    @Override
    public int hashCode() {
        return mFilePath != null ? mFilePath.hashCode() : super.hashCode();
    }

    /**
     * Requires a path of at least 4 characters, or substring throws. The name key stored here
     * carries no file size.
     */
    public void initWithUri(Uri uri, String path, long modifiedTime) {
        Logger.debug();
        mDataUri = uri;
        mFilePath = path;
        mModifiedTime = modifiedTime;
        // the path carries a 4-character suffix that is not part of the file name
        final int lastDotPos = path.length() - 4;
        // The trimmed string goes to splitFileName. Index 0 of the result becomes the title and
        // index 1 the extension. For "/b/x.pdf.abc", the string passed is "/b/x.pdf".
        String[] nameExtPair = BookDownloadManager.splitFileName(mFilePath.substring(0, lastDotPos));
        mTitle = nameExtPair[0];
        extension = nameExtPair[1];
        mNameKey=ActiveCodec.encode(mTitle);
    }

    /**
     * Fills the item from a stored row. The state must already be set by a factory, because the
     * name key at the end depends on it.
     */
    public void load(final Uri rowUri, final String absPath, final String customName, final long modifiedTime, final long fileSize, final int openCount, long lastOpenTime, String pinyin) {
        this.mRowUri = rowUri;
        this.mFilePath = absPath;
        this.mCustomName = customName;
        this.mModifiedTime = modifiedTime;
        // A modified time of 0 or below is replaced by the current time, so date display and time
        // sorting always get a real value.
        if(this.mModifiedTime<1)
            this.mModifiedTime =System.currentTimeMillis();
        this.mFileSize = fileSize;
        this.mOpenCount = openCount;
        this.lastTime_ = lastOpenTime;
        this.mPinyin = pinyin;

        String[] nameExtPair = BookDownloadManager.splitFileName(absPath);
        // For a ".cmt" path the name part still holds an inner extension, so the title is cut at
        // its last dot. If that part has no dot, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        if(absPath.endsWith(".cmt")) {
            mTitle = nameExtPair[0].substring(0, nameExtPair[0].lastIndexOf("."));
            this.extension = nameExtPair[1];
        }else{
            this.mTitle = nameExtPair[0];
            this.extension = nameExtPair[1];
        }
        // Down items keep a key without size. Others append the size, so a title encoded as E with
        // size 2048 gives "E-2048".
        if(ItemStatus.Down!=mPdfType)
            mNameKey=ActiveCodec.encode(mTitle)+"-"+mFileSize;
        else mNameKey=ActiveCodec.encode(mTitle);
    }

    public void setProgressListener(OnItemActionListener l) {
        mOnProgressListener = l;
    }

    /**
     * Recomputes title, extension and key from the absolute path. The key gets no size suffix
     * here.
     */
    public final void setFile(File file) {
        mFilePath = file.getAbsolutePath();
        String[] fileName = BookDownloadManager.splitFileName(mFilePath);
        mTitle = fileName[0];
        extension = fileName[1];
        mNameKey=ActiveCodec.encode(mTitle);
    }

    /**
     * Sets the created time, which compareTo uses to break ties between folders. Extension and
     * name key are left unchanged.
     */
    public void setInfoWithPinyin(String path, String filename, long time) {
        mFilePath = path;
        mTitle = filename;
        mCreatedTime = time;
        mPinyin = BookUtils.getPinyin(mTitle);
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    /**
     * Does a case-insensitive substring search over the title, then the pinyin. A null or empty
     * keyword matches every item. regionMatches fails when the keyword runs past the end, so
     * offsets near the end only match shorter keywords. For example, title "Alpha" with keyword
     * "PH" matches at offset 2.
     */
    public boolean matchesKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword))
            return true;
        else if(null!=mTitle) {
            for(int i1 = 0; i1<mTitle.length(); ++i1){
                if(mTitle.regionMatches(true, i1, keyword, 0, keyword.length()))
                    return true;
            }
        }
        if(null!=mPinyin) {
            for(int i1 = 0; i1<mPinyin.length(); ++i1){
                if(mPinyin.regionMatches(true, i1, keyword, 0, keyword.length()))
                    return true;
            }
        }
        return false;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setModifiedTime(long time) {
        mModifiedTime = time;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }
    private String statusInfo;
    /**
     * Returns true when the stored status changes. The bits are tested in the order 1024, 256,
     * 512, 2048, and the first one present wins, so 1536 takes the 1024 branch. Input with none of
     * these bits also returns true but leaves downloadStatus and statusInfo as they were.
     */
    public boolean updateDownloadStatus(int status) {
        boolean identical = true;

        // Messages come from string resources of the application context, so that context must
        // exist when this runs.
        Context context=PdfReaderApplication.getAppContext();
        Logger.debug();
        if ((status & 1024) == 1024) {
            if (this.downloadStatus == 1024) {
                identical = true;
            } else {
                identical = false;
                this.downloadStatus = 1024;
                this.statusInfo = context.getText(R.string.download_wait_todown).toString();
            }
        } else if ((status & 256) == 256) {
            if (this.downloadStatus == 256) {
                identical = true;
            } else {
                identical = false;
                this.downloadStatus = 256;
                this.statusInfo = context.getText(R.string.download_stop_todown).toString();
            }
        } else if ((status & 512) == 512) {
            // Needs every bit of 514 present. Plain 512 falls through to the 512 case.
            if ((status & 514) == 514) {
                if (this.downloadStatus == 514) {
                    identical = true;
                } else {
                    identical = false;
                    this.downloadStatus = 514;
                    this.statusInfo = context.getText(R.string.download_speed_slow).toString();
                }
            } else if (this.downloadStatus == 512) {
                identical = true;
            } else {
                identical = false;
                this.downloadStatus = 512;
                this.statusInfo = context.getText(R.string.download_run_todown).toString();
            }
        } else if ((status & 2048) == 2048) {
            // 2049 is checked before 2050, so 2051, which contains both, is stored as 2049. Both
            // 2050 and plain 2048 show the same message resource.
            if ((status & 2049) == 2049) {
                if (this.downloadStatus == 2049) {
                    identical = true;
                } else {
                    identical = false;
                    this.downloadStatus = 2049;
                    this.statusInfo = context.getText(R.string.download_fileerr_info).toString();
                }
            } else if ((status & 2050) == 2050) {
                if (this.downloadStatus == 2050) {
                    identical = true;
                } else {
                    identical = false;
                    this.downloadStatus = 2050;
                    this.statusInfo = context.getText(R.string.download_unkownerr).toString();
                }
            } else if (this.downloadStatus == 2048) {
                identical = true;
            } else {
                identical = false;
                this.downloadStatus = 2048;
                this.statusInfo = context.getText(R.string.download_unkownerr).toString();
            }
        } else {
            identical = false;
            Logger.debug();
        }

        // The runnable is posted whether or not the status changed.
        if (popupDialog != null)
            PdfReaderApplication.getMainHandler().post(new DismissPopupRunnable(this));
        Logger.info();
        return identical == false;
    }

    /**
     * Holds the message from the last status change, or null before any change.
     */
    public String getErrorMessage() {

        return statusInfo;
    }

    public void setFileSize(long l) {
        Logger.debug();
        mFileSize = l;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Returns true only when the level differs. Only in that case are the listener notified and
     * the dialog runnable posted.
     */
    public boolean setProgress(int newlevel) {
        Logger.debug();
        Logger.info();
        boolean identical=true;
        if (mProgress != newlevel) {
            identical=false;
            mProgress = newlevel;

            if (mOnProgressListener != null)
                mOnProgressListener.onItemSelected(this);
            if (popupDialog != null)
                PdfReaderApplication.getMainHandler().post(new HidePopupRunnable(this));
        }
        return identical == false;
    }

    /**
     * Renames the document, then its companion ".cer" and ".cmt" files and its preview files, and
     * finally writes the new path and pinyin to the row at mRowUri. Returns true only if the main
     * rename succeeds; companion failures are only logged. Example: "/d/Book.pdf" renamed to "New"
     * with extension "pdf" gives "/d/New.pdf", "/d/Book.cer" becomes "/d/New.cer", and
     * "/d/Book.pdf.cmt" becomes "/d/New.pdf.cmt".
     */
    public boolean renameWithPinyin(String filename) {
        Logger.debug();
        boolean success = false;
        File file = new File(mFilePath);
        File coverFile = null;
        File commentFile = null;
        ArrayList<File> filelsit = null;
        if (file.exists()) {
            // Companion paths come from the old path, so they have to be built before mFilePath
            // changes.
            coverFile = new File( mFilePath.substring(0, mFilePath.length() - 4) + ".cer");
            commentFile = new File(mFilePath + ".cmt");
            // Preview files are looked up with the old key and size, before the key is replaced
            // below.
            filelsit = BookDownloadManager.listDirectory(mNameKey, mFileSize);
            Logger.info();
            for(int i1 = 0; i1<filelsit.size(); ++i1){
                Logger.info();
            }
            File newFilePath = new File(file.getParent() + File.separator
                    + filename + "." + extension);
            if (file.renameTo(newFilePath)) {
                mTitle = filename;
                mFilePath = newFilePath.getAbsolutePath();
                // Restores the stored modified time on the renamed file, so time sorting keeps its
                // place.
                newFilePath.setLastModified(mModifiedTime);
                // After a rename the key always carries the size, whatever the item's state.
                mNameKey=ActiveCodec.encode(mTitle)+"-"+mFileSize;
                if (!TextUtils.isEmpty(filename)) {
                    mPinyin = BookUtils.getPinyin(mTitle);
                }
                Logger.debug();
                if (coverFile.exists()) {
                    File newcerFile = new File( mFilePath.substring(0, mFilePath.length() - 4) + ".cer");
                    if (!coverFile.renameTo(newcerFile))
                        Logger.info();
                }
                if (commentFile.exists()) {
                    File newcmtFile = new File( mFilePath  + ".cmt");
                    if (!commentFile.renameTo(newcmtFile))
                        Logger.info();

                }
                if (filelsit != null && filelsit.size() != 0) {
                    for (int i = 0; i < filelsit.size(); i++) {
                        File mfile = filelsit.get(i);
                        // Each preview file keeps its own directory and takes the new key plus
                        // ".png" as its name.
                        File newfile = new File(mfile.getParent() + File.separator
                                + mNameKey + ".png");
                        boolean sucess = mfile.renameTo(newfile);
                        if (!sucess) {
                            Logger.info();
                        }
                    }
                }

                // The row is updated only after the main file was renamed, so a failed rename
                // leaves the database untouched.
                ContentValues values = new ContentValues();
                values.put("_abspath", mFilePath);
                values.put("_hanyutopinyin", mPinyin);
                ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
                cr.update(mRowUri, values, null, null);
                Logger.debug();
                success = true;
            }
        }
        return success;
    }

    /**
     * Placeholders go last, then folders, then PDFs, then other files. Some steps follow
     * sortDirection and some are fixed.
     */
    @Override
    public int compareTo( Object code) {
        BookItem another = (BookItem) code;
        int ret = 0;

        // A placeholder on this side returns 1 at once, and on the other side -1, so placeholders
        // go to the end under every sortType.
        if (ItemType.Pdf == this.itemType && ItemStatus.Empty== this.mPdfType)
            ret = 1;
        else if (ItemType.Pdf == another.itemType && ItemStatus.Empty== another.mPdfType)
            ret = -1;
        else {
            // With reverse at 1, a larger key returns 1 and sorts later (ascending). A positive
            // sortDirection sets -1, which puts larger keys first.
            int reverse = 1;
            if (BookItem.sortDirection > 0)
                reverse = -1;

            // A folder always goes before a non-folder (-1). Two folders compare by pinyin, then
            // by created time.
            if (ItemType.Folder == this.itemType) {
                if (ItemType.Folder == another.itemType) {
                    String pinyin1 = this.mPinyin;
                    String pinyin2 = another.mPinyin;
                    // A folder with null pinyin sorts after one that has pinyin. Equal pinyin and
                    // equal created time leave the result at 0.
                    if (pinyin1 == null)
                        ret = 1;
                     else if(pinyin2 == null)
                        ret = -1;
                     else {
                        int c = pinyin1.compareTo(pinyin2);
                        if (c > 0)
                            ret = reverse;
                        else if(c < 0)
                            ret = reverse * -1;
                        else if(c == 0) {
                            if (this.mCreatedTime > another.mCreatedTime)
                                ret = reverse;
                            else if(this.mCreatedTime < another.mCreatedTime)
                                ret = reverse * -1;
                        }
                    }

                } else {
                    ret = -1;
                }
            } else if (ItemType.Folder == another.itemType) {
                if (ItemType.Folder== this.itemType) {
                    String pinyin1 = this.mPinyin;
                    String pinyin2 = another.mPinyin;
                    if (pinyin1 == null)
                        ret = 1;
                     else if(pinyin2 == null)
                        ret = -1;
                     else {
                        int c = pinyin1.compareTo(pinyin2);
                        if (c > 0)
                            ret = reverse;
                        else if(c < 0)
                            ret = reverse * -1;
                        else if(c == 0) {
                            if (this.mCreatedTime > another.mCreatedTime)
                                ret = reverse;
                            else if(this.mCreatedTime < another.mCreatedTime)
                                ret = reverse * -1;
                        }
                    }

                } else {
                    ret = 1;
                }
            } else {
                // Among PDFs, Down items come first, newest modified first, whatever sortDirection
                // says. Hidden items then go after visible ones when ascending, and before them
                // when sortDirection is positive.
                if (ItemType.Pdf == this.itemType && ItemType.Pdf == another.itemType) {
                    if (ItemStatus.Down == this.mPdfType && ItemStatus.Down == another.mPdfType) {
                        if (this.mModifiedTime > another.mModifiedTime)
                            return -1;
                        if (this.mModifiedTime < another.mModifiedTime)
                            return 1;
                        return 0;
                    }
                    if (ItemStatus.Down == this.mPdfType)
                        return -1;
                    if (ItemStatus.Down == another.mPdfType)
                        return 1;
                    if (this.hidden && !another.hidden)
                        return reverse;
                    if (!this.hidden && another.hidden)
                        return reverse * -1;
                }
                // Other files go after everything above. Among themselves they sort by title with
                // the greater title first, and sortDirection has no effect. For example, "b"
                // against "a" gives -1.
                if (ItemType.OtherFile == this.itemType) {
                    if (another.itemType != ItemType.OtherFile) {
                        ret = 1;
                    } else if (this.mTitle.compareTo(another.mTitle) > 0) {
                        ret = -1;
                    } else if (this.mTitle.compareTo(another.mTitle) < 0) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                } else if (ItemType.OtherFile == another.itemType) {
                    ret = -1;
                } else if (BookItem.sortType == 1) {
                    if (this.lastTime_ > another.lastTime_) {
                        ret = reverse;
                    } else if (this.lastTime_ < another.lastTime_) {
                        ret = reverse * -1;
                    } else if (this.mModifiedTime > another.mModifiedTime) {
                        ret = reverse;
                    } else if (this.mModifiedTime < another.mModifiedTime) {
                        ret = reverse * -1;
                    } else {
                        ret = 0;
                    }
                } else if (BookItem.sortType == 3) {
                    if (this.mFileSize > another.mFileSize) {
                        ret = reverse;
                    } else if (this.mFileSize < another.mFileSize) {
                        ret = reverse * -1;
                    } else if (this.mModifiedTime > another.mModifiedTime) {
                        ret = reverse;
                    } else if (this.mModifiedTime < another.mModifiedTime) {
                        ret = reverse * -1;
                    } else {
                        ret = 0;
                    }
                } else if (BookItem.sortType == 4) {
                    int c = this.extension.compareTo(another.extension);
                    if (c > 0) {
                        ret = reverse;
                    } else if (c < 0) {
                        ret = reverse * -1;
                    } else if (this.mModifiedTime > another.mModifiedTime) {
                        ret = reverse;
                    } else if (this.mModifiedTime < another.mModifiedTime) {
                        ret = reverse * -1;
                    } else {
                        ret = 0;
                    }
                } else if (BookItem.sortType == 2) {
                    if (this.mModifiedTime > another.mModifiedTime) {
                        ret = reverse;
                    } else if (this.mModifiedTime < another.mModifiedTime) {
                        ret = reverse * -1;
                    } else {
                        ret = 0;
                    }
                } else if (BookItem.sortType == 5) {
                    String pinyin1 = this.mPinyin;
                    String pinyin2 = another.mPinyin;
                    if (TextUtils.isEmpty(pinyin1)) {
                        pinyin1 = BookUtils.getPinyin(this.mTitle);
                        this.mPinyin = pinyin1;
                    }
                    if (TextUtils.isEmpty(pinyin2)) {
                        pinyin2 = BookUtils.getPinyin(another.mTitle);
                        another.mPinyin = pinyin2;
                    }
                    if (pinyin1 == null) {
                        ret = 1;
                    } else if (pinyin2 == null) {
                        ret = -1;
                    } else {
                        String title1 = this.mTitle;
                        String title2 = another.mTitle;
                        // at the first differing character: lowercase Latin sorts before uppercase, both before CJK
                        for (int i = 0; i != title1.length() && i != title2.length(); i++) {
                            char cha1 = title1.charAt(i);
                            char cha2 = title2.charAt(i);
                            if (cha1 != cha2) {
                                // Example: "apple" against "Apple" has 'a' (97) against 'A' (65)
                                // at index 0, which returns reverse * -1, so "apple" comes first
                                // when ascending.
                                if (cha1 >= 97 && cha1 <= 122) {
                                    if (cha2 >= 65 && cha2 < 97)
                                        return reverse * -1;
                                    if (cha2 >= 19968 && cha2 <= 40869)
                                        return reverse * -1;
                                } else if (cha1 >= 65 && cha1 < 97) {
                                    if (cha2 >= 97 && cha2 <= 122)
                                        return reverse;
                                    if (cha2 >= 19968 && cha2 <= 40869)
                                        return reverse * -1;
                                } else if (cha1 >= 19968 && cha1 <= 40869 && ((cha2 >= 97 && cha2 <= 122) || (cha2 >= 65 && cha2 < 97))) {
                                    return reverse;
                                }

                                // Stops at the first differing character when no class rule
                                // decided, and the pinyin comparison below takes over.
                                if (cha1 != cha2) break;
                            }
                        }
                        int c = pinyin1.compareTo(pinyin2);
                        if (c > 0)
                            return reverse;
                        if (c < 0)
                            return reverse * -1;
                        if (this.mModifiedTime > another.mModifiedTime)
                            return reverse;
                        if (this.mModifiedTime < another.mModifiedTime)
                            return reverse * -1;
                        return 0;
                    }
                } else {
                    Logger.debug();
                    ret = 0;
                }
            }
        }

        return ret;
    }

    public long getGroupId() {
        return groupId;
    }
    public void setExtraInfo(String extraInfo) {
        mExtraInfo=extraInfo;
    }

    /**
     * Sends one provider update to the updatesort path, with _customize set empty and
     * old_customize set to the argument, and no selection.
     */
    public static void resetCustomizeSort(String _customize) {
        ContentValues values = new ContentValues();
        values.put("_customize", "");
        values.put("old_customize", _customize);
        Uri uri = Uri
                .parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable/updatesort");
        ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
        cr.update(uri, values, null, null);
    }

    public final String getCustomName() {
        return mCustomName;
    }

    public final boolean hasCustomName() {
        return mCustomName != null && mCustomName.length() != 0;
    }

    /**
     * Clears only the stored column. mCustomName keeps its value, so hasCustomName reports the old
     * name until setCustomName is called.
     */
    public final void clearCustomName() {
        final ContentValues values = new ContentValues();
        values.put("_customize", "");
        final ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
        cr.update(mRowUri, values, null, null);
        Logger.debug();
    }

    public final String getTempIconPath() {
        return mTempDowningIconPath;
    }

    /**
     * Replaces the inherited preview state with a fresh one holding no drawable and status 0.
     */
    public final void resetPreview() {
        state=new DrawableState();
        state.drawableRef=null;
        state.status = 0;
    }

    /**
     * Runs only for PDFs in the Down or Normal state. The column _customize gets the second
     * argument and old_customize gets the first.
     */
    public final void updateCustomizeSort(String _customize, String old) {
        if ((itemType==ItemType.Pdf)&&(mPdfType==ItemStatus.Down||mPdfType==ItemStatus.Normal)){
            ContentValues values = new ContentValues();
            values.put("_customize", old);
            values.put("old_customize", _customize);
            Uri uri = Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable/updatesort");
            ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
            cr.update(uri, values, null, null);
        }
    }

    public Uri getDataUri() {
        return mDataUri;
    }

    /**
     * The second line is the formatted modified date, two spaces, then the formatted size. A null
     * part becomes "", so callers never get null entries.
     */
    public final String[] getDisplayTexts() {
        mTextsToShow = new String[2];
        mTextsToShow[0] = mTitle;
        mTextsToShow[1] = BookUtils.formatDateTime(new Date(mModifiedTime))
                + "  " + BookUtils.formatSize(mFileSize);
        if (mTextsToShow[0] == null)
            mTextsToShow[0] = "";
        if (mTextsToShow[1] == null)
            mTextsToShow[1] = "";
        return mTextsToShow;
    }

    public final long getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * Writes to the row without changing mCustomName. Items that are not Down or Normal PDFs skip
     * the write.
     */
    public final void saveCustomName(final String custom) {
        Logger.debug();
        if (itemType==ItemType.Pdf&&(mPdfType==ItemStatus.Down||mPdfType==ItemStatus.Normal)){
            final ContentValues values = new ContentValues();
            values.put("_customize", custom);
            final ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
            cr.update(mRowUri, values, null, null);
        }
        Logger.debug();
    }

    public final String getNameKey() {
        String key=mNameKey;
        Logger.debug();
        return key;
    }
    /**
     * Always updates the field. The row is written only for Down or Normal PDFs, as in
     * saveCustomName.
     */
    public void setCustomNameAndSave(final String custom) {
        mCustomName = custom;
        if (itemType==ItemType.Pdf&&(mPdfType==ItemStatus.Down||mPdfType==ItemStatus.Normal)){
            final ContentValues values = new ContentValues();
            values.put("_customize", custom);
            final ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
            cr.update(mRowUri, values, null, null);
        }
        Logger.debug();
    }

    public final String getPinyin() {
        return mPinyin;
    }

    public final void setTempIconPath(final String path) {
        Logger.debug();
        mTempDowningIconPath = path;
    }

    public Uri getRowUri() {
        return mRowUri;
        }

    public final long getModifiedTime() {
        return mModifiedTime;
    }

    /**
     * Does the same file and companion renames as renameWithPinyin but writes nothing to the
     * provider, so the stored row keeps the old path unless the caller updates it.
     */
    public boolean renameFile(String filename) {
        Logger.debug();
        boolean success = false;
        File file = new File(mFilePath);
        File coverFile = null;
        File commentFile = null;
        ArrayList<File> filelsit = null;
        if (file.exists()) {
            coverFile = new File(mFilePath.substring(0, mFilePath.length() - 4) + ".cer");
            commentFile = new File(mFilePath + ".cmt");
            filelsit = BookDownloadManager.listDirectory(mNameKey, mFileSize);
            Logger.info();
            for(int i1 = 0; i1<filelsit.size(); ++i1){
                Logger.info();
            }
            File newFilePath = new File(file.getParent() + File.separator
                    + filename + "." + extension);
            if (file.renameTo(newFilePath)) {
                mTitle = filename;
                mFilePath = newFilePath.getAbsolutePath();
                newFilePath.setLastModified(mModifiedTime);
                mNameKey=ActiveCodec.encode(mTitle)+"-"+mFileSize;
                if (!TextUtils.isEmpty(filename)) {
                    mPinyin = BookUtils.getPinyin(mTitle);
                }
                Logger.debug();
                if (coverFile.exists()) {
                    File newcerFile = new File( mFilePath.substring(0, mFilePath.length() - 4) + ".cer");
                    if (!coverFile.renameTo(newcerFile))
                        Logger.info();
                }
                if (commentFile.exists()) {
                    File newcmtFile = new File( mFilePath  + ".cmt");
                    if (!commentFile.renameTo(newcmtFile))
                        Logger.info();

                }
                if (filelsit != null && filelsit.size() != 0) {
                    for (int i = 0; i < filelsit.size(); i++) {
                        File mfile = filelsit.get(i);
                        File newfile = new File(mfile.getParent() + File.separator
                                + mNameKey + ".png");
                        boolean sucess = mfile.renameTo(newfile);
                        if (!sucess) {
                            Logger.info();
                        }
                    }
                }
                success = true;
            }
        }
        return success;
    }

    public final long getFileSize() {
        return mFileSize;
    }

    /**
     * Changes only the in-memory title and path; no file on disk is renamed. The extension and
     * name key stay as they were. Always returns true.
     */
    public boolean renameFileOnly(String filename) {
        final File file = new File(mFilePath);
        File newFilePath = new File(file.getParent() + File.separator + filename + "." + extension);
        mTitle = filename;
        mFilePath = newFilePath.getAbsolutePath();
        newFilePath.setLastModified(mModifiedTime);
        return true;
    }

    public long getLastOpenTime() {
        return lastTime_;
    }

    public int getProgress() {
        return mProgress;
    }

    public boolean isDownloaded() {
        return mPdfType == ItemStatus.Normal;
    }

    /**
     * True for a Down item that has no progress listener attached yet.
     */
    public boolean isPendingDownload() {
        return mPdfType == ItemStatus.Down && mOnProgressListener == null;
    }

    /**
     * Acts only on a Down item whose progress is exactly 100. A progress of 99 leaves state, path
     * and row unchanged, though the dialog runnable is still posted.
     */
    public void finishDownload() {
        if(ItemStatus.Down== mPdfType){
            if(100==mProgress){
                mPdfType = ItemStatus.Normal;
                // drop the 4-character download suffix from the path
                mFilePath = mFilePath.subSequence(0, mFilePath.length()-4).toString();
                // The trimmed path, size, last open time and a 0 for _oldrecord go to the row
                // before the key is rebuilt.
                ContentValues values = new ContentValues();
                values.put("_abspath", mFilePath);
                values.put("_lenth", mFileSize);
                values.put("_oldrecord", 0);
                values.put("_lasttime", lastTime_);
                final ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
                cr.update(mRowUri, values, null, null);
                // Once the download finishes, the key carries the size like other Normal items.
                mNameKey=ActiveCodec.encode(mTitle)+"-"+mFileSize;
            }
        }

        if (popupDialog != null)
            PdfReaderApplication.getMainHandler().post(new ClosePopupRunnable(this));
    }

    /**
     * Updates memory only. recordOpen and updateReadRecord are the methods that persist the
     * values.
     */
    public final void incrementOpenCount() {
        ++mOpenCount;
        lastTime_ = System.currentTimeMillis();
    }

    public final String getFilePath() {
        return mFilePath;
    }

    public final String getExtraInfo() {
        return mExtraInfo;
    }
    public final String getTitle() {
        return mTitle;
    }

    public final String getExtension() {
        return extension;
    }

    public final void setCustomName(final String name) {
        mCustomName = name;
    }

    /**
     * Increments the count, stamps the current time, writes both to the row, makes this the
     * current book and sends the RecentTops event to listeners.
     */
    public final void recordOpen(){
        ++mOpenCount;
        lastTime_ = System.currentTimeMillis();
        ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_opencount", mOpenCount);
        values.put("_lasttime", lastTime_);
        int count = cr.update(mRowUri, values, null, null);
        Logger.info();
        PdfReaderApplication.setCurrentBook(this);
        BookDownloadManager.getInstance().notifyListeners(ActiveEvent.RecentTops);
    }
    /**
     * Writes the current count and time without incrementing them, then does the same current-book
     * and event steps as recordOpen.
     */
    public final void updateReadRecord(){
        ContentResolver cr = PdfReaderApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_opencount", mOpenCount);
        values.put("_lasttime", lastTime_);
        int count = cr.update(mRowUri, values, null, null);
        Logger.info();
        PdfReaderApplication.setCurrentBook(this);
        BookDownloadManager.getInstance().notifyListeners(ActiveEvent.RecentTops);
    }
    /**
     * Writes commentText to a sibling file named after the title with a ".cer" ending. Returns
     * true only when that file was newly created and written. It returns false if the state is not
     * Normal or Down, the text is empty, or the document file is missing.
     */
    public final boolean writeCommentFile() {
    boolean success = true;
        if (ItemStatus.Normal==mPdfType||ItemStatus.Down==mPdfType){
                if (commentText != null && commentText.length() != 0) {
                    try {
                        File mFile = new File(mFilePath);
                        if (!mFile.exists() || !mFile.isFile())
                            return false;
                        File mcerFile = new File(mFile
                                .getParent()
                                + File.separator
                                + mTitle+".cer");
                        // An existing target makes the method return false, so an earlier file is
                        // never overwritten.
                        if (mcerFile.exists() && mcerFile.isFile())
                            return false;
                        success = mcerFile.createNewFile();
                        if (success) {
                            FileOutputStream fos = new FileOutputStream(
                                    mcerFile);
                            // getBytes without a charset encodes with the platform default
                            // charset.
                            fos.write(commentText.toString().getBytes());
                            fos.close();
                            return true;
                        }
                    } catch (Exception e) {
                        // Any I/O failure is logged, and execution falls through to return false.
                        Logger.error();
                    }
                }
            }
            return false;
    }
}
