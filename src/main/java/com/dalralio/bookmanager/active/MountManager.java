/*
 * Keeps a registry that maps each storage mount path to the list of books found under it, and
 * answers shelf queries against that registry. The registry belongs to a lazily created singleton.
 * It detects the mounted disks when it is built and creates a Books directory on each one. Media
 * events come in through setMountInfo. refreshMountState then compares the tracked mount keys with
 * a fresh disk scan and returns lists of new and vanished paths. refreshMountedDisks and
 * handleRemovedDisks add and drop mount keys from such path lists. Most registry operations
 * synchronize on the mount map, and the filtered finders set an ActiveEvent on the supplied holder
 * when they return nothing.
 */
package com.dalralio.bookmanager.active;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MountManager {
    private static final String TAG = MountManager.class.getSimpleName();
    private static MountManager _mMountManager = null;
    private static AssetManager assetManager = null;

    public static boolean scopedStorage = false;
    public static String defaultSdcardPath = "/mnt/sdcard";

    /**
     * Last media event action and path given to setMountInfo. Both stay set until the next call,
     * and they steer the disk filtering in getMountedStoreDisks and the event handling in
     * refreshMountState.
     */
    private static String mountEvent = "";
    private static String mountPath = "";

    /**
     * Set once an unmount-type event has been reported as a removal, and cleared by a qualifying
     * mount event, so refreshMountState does not report the same removal twice in a row.
     */
    private boolean unmounted = false;
    /**
     * Path and size of every book held when rebuildCoverKeys last ran. While it holds entries,
     * addCoverObject consumes a matching key instead of adding the book; when it is empty, every
     * book is added.
     */
    private ArrayList<CoverKey> coverKeys;
    // <挂载点，list<CoverObject>>
    private HashMap<String, ArrayList<BookItem>> mMount;

    /**
     * Seeds the map from mount path to book list with an empty list for each detected disk.
     */
    private MountManager() {
        mMount = new HashMap<String, ArrayList<BookItem>>();
        unmounted = false;
        coverKeys = new ArrayList<CoverKey>();
        initMountPoints();
    }

    /**
     * Creates the instance on the first call, scanning disks at that moment; later calls return
     * the same object.
     */
    public static MountManager getInstance() {
        if(_mMountManager == null) {
            _mMountManager = new MountManager();
        }else {
            Logger.verbose();
        }
        return _mMountManager;
    }

    /**
     * Records a media event and its path for later scans; refreshMountState drops the first 7
     * characters of this path before comparing it with disk paths.
     */
    public static void setMountInfo(String event,String aMountPath){
        mountEvent = event;
        mountPath = aMountPath;
    }

    /**
     * Returns the current instance without creating one, so the result is null before getInstance
     * runs or after clearInstance.
     */
    public static MountManager getExistingInstance() {
        StringBuilder sb = (new StringBuilder()).append("null != _self");
        boolean bool;
        if (_mMountManager != null)
            bool = true;
        else
            bool = false;
        sb.append(bool).toString();
        Logger.debug();
        return _mMountManager;
    }

    /**
     * Drops the singleton; the next getInstance builds a fresh registry from the disks present at
     * that time, with empty book lists.
     */
    public static void clearInstance() {
        _mMountManager = null;
    }

    /**
     * Returns the absolute paths of the direct children of /storage that exist and are both
     * readable and writable; if /storage cannot be listed, the list is empty.
     */
    public static ArrayList listStorageRoots() {
        ArrayList element = new ArrayList();
        File storaiges = new File("/storage");
        File[] files = storaiges.listFiles();
        if (files == null) {
            return element;
        }
        for (File file : files) {
            if(file != null && file.exists() && file.canRead() && file.canWrite()) {
                element.add(file.getAbsolutePath());
            }
        }
        return element;
    }

    /**
     * Calls clearOther only when the download manager returns an instance.
     */
    public static void refreshBooks() {
        BookDownloadManager mgr = BookDownloadManager.getInstance();
        if (mgr != null) {
            mgr.clearOther();
        }
    }

    /**
     * Registers each detected disk with an empty book list and creates its Books directory when
     * that path is missing or is not a directory; the mkdirs result is not checked.
     */
    private void initMountPoints() {
        ArrayList<String> mounteds = getMountedStoreDisks();
        for (String mountpath : mounteds) {
            mMount.put(mountpath, new ArrayList<BookItem>());
            File bookpath = new File(mountpath + File.separator + "Books/");
            if (!bookpath.exists() || !bookpath.isDirectory()) {
                bookpath.mkdirs();
            }
        }
    }

    /**获取当前所有已挂载的存储盘路径
     */
    private static ArrayList<String> getMountedStoreDisks() {
        // On API 17 and later the /storage listing is the whole answer. The older branch below
        // scans the siblings of the canonical external storage directory, then filters the
        // candidates and canonicalizes them.
        int counter = 0;
        ArrayList<String> mounted = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= 17) {
            mounted = MountManager.listStorageRoots();
        } else {
            // storageFile形如 /mnt/sdcard
            File storageFile = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile();
            String storageMsg = "getCurrentAllMountedStoreDisk:storageFile=="
                    + storageFile;
            Logger.debug();

            File path = null;
            File external = null;
            // An IOException while resolving skips the sibling scan and leaves counter at zero, so
            // the external storage path becomes the only candidate.
            try {
                // path形如/storage/sdcard0
                path = storageFile.getCanonicalFile();
                // external形如/storage
                external = path.getParentFile();
                String canonicalMsg = "getCurrentAllMountedStoreDisk:CanonicalFile,external=="
                        + path + "," + external;
                Logger.debug();

                // getAbsolutePath规格化绝对路径
                if (!external.getAbsolutePath().equals(File.separator)) {
                    // /storage类似记录有多个store存储目录的地方/
                    // 假设/storage目录下有目录，每个目录对应一个已挂载的存储卡
                    // 且这个目录必须可读、非隐藏且非空
                    File[] beans = external.listFiles();
                    for (int i = 0; beans != null && i < beans.length; i++) {
                        File file = beans[i];
                        String beforeMsg =
                                "getCurrentAllMountedStoreDisk:before file:"
                                        + file.getAbsolutePath() + ","
                                        + file.canRead() + ","
                                        + file.canWrite() + ","
                                        + file.isDirectory() + ","
                                        + file.isHidden();
                        Logger.debug();
                        if (file.canRead() && file.isDirectory()
                                && !file.isHidden()) {
                            String[] list = file.list();
                            if (null != list && list.length > 0) {
                                // The asec and obb test applies to the whole absolute path, not
                                // just its last segment; every other qualifying directory is added
                                // and counted.
                                if (file.getAbsolutePath().contains("asec")
                                        || file.getAbsolutePath().contains(
                                        "obb")) {
                                    String skipMsg =
                                            "getCurrentAllMountedStoreDisk:need not to show file:"
                                                    + file.getAbsolutePath();
                                    Logger.debug();
                                } else {
                                    String fileMsg =
                                            "getCurrentAllMountedStoreDisk:file:"
                                                    + file.getAbsolutePath();
                                    Logger.debug();
                                    mounted.add(file.getAbsolutePath());
                                    counter++;
                                }

                            }

                        }
                    }
                }

            } catch (IOException e) {
                Logger.error();
            }

            String countMsg = "getCurrentAllMountedStoreDisk:count==" + counter;
            Logger.debug();
            // mounted是空，基本可以判定是单挂载
            if (counter == 0) {
                // mounted<---storageFile
                mounted.add(storageFile.getAbsolutePath());
            }

            // 检查mounted中的路径是否可以挂载，不能以用得的，从mounted中移除
            Iterator<String> iter = mounted.iterator();
            // A candidate is dropped when StatFs reports fewer than one block, or when
            // constructing StatFs throws IllegalArgumentException, which the catch below handles.
            while (iter.hasNext()) {
                String entry = iter.next();
                StatFs fsInfo;
                try {
                    fsInfo = new StatFs(entry);
                    boolean outBlock = false;

                    // Any path starting with /mnt/sda is judged by the block count of
                    // /mnt/sda/sda1 rather than by its own.
                    if (entry.startsWith("/mnt/sda")) {
                        fsInfo = new StatFs("/mnt/sda/sda1");
                        if ((1 > (fsInfo.getBlockCount()))) {
                            outBlock = true;
                            iter.remove();
                            String removeMsg =
                                    "getCurrentAllMountedStoreDisk: sda1 it.remove()-- "
                                            + entry;
                            Logger.debug();
                        }
                    } else {
                        if ((1 > (fsInfo.getBlockCount()))) {
                            outBlock = true;
                            iter.remove();
                            String removeMsg =
                                    "getCurrentAllMountedStoreDisk: it.remove()-- "
                                            + entry;
                            Logger.debug();
                        }
                    }

                    // 从存储卡中取出
                    if (mountEvent.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                            || mountEvent.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        // The !outBlock test is needed because the entry may already have been
                        // removed above, and a second iter.remove() on the same element throws
                        // IllegalStateException. Example: an unmounted event whose path ends with
                        // /storage/sdcard1 drops /storage/sdcard1 even though StatFs still reports
                        // blocks for it.
                        if (mountPath.endsWith(entry) && !outBlock) {
                            iter.remove();
                            String outBlockMsg =
                                    "getCurrentAllMountedStoreDisk: outBlock it.remove()-- "
                                            + entry;
                            Logger.debug();
                        }
                    }

                } catch (IllegalArgumentException e) {
                    iter.remove();
                }
            }

            // 以规范路径替换链接形式的挂载路径
            ArrayList<String> replacePath = new ArrayList<String>();
            // Each entry whose canonical path differs from it is removed and its canonical form is
            // collected; an entry whose resolution throws IOException is kept as it is.
            Iterator<String> iterator = mounted.iterator();
            while (iterator.hasNext()) {
                // mounted路径
                String src = iterator.next();
                String canonical = null;
                try {
                    canonical = new File(src).getCanonicalPath();
                    if (!TextUtils.isEmpty(canonical) && !canonical.equals(src)) {
                        iterator.remove();
                        replacePath.add(canonical);
                    }

                } catch (IOException e) {
                }
            }

            // Only the first collected canonical path is added back, and only when it is not
            // already present; any further collected paths are not re-added.
            if (!replacePath.isEmpty()) {
                String temp = replacePath.remove(0);
                if (!mounted.contains(temp)) {
                    mounted.add(temp);
                }
            }
        }
        return mounted;
    }

    /**
     * Clears coverKeys and refills it with one key per book across all mounts, so it mirrors the
     * registry at this moment.
     */
    private void rebuildCoverKeys() {
        if(this.coverKeys.size()>0){
            this.coverKeys.clear();
        }
        Iterator mountIterator = this.mMount.keySet().iterator();
        CoverKey coverKey;
        while (true) {
            if (!mountIterator.hasNext()) {
                return;
            }
            String mountPath = (String) mountIterator.next();
            for (int i = 0; i < this.mMount.get(mountPath).size(); i++) {
                coverKey = new CoverKey(this,this.mMount.get(mountPath).get(i).getFilePath(), this.mMount.get(mountPath).get(i).getFileSize());
                this.coverKeys.add(coverKey);
            }
        }
    }

    /**
     * 从抽象对象列表里align出所有的cover缩略对象
     * @param keyword 搜索的关键字
     * @param context
     * @param resultSource 找不到搜索结果时会回调这个实例的report方法
     * @param includeAll 是否包含“移除”状态的cover
     * @return 返回找到的cover结果列表
     */
    public final ArrayList findCoverObjects(String keyword, Context context,
                                            ActiveStateHolder resultSource, boolean includeAll)
    {
        // Filters each book in stages: custom name and stored setting first, then the path check,
        // then the keyword. objCount counts the books that pass the first stage, which lets the
        // final state separate no books at all (NoPdf) from books present but none reachable or
        // matching (NoPdfSearchPath).
        BookItem objInfo;
        int objCount = 0;

        // In scoped mode each file is checked with StorageAccess.isAccessible; otherwise its path
        // must begin with one of the mount keys copied below.
        boolean scoped = StorageAccess.isScoped(context);
        boolean hasKeyword = keyword != null && keyword.length()!=0;
        ArrayList listReturn = new ArrayList();
        // e.g.,<sdcard><user path>
        ArrayList mountKeyList = getMountKeys();
        synchronized(mMount) {
            Iterator mountIterator = mMount.keySet().iterator();

            do
            {
                if (!mountIterator.hasNext())
                {
                    break;
                }

                String mountPath = (String)mountIterator.next();
                ArrayList mountKeyUserList = mMount.get(mountPath);
                String msg = new StringBuilder("getCoverObjectList mountKeyList =").
                        append(mountKeyUserList.size()).toString();
                Logger.debug();

                int index = 0;
                int myNum = mountKeyUserList.size();
                while (index < myNum) {        //<user path>
                    boolean bQualify = true;
                    objInfo = (BookItem)mountKeyUserList.get(index);

                    // A non-empty custom name marks the book as removed from the shelf, so such
                    // books stay only when includeAll is true.
                    String status = objInfo.getCustomName();
                    if ((status != null) && (status.length() != 0))
                        bQualify = includeAll;  //已经删除的不显示在书架上

                    // A non-empty stored setting under the custom name excludes a book that is not
                    // downloaded, even when includeAll kept it.
                    if(AppSettings2.getStoredValue(context, status).length()>0&&!objInfo.isDownloaded()){
                        bQualify = false;
                    }

                    // 路经权限
                    if (bQualify == true) {
                        objCount ++;    //找出所有的PDF封面
                        bQualify = false;

                        String myStr = objInfo.getFilePath();
                        // The prefix test is indexOf == 0 with no separator check, so a key
                        // /storage/sdcard also admits /storage/sdcard1/x.pdf.
                        if (!scoped) {
                            for (int j = 0; j < mountKeyList.size(); j++) {
                                if (myStr.indexOf((String)mountKeyList.get(j)) == 0) {
                                    bQualify = true;
                                    break;
                                }
                            }
                        } else {
                            bQualify = StorageAccess.isAccessible(new File(myStr));
                        }
                    }

                    //find by text
                    if (bQualify && hasKeyword)
                    {
                        // A keyword miss while nothing has been collected yet sets NoPdfSearchTxt;
                        // if the list is still empty at the end, the final state below replaces
                        // it.
                        bQualify = false;  //没找到
                        if (objInfo.matchesKeyword(keyword))
                        {
                            bQualify = true;
                        }
                        else if (listReturn.size() == 0)
                        {
                            resultSource.setState(ActiveEvent.NoPdfSearchTxt);
                        }
                    }

                    if (bQualify)
                    {
                        listReturn.add(objInfo);
                    }
                    index++;
                }
            } while (true);
        }

        // Example: three books pass the status stage but none lies under a mount key, so objCount
        // is 3 and the state becomes NoPdfSearchPath; with no such books the state is NoPdf.
        if (listReturn.size() == 0)
        {
            if (objCount > 0)
                resultSource.setState(ActiveEvent.NoPdfSearchPath);
            else
                resultSource.setState(ActiveEvent.NoPdf);
        }
        StringBuilder sb = (new StringBuilder())
                .append("getCoverObjectList listReturn =");
        int j = listReturn.size();
        String str = sb.append(j).toString();
        Logger.debug();

        return listReturn;
    }

    /**获取特定目录下的图书
     * 没有图书可显示时会回调resultSource的report方法
     * @param dirPath 图书所在的目录
     * @param resultSource 找不到搜索结果时会回调这个实例的report方法
     * @return 返回找到的cover结果列表 */
    public final ArrayList findCoverObjectsInDirectory(String dirPath, ActiveStateHolder resultSource)
    {
        // Collects only direct children: a book qualifies when its parent directory string equals
        // dirPath exactly. So /a/b/c.pdf matches dirPath /a/b, but /a/b/x/c.pdf does not, and
        // neither does a dirPath with a trailing slash.
        BookItem objInfo;
        int dirPathLen = dirPath.length();

        ArrayList tempList = new ArrayList();
        synchronized(this.mMount)
        {
            Iterator mountIterator = this.mMount.keySet().iterator();
            while (true)
            {
                if (!mountIterator.hasNext())
                {
                    break;
                }
                String mountPath = (String)mountIterator.next();
                ArrayList onePath = (ArrayList)this.mMount.get(mountPath);
                for (int i = 0; ((onePath != null) && (i < onePath.size())); i++)
                {
                    objInfo = (BookItem)onePath.get(i);
                    String bookPath = objInfo.getFilePath();
                    // A path no longer than dirPath cannot lie inside it, so it is skipped before
                    // a File is built.
                    if (bookPath.length() <= dirPathLen)
                        continue;
                    String parent = new File(bookPath).getParent();
                    if (parent.equals(dirPath))
                        tempList.add(objInfo);
                }
            }
        }
        // Any empty result reports NoPdf, including one caused by an empty registry.
        if (tempList.size() == 0)
        {
            resultSource.setState(ActiveEvent.NoPdf);
        }
        return tempList;
    }

    /**获取category目录下选中的图书
     * 调用处理：没有图书可显示时会回调resultSource的report方法
     * @param category 图书种类目录
     * @param keyword 搜索关键词，在图书名字里查找
     * @param context
     * @param resultSource 找不到搜索结果时会回调这个实例的report方法
     */
    public final ArrayList findCoverObjectsByCategory(String category, String keyword,
                                                      Context context, ActiveStateHolder resultSource) {
        // Selects books whose custom name equals category, then applies the path check and the
        // optional keyword. objCount counts the category members; findCount counts the accessible
        // ones in scoped mode and is never raised in non-scoped mode.
        BookItem objInfo;
        int objCount, findCount;
        objCount = 0;
        findCount = 0;
        boolean viewFlag = true;
        if(category!=null) {
            category.length();
        }
        Logger.verbose();
        Logger.verbose();
        boolean hasKeyword = keyword != null && keyword.length()!=0;
        boolean scoped = StorageAccess.isScoped(context);
        ArrayList listReturn = new ArrayList();
        // e.g.,<sdcard><user path>
        ArrayList mountKeyList =getMountKeys();
        synchronized(mMount) {
            Iterator mountIterator = mMount.keySet().iterator();

            while(true){
                if(!mountIterator.hasNext()){
                    break;
                }
                String mountPath = (String)mountIterator.next();
                ArrayList onePath = mMount.get(mountPath);        //<user path>
                for (int i = 0; ((onePath != null) && (i < onePath.size())); i++) {
                    objInfo = (BookItem)onePath.get(i);
                    boolean isAppoint = false;
                    boolean needDel = objInfo.hasCustomName();
                    if (needDel) {
                        String myStr = objInfo
                                .getCustomName();
                        // String.equals with a null category returns false, so a null category
                        // selects nothing.
                        if (myStr.equals(category))
                        {
                            isAppoint = true;
                            objCount ++;    //找出所有的PDF封面
                            myStr = objInfo.getFilePath();
                            // In scoped mode an inaccessible file is dropped but still counted in
                            // objCount.
                            if (scoped)
                            {
                                viewFlag = StorageAccess.isAccessible(new File(myStr));
                                if (viewFlag)
                                    findCount ++;
                                else
                                {
                                    isAppoint   = false;
                                }
                            }
                            else
                            {
                                // Non-scoped mode requires the path to start with a mount key, the
                                // same prefix rule that findCoverObjects uses.
                                isAppoint = false;
                                for (int j = 0; j < mountKeyList.size(); j++)
                                {
                                    if (myStr.indexOf((String)mountKeyList.get(j)) == 0)
                                    {
                                        isAppoint = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The keyword match runs only on books that passed the category and path
                    // checks.
                    if (isAppoint)
                    {
                        //find by text
                        if (hasKeyword)
                            isAppoint = ((BookItem)onePath.get(i)).matchesKeyword(keyword);
                        if (isAppoint)
                            listReturn.add(onePath.get(i));
                    }
                }
            }
        }

        // For an empty result: category books present and some accessible gives
        // NoPdfCategorySearchSetpath; present but none accessible gives NoPdfCategorySetpath,
        // which is always the outcome outside scoped mode; no category books gives NoPdfCategory.
        if (listReturn.size() == 0) {
            if (objCount > 0) {
                if (findCount > 0)
                    resultSource.setState(ActiveEvent.NoPdfCategorySearchSetpath);
                else
                    resultSource.setState(ActiveEvent.NoPdfCategorySetpath);
            } else
                resultSource.setState(ActiveEvent.NoPdfCategory);
        }
        return listReturn;
    }

    /**
     * Adds new mount keys from the given list and modifies that list: paths already tracked are
     * removed from it, and paths whose parent is already a key stay in it but are not added.
     * Example: with keys {/storage/sdcard0}, the input [/storage/sdcard0, /storage/sdcard0/ext,
     * /storage/sdcard1] adds only /storage/sdcard1 and leaves the list as [/storage/sdcard0/ext,
     * /storage/sdcard1].
     */
    public final void refreshMountedDisks(ArrayList mounted) {
        Logger.verbose();
        StringBuilder sb = (new StringBuilder())
                .append("refreshMountStoreDiskMounted mounted.size==");
        String str = sb.append(mounted.size()).toString();
        Logger.debug();
        synchronized (this.mMount) {
            Iterator mountIterator = mounted.iterator();
            boolean isSubPath = false;
            String path = null;
            // /mnt/sdcard
            while (mountIterator.hasNext()) {
                path = (String) mountIterator.next();
                // 跳过
                if (this.mMount.containsKey(path)) {
                    mountIterator.remove();
                    continue;
                }
                // /mnt---contains---------/mnt
                String needMount = path.substring(0, path.lastIndexOf("/"));
                // Each path must contain '/', or substring(0, -1) throws; only the immediate
                // parent is checked, not deeper ancestors.
                isSubPath = this.mMount.containsKey(needMount);
                if (!isSubPath) {
                    mMount.put(path, new ArrayList<BookItem>());
                    continue;
                }
                String msg = "refreshMountStoreDiskMounted need not to mount this ==" + path;
                Logger.debug();
            }
        }
        // Keys are rebuilt after the mount set changes, so a later addCoverObject of a book
        // already held is recognized by path and size.
        rebuildCoverKeys();
    }

    /**
     * Files the book under the first mount, in map iteration order, whose path is a plain string
     * prefix of the book's path. Returns true whenever such a mount exists, even when the book is
     * dropped as a duplicate.
     */
    public final boolean addCoverObject(BookItem book) {
        boolean handled = false;
        synchronized(mMount) {
            Iterator mountIterator = mMount.keySet().iterator();
            while (mountIterator.hasNext()) {
                String mountPoint = (String)mountIterator.next();
                if (book.getFilePath().startsWith(mountPoint)) {
                    handled = true;
                    // While coverKeys holds entries, a book that matches a key by path and size is
                    // not added and that key is removed, so re-adding an already held book leaves
                    // one copy; a second add with the same key is then accepted.
                    if(this.coverKeys.size()>0){
                        CoverKey ck = new CoverKey(this, book.getFilePath(), book.getFileSize());
                        if(!this.coverKeys.contains(ck)){
                            mMount.get(mountPoint).add(book);
                            String msg = (new StringBuilder()).append("addCoverObject:add into....path=").append(book.getFilePath()).toString();
                            Logger.debug();
                        }else{
                            this.coverKeys.remove(ck);
                            String msg = (new StringBuilder()).append("addCoverObject:find a same object info path=").append(book.getFilePath()).toString();
                            Logger.debug();
                        }
                    }else{
                        mMount.get(mountPoint).add(book);
                        String msg = (new StringBuilder()).append("addCoverObject:add into none business of hot-swappable memory card....path=").append(book.getFilePath()).toString();
                        Logger.debug();
                    }
                    break;
                }
            }
        }
        // No mount matched: the code below only logs, and false is returned.
        if(!handled){
            String msg = (new StringBuilder()).append("addCoverObject mMount.isEmpty()=").append(mMount.isEmpty()).toString();
            Logger.debug();
            Iterator mtIt = mMount.keySet().iterator();
            while(mtIt.hasNext()){
                String key = (String)mtIt.next();
                String keyMsg = (new StringBuilder()).append("addCoverObject key=").append(key).toString();
                Logger.debug();
            }

            String pathMsg = (new StringBuilder()).append("addCoverObject objInfo.getAbspath()=").append(book.getFilePath()).toString();
            Logger.debug();
        }
        return handled;
    }

    /**
     * Removes books whose path starts with pathUnder, looking only in mounts that pathUnder lies
     * strictly below, meaning the mount path plus '/'.
     */
    public final boolean removeCoverObjectsUnder(String pathUnder) {
        boolean removed = false;
        synchronized(mMount)
        {
            BookItem [] unsupported = null;
            Iterator iMount = mMount.keySet().iterator();
            while (iMount.hasNext()){
                String mPath = (String)iMount.next();
                if (pathUnder.startsWith(mPath + "/"))
                {
                    ArrayList mPathUser = (ArrayList)mMount.get(mPath);
                    // The loop runs over an array copy of the mount's list, so removals from the
                    // live list do not disturb it.
                    unsupported = new BookItem[mPathUser.size()];
                    mPathUser.toArray(unsupported);
                    String sizeMsg = "removeCoverObject size==" + mPathUser.size() + "," + pathUnder;
                    Logger.debug();
                    for (BookItem objBook : unsupported)
                    {
                        String itemMsg = "removeCoverObject ## ==" + objBook.getFilePath();
                        Logger.debug();
                        if (objBook.getFilePath().startsWith(pathUnder))
                        {
                            removed = mMount.get(mPath).remove(objBook);
                            StringBuilder sb = (new StringBuilder()).append("removeCoverObject i==");
                            String bookPath = objBook.getFilePath();
                            sb = sb.append(bookPath).append(",");
                            String strT = sb.append(removed).toString();
                            Logger.debug();
                        }
                    }
                }
            }
            // The result is false in every case; removed only feeds the log line.
            return false;
        }
    }

    /**
     * Scans linearly for a book with exactly this path; the first hit in map iteration order wins,
     * and null means there is no such book.
     */
    public final BookItem getCoverObjectByPath(String bookPath) {
        BookItem objReturn = null;
        Iterator iMount = mMount.keySet().iterator();
        while (iMount.hasNext())
        {
            String mountPath = (String)iMount.next();
            ArrayList mountKeyList = mMount.get(mountPath);
            String msg = new StringBuilder().append("getCoverObjectList mountKeyList =")
                    .append(mountKeyList.size()).toString();
            Logger.debug();
            Iterator bookIterator = mountKeyList.iterator();

            while (bookIterator.hasNext())
            {
                BookItem objBook = (BookItem)bookIterator.next();
                if (objBook.getFilePath().equals(bookPath))
                    return objBook;
            }
        }
        return objReturn;
    }

    /**
     * Removes the book from every mount list using each list's equality test, one equal entry per
     * list, and reports whether any list held it.
     */
    public final boolean removeCoverObject(BookItem objInfo) {
        boolean removed = false;
        Logger.verbose();
        synchronized (this.mMount) {
            Iterator mountIterator = this.mMount.keySet().iterator();
            while (true) {
                if (!mountIterator.hasNext()) {
                    return removed;
                }
                String path = (String) mountIterator.next();
                if (this.mMount.get(path).remove(objInfo))
                    removed = true;
            }
        }
    }

    /**
     * Expects a non-empty list, since get(0) throws otherwise, whose first path contains '/'. When
     * the parent of the first path is a tracked mount, nothing is removed and true is returned.
     * Otherwise every listed path is dropped as a key together with its book list, and false is
     * returned.
     */
    public final boolean handleRemovedDisks(ArrayList mounted) {
        Logger.verbose();
        StringBuilder sb = (new StringBuilder())
                .append("refreshMountStoreDiskRemoved removed.size==").append(mounted.size()).append(",");
        String msg = (String) mounted.get(0);
        sb.append(msg);
        msg = sb.toString();
        Logger.debug();
        synchronized (this.mMount) {
            msg = (String) mounted.get(0);
            // /ext_sdcard
            String parent = msg.substring(0, msg.lastIndexOf("/"));
            boolean isBelong = this.mMount.containsKey(parent);
            if (isBelong) {
                msg = TAG;
                sb = (new StringBuilder())
                        .append("refreshMountStoreDiskRemoved return true==");
                parent = (String) mounted.get(0);
                sb.append(parent);
                parent = sb.toString();
                Logger.debug();
                return true;
            }
            for (int i = 0; i < mounted.size(); i++) {
                this.mMount.remove(mounted.get(i));
                msg = new StringBuilder("mount not contain ?")
                        .append((String) mounted.get(i)).toString();
                Logger.verbose();
            }
        }
        return false;

    }

    /**刷新挂载状态，比较已记录的挂载点和系统当前的挂载点
     * @return key="mounted"为新挂载的磁盘列表，key="umounted"为已移除的磁盘列表*/
    public final HashMap refreshMountState() {
        //mounted为本次从系统获得挂载点有效的disk列表
        ArrayList mounted = null;
        // Builds the result map and fills its two lists in place. Tracked keys missing from the
        // current scan go to umounted, newly scanned writable disks go to mounted, and the stored
        // media event may add one more entry to either list.
        ArrayList removed = null;
        HashMap MS = null;
        synchronized (this.mMount) {

            MS = new HashMap();
            mounted = new ArrayList();
            removed = new ArrayList();
            MS.put("mounted", mounted);
            MS.put("umounted", removed);

            //this.mMount：所有已加入书籍队列的磁盘分区
            Iterator iMount = this.mMount.keySet().iterator();
            //getCurrentAllMountedStoreDisk---mounted
            ArrayList<String> currentAlldisks = MountManager.getMountedStoreDisks();
            String mgAllDisks = new StringBuilder().append("refreshMountStoreDisk allMounted.size==").append(currentAlldisks.size()).toString();
            Logger.debug();

            String mountBaseStorage = null;
            // A base storage is set only when exactly one disk is detected, and it is taken before
            // the list is trimmed below. Otherwise it stays empty, and both event branches below
            // do nothing because they require a length above 1.
            if (currentAlldisks.size() == 1)
                mountBaseStorage = currentAlldisks.get(0);
            else
                mountBaseStorage = "";
            while (iMount.hasNext())
            {
                String path = (String)iMount.next();
                mgAllDisks = new StringBuilder().append("refreshMountStoreDisk now==").append(path).toString();
                Logger.debug();
                //已记录的挂载点仍然存在，从当前列表中去掉
                if (currentAlldisks.contains(path))
                {
                    // Removing each still-present key leaves currentAlldisks holding only the
                    // disks that are not tracked yet.
                    currentAlldisks.remove(path);
                }
                else
                {
                    //已记录的挂载点已不存在，作removed处理
                    removed.add(path);
                }
            }

            if (!currentAlldisks.isEmpty())
            {
                ArrayList<String> canNotStore = new ArrayList();
                for (String aMount : currentAlldisks) {
                    String path = aMount;
                    File sdDir = new File(path);
                    // Only writable new disks are reported; unwritable ones are taken out of the
                    // candidates.
                    boolean sdCardWriteable = sdDir.canWrite();
                    if (!sdCardWriteable) {
                        canNotStore.add(aMount);
                    }
                }
                if (canNotStore.size() > 0) {
                    currentAlldisks.removeAll(canNotStore);
                }
                mounted.addAll(currentAlldisks);
            }
            if (!TextUtils.isEmpty(mountEvent)) {
                if (mountEvent.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    // The stored path loses its first 7 characters when it is longer than 7, and
                    // the accepted path must lie under the single base disk plus a separator.
                    // Example: with base /storage/sdcard0 and a stripped path /storage/sdcard0/usb
                    // that exists and is writable, that path is added to mounted and the unmounted
                    // flag is cleared.
                    File sdDir = new File(mountPath.length() > 7 ? mountPath.substring(7) : mountPath);
                    if ((!TextUtils.isEmpty(mountPath))
                            && mountBaseStorage.length() > 1
                            && sdDir.exists()
                            && sdDir.canWrite()) {
                        String mgaddItemMounted = new StringBuilder().append("refreshMountStoreDisk MountInfo parentDirectory==")
                                .append(mountPath.substring(7)).append(",").append(mountBaseStorage).append(File.separator)
                                .toString();
                        Logger.debug();
                        if (mountPath.substring(7).startsWith(mountBaseStorage + File.separator)) {
                            mounted.add(mountPath.substring(7));
                            unmounted = false;
                        }
                    }

                } else if ((mountEvent
                        .equals(Intent.ACTION_MEDIA_UNMOUNTED))
                        || (mountEvent
                        .equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
                        || (mountEvent
                        .equals(Intent.ACTION_MEDIA_REMOVED))) {
                    // An unmount-type event is reported at most once until a qualifying mount
                    // event clears unmounted, and only for a path under the single base disk.
                    if ((!unmounted)
                            && (!TextUtils.isEmpty(mountPath))) {
                        if (mountBaseStorage
                                .length() > 1
                                && mountPath.substring(7).startsWith(
                                mountBaseStorage + File.separator)) {
                            removed.add(mountPath.substring(7));
                            unmounted = true;
                        }
                    }
                }
            }
            // 挂载点和非法挂载点大小
            String mgBVD = new StringBuilder().append("refreshMountStoreDisk removed,mounted==")
                    .append(removed.size()).append(",").append(mounted.size()).toString();
            Logger.debug();

        }
        // Each call returns new lists, not views of the registry.
        return MS;
    }

    /**只用于在其他地方get一份，不在原始数据上操作*/
    public final ArrayList getMountKeys()
    {
        // The key order follows the HashMap's iteration order, so callers cannot rely on any
        // particular order.
        ArrayList<String> keys = new ArrayList<String>();
        synchronized (mMount) {
            Iterator mountIterator = mMount.keySet().iterator();
            do {
                if (!mountIterator.hasNext()) {
                    StringBuilder sb = new StringBuilder().append("getAllStoreDiskPath size=");
                    int sizeM = keys.size();
                    sb.append(sizeM).toString();
                    Logger.debug();
                    break;
                }
                String storage = (String)mountIterator.next();
                keys.add(storage);
            } while (true);
            return keys;
        }
    }

    /**清空所有object记录*/
    public final void clearCoverObjects() {
        // Empties every mount's book list but keeps the mount keys, so later adds still find their
        // mount.
        synchronized(mMount) {
            Iterator pathIterator = mMount.values().iterator();
            while (pathIterator.hasNext()) {
                ArrayList onePath = (ArrayList)pathIterator.next();
                onePath.clear();
            }
        }
    }

    /** 删除已经不存在的书籍条目
     * @return 有删除的条目时返回true，否则false */
    public final boolean removeMissingFiles() {
        boolean removed = false;
        synchronized(mMount) {
            Iterator mountIterator = mMount.keySet().iterator();
            while (mountIterator.hasNext()) {
                String path = (String)mountIterator.next();
                ArrayList onePath = mMount.get(path);
                int i = 0;
                while (i < onePath.size()) {
                    BookItem objInfo = (BookItem)onePath.get(i);
                    //只处理正常状态的书
                    if (ItemStatus.Normal == objInfo.getState2())
                    {
                        // A book is dropped when its path is missing or is not a regular file.
                        File file = new File(objInfo.getFilePath());
                        if (!file.exists() || !file.isFile())
                        {
                            // Stepping i back cancels the i++ below, so the element that shifted
                            // into slot i is checked next. Example: for [A, B] with A missing, A
                            // is removed, i goes 0 → -1 → 0, and B is examined.
                            onePath.remove(i);
                            i--;
                            removed = true;
                        }
                    }
                    i++;
                }
            }
        }
        return removed;
    }
}
