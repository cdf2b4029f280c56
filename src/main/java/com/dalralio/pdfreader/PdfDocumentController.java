/*
 * Coordinates an open PDF with a page cache and its render thread, and holds the reader's page
 * index, scroll, zoom and rotation state. openDocument must run first: it sizes the cache from
 * memory, loads annotations, wires and starts the render thread and requests the first page.
 * gotoPage and jumpToPage check the target against the page count, then changePage takes the page
 * from the cache under lock and posts 259 or 260 to messageHandler, whose handling rebinds
 * currentPdfPage and currentView. computeScale turns a media box, rotation and fit mode into
 * pageMatrix, and createShadowBitmap cuts out a region with a torn, shadowed edge.
 */
package com.dalralio.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.exception.PasswordNeededException;
import com.dalralio.pdfreader.exception.WrongPasswordException;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class PdfDocumentController
{
  private final int spacing = 3;
  private final float startOffset = 0.0F;
  private PdfDocument document = new PdfDocument();
  private PdfPage currentPdfPage = new PdfPage();
  private PdfView currentView = new PdfView();
  private Comment comment = null;
  /**
   * Set by setDpi, setViewSize, changePage, refreshPage and openDocument and cleared only by
   * computeScale, so true means pageMatrix, pageWidth and pageHeight may be stale.
   */
  boolean needsRedraw = false;
  boolean pageReady = false;
  boolean pendingRefresh = false;
  /**
   * Explicit zoom factor; zero or below means automatic, and computeScale then derives the factor
   * from targetWidth and targetHeight.
   */
  float scale = 0.0F;
  private float scaleBase = 0.0F;
  boolean isFlagged = false;
  int dpiX = 72;
  int dpiY = 72;
  int viewWidth = 1024;
  int viewHeight = 1024;
  int extraRotation = 0;
  int pageOffsetX = 0;
  int pageOffsetY = 0;
  private float scrollX = 0.0F;
  private float scrollY = 0.0F;
  private float savedScrollX = 0.0F;
  private float savedScrollY = 0.0F;
  private boolean fitToPage = false;
  private boolean isMultiPage = false;
  private boolean isEncrypted = false;
  /**
   * Fit box used by computeScale; setViewSize sets it to half the view, so a 1080 by 1920 view
   * gives 540 by 960.
   */
  int targetWidth = 1;
  int targetHeight = 1;
  int pageWidth = 0;
  int pageHeight = 0;
  int lastTouchX = 0;
  int lastTouchY = 0;
  Rect pageRect = new Rect(0, 0, 1, 1);
  Matrix pageMatrix = new Matrix();
  boolean isRendering = false;
  boolean isSaving = false;
  protected int pageOffset = 1;
  PageChangeListener pageListener = new NoOpPageChangeListener(this, (byte)0);
  /**
   * markPendingScroll sets this; changePage clears it and sets pendingPage to -3 once the target
   * lies more than three pages from pendingPage, e.g. pendingPage 10 with target 14 clears it, 13
   * keeps it.
   */
  private boolean hasPendingScroll = false;
  private int pendingPage = 0;
  private PageCacheManager pageCacheManager = new PageCacheManager();
  PageRenderThread pageController = null;
  /**
   * One-based: isValidPage accepts only 1 through the document's page count.
   */
  private int currentPageIndex = 1;
  private Handler uiHandler = null;
  private int fontsCount = 0;
  /**
   * Largest jitter in pixels that addCurvedShadowEdge applies at the top level; createShadowBitmap
   * recomputes it with calcShadowSize before each edge.
   */
  private int shadowSize = 12;
  private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 2);
  /**
   * Guards currentPageIndex together with the cache lookups in changePage, isValidPage and
   * isPageOpen; it is separate from the monitor the synchronized methods take, so holding one does
   * not exclude the other.
   */
  final Object lock = new Object();
  /**
   * Filled by loadOutline and cleared in closeDocument; getOutline hands out this same list.
   */
  private ArrayList outline = new ArrayList();
  
  /**
   * Sixteen cells of a 4 by 4 screen grid, null until initGridRects runs.
   */
  public Rect[] gridRects = new Rect[16];
  private final float[] matrixValues = new float[9];
  /**
   * PdfMessageHandler is built without a Looper, so it binds to the looper of the thread that
   * constructs this controller, and updatePage's messages are handled there.
   */
  private Handler messageHandler = new PdfMessageHandler(this);
  
  /**
   * Binds both the page and its view from the cache; pageReady and the listener change only when
   * both are found, otherwise either field may be left null while pageReady keeps its old value.
   */
  final synchronized void openCurrentPage()
  {
    this.currentPdfPage = this.pageCacheManager.findPage(this.currentPageIndex);
    this.currentView = this.pageCacheManager.findViewForPage(this.currentPageIndex);
    if ((this.currentPdfPage != null) && (this.currentView != null))
    {
      this.pageReady = true;
      this.pageListener.onPageLoaded();
    }
  }
  
  final synchronized void closeCurrentPage()
  {
    this.pageReady = false;
    this.currentPdfPage = null;
    this.currentView = null;
    this.pageListener.onPageLoaded();
  }
  
  private synchronized void updatePage(int paramInt, PdfPage paramPdfPage)
  {
    // Records the index, then leaves the rebinding of currentPdfPage and currentView to
    // messageHandler's thread.
    this.currentPageIndex = paramInt;
    // 259: page is available, 260: page is missing
    if (paramPdfPage != null) {
      this.messageHandler.sendEmptyMessage(259);
    } else {
      this.messageHandler.sendEmptyMessage(260);
    }
  }
  
  // Appends a jittered edge between two points by recursive midpoint displacement.
  private void addCurvedShadowEdge(Path paramPath, Point paramPoint1, Point paramPoint2, int paramInt1, int paramInt2)
  {
    try
    {
      // Mode 1 splits along y and offsets x, any other mode splits along x and offsets y;
      // recursion stops once the split axis spans one pixel or less, which also keeps the division
      // below away from zero.
      int i = paramPoint2.x - paramPoint1.x;
      int j = paramPoint2.y - paramPoint1.y;
      int half;
      if (paramInt1 == 1)
      {
        if ((-2 < j) && (j < 2)) {
          return;
        }
        half = j >> 1;
      }
      else
      {
        if ((-2 < i) && (i < 2)) {
          return;
        }
        half = i >> 1;
      }
      Point localPoint = new Point(paramPoint1);
      int depth = paramInt2 + 1;
      // Amplitude shrinks by 0.8 per level: with paramInt2 0 and shadowSize 12 it is 12, then 9,
      // then 7 after truncation.
      float f = this.shadowSize;
      for (int k = 1; k < depth; k++) {
        f *= 0.8F;
      }
      int l = (int)f;
      // nextInt() can be negative, so the offset lies in -3l+2..l, e.g. -34..12 for l = 12; once l
      // truncates to 0 the remainder by zero throws and the catch below drops that branch.
      int i1 = new Random().nextInt() % (l << 1) - l + 1;
      if (paramInt1 == 1)
      {
        localPoint.y += half;
        localPoint.x = i1 + half * i / j + localPoint.x;
      }
      else
      {
        localPoint.x += half;
        localPoint.y = i1 + half * j / i + localPoint.y;
      }
      // Left half, midpoint, right half in that order keeps appended points in sequence from
      // paramPoint1 toward paramPoint2; paramPoint2 itself is never appended here.
      addCurvedShadowEdge(paramPath, paramPoint1, localPoint, paramInt1, depth);
      paramPath.lineTo(localPoint.x, localPoint.y);
      addCurvedShadowEdge(paramPath, localPoint, paramPoint2, paramInt1, depth);
    }
    catch (Exception localException) {}
  }
  
  private void changePage(int paramInt, boolean paramBoolean)
  {
    if (this.comment != null) {
      this.comment.pageChanged();
    }
    int j;
    PdfPage localPdfPage;
    synchronized (this.lock)
    {
      // paramBoolean makes paramInt relative to the current page, otherwise it is absolute; an
      // absolute -1 selects the last page.
      j = (paramBoolean ? this.currentPageIndex : 0) + paramInt;
      if ((this.hasPendingScroll) && ((this.pendingPage - 3 > j) || (this.pendingPage + 3 < j)))
      {
        this.hasPendingScroll = false;
        this.pendingPage = -3;
      }
      if ((!paramBoolean) && (j == -1)) {
        j = this.document.getPageCount();
      }
      // A null result means the page is not cached yet; pageReady below reflects only that, and
      // the binding happens later through updatePage.
      localPdfPage = this.pageCacheManager.takePageAndTrim(j);
    }
    this.pageOffsetX = 0;
    this.pageOffsetY = 0;
    if (localPdfPage == null) {
      this.pageReady = false;
    } else {
      this.pageReady = true;
    }
    this.needsRedraw = true;
    this.pageOffset = paramInt;
    updatePage(j, localPdfPage);
    // uiHandler must already be set through setHandler, or this throws NullPointerException.
    this.uiHandler.sendEmptyMessage(276);
  }
  
  private boolean isValidPage(int paramInt, boolean paramBoolean)
  {
    boolean valid = false;
    synchronized (this.lock)
    {
      // With 10 pages, current page 10 and relative offset +1 give 11, which is rejected; 0 or
      // below is rejected too.
      int i = (paramBoolean ? this.currentPageIndex : 0) + paramInt;
      if ((i > 0) && (i <= this.document.getPageCount())) {
        valid = true;
      }
    }
    return valid;
  }
  
  private static int calcShadowSize(int paramInt)
  {
    int i;
    // Spans of 200 or more use 2 percent, e.g. 500 gives 10; below that the loop stops at the
    // smallest k of at least 2 with 2^k >= paramInt and returns 2(k-2)+1, so 100 gives 11, 199
    // gives 13 and 4 or less gives 1.
    if (paramInt >= 200)
    {
      i = (int)(paramInt * 0.02F);
    }
    else
    {
      int k = 1;
      do
      {
        k++;
      } while (paramInt > 1 << k);
      k -= 2;
      i = k * 2 + 1;
    }
    return i;
  }
  
  final boolean isAutoScale()
  {
    return this.scale <= 0.0F;
  }
  
  public final boolean closeDocument()
  {
    // Returns true only when a comment object is set, the document is not encrypted, the save flag
    // is set and saveCommentToPDF returns 0. Otherwise it returns false, and docClosed is called
    // unless comment is null or an encrypted document has a flag other than 1.
    boolean bool = true;
    if (this.comment != null)
    {
      if (this.isEncrypted)
      {
        if (AppSettings.needSaveAnnotFinally == 1)
        {
          this.comment.docClosed();
          bool = false;
        }
        else
        {
          bool = false;
        }
      }
      else
      {
        File localFile = new File(this.document.fileName() + ".cmt");
        int i;
        // An existing side file forces the save flag to 1 so its annotations are written into the
        // PDF.
        if (localFile.exists())
        {
          AppSettings.needSaveAnnotFinally = 1;
          i = 1;
        }
        else
        {
          i = 0;
        }
        if ((AppSettings.needSaveAnnotFinally != 0) && (this.document.saveCommentToPDF(this.comment.commentPages()) == 0))
        {
          // comments are now stored in the PDF, so the side file is obsolete
          if (i != 0) {
            localFile.delete();
          }
        }
        else
        {
          this.comment.docClosed();
          bool = false;
        }
      }
      // The flag is reset and annotations are cleared on every path that had a comment object, so
      // nothing carries over to the next document.
      AppSettings.needSaveAnnotFinally = 0;
      this.comment.clearAllAnnots();
    }
    else
    {
      bool = false;
    }
    this.outline.clear();
    this.document.close();
    return bool;
  }
  
  public final void clearPageCache()
  {
    this.pageCacheManager.clearPages();
  }
  
  public final void restoreCacheMode()
  {
    this.pageCacheManager.setPageLimit(this.pageCacheManager.getCommittedLimit());
  }
  
  public final void pageRecycle()
  {
    this.pageCacheManager.keepOnlyPage(this.currentPageIndex);
  }
  
  public final Handler getMessageHandler()
  {
    return this.messageHandler;
  }
  
  public final int getCurrentPageIndex()
  {
    return this.currentPageIndex;
  }
  
  final float computeScale(PdfPage paramPdfPage, float paramFloat)
  {
    float f1 = this.scale;
    float f2 = this.scale;
    float[] arrayOfFloat = paramPdfPage.mMediabox;
    // Media box is x0, y0, x1, y1, so f3 is its height and f4 its width.
    float f3 = arrayOfFloat[3] - arrayOfFloat[1];
    float f4 = arrayOfFloat[2] - arrayOfFloat[0];
    this.pageMatrix.reset();
    // Flips y, shifts by x1 for quarter-turn totals or y1 for half-turn totals, then rotates by
    // page plus extra rotation; other angles get no shift.
    this.pageMatrix.postScale(1.0F, -1.0F);
    int i = paramPdfPage.mRotate + 360 + this.extraRotation;
    if (i % 180 == 90) {
      this.pageMatrix.postTranslate(0.0F, arrayOfFloat[2]);
    } else if (i % 180 == 0) {
      this.pageMatrix.postTranslate(0.0F, arrayOfFloat[3]);
    }
    this.pageMatrix.postRotate(i);
    // -1: fit page, -2: fit width, -3: fit height
    if ((paramFloat == -1.0F) || (paramFloat == -3.0F))
    {
      // Fit page and fit height start from the height ratio; a positive explicit scale overrides
      // it.
      f2 = this.targetHeight / f3;
      if (this.scale > 0.0F)
      {
        f2 = this.scale;
        f1 = f2;
      }
      else
      {
        f1 = f2;
      }
    }
    float f7;
    if ((paramFloat == -1.0F) || (paramFloat == -2.0F))
    {
      // Fit page keeps the smaller ratio on both axes: a 540 by 960 target and a 612 by 792 page
      // give 0.882 and 1.212, so 0.882 wins and the page becomes 540 by 698. Fit width copies its
      // ratio to both axes.
      f7 = this.targetWidth / f4;
      if (this.scale > 0.0F) {
        f7 = this.scale;
      }
      if (paramFloat != -1.0F) {
        f2 = f7;
      } else if (f7 < f2) {
        f2 = f7;
      } else {
        f7 = f1;
      }
    }
    else
    {
      // Fit height, or any other mode, uses f1 on both axes, i.e. the height ratio or the explicit
      // scale.
      f7 = f1;
    }
    this.pageMatrix.postScale(f7, f2);
    // Sizes are truncated from the unrotated width and height; the horizontal factor is returned.
    this.pageWidth = ((int)(f4 * f7));
    this.pageHeight = ((int)(f2 * f3));
    this.needsRedraw = false;
    return f7;
  }
  
  public final Bitmap createShadowBitmap(Bitmap paramBitmap, Path paramPath, int paramInt)
  {
    // The caller owns the returned bitmap: the cropped region, 30 pixels wider and taller, with
    // everything outside paramPath cleared and a torn, shadowed right and bottom edge drawn over
    // it.
    if (paramBitmap == null) {
      return null;
    }
    Rect localRect1 = new Rect();
    Rect localRect2 = new Rect();
    RectF localRectF = new RectF();
    paramPath.computeBounds(localRectF, false);
    int i = paramBitmap.getWidth();
    int j = paramBitmap.getHeight();
    int k = (int)localRectF.left;
    int m = (int)localRectF.top;
    int n = (int)localRectF.right;
    int i1 = (int)localRectF.bottom;
    // Bounds are clamped to the source bitmap; an empty or inverted region makes createBitmap
    // throw, which returns null below.
    if (k <= 0) {
      k = 0;
    }
    if (m <= 0) {
      m = 0;
    }
    int i2 = n - k;
    int i3 = i1 - m;
    if (k + i2 > i)
    {
      i2 = i - k;
      n = k + i2;
    }
    if (m + i3 > j)
    {
      i3 = j - m;
      i1 = m + i3;
    }
    localRect1.set(k, m, n, i1);
    localRect2.set(k, m, n, i1);
    Bitmap localBitmap1;
    Bitmap localBitmap2;
    try
    {
      localBitmap1 = Bitmap.createBitmap(paramBitmap, k, m, i2, i3);
      localBitmap2 = Bitmap.createBitmap(i2 + 30, i3 + 30, Bitmap.Config.ARGB_8888);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
    localBitmap2.eraseColor(-1);
    Canvas localCanvas1 = new Canvas(localBitmap2);
    Paint localPaint1 = new Paint();
    localPaint1.setDither(true);
    localCanvas1.drawBitmap(localBitmap1, 0.0F, 0.0F, localPaint1);
    Path localPath1 = new Path();
    // Shifts the path into crop coordinates so it lines up with the copy drawn at the origin.
    localPath1.addPath(paramPath, -k, -m);
    int i8 = localBitmap2.getHeight();
    int i9 = localBitmap2.getWidth();
    // mask of the selected region, filled in blue
    Paint localPaint2 = new Paint();
    localPaint2.setColor(-16776961);
    Bitmap localBitmap3 = Bitmap.createBitmap(i9, i8, Bitmap.Config.ARGB_8888);
    localBitmap3.eraseColor(-1);
    Canvas localCanvas2 = new Canvas(localBitmap3);
    localPath1.setFillType(Path.FillType.WINDING);
    localCanvas2.drawPath(localPath1, localPaint2);
    // torn edge along the right and bottom sides
    Path localPath2 = new Path();
    Point localPoint1 = new Point();
    Point localPoint2 = new Point();
    // First edge runs down the right side at 94 percent of the crop width, from the top to 94
    // percent of the height less a tenth of that span, at least 2.
    localPoint1.x = localRect1.width();
    localPoint1.x = (int)(localPoint1.x - localPoint1.x * 0.06F);
    localPoint1.y = 0;
    localPoint2.x = localRect1.width();
    localPoint2.x = (int)(localPoint2.x - localPoint2.x * 0.06F);
    localPoint2.y = localRect1.height();
    localPoint2.y = (int)(localPoint2.y - localPoint2.y * 0.06F);
    localPath2.moveTo(localPoint1.x, localPoint1.y);
    Point localPoint3 = new Point();
    Point localPoint4 = new Point();
    int i10 = Math.abs(localPoint2.y - localPoint1.y) / 10;
    int i12 = i10 < 2 ? 2 : i10;
    localPoint2.y -= i12;
    // For a 200 by 100 crop this edge goes from (188,0) to (188,85) with jitter 11, the joining
    // edge from (188,85) to (170,94) with jitter 7, and the bottom edge from (170,94) to (0,94)
    // with jitter 13.
    this.shadowSize = calcShadowSize(Math.abs(localPoint2.y - localPoint1.y));
    addCurvedShadowEdge(localPath2, localPoint1, localPoint2, 1, 0);
    localPoint3.x = localPoint2.x;
    localPoint3.y = localPoint2.y;
    localPoint1.x = localRect1.width();
    localPoint1.x = (int)(localPoint1.x - localPoint1.x * 0.06F);
    localPoint1.y = localRect1.height();
    localPoint1.y = (int)(localPoint1.y - localPoint1.y * 0.06F);
    localPoint2.x = 0;
    localPoint2.y = localRect1.height();
    localPoint2.y = (int)(localPoint2.y - localPoint2.y * 0.06F);
    int i14 = Math.abs(localPoint2.x - localPoint1.x) / 10;
    int i15 = i14 < 2 ? 2 : i14;
    localPoint1.x -= i15;
    localPoint4.x = localPoint1.x;
    localPoint4.y = localPoint1.y;
    this.shadowSize = calcShadowSize(Math.abs(localPoint4.x - localPoint3.x));
    // The joining edge splits along whichever axis it spans more; with dx 18 and dy 9 it is
    // horizontal.
    addCurvedShadowEdge(localPath2, localPoint3, localPoint4, Math.abs(localPoint4.x - localPoint3.x) < Math.abs(localPoint4.y - localPoint3.y) ? 1 : 0, 0);
    this.shadowSize = calcShadowSize(Math.abs(localPoint2.x - localPoint1.x));
    addCurvedShadowEdge(localPath2, localPoint1, localPoint2, 0, 0);
    localPath2.lineTo(localPoint2.x, localPoint2.y);
    Bitmap localBitmap4 = Bitmap.createBitmap(i9, i8, Bitmap.Config.ARGB_8888);
    Paint localPaint3 = new Paint();
    // Shadow layer: background colour paramInt with the torn path drawn using blur 6 and offset
    // 6,6.
    localBitmap4.eraseColor(paramInt);
    Canvas localCanvas3 = new Canvas(localBitmap4);
    localPaint3.setColor(-14671840);
    localPaint3.setShadowLayer(6.0F, 6.0F, 6.0F, -14671840);
    localCanvas3.drawPath(localPath2, localPaint3);
    // clear everything outside the selected region
    for (int i19 = 0; i19 < i8; i19++) {
      for (int i20 = 0; i20 < i9; i20++) {
        if (localBitmap3.getPixel(i20, i19) != -16776961) {
          localBitmap2.setPixel(i20, i19, -1);
        }
      }
    }
    Paint localPaint4 = new Paint();
    localPaint4.setStrokeWidth(2.0F);
    localPaint4.setColor(-2302756);
    localPaint4.setAntiAlias(true);
    localPaint4.setDither(true);
    localPaint4.setStyle(Paint.Style.STROKE);
    localPaint4.setStrokeJoin(Paint.Join.ROUND);
    localPaint4.setStrokeCap(Paint.Cap.ROUND);
    new Canvas(localBitmap2).drawPath(localPath2, localPaint4);
    localPaint2.setStrokeWidth(2.0F);
    // Closing the path through (0,0) and the top-right start point makes it the region inside the
    // torn edge, which becomes the new mask.
    localPath2.lineTo(0.0F, 0.0F);
    localPath2.lineTo(localRect1.width() - localRect1.width() * 0.06F, 0.0F);
    localBitmap3.eraseColor(-1);
    localCanvas2.drawPath(localPath2, localPaint2);
    // outside the torn edge, take the shadow layer
    for (int i16 = 0; i16 < i8; i16++) {
      for (int i17 = 0; i17 < i9; i17++) {
        if (localBitmap3.getPixel(i17, i16) != -16776961) {
          localBitmap2.setPixel(i17, i16, localBitmap4.getPixel(i17, i16));
        }
      }
    }
    localBitmap1.recycle();
    localBitmap4.recycle();
    localBitmap3.recycle();
    return localBitmap2;
  }
  
  public final void setScrollY(float paramFloat)
  {
    this.scrollY = paramFloat;
  }
  
  public final void setScroll(float paramFloat1, float paramFloat2)
  {
    this.scrollX = paramFloat1;
    this.scrollY = paramFloat2;
  }
  
  public final void setPendingPage(int paramInt)
  {
    this.pendingPage = paramInt;
  }
  
  final void setDpi(int paramInt1, int paramInt2)
  {
    this.dpiX = paramInt1;
    this.dpiY = paramInt2;
    this.needsRedraw = true;
  }
  
  public final void jumpToPage(int paramInt1, int paramInt2, int paramInt3)
    throws PageLoadException
  {
    // paramInt1 is relative to the current page, and the given scroll is kept, whereas gotoPage
    // resets scroll to 0,0.
    if (!isValidPage(paramInt1, true))
    {
      // page out of range
      this.uiHandler.sendEmptyMessage(264);
    }
    else
    {
      setScroll(paramInt2, paramInt3);
      changePage(paramInt1, true);
    }
  }
  
  public final void gotoPage(int paramInt, boolean paramBoolean)
    throws PageLoadException
  {
    if (!isValidPage(paramInt, paramBoolean))
    {
      // page out of range
      this.uiHandler.sendEmptyMessage(264);
    }
    else
    {
      setScroll(0.0F, 0.0F);
      changePage(paramInt, paramBoolean);
    }
  }
  
  final void setHandler(Handler paramHandler)
  {
    this.uiHandler = paramHandler;
  }
  
  public final void setComment(Comment paramComment)
  {
    this.comment = paramComment;
  }
  
  final void openDocument(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
    throws PasswordNeededException, WrongPasswordException
  {
    if (this.currentPdfPage != null) {
      this.currentPdfPage.pageClose();
    }
    // The memory-based thread count doubles as the cache page limit and is committed, so
    // restoreCacheMode and setZoom can return to it.
    int i = MemoryThreadPolicy.getInstance().threadCountForMemory();
    this.pageCacheManager.setPageLimit(i);
    this.pageCacheManager.commitPageLimit();
    String str = ReaderUtil.getCurrentPath();
    // A current path that does not exist or cannot be read is passed to initOpen as null.
    if (str != null)
    {
      File localFile = new File(str);
      if ((!localFile.exists()) || (!localFile.canRead())) {
        str = null;
      }
    }
    this.document.initOpen(paramString1, paramString2, i, str, ReaderUtil.isNotSmartQDevice());
    this.fontsCount = this.document.getFontsCount();
    // Only encryptType 1 counts as encrypted; such documents skip embedded annotations and get
    // comment.docOpened at the end instead.
    this.isEncrypted = (this.document.encryptType() == 1);
    boolean bool = new File(paramString1 + ".cmt").exists();
    int k;
    if (this.isEncrypted)
    {
      k = 1;
    }
    else
    {
      // setComment must precede this call for annotations to load; a side file named after the PDF
      // plus .cmt is also passed to pushCashtoCmtList.
      if (this.comment != null)
      {
        this.document.readCommentFromPDF(this.comment);
        this.comment.setPdfName(paramString1);
        if (bool) {
          this.comment.pushCashtoCmtList(paramString1);
        }
      }
      k = 0;
    }
    this.pageCacheManager.setCurrentPage(paramInt1);
    this.pageController = this.pageCacheManager.getRenderThread();
    // The render thread keeps a document already assigned to it and takes this one only when it
    // has none.
    if (this.pageController.getDocument() == null) {
      this.pageController.setDocument(this.document);
    }
    this.pageController.attachViewport(this);
    this.pageController.attachPageCache(this.pageCacheManager);
    this.pageCacheManager.startRenderThread();
    this.pageOffsetX = paramInt2;
    this.pageOffsetY = paramInt3;
    this.pageReady = false;
    this.needsRedraw = true;
    this.currentPageIndex = paramInt1;
    updatePage(paramInt1, this.pageCacheManager.findPage(paramInt1));
    if ((k != 0) && (this.comment != null)) {
      this.comment.docOpened(paramString1);
    }
  }
  
  public final void setFitToPage(boolean paramBoolean)
  {
    this.fitToPage = paramBoolean;
  }
  
  public final boolean isMultiPage()
  {
    return this.isMultiPage;
  }
  
  public final PdfPage getPageRelative(int paramInt)
  {
    return this.pageCacheManager.findPage(this.currentPageIndex + paramInt);
  }
  
  public final void setScrollX(float paramFloat)
  {
    this.scrollX = paramFloat;
  }
  
  final void setViewSize(int paramInt1, int paramInt2)
  {
    this.viewWidth = paramInt1;
    this.viewHeight = paramInt2;
    this.needsRedraw = true;
    setTargetSize((int)(paramInt1 / 2.0F), (int)(paramInt2 / 2.0F) + 0);
  }
  
  public final void reloadPage(int paramInt, boolean paramBoolean)
    throws PageLoadException
  {
    // Resolved to an absolute page before the cache is emptied: current 5 with relative offset 1
    // loads page 6.
    int i = (paramBoolean ? this.currentPageIndex : 0) + paramInt;
    this.pageCacheManager.clearPages();
    gotoPage(i, false);
  }
  
  public final boolean isFitToPage()
  {
    return this.fitToPage;
  }
  
  public final float getScrollX()
  {
    return this.scrollX;
  }
  
  public final PdfView getViewRelative(int paramInt)
  {
    return this.pageCacheManager.findViewForPage(this.currentPageIndex + paramInt);
  }
  
  public final void setBaseScale(float paramFloat)
  {
    this.scaleBase = paramFloat;
  }
  
  final void setTargetSize(int paramInt1, int paramInt2)
  {
    this.targetWidth = paramInt1;
    this.targetHeight = paramInt2;
  }
  
  public final void saveScrollX()
  {
    this.savedScrollX = this.scrollX;
  }
  
  public final synchronized void setZoom(float paramFloat)
  {
    // keep fewer pages cached while zoomed in
    if ((paramFloat > 2.0F) && (this.pageCacheManager.getPageLimit() != 2))
    {
      // Acts only when crossing 2.0, so repeated calls on the same side leave the cache alone;
      // needs pageController, so openDocument must have run.
      this.pageCacheManager.setPageLimit(2);
      this.pageController.shrinkWindow();
      this.pageCacheManager.keepPagePair(this.currentPageIndex);
    }
    else if ((paramFloat <= 2.0F) && (this.pageCacheManager.getPageLimit() == 2))
    {
      this.pageCacheManager.setPageLimit(this.pageCacheManager.getCommittedLimit());
      this.pageController.restoreWindow();
    }
  }
  
  public final void setCurrentPageIndex(int paramInt)
  {
    this.currentPageIndex = paramInt;
  }
  
  public final void saveScrollY()
  {
    this.savedScrollY = this.scrollY;
  }
  
  public final float getScrollY()
  {
    return this.scrollY;
  }
  
  public final float getBaseScale()
  {
    return this.scaleBase;
  }
  
  public final Comment getComment()
  {
    return this.comment;
  }
  
  public final boolean hasPendingScroll()
  {
    return this.hasPendingScroll;
  }
  
  public final void markPendingScroll()
  {
    this.hasPendingScroll = true;
  }
  
  public final int getPendingPage()
  {
    return this.pendingPage;
  }
  
  public final PdfDocument getDocument()
  {
    return this.document;
  }
  
  public final PdfPage getCurrentPdfPage()
  {
    return this.currentPdfPage;
  }
  
  public final PdfView getCurrentView()
  {
    return this.currentView;
  }
  
  public final PdfPage fetchCurrentPage()
  {
    return this.pageCacheManager.findPage(this.currentPageIndex);
  }
  
  public final PdfView fetchCurrentView()
  {
    return this.pageCacheManager.findViewForPage(this.currentPageIndex);
  }
  
  public final int getPageCount()
  {
    return this.document.getPageCount();
  }
  
  public final ArrayList getOutline()
  {
    return this.outline;
  }
  
  public final void loadOutline()
  {
    this.document.pdfLoadOutline(this.outline);
  }
  
  final Handler getUiHandler()
  {
    return this.uiHandler;
  }
  
  public final synchronized void openCurrentView()
  {
    this.currentView = this.pageCacheManager.findViewForPage(this.currentPageIndex);
    if (this.currentView != null)
    {
      this.pageReady = true;
      this.pageListener.onPageUnloaded();
    }
  }
  
  final boolean isPageOpen()
  {
    boolean bool = false;
    synchronized (this.lock)
    {
      // Needs a bound page and nonzero handles for both the document, held statically on
      // PdfDocument, and the page.
      if ((this.currentPdfPage != null) && (PdfDocument.mHandle != 0L) && (this.currentPdfPage.mHandle != 0L)) {
        bool = true;
      }
    }
    return bool;
  }
  
  final void refreshPage()
  {
    this.needsRedraw = true;
    // pageController is null until openDocument runs, so before that only the redraw flag is set.
    if (this.pageController != null) {
      this.pageCacheManager.requestPage(this.currentPageIndex);
    }
  }
  
  final void initGridRects()
  {
    int i = AppSettings.getSettingInstanse().getScreenWidth() / 4;
    int j = AppSettings.getSettingInstanse().getScreenHeight() / 4;
    for (int k = 0; k < this.gridRects.length; k++) {
      // Row-major: cell k is column k%4 and row k/4, so on 1080 by 1920 cell 5 is
      // Rect(270,480,540,960); any remainder of the screen size is left uncovered.
      this.gridRects[k] = new Rect(k % 4 * i, k / 4 * j, i * (1 + k % 4), j * (1 + k / 4));
    }
  }
  
  final void resetPending()
  {
    this.pendingRefresh = false;
    // openDocument starts this thread again.
    this.pageCacheManager.stopRenderThread();
  }
  
  public final void resetScale()
  {
    this.scale = 0.0F;
    this.scaleBase = 0.0F;
  }
}
