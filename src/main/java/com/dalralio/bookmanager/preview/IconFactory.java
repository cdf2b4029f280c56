/*
 * Builds, scales and caches the bitmaps and Drawables for shelf items: cover thumbnails decoded
 * from book files, shadowed default covers, file-type icons, checkbox icons and download-state
 * icons. initInstance must run first. It stores the Context statically, reads icon size and margin
 * from resources, and creates the single instance; getInstance returns null before that. Most
 * getters decode their image once and keep it in a field. When decoding throws, they log it, the
 * field stays null and the next call tries again. Cover icons are two-layer LayerDrawables: a
 * shadow over the full bounds and the cover inset by iconMargin on each side.
 */
package com.dalralio.bookmanager.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.special.R;

import java.io.IOException;
import java.util.Random;

public class IconFactory {

    private static String TAG = IconFactory.class.getSimpleName();

    /**
     * Cover size in pixels as {width, height}, read from dimension resources; null until
     * initInstance creates the instance.
     */
    public static int[] iconSize;

    /**
     * Pixels of space on each side of the cover, where the shadow layer shows; the shadow is
     * bounded by iconSize plus twice this value.
     */
    public static int iconMargin;

    /**
     * Set only by the first initInstance call and used to open assets; later calls with another
     * Context leave it unchanged.
     */
    private static Context context;

    private static IconFactory instance;

    /**
     * Shared shadow layer, decoded once and reused under every shadowed cover icon.
     */
    private Bitmap shadowBitmap;

    private BitmapDrawable pauseDrawable;

    private BitmapDrawable pauseListDrawable;

    private BitmapDrawable waitDrawable;

    private BitmapDrawable errDrawable;

    private BitmapDrawable folderCover;

    /**
     * This and noCoverBitmap1 are the two no-cover images; getDefaultBookIcon builds one cached
     * icon from each.
     */
    private Bitmap noCoverBitmap;

    private Bitmap noCoverBitmap1;

    private Bitmap defaultPdfBitmap;

    private Drawable defaultIconA;

    private Drawable defaultIconB;

    private Drawable defaultPdfDrawable;

    private BitmapDrawable checkedDrawable;

    private android.content.res.Resources resources;

    private BitmapDrawable checkOnDrawable;

    private BitmapDrawable checkOffDrawable;

    private BitmapDrawable uncheckedDrawable;

    /**
     * Shared by every decode and created by the first decodeScaled call, so asset decodes before
     * that pass null and get default options.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * Holds the result of the latest loadFileTypeIcon call, and is returned again if a later call
     * fails.
     */
    private BitmapDrawable fileTypeIcon;

    private IconFactory(Context context) {
        this.resources = context.getResources();
        iconSize = new int[] {
                resources.getDimensionPixelSize(R.dimen.bookshelf_item_icon_width),
                resources.getDimensionPixelSize(R.dimen.bookshelf_item_icon_height)
        };
        iconMargin = resources.getDimensionPixelSize(R.dimen.bookshelf_item_icon_margin);
    }

    /**
     * Decodes an image file and forces it to exactly iconSize, ignoring aspect ratio: with
     * iconSize {100, 140}, a 300x280 picture becomes 100x140 and the 300x280 original is recycled.
     * Returns null when the file cannot be decoded or when any Exception or OutOfMemoryError
     * occurs.
     */
    private Bitmap decodeScaled(String filePathAndExist, int[] iconSize) throws IOException {
        Logger.verbose();
        Bitmap pic = null;
        try {
            if (decodeOptions == null)
                decodeOptions = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4. The config goes back to ARGB_8888
            // straight after, so asset decodes sharing these options keep an alpha channel.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            pic = BitmapFactory.decodeFile(filePathAndExist, decodeOptions);
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (pic != null && (pic.getWidth() != iconSize[0] || pic.getHeight() != iconSize[1])) {
                Bitmap tmpPic = Bitmap.createScaledBitmap(pic, iconSize[0], iconSize[1], false);
                pic.recycle();
                pic = tmpPic;
            }
        } catch (Exception e) {
            String message = "bitmapFactoryDecodeFile err =" + filePathAndExist;
            Logger.warn();
            pic = null;
        } catch (OutOfMemoryError oome) {
            String message = "bitmapFactoryDecodeFile err =" + filePathAndExist;
            pic = null;
            Logger.error();
        }
        return pic;
    }

    public static IconFactory getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance and stores its Context; later calls return that same
     * instance and ignore their argument.
     */
    public static IconFactory initInstance(Context context) {
        if (instance == null) {
            IconFactory.context = context;
            instance = new IconFactory(context);
        }
        return instance;
    }

    /**
     * Lazily decodes the no-cover asset; a failed decode leaves the field null, so the next call
     * retries. The variant and default PDF loaders below work the same way.
     */
    private Bitmap loadNoCover() {
        if (noCoverBitmap == null) {
            try {
                noCoverBitmap = BitmapFactory.decodeStream(context.getAssets().open("book_no_cover.jpg"),
                        new Rect(), decodeOptions);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return noCoverBitmap;
    }

    private Bitmap loadNoCoverVariant() {
        if (noCoverBitmap1 == null) {
            try {
                noCoverBitmap1 = BitmapFactory.decodeStream(
                        context.getAssets().open("book_no_cover_1.jpg"), new Rect(), decodeOptions);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return noCoverBitmap1;
    }

    private Bitmap loadShadow() {
        if (shadowBitmap == null) {
            try {
                shadowBitmap = BitmapFactory.decodeStream(context.getAssets().open("book_shadow.png"),
                        new Rect(), decodeOptions);
                // Only a shadow larger than the icon plus margins is scaled; a smaller one is
                // kept. With iconSize {100, 140} and iconMargin 5 the bound is 110x150, so a
                // 120x150 asset becomes 110x150, while a 100x150 one stays as it is.
                if (shadowBitmap != null
                        && (shadowBitmap.getWidth() > iconSize[0] + iconMargin * 2
                        || shadowBitmap.getHeight() > iconSize[1] + iconMargin * 2)) {
                    Bitmap tmpPic = shadowBitmap;
                    shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap, iconSize[0] + iconMargin
                            * 2, iconSize[1] + iconMargin * 2, false);
                    // The size changed, so createScaledBitmap produced a new bitmap, and only the
                    // unscaled asset copy is recycled.
                    tmpPic.recycle();
                }
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return shadowBitmap;
    }

    private Bitmap loadDefaultPdfCover() {
        if (defaultPdfBitmap == null) {
            try {
                defaultPdfBitmap = BitmapFactory.decodeStream(
                        context.getAssets().open("default_pdf_cover.png"), new Rect(), decodeOptions);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return defaultPdfBitmap;
    }

    /**
     * Picks an asset by the end of the file path, txt, mp3 or epub, compared case-sensitively. Any
     * other ending leaves the bitmap null and still yields a new, empty BitmapDrawable. Each
     * successful call decodes again and replaces fileTypeIcon.
     */
    public final BitmapDrawable loadFileTypeIcon(BookItem obj) {
        try {
            Bitmap myBitmap = null;
            if (obj.getFilePath().endsWith("txt")) {
                myBitmap = BitmapFactory.decodeStream(
                        context.getAssets().open("default_txt.png"), new Rect(), decodeOptions);
            } else if (obj.getFilePath().endsWith("mp3")) {
                myBitmap = BitmapFactory.decodeStream(
                        context.getAssets().open("default_mp3.png"), new Rect(), decodeOptions);
            } else if (obj.getFilePath().endsWith("epub")) {
                myBitmap = BitmapFactory.decodeStream(
                        context.getAssets().open("default_epub.png"), new Rect(), decodeOptions);
            }
            fileTypeIcon = new BitmapDrawable(resources, myBitmap);
        } catch (IOException e) {
            Logger.warn();
        } catch (OutOfMemoryError oome) {
            Logger.debug();
        }
        return fileTypeIcon;
    }

    /**
     * Routes Pdf, Folder and OtherFile items to getBookIcon. For a Folder, getBookIcon matches
     * neither of its own types and returns null, as this method does for None and Cmt.
     */
    public final Drawable getFileTypeIcon(PreviewItem previewItem) {
        Drawable launchIcon;
        ItemType type = previewItem.getType();
        if (ItemType.Pdf == type) {
            launchIcon = getBookIcon((BookItem) previewItem);
        } else if (ItemType.Folder == type) {
            launchIcon = getBookIcon((BookItem) previewItem);
        } else if (ItemType.OtherFile == type) {
            launchIcon = getBookIcon((BookItem) previewItem);
        } else {
            String message = "what kind of object =" + type;
            Logger.verbose();
            launchIcon = null;
        }
        return launchIcon;
    }

    public final BitmapDrawable getCheckOnIcon() {
        // Decoded from a drawable resource once; an OutOfMemoryError leaves the field null, so the
        // next call retries. The other checkbox getters follow the same pattern.
        if (checkOnDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.categories_add_check_on);
                checkOnDrawable = new BitmapDrawable(resources, bm);
            } catch (OutOfMemoryError e) {
                Logger.debug();
            }
        }
        return checkOnDrawable;
    }

    /**
     * Synchronized, so calls never overlap on the decodeOptions that decodeScaled changes. For Pdf
     * items it returns the decoded cover over the shadow, or a default icon when no cover can be
     * read, and records which one with setFlagged. For OtherFile items it returns the type icon
     * layered with the shadow. Any other type gives null.
     */
    public final synchronized Drawable getBookIcon(BookItem obj) {
        Drawable res = null;
        if (ItemType.Pdf == obj.getType()) {
            String filePathAndExist;
            // A completed download is decoded from the book path, otherwise from a picture path;
            // both are looked up by the encoded title.
            if (obj.isCompleted()) {
                String fileName = ActiveCodec.encode(obj.getTitle());
                obj.getFileSize();
                filePathAndExist = BookDownloadManager.resolveBookPath(fileName);
            } else {
                String fileName = ActiveCodec.encode(obj.getTitle());
                obj.getFileSize();
                filePathAndExist = BookDownloadManager.resolvePicturePath(fileName);
            }
            Bitmap pic = null;
            // A null path skips decoding and falls through to the default icon.
            if (filePathAndExist != null) {
                try {
                    pic = decodeScaled(filePathAndExist, iconSize);
                } catch (IOException e) {
                    String message = "decodeIcon picturePathAndExist =" + filePathAndExist;
                    Logger.warn();
                }
                if (pic == null) {
                    String message = "DecodeFile fail picturePathAndExist=" + filePathAndExist;
                    Logger.debug();
                }
            }
            if (pic != null) {
                Drawable[] layers = new Drawable[] {
                        new BitmapDrawable(resources, loadShadow()),
                        new BitmapDrawable(resources, pic)
                };
                LayerDrawable launchIcon = new LayerDrawable(layers);
                res = launchIcon;
                // Layer 1 is the cover, inset by iconMargin on all sides, so the shadow in layer 0
                // shows around it.
                launchIcon.setLayerInset(1, iconMargin, iconMargin, iconMargin, iconMargin);
                launchIcon.setLayerInset(0, 0, 0, 0, 0);
                obj.setFlagged(true);
            } else {
                // Default icons are cached shared instances, one of two picked at random on each
                // call.
                res = getDefaultBookIcon();
                obj.setFlagged(false);
            }
        } else if (ItemType.OtherFile == obj.getType()) {
            // Here the type icon is the bottom layer and the shadow is drawn over it, the reverse
            // of the Pdf order.
            Drawable[] layers = new Drawable[] {
                    loadFileTypeIcon(obj),
                    new BitmapDrawable(resources, loadShadow())
            };
            LayerDrawable launchIcon = new LayerDrawable(layers);
            res = launchIcon;
            launchIcon.setLayerInset(0, 2, 1, 23, 5);
            launchIcon.setLayerInset(1, 0, 0, 0, 0);
        } else {
            Logger.verbose();
        }
        return res;
    }

    public final BitmapDrawable getCheckOffIcon() {
        if (checkOffDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.categories_add_check_off);
                checkOffDrawable = new BitmapDrawable(resources, bm);
            } catch (OutOfMemoryError e) {
                Logger.debug();
            }
        }
        return checkOffDrawable;
    }

    public final BitmapDrawable getCheckedIcon() {
        if (checkedDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.checkbox_checked);
                checkedDrawable = new BitmapDrawable(resources, bm);
            } catch (OutOfMemoryError e) {
                Logger.debug();
            }
        }
        return checkedDrawable;
    }

    public final BitmapDrawable getUncheckedIcon() {
        if (uncheckedDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.checkbox_unchecked);
                uncheckedDrawable = new BitmapDrawable(resources, bm);
            } catch (OutOfMemoryError e) {
                Logger.debug();
            }
        }
        return uncheckedDrawable;
    }

    /**
     * Decoded from assets once; an IOException or OutOfMemoryError leaves the field null, and the
     * next call retries.
     */
    public final BitmapDrawable getFolderCover() {
        if (folderCover == null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(
                        context.getAssets().open("default_folder_cover.png"), new Rect(), decodeOptions);
                folderCover = new BitmapDrawable(resources, bm);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return folderCover;
    }

    /**
     * Builds each of the two shadowed no-cover icons once, then returns one of them at random. The
     * returned instances are shared by all callers, not copied.
     */
    public final Drawable getDefaultBookIcon() {
        if (defaultIconA == null) {
            Drawable[] layers = new Drawable[] {
                    new BitmapDrawable(resources, loadShadow()),
                    new BitmapDrawable(resources, loadNoCover())
            };
            LayerDrawable tmp = new LayerDrawable(layers);
            String message = "getDefaultBookItemIcon getIntrinsicWidth = "
                    + tmp.getDrawable(1).getIntrinsicWidth()
                    + "|DisplayMetrics.DENSITY_DEFAULT=160";
            Logger.debug();
            tmp.setLayerInset(1, iconMargin, iconMargin, iconMargin, iconMargin);
            tmp.setLayerInset(0, 0, 0, 0, 0);
            defaultIconA = tmp;
        }

        if (defaultIconB == null) {
            Drawable[] layers = new Drawable[] {
                    new BitmapDrawable(resources, loadShadow()),
                    new BitmapDrawable(resources, loadNoCoverVariant())
            };
            LayerDrawable tmp = new LayerDrawable(layers);
            String message = "getDefaultBookItemIcon getIntrinsicWidth = "
                    + tmp.getDrawable(1).getIntrinsicWidth()
                    + "|DisplayMetrics.DENSITY_DEFAULT=160";
            Logger.debug();
            tmp.setLayerInset(1, iconMargin, iconMargin, iconMargin, iconMargin);
            tmp.setLayerInset(0, 0, 0, 0, 0);
            defaultIconB = tmp;
        }
        return new Random().nextBoolean() ? defaultIconA : defaultIconB;
    }

    /**
     * The drawable is cached even when loadDefaultPdfCover returns null, so a failed load is not
     * retried here.
     */
    public final Drawable getDefaultPdfIcon() {
        if (defaultPdfDrawable != null) {
            return defaultPdfDrawable;
        } else {
            defaultPdfDrawable = new BitmapDrawable(resources, loadDefaultPdfCover());
            return defaultPdfDrawable;
        }
    }

    /**
     * The pause, list pause, wait and error icons share one pattern: decode an asset once and
     * cache it. After an IOException or OutOfMemoryError the next call tries again.
     */
    public final BitmapDrawable getPauseIcon() {
        if (pauseDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(
                        context.getAssets().open("book_download_pause.png"), new Rect(), decodeOptions);
                pauseDrawable = new BitmapDrawable(resources, bm);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return pauseDrawable;
    }

    public final BitmapDrawable getPauseListIcon() {
        if (pauseListDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(
                        context.getAssets().open("book_download_pause_for_list.png"), new Rect(),
                        decodeOptions);
                pauseListDrawable = new BitmapDrawable(resources, bm);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return pauseListDrawable;
    }

    public final BitmapDrawable getWaitIcon() {
        if (waitDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(
                        context.getAssets().open("book_download_wait.png"), new Rect(), decodeOptions);
                waitDrawable = new BitmapDrawable(resources, bm);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return waitDrawable;
    }

    public final BitmapDrawable getErrIcon() {
        if (errDrawable == null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(
                        context.getAssets().open("book_download_err.png"), new Rect(), decodeOptions);
                errDrawable = new BitmapDrawable(resources, bm);
            } catch (IOException e) {
                Logger.warn();
            } catch (OutOfMemoryError oome) {
                Logger.debug();
            }
        }
        return errDrawable;
    }
}
