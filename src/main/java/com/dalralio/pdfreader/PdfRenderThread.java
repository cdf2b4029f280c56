/*
 * Runs a dedicated drawing thread that paints the PDF reader's current view, page-flip animations
 * and rectangle zooms onto a SurfaceHolder. Callers record a request (setScrollPosition,
 * startRectZoom, requestFlip) in shared fields and call requestRender, which interrupts the
 * thread's hour-long sleep. run then calls processState. It handles the pending state once, resets
 * it to idle and, for multi-page documents, goes on to the ordinary full redraw. setBitmaps must
 * supply the page, offscreen and placeholder bitmaps before any drawing. drawPageContent records
 * the last position so a frozen redraw or drawSavedPage can repeat it.
 */
package com.dalralio.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Process;
import android.text.TextPaint;
import android.util.FloatMath;
import android.view.SurfaceHolder;

import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.exception.PageLoadException;

final class PdfRenderThread extends Thread {
	
	
	/**
	 * Request codes start at 0x1000 and each following one is one higher. processState gives
	 * special handling only to STATE_FLIP, STATE_SET_POSITION and STATE_SELECT_RECT; any other
	 * value just gets the ordinary redraw.
	 */
	public static int STATE_START          = 0x1000;
	public static int STATE_DRAW           = STATE_START + 1;
	public static int STATE_IDLE           = STATE_DRAW  + 1;
	public static int STATE_PAUSE          = STATE_IDLE  + 1;
	public static int STATE_SET_POSITION   = STATE_PAUSE + 1;
	public static int STATE_FLIP           = STATE_SET_POSITION + 1;
	public static int STATE_SELECT_RECT    = STATE_FLIP + 1;
	public static int STATE_RELEASE        = STATE_SELECT_RECT + 1;
	
	/**
	 * Pending request. The setters write it, and processState sets it back to STATE_IDLE as soon
	 * as it picks a request up.
	 */
	private int state = STATE_IDLE;
	
	protected final PdfDocumentController viewController;
	protected final SurfaceHolder surfaceHolder;
	
	/**
	 * Serves as the vertical gap between the placeholder image and its caption, and also as the
	 * text size of textPaint.
	 */
	private final int margin = 40; // default margin for placeholder
	/**
	 * Extra pixels left between the current and adjacent page in each frame of the animated flip.
	 */
	private final int pageGap = 10;
	private final int stepSize = 5;
	
	
	/**
	 * Both placeholder values are dereferenced by drawPlaceholder, so setBitmaps must have
	 * supplied them before any placeholder or loading frame is drawn.
	 */
	private Bitmap placeholderBitmap = null;
	private String placeholderText = null;
	protected int backgroundColor = Color.BLACK;
	/**
	 * The run loop keeps going while this is true; the code shown never sets it to false.
	 */
	protected boolean running = true;
	
	// Bitmap for the adjacent page while flipping
	private Bitmap offscreenBitmap = null;
	/**
	 * The current view is rendered into this bitmap by fillFitBitmap or fillSmallBitmap before
	 * each draw. It is also redrawn unchanged for the dialog-mode idle frame.
	 */
	private Bitmap pageBitmap = null;
	private final TextPaint textPaint = new TextPaint();
	
	/**
	 * Caption paint for the placeholder: low-alpha black text, 24 dp, left aligned, so
	 * drawPlaceholder centres it by measuring its width.
	 */
	private final TextPaint placeholderPaint = new TextPaint();
	
	// Region of the current view drawn when zoomed to a rectangle
	private Rect pageRect = new Rect();
	protected final Paint highlightPaint;
	protected final Paint selectionPaint;
	private Rect selectRect = new Rect();
	
	/**
	 * Margins set by startRectZoom. Zoomed content is scaled to the canvas minus twice these
	 * values and shifted by them, so it is centred with that border.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	
	public final Bitmap getPageBitmap(){
		return pageBitmap;
	}
	
	// Until the first page is drawn, dialog flip mode shows the loading frame
	private boolean initialDraw = true;
	
	/**
	 * Scroll target copied in by setScrollPosition and consumed by the STATE_SET_POSITION branch.
	 */
	private int touchX = 0;
	private int touchY = 0;
	
	
	/**
	 * When true, the flip request draws one static frame through drawFlipFrame instead of running
	 * the animation loop.
	 */
	private boolean instant = false;
	/**
	 * True flips toward the following page (relative index +1), false toward the previous one
	 * (-1).
	 */
	private boolean forward = false;
	
	
	protected final Paint borderPaint;
	protected final Paint whitePaint;
	/**
	 * Flip parameters from requestFlip. flipDistance is how far the page has already been dragged,
	 * flipOffset is compared against ±500 to detect a fast flip, and flipOrientation picks
	 * horizontal or vertical travel.
	 */
	private int flipDistance = 0;
	private int flipOffset = 0;
	private int flipOrientation = 0;
	/**
	 * Set to 1 only while the animation loop runs; requestFlip refuses new flips while it is 1.
	 */
	private int flipInProgress = 0;
	
	/**
	 * Records the target and wakes the thread. The position is drawn on the next pass, not in this
	 * call.
	 */
	public final void setScrollPosition(int x, int y) {
		state = STATE_SET_POSITION;
		touchX = x;
		touchY = y;
		requestRender();
	}
	
	/**
	 * Supplies every bitmap the thread draws into, plus the placeholder caption. Call it before
	 * the first render request, because the draw paths dereference these bitmaps.
	 */
	public final void setBitmaps(Bitmap bitmap, Bitmap offscreenBitmap, Bitmap blankBitmap, String placeholderText) {
		this.pageBitmap = bitmap;
	    this.offscreenBitmap = offscreenBitmap;
		this.placeholderBitmap = blankBitmap;
		this.placeholderText = placeholderText;
	}
	
	/**
	 * frozen makes the ordinary redraw repeat the last drawPageContent call. The saved fields hold
	 * that call's arguments in goToPos layout: x scroll in slot 0 and y scroll in slot 2.
	 */
	private boolean frozen = false;
	private int[] savedPosition = new int[4];
	private int savedMode = 0;
	private boolean savedFlag = false;

	

	/**
	 * Create a new render thread
	 * 
	 * @param holder
	 * @param controller
	 */
	public PdfRenderThread(SurfaceHolder holder, PdfDocumentController controller) {
		// Paints are built once here and reused on every frame, so no drawing path allocates them.
		this.surfaceHolder = holder;
		this.viewController = controller;

		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(0x40404040);

		selectionPaint = new Paint();
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setColor(0xff303030);

		borderPaint = new Paint();
		borderPaint.setColor(0xff808080); // darker gray
		whitePaint = new Paint();
		whitePaint.setColor(0xffffffff); // white paint
		
		// Paint for drawing text onto bitmap
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(margin);
		textPaint.setTextAlign(Align.CENTER);

		placeholderPaint.setColor(Color.BLACK);
		placeholderPaint.setAlpha(60);
		placeholderPaint.setAntiAlias(true);
		// Placeholder caption size is 24 dp converted to pixels, so it looks the same on any
		// screen density.
		placeholderPaint.setTextSize(ReaderUtil.dpToPx(24));
		placeholderPaint.setTextAlign(Align.LEFT);
		
		
		// Its colour is overwritten in every drawPlaceholder call with the current view mode's
		// background, so this initial value only lasts until the first placeholder.
		clearPaint = new Paint();
		clearPaint.setColor(0xffffefd6);
	}
	
	
	private Paint clearPaint;

	
	/**
	 * Tells the comment layer how the rect-zoomed page is laid out. pos holds the page size passed
	 * in, the target size, and the media box offsets scaled by scale. For example, origin height
	 * 842, mediabox[3] 800 and scale 2 give pos[5] = 84. No link list is passed, unlike
	 * notifyCommentView.
	 */
	private synchronized void notifyCommentPage(float pagew,float pageh,float scale)
	{
		Comment comment = viewController.getComment();
		if(comment != null){
			PdfPage page = viewController.getCurrentPdfPage();
			// Without a current page there is no media box to report, so the comment layer is not
			// notified.
			if(page == null){
				return;
			}
			float actualH = page.getOriginHeight();
			float[] pos = new float[6];
			float[] defBox = page.mMediabox;
	        
	        pos[0] = pagew;
	        pos[1] = pageh;
	        pos[2] = viewController.targetWidth;
	        pos[3] = viewController.targetHeight;
	        pos[4] = defBox[0] * scale;
	        pos[5] = (actualH - defBox[3]) * scale;
	         
	         
			comment.pageShowed(page.mNumber,scale,pos, null);
		}
	}
	
	/**
	 * Draws the current view at the given scroll position.
	 * 
	 * @param canvas
	 * @param goToPos
	 * @param moveType
	 * @param drawSelect
	 */
	private void drawPageContent(Canvas canvas, int[] goToPos, int moveType,final boolean drawSelect) {

		float moveX;
		float moveY;

		// goToPos uses slot 0 for x scroll and slot 2 for y scroll. Slots 1 and 3 are only passed
		// on to fillFitBitmap and saved.
		int canvasWidth = viewController.targetWidth;
		int canvasHeight = viewController.targetHeight;

		// Nothing is drawn until a view, a page and the page bitmap all exist; the caller still
		// posts the untouched canvas.
		if (viewController.getCurrentView() == null || pageBitmap == null || viewController.getCurrentPdfPage() == null) {
			return;
		}
		
		// In dialog flip mode, the first real page draw sends message 400 and clears initialDraw.
		// From then on the idle redraw shows pageBitmap instead of the loading frame.
		if (isFlipModeDialog()) {
			viewController.getUiHandler().sendEmptyMessage(400);
			initialDraw = false;
		}
		int viewWidth = viewController.getCurrentView().getViewWidth();
		int viewHeight = viewController.getCurrentView().getViewHeight();
		
		// A value of -1 means "scroll to the far edge". For example, view width 1500 and canvas
		// 1080 give 420, and a view no wider than the canvas gives 0. The result is written back
		// to the controller so later redraws use it.
		if (goToPos[0] == -1) {
			goToPos[0] = (viewWidth - canvasWidth) <= 0 ? 0	: (viewWidth - canvasWidth);				
			viewController.setScrollX(goToPos[0]);
		}
		if (goToPos[2] == -1) {
			goToPos[2] = (viewHeight - canvasHeight) <= 0 ? 0 : (viewHeight - canvasHeight);
			viewController.setScrollY(goToPos[2]);
		}

		moveX = -goToPos[0];
		moveY = -goToPos[2];
		
		// Saving the arguments lets a frozen redraw or drawSavedPage repeat exactly this frame.
		savedPosition[0] = goToPos[0];
		savedPosition[1] = goToPos[1];
		savedPosition[2] = goToPos[2];
		savedPosition[3] = goToPos[3];

		savedMode = moveType;
		savedFlag = drawSelect;

		// Set the matrix to draw the whole current page

		translateMatrix.setTranslate(moveX, moveY);
		// The comment layer is given the page layout before being told the translation, and both
		// happen before it draws.
		notifyCommentView();
		
		final Comment commentView = viewController.getComment();			
		if(commentView != null){
			commentView.translate(moveX,moveY);
		}
		
		TextSelectAction.getInstanse().translateChanged((int)moveX, (int)moveY);
		
		// Redraw current View content
		canvas.save();
		// The canvas is shifted by minus the scroll, so view content at the scroll position lands
		// at the canvas origin.
		canvas.setMatrix(translateMatrix);
		
		// fillFitBitmap renders the visible part of the view into pageBitmap. scrollMatrix adds
		// the scroll back, so the two translations cancel. For example, scroll 420 is translated
		// by -420 and then +420, putting the bitmap at 0.
		viewController.getCurrentView().fillFitBitmap(viewController.getCurrentPdfPage().mHandle, pageBitmap,
				goToPos, drawSelect);	
		final Matrix scrollMatrix = new Matrix();
		scrollMatrix.postTranslate(goToPos[0], goToPos[2]);
		if (pageBitmap != null) {
			canvas.drawBitmap(pageBitmap, scrollMatrix, null);
		}
		
		final Comment drawComment = viewController.getComment();
	    if(drawComment != null){
	    	// Comments draw in view coordinates under the same translation, so they line up with
	    	// the page content.
	    	drawComment.doDraw(canvas);
	    }
		canvas.restore();
		
		// After a full-page draw the rect-zoom mode is over, so flip frames stop using the zoomed
		// small bitmap.
		viewController.isFlagged = false;

	}

	/**
	 * Draws one frame of a page flip between the current and the adjacent page.
	 */
	private boolean drawFlipFrame(int currentDistance, boolean direction, int lastXPosition, int lastYPosition, int orientation) {
 
		// Marks fit-to-page on the controller before the frame is drawn; the animated path sets it
		// to false instead.
		viewController.setFitToPage(true);
		final Canvas canvas = surfaceHolder.lockCanvas(null);
		if (canvas == null) return false;
		try{
			// Called for an instant flip. It draws the current page shifted by currentDistance and
			// the adjacent page following it, and posts the canvas in the finally block on every
			// exit after a successful lock.
			final int canvasWidth = viewController.targetWidth;
			final int canvasHeight = viewController.targetHeight;
		
			final int orientationLand = AppSettings.FLIP_DIRECTION_LAND;
			final int orientationPort = AppSettings.FLIP_DIRECTION_PORT;
			if (canvas == null) {
				return false;
			}
			canvas.save();
			canvas.drawColor(backgroundColor);
			
			// The adjacent page and view lie one step forward or backward, depending on direction.
			final PdfPage updatePage = viewController.getPageRelative(direction ? 1 : -1);
			final PdfView updateView = viewController.getViewRelative(direction ? 1 : -1);
			final PdfPage currentPage = viewController.getCurrentPdfPage();
			final PdfView currentView = viewController.getCurrentView();
	
			int updateXPosition = 0;
			int updateYPosition = 0;
			
				
			final Matrix backgroundMatrix = new Matrix();
			final Matrix overlayMatrix = new Matrix();
			
			// A forward flip moves the current page left or up by the dragged distance; a backward
			// flip moves it right or down.
			if (orientation == orientationLand) {
				// Draw current page
				updateXPosition = direction ? -currentDistance : currentDistance;
			} else if (orientation == orientationPort) {
				updateYPosition = direction ? -currentDistance : currentDistance;
			}
			
			// When the page is flagged, draw the scaled small bitmap of the current view.
			if(viewController.isFlagged){
				final PdfPage renderedPage = viewController.fetchCurrentPage();
				final PdfView renderedView = viewController.fetchCurrentView();
				
				if(renderedPage == null || renderedView == null){
					// Returns before drawing any page; the finally block still posts the canvas
					// that was already cleared.
					return true;
				}
				
				renderedView.fillSmallBitmap(renderedPage.mHandle,pageBitmap, pageRect);
 
				float scalex = (canvasWidth - offsetX * 2f) / pageRect.width();
				float scaley = (canvasHeight - offsetY * 2f) / pageRect.height();

				if (scalex < 1f && scaley < 1f) {
					scalex = 1f;
					scaley = 1f;
				}
				
				backgroundMatrix.postScale(scalex, scaley);
				backgroundMatrix.postTranslate(offsetX + updateXPosition, offsetY + updateYPosition);
				canvas.setMatrix(backgroundMatrix);
				canvas.drawColor(backgroundColor);
				canvas.drawBitmap(pageBitmap, new Matrix(),null);
				
			}else if (currentPage != null && currentView != null) {
				
				// The current page's scroll origin moves back by the dragged distance only when
				// flipping forward on a view wider than the canvas. Otherwise it renders from the
				// left or top edge.
				if (orientation == orientationLand) {
					if (currentView.getViewWidth() > canvasWidth) {
						lastXPosition = direction ? lastXPosition - currentDistance	: 0;
					} else {
						lastXPosition = 0;
					}
				} else if (orientation == orientationPort) {
					lastYPosition = currentView.getViewHeight() > canvasHeight
							? (direction ? lastYPosition - currentDistance : 0) : 0;
				} else {
					lastXPosition = 0;
					lastYPosition = 0;
				}
				
				

				int[] backogroundPos = new int[] { lastXPosition, 0, lastYPosition,	0 };
				currentView.fillFitBitmap(currentPage.mHandle,pageBitmap, backogroundPos, false);
				backgroundMatrix.postTranslate(updateXPosition,	updateYPosition);
				
				// initialize background with page
				canvas.drawBitmap(pageBitmap, backgroundMatrix, null);
				
				// Comments are drawn on the current page only when the setting is on, translated
				// by the controller's scroll.
				if(AppSettings.getSettingInstanse().isShowComment()){
					final Comment comment = viewController.getComment();
					if(comment != null){
						backgroundMatrix.setTranslate( -viewController.getScrollX() , -viewController.getScrollY());
						canvas.setMatrix(backgroundMatrix);
						comment.doDraw(canvas);
					}
				}
			} else {
				backgroundMatrix.postTranslate(updateXPosition, updateYPosition);
				canvas.setMatrix(backgroundMatrix);
				drawPlaceholder(canvas);
			}
			
			// The adjacent page sits one canvas length plus 10 px away, minus the dragged
			// distance. For example, width 1080 and distance 300 forward put it at 790, while the
			// current page ends at 780.
			if (orientation == orientationLand) {
	
				if (direction == true) {
					currentDistance = canvasWidth - currentDistance + 10;
				} else {
					currentDistance = -canvasWidth + currentDistance - 10;
				}
				overlayMatrix.postTranslate(currentDistance, 0);
	
			} else if (orientation == orientationPort) {
				if (direction == true) {
					currentDistance = canvasHeight - currentDistance + 10;
				} else {
					currentDistance = -canvasHeight + currentDistance - 10;
				}
				overlayMatrix.postTranslate(0, currentDistance);
			}
			
			// Set translation
			canvas.setMatrix(overlayMatrix);
			
			if (updatePage != null && updateView != null) {
				int maxXPos = 0;
				int maxYPos = 0;
			
				int next = 0;
	
				// A forward flip shows the adjacent page from its left or top edge. A backward
				// flip shows it from its far edge, maxXPos or maxYPos, clamped to at least 0.
				if (orientation == orientationLand) {
	
					maxXPos = updateView.getViewWidth() - canvasWidth;
					maxXPos = (maxXPos <= 0) ? 0 : maxXPos;
					next = direction ? 0 : maxXPos;
				
					updateView.fillFitBitmap(updatePage.mHandle,offscreenBitmap, new int[] { next, 0, 0, 0 },false);
					
				} else if (orientation == orientationPort) {
					
					maxYPos = updateView.getViewHeight() - canvasHeight;
					maxYPos = (maxYPos <= 0) ? 0 : maxYPos;
					lastYPosition = direction ? 0 : maxYPos;
					updateView.fillFitBitmap(updatePage.mHandle,offscreenBitmap, new int[] { 0, 0, lastYPosition, 0 },false);
					
				}
				canvas.drawBitmap(offscreenBitmap, new Matrix(),null);
			} else {
				// With no adjacent page or view, the placeholder is drawn in the adjacent
				// position.
				drawPlaceholder(canvas);
			}
			canvas.restore();
			
		}	
		catch (Exception e) {
			// Any failure ends the frame early, but the canvas is still posted by finally.
			return true;
		}finally{
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
		return true;
	}

	private void drawLoadingFrame(Canvas canvas) {
		drawPlaceholder(canvas);
		viewController.isFlagged = false;
	}

	/**
	 * Centres the image and caption as one block whose height is bitmap + margin + text height.
	 * For example, canvas 1920, bitmap 400, margin 40 and text 70 give finalY 705. The caption
	 * baseline then sits at 705 + 400 + 40 = 1145.
	 */
	private void drawPlaceholder(Canvas canvas) {
		
		FontMetrics metrics = placeholderPaint.getFontMetrics();
		
		// The text height runs from the font's top to its descent, plus 2 px of slack, rounded up.
		int textHeight = (int)FloatMath.ceil(metrics.descent - metrics.top)+2;
		
		int finalX = (canvas.getWidth() - placeholderBitmap.getWidth()) / 2;
		int finalY = (canvas.getHeight() - placeholderBitmap.getHeight()
				- margin - textHeight) / 2;
		
		int textWidth = (int) placeholderPaint.measureText(placeholderText);
		int finalTextX = (canvas.getWidth() - textWidth) / 2;
		int finalTextY = finalY + placeholderBitmap.getHeight() + margin;

		int color = AppSettings.getSettingInstanse().getCurrentViewMode().getBackgroundColor();
		clearPaint.setColor(color);
		
		// Clears the whole target area first, so anything drawn earlier under this matrix is
		// hidden.
		canvas.drawRect(0, 0, viewController.targetWidth, viewController.targetHeight, clearPaint);
		canvas.drawBitmap(placeholderBitmap, finalX, finalY, null);
		canvas.drawText(placeholderText, finalTextX, finalTextY,
				placeholderPaint);
	}

	/**
	 * Handles the pending request once, resetting it to idle. For single-page documents each
	 * special request returns right after its own drawing. Otherwise control falls through to the
	 * ordinary redraw at the bottom. Returns false only when the final canvas lock fails.
	 */
	private boolean processState() {
 
	    if (state == STATE_FLIP) 
	    {
	        // The state is reset before the work starts, so a request that arrives during a long
	        // animation is kept for the next pass.
	        state   = STATE_IDLE;
	        
	        // The request fields are copied into locals, so a new requestFlip during the animation
	        // cannot change this run's values.
	        boolean  isInstant    = instant;
	        int  currentDistance = flipDistance;
	        boolean  direction = forward;
	        int  currentPosition   = flipOffset;
	        int     orientation = flipOrientation;
	        
	        int xOffset =  (int)viewController.getScrollX();
	        int yOffset =  (int)viewController.getScrollY();
	        
	        // While the selection cursor is shown, message 263 is sent to the message handler
	        // before flipping.
	        if (TextSelectAction.getInstanse().isSelectCursorShown()) 
	        {
	        	viewController.getMessageHandler().sendEmptyMessage(263);
	        }
	        
	        // break flip skips both the animation and the instant frame, and control goes straight
	        // to the multi-page check.
	        flip:
	        {
	        // In dialog flip mode with no adjacent page, a non-instant flip asks the controller to
	        // go to the page instead. Load failures are ignored.
	        if(isFlipModeDialog()){
		        PdfPage nextPage = viewController.getPageRelative(direction ? 1:-1);
		        PdfView nextView = viewController.getViewRelative(direction ? 1:-1);
		        
		        if(nextPage == null || nextView == null){
		        	if(!isInstant){
		        		try{
		        		viewController.gotoPage(direction?1:-1, true);
		        		}catch(PageLoadException e){}
		        	}
		        	break flip;
		        }
	        }
	        

	        if( !isInstant )
            {
               flipInProgress = 1;

                int                     canvasWidth = viewController.targetWidth;
                int                     canvasHeight = viewController.targetHeight;
                int                     drawSpeed = 5;
                int                     fingerSpeedToleration = 500;
                int                     movement         = currentDistance;
                final Matrix                  animMatrix       = new Matrix();
                final Matrix                  shadowMatrix     = new Matrix();
                boolean    fastFlip         = false;
                int                totalLength;
                final int                orientationLand = AppSettings.FLIP_DIRECTION_LAND;
                final int                    orientationPort = AppSettings.FLIP_DIRECTION_PORT;
                boolean          flipBack;
                // scale is the travel length along the flip axis: canvas width for horizontal
                // flips, height for vertical ones.
                int                     scale = canvasWidth;

                viewController.setFitToPage(false);
                
                if (orientation == orientationPort)
                {
                    scale = canvasHeight;
                }

                // Here currentView holds the adjacent view and smallView holds the current one;
                // the later branches rely on this pairing.
                PdfView currentView = viewController.getViewRelative(direction ? 1:-1);
                PdfView smallView = viewController.getCurrentView();

                animation:
                try
                {
	                // A flip is fast when flipOffset lies outside ±500.
	                if( !((currentPosition <= fingerSpeedToleration) && ( currentPosition >= -fingerSpeedToleration)) )
	                {
	                     fastFlip = true;
	                }
	
	                // Slow short drags slide back to the current page, all others finish the flip
	                flipBack = (currentDistance < scale/2) && !fastFlip;
	
	                // Each frame advances by the same step, one fifth of the remaining travel. For
	                // example, sliding back from 300 gives 60, and finishing from 300 gives (1080
	                // - 300) / 5 = 156.
	                if( flipBack )
	                {
	                    totalLength =  currentDistance/drawSpeed;
	                }
	                else
	                {
	                    totalLength = (scale - currentDistance)/drawSpeed;
	                }
	
	                // totalLength never changes inside the loop, so the loop ends only when
	                // movement passes 0 or scale, or on break animation. For example, 300 with
	                // step 156 draws frames at 456, 612, 768 and 924, then stops at 1080. A step
	                // of 0 draws no frames.
	                while( totalLength > 0 )
	                {
	                    if (flipBack)
	                    {
	                        movement -= totalLength;
	                        if (movement <= 0)
	                        {
	                            break;
	                        }
	                    }
	                    else
	                    {
	                        movement += totalLength;
	                        if (movement >= scale)
	                        {
	                            break;
	                        }
	                    }
	
	                    // Each frame locks its own canvas; a null canvas stops the animation but
	                    // still runs the final scroll or jump step.
	                    final Canvas canvas = surfaceHolder.lockCanvas(null);
	                    if (canvas == null)
	                    {
	                        break animation;
	                    }
	                    try {
	
	                   canvas.drawColor(backgroundColor);
	
	                   animMatrix.reset();
	                   if (orientation == orientationLand)
	                   {
	                       animMatrix.postTranslate(direction ? -movement:movement, 0);
	                   }
	                   else
	                   {
	                       animMatrix.postTranslate(0, direction ? -movement:movement);
	                   }
	
	
	                    if(viewController.isFlagged){
	                    	
	                    	final PdfPage renderedPage = viewController.fetchCurrentPage();
	                    	PdfView renderedView = viewController.fetchCurrentView();
	                        
	                        // The canvas is posted here because break animation skips the unlock
	                        // at the end of the loop body.
	                        if(renderedPage == null || renderedView == null){
	                        	surfaceHolder.unlockCanvasAndPost(canvas);
	                        	break animation;
	                        }
	                        
	                        renderedView.fillSmallBitmap(renderedPage.mHandle,pageBitmap,pageRect);	                        

	                        float scalex = (canvasWidth  - offsetX  * 2f) / pageRect.width();
	            			float scaley = (canvasHeight - offsetY * 2f) / pageRect.height();

	            			if (scalex < 1f && scaley < 1f) {
	            				scalex = 1f;
	            				scaley = 1f;
	            			}
	                        animMatrix.reset();
	            			animMatrix.postScale(scalex, scaley);
	            			
	            			if(orientation == orientationLand){
	            				animMatrix.postTranslate((direction ? -movement : movement) + offsetX, offsetY);
	            			}else{
	            				animMatrix.postTranslate(offsetX, (direction ? -movement : movement) + offsetY);
	            			}
	            		
	            							
	                         canvas.drawBitmap(pageBitmap, animMatrix,null);
	                    }else if(smallView != null){
	                    	// The current page is drawn from pageBitmap as it was last rendered;
	                    	// it is not refilled during the animation.
	                    	canvas.drawBitmap(pageBitmap, animMatrix,null);
	                    }else{
	                    	canvas.save();
	                    	canvas.setMatrix(animMatrix);
	                    	drawPlaceholder(canvas);
	                        canvas.restore();
	                    }
	
	                    int lengthShadow = 0;
	
	                    if (orientation == orientationLand)
	                    {
	                    	// Same placement as in drawFlipFrame, using pageGap. For example,
	                    	// width 1080 and movement 456 forward put the adjacent page at 634.
	                    	lengthShadow = direction ? canvasWidth - movement + pageGap:-canvasWidth + movement - pageGap;
	                        shadowMatrix.reset();
	                        shadowMatrix.postTranslate(lengthShadow, 0);
	                    }
	                    else
	                    {
	                    	lengthShadow = direction ? canvasHeight - movement + pageGap:-canvasHeight + movement - pageGap;
	                        shadowMatrix.reset();
	                        shadowMatrix.postTranslate(0, lengthShadow);
	                    }
	
	                    // offscreenBitmap is drawn as it stands; this loop does not render into
	                    // it.
	                    if(currentView != null){
	                    	canvas.drawBitmap(offscreenBitmap, shadowMatrix, null);
	                    }else{
	                    	canvas.save();
	                    	canvas.setMatrix(shadowMatrix);
	                    	drawPlaceholder(canvas);
	                        canvas.restore();
	                    }
	                  
	                    } catch (RuntimeException e) {
	                        // The canvas is posted before leaving, because break animation skips
	                        // the unlock that follows.
	                        surfaceHolder.unlockCanvasAndPost(canvas);
	                        break animation;
	                    }
	                    surfaceHolder.unlockCanvasAndPost(canvas);
	                }
	                
	               
	                if( flipBack )
	                {
	                // Sliding back from a rectangle zoom restores the scroll and restarts the zoom
	                // with the same pageRect and offsets. requestRender interrupts this same
	                // thread, so the next sleep in run throws at once and the zoom is redrawn
	                // right away.
	                if(viewController.isFlagged){
	                	float scroX = 0.0f;
	                	float scroY = 0.0f;
	                	                
	                	if(orientation == orientationLand){
	                			                		
	                		scroX  = direction? xOffset - currentDistance : 0;
	                		scroY  = yOffset;
	                		
	                	}else{
	                		
		                	scroX  = xOffset;
	                		scroY  = direction? yOffset - currentDistance : 0;
	                	}
	                	
	                	viewController.setScroll(scroX, scroY);
	                	startRectZoom(pageRect, offsetX, offsetY);
	                }else if(smallView == null){
	                	viewController.setScroll(0, 0);
	    	        	viewController.getMessageHandler().sendEmptyMessage(260);
	                }else{
	                	
	                	float scroX = 0.0f;
	                	float scroY = 0.0f;
	                	int   maxXPos = 0;
	                	int   maxYPos = 0;
	                	
		            	// The scroll is restored along the flip axis: the far edge (maxXPos or
		            	// maxYPos, at least 0) for a forward flip, 0 for a backward one. Message
		            	// 259 is then sent.
		            	if(orientation == orientationLand){		            		
		            		maxXPos = smallView.getViewWidth() - canvasWidth;
							maxXPos = (maxXPos <= 0) ? 0 : maxXPos;	
		            		scroX  = direction? maxXPos  : 0;
	                		scroY  = yOffset;	                		
	                	}else{
		                	scroX  = xOffset;
		                	maxYPos = smallView.getViewHeight() - canvasHeight;
		            		maxYPos = (maxYPos <= 0) ? 0 : maxYPos;
	                		scroY  = direction? maxYPos : 0;
	                	}
		            	
	                	viewController.setScroll(scroX, scroY);
	    	        	viewController.getMessageHandler().sendEmptyMessage(259);
	                }
	                
                } else 
                {
                	int   maxXPos = 0;
                	int   maxYPos = 0;
                	
	            	// A completed flip jumps to the adjacent page. It starts at its left or top
	            	// edge going forward and at its far edge going back. With no adjacent view,
	            	// the far edge is 0.
	            	if(orientation == orientationLand){		            		
	            		if(currentView != null)
	            			maxXPos = currentView.getViewWidth() - canvasWidth;
	            		
	            		maxXPos = (maxXPos <= 0) ? 0 : maxXPos;	   
	            		viewController.jumpToPage(direction? 1:-1,direction? 0 : maxXPos , 0);
	                	
	            	}else{	            		
	            		if(currentView != null){
	 	            		maxYPos = currentView.getViewHeight() - canvasHeight;	            			               
	            		}
	            		maxYPos = (maxYPos <= 0) ? 0 : maxYPos;	            		
	            		viewController.jumpToPage(direction? 1:-1,0, direction? 0 : maxYPos);
	                }
	             
                }
             }
             catch (PageLoadException exc)
             {
               
             }
             // Cleared after the try, so it is reset even when a page load failed and new flips
             // are accepted again.
             flipInProgress = 0;
        }
	        else
	        {
	        	// An instant flip draws one frame with the current scroll as the starting
	        	// position.
	        	drawFlipFrame(currentDistance, direction, xOffset, yOffset, orientation);
	        }
	        }
	    	
	       // For a multi-page document, control falls through to the ordinary redraw below the
	       // request branches.
	       if( !viewController.isMultiPage() )
	       {
	         return true;
	       }
	    }
	     else if( state == STATE_SET_POSITION )
	    {
	       state   = STATE_IDLE;

	       int xPos = touchX;
	       int yPos = touchY;

	       final Canvas canvas = surfaceHolder.lockCanvas(null);
	       if( canvas != null )
	       {
	          try
	          {
	             // The touch target becomes the scroll position; failures are swallowed, and
	             // finally still posts the canvas.
	             drawPageContent(canvas,new int[]{ xPos, 0,yPos,0 }, 0, false);
	          }
	          catch( Exception exc )
	          {
	          }
	          finally
	          {
	             surfaceHolder.unlockCanvasAndPost(canvas);
	          }
	       }
	       if( !viewController.isMultiPage() )
	       {
	          return true;
	       }
	    }
	    else if( state == STATE_SELECT_RECT )
	    {
	       state   = STATE_IDLE;

	       // The local copy hides the field, so the whole computation works on one Rect even if
	       // startRectZoom replaces the field meanwhile.
	       Rect     selectRect      = this.selectRect;
	       float    currentMoveX    = offsetX;
	       float    currentMoveY    = offsetY;

	   
	       float left = selectRect.left;
		   float top = selectRect.top;
		   float right = selectRect.right;
		   float bottom = selectRect.bottom;

		
		   float canvasWidth = viewController.targetWidth;
		   float canvasHeight = viewController.targetHeight;
		
		   float ratioIm;
			
		   PdfView currentView = viewController.fetchCurrentView();
			
			if (currentView != null) {
			
			   float currentViewWidth = currentView.getViewWidth();
			   float currentViewHeight = currentView.getViewHeight();
				
			   // ratioIm relates the selection coordinates to the view size, by width when the
			   // display mode status is -2.0 and by height otherwise. For example, right 2160 over
			   // view width 1080 gives 2, so left 400 maps to 200 and the region width becomes
			   // 1080 / 2 = 540.
			   if (AppSettings.getSettingInstanse().getDisplayModeStatus() == -2.0F) {
					ratioIm = right / currentViewWidth;
			   } else  {
					ratioIm = bottom / currentViewHeight;
			   }
			   
			   // real Rect
			   left = left / ratioIm;
			   top = top / ratioIm;
			   float width = canvasWidth/ratioIm	;
			   float height = canvasHeight/ratioIm;
			   
				// When the selection is smaller than the canvas on an axis, that axis takes the
				// whole view length instead of the computed size.
				if (bottom < canvasHeight) {
					height = currentView.getViewHeight();
				}
				
				if (right < canvasWidth) { 
					width = currentView.getViewWidth();
				}
				    
				float tempRight = left + width;
				float tempBottom = top + height;
				
				// The region is clamped to the view on every side before it is stored, so
				// fillSmallBitmap gets a rectangle inside the view.
				if (left < 0.0f)
					left = 0.0f;

				if (top < 0.0f)
					top = 0.0f;

				if (tempRight > currentView.getViewWidth())
					tempRight = currentView.getViewWidth();

				if (tempBottom > currentView.getViewHeight())
					tempBottom = currentView.getViewHeight();


				// pageRect keeps this region; flip frames and a slide-back reuse it while
				// isFlagged is set.
				pageRect.set((int) left, (int) top, (int) (tempRight),
							 (int) (tempBottom));


				PdfPage renderPage = this.viewController.fetchCurrentPage();
				currentView = viewController.fetchCurrentView();
			    
				
				Bitmap movieImage = null;
	         
				if( renderPage != null &&  currentView != null )
				{
					// The zoomed region is rendered into offscreenBitmap, so this path overwrites
					// the adjacent-page bitmap.
					currentView.fillSmallBitmap(renderPage.mHandle,this.offscreenBitmap, pageRect);
					movieImage = this.offscreenBitmap;
					
				}
				
	            if( movieImage != null )
	            {
	              
					float scalex = (viewController.targetWidth - offsetX * 2f) / pageRect.width();
					float scaley = (viewController.targetHeight - offsetY * 2f) / pageRect.height();
					
					if (scalex < 1f && scaley < 1f) {
						scalex = 1f;
						scaley = 1f;
					}
	               
	               final Canvas canvas    = surfaceHolder.lockCanvas(null);
	               if( canvas != null )
	               {
	                     
	                	 final Matrix movieMat = new Matrix();
	                     movieMat.postScale(scalex, scaley);
	                     movieMat.postTranslate(currentMoveX, currentMoveY);
	                     canvas.drawColor(backgroundColor);
	                     canvas.drawBitmap(movieImage, movieMat, null);
	                     
	         			if(AppSettings.getSettingInstanse().isShowComment()){
	         				final Comment comment = viewController.getComment();
	         				if(comment != null){
	         					 // The comment layer receives right and bottom as the page size
	         					 // with the base scale. Comments are then shifted by the selection
	         					 // origin before drawing.
	         					 notifyCommentPage(right,bottom,viewController.getBaseScale() );
	         					 // draw page comment
	         					 movieMat.reset();
	         					 movieMat.setTranslate(-selectRect.left, -selectRect.top);
	         					 canvas.setMatrix(movieMat);
	         					 comment.doDraw(canvas);
	         				}
	         			}
	                     
	                  surfaceHolder.unlockCanvasAndPost(canvas);
	               }
	            }
	         }
	       if( !viewController.isMultiPage() )
	       {
	          return true;
	       }     
	    }
	    
	    // The ordinary redraw runs when idle and after multi-page requests. Its canvas is always
	    // posted in finally once locked.
	    Canvas canvas = surfaceHolder.lockCanvas(null);
        if (canvas == null) {
            return false;
        }else{
        try {
        // Frozen mode repeats the last drawn position and ignores the controller's current scroll.
        if (frozen) {
			 drawPageContent(canvas, savedPosition, savedMode, savedFlag);
		} else if (viewController.isPageOpen() && viewController.pageReady == true) {
				
			// A view is drawn only when both the page and the view report an OK state; otherwise a
			// white screen with a message is shown.
			if(viewController.getCurrentPdfPage().mPageState == PageStatus.PAGE_OK 
						&& viewController.getCurrentView().mViewState ==PageViewState.VIEW_OK){
					drawPageContent(canvas, new int[] {
							(int) viewController.getScrollX(), 0,
							(int) viewController.getScrollY(),
							0 }, 1, false);
				}else{
					canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), whitePaint);
					canvas.drawText("Can not render the view!",canvas.getWidth() / 2,
							 canvas.getHeight() / 2, textPaint);
				}
				
		} else {
				// With no page ready in dialog flip mode, the loading frame shows until the first
				// page draw. After that pageBitmap is redrawn as it is, message 393 is sent and
				// isFlagged is cleared.
				if (isFlipModeDialog()) {
					if (initialDraw == true) {
						this.drawLoadingFrame(canvas);
					} else {
						canvas.drawBitmap(this.pageBitmap,new Matrix(), null);
						viewController.getUiHandler().sendEmptyMessage(393);
						viewController.isFlagged = false;
					}
				} else
					drawLoadingFrame(canvas);
			}
			
	        } catch (RuntimeException e) {
	        } finally {
	        surfaceHolder.unlockCanvasAndPost(canvas);
	        }
	        return true;
        }
	}

	private static boolean isFlipModeDialog() {
		return AppSettings.getSettingInstanse().getFlipMode() == AppSettings.FLIP_MODE_DIALOG;
	}

    /**
     * Notifies the comment layer of the current page, view size and zoom.
     */
    private synchronized void notifyCommentView() {
        Comment comment = viewController.getComment();
        if(comment != null){
         
        PdfPage page = viewController.getCurrentPdfPage();
        float[] defBox = page.mMediabox;
        PdfView pageview = viewController.getCurrentView();

        // Same layout array as notifyCommentPage, but built from the current view's size and zoom,
        // and it passes the page's links.
        float[] pos = new float[6];
        pos[0] = pageview.getViewWidth();
        pos[1] = pageview.getViewHeight();
        pos[2] = viewController.targetWidth;
        pos[3] = viewController.targetHeight;
        pos[4] = defBox[0] * pageview.getZoom();
        pos[5] = (page.getOriginHeight() - defBox[3]) * pageview.getZoom();
        
        comment.pageShowed(page.mNumber,pageview.getZoom(),pos, page.getLinks());
                
        }

    }
	
	/**
	 * Reused on every page draw; setTranslate replaces its contents, so no earlier translation
	 * carries over.
	 */
	private final Matrix translateMatrix = new Matrix();
	
	/**
	 * Repeats the last drawPageContent call on a canvas the caller supplies; the caller locks and
	 * posts it.
	 */
	public final void drawSavedPage(Canvas canvas) {
		drawPageContent(canvas, savedPosition, savedMode, savedFlag);
	}
	
	/**
	 * Each pass handles one request, then sleeps for up to an hour until requestRender or
	 * requestFreeze interrupts it. An interrupt that arrives while processState runs leaves the
	 * interrupt status set, so the next sleep throws at once and another pass follows.
	 */
	@Override
	public final void run() {
		// Urgent display priority keeps frame drawing ahead of ordinary background threads.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		
		while( running)
		{
			try
			{
				processState();				
				
				// Goto sleep, will be waken by a request
				Thread.sleep(1000 * 60 * 60);
			}
			catch(InterruptedException exc)
			{	
			}
		}
	}

	/**
	 * The offsets become the margins around the zoomed region. The rectangle's meaning is worked
	 * out in the STATE_SELECT_RECT branch.
	 */
	public final void startRectZoom(Rect selection, float offsetX2, float offsetY2) {
		state = STATE_SELECT_RECT;
		selectRect = selection;
		offsetX = offsetX2;
		offsetY = offsetY2;
		requestRender();
	}

	/**
	 * xDest becomes the dragged distance, _start the speed value checked against ±500, and dest
	 * the orientation. Returns false without queuing anything while an animation is running.
	 */
	public final boolean requestFlip(boolean _instant, final int xDest, boolean _forward, int _start, int dest) {
		if(flipInProgress == 1){
			return false;
		}
		state   = STATE_FLIP;
		instant = _instant;
		forward = _forward;
		flipDistance = xDest;
		flipOffset = _start;
		flipOrientation = dest;
		requestRender();
		return true;
	}

	/**
	 * Clears freeze mode and wakes the thread, so the next pass draws live content.
	 */
	public final void requestRender() {
		frozen = false;
		interrupt();
	}

	/**
	 * The next pass redraws the saved position instead of the controller's current scroll, until
	 * requestRender clears the freeze.
	 */
	public final void requestFreeze() {
		frozen = true;
		interrupt();
	}
}
