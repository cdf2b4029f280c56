/*
 * Turns touch gestures on a PdfPageView into reader actions. A double tap toggles the zoom, and
 * flings and drags either scroll or turn pages. A vertical drag along the left edge sets screen
 * brightness, a long press starts text selection, and single taps hit-test comments. All gesture
 * state (zoom bases, scroll starts, lastFlingTime, flipState, isFlagged) lives on the host, so the
 * handlers share it across calls. Whether an overrun turns the page or only scrolls depends on the
 * flip-page setting and on the text selection cursors.
 */
package com.dalralio.pdfreader;

import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.selectpanel.PopupMargin;
import com.dalralio.special.R;

final class PdfGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PdfPageView host;

	PdfGestureListener(PdfPageView host) {
		this.host = host;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		// Ignored while an animation runs or while isFlagged is set. A successful zoom below sets
		// isFlagged itself, so later double taps are dropped while it stays set.
		if (host.pdfView.isFlagged || host.animationTimer != null) {
			return true;
		}
		PdfPage page = host.pdfView.getCurrentPdfPage();
		if (page == null
				|| page.mPageState != PageStatus.PAGE_OK) {
			return true;
			}
		PdfView view = host.pdfView.getCurrentView();
		if (view == null) {
			return true;
		}
		if (view.mViewState != PageViewState.VIEW_OK)
			return true;
		if (!host.pdfView.isPageOpen())
			return true;
		// Double taps within 500 ms of the last fling time are dropped; a double-tap zoom below
		// also stamps that time.
		if (e.getEventTime() - host.lastFlingTime < 500) {
			return true;
		}
		// Taps in the leftmost 30 px are dropped, a strip inside the 50 px brightness zone of
		// onScroll.
		if (e.getX() <= 30) {
			return true;
		}
		// on this device the double tap is ignored in landscape
		if ((Build.MODEL.equals("SmartQR10")) && host.pdfView.viewWidth > host.pdfView.viewHeight) {
			return true;
		}

		if (TextSelectAction.getInstanse().isSelectCursorShown()) {
			TextSelectAction.getInstanse().clearTextSelect();
		}
		float f1;
		// With quickTap set, the tap only resets touch tracking and does no zoom.
		if (host.quickTap) {
			host.resetLastTouch();
		} else {
			host.resetLastTouch();
			host.cancelAnimation();
			host.lastFlingTime = e.getEventTime();
			host.zoomFocusX = e.getX();
			host.zoomFocusY = e.getY();
			host.zoomBaseWidth = host.pdfView.getCurrentView().getViewWidth();
			host.zoomBaseHeight = host.pdfView.getCurrentView().getViewHeight();
			host.scrollStartX = host.pdfView.getScrollX();
			host.scrollStartY = host.pdfView.getScrollY();
			float f = 0;
			// Display mode -2 measures zoom by width, any other mode by height. f1 is the current
			// zoom relative to the target size: a view of 1500 over a target of 1000 gives 1.5.
			if (AppSettings.getSettingInstanse().getDisplayModeStatus() == -2.0F) {
				f1 = host.zoomBaseWidth / host.pdfView.targetWidth;
			} else {
				f1 = host.zoomBaseHeight / host.pdfView.targetHeight;
			}

			// toggle between the fit zoom (1) and the maximum zoom (3)
			f = 3 - f1;
			// f is the step to whichever of 1 and 3 lies farther, so f1 + f always lands on
			// exactly 1 or 3. For f1 = 2.5, f2 = 0.5 and f4 = 1.5, so f = -1.5 and the zoom
			// becomes 1. For f1 = 1.2, f = 1.8 and the zoom becomes 3; the tie at f1 = 2 goes to
			// 3.
			float f2 = Math.abs(f);
			float f3 = f1 - 1;
			float f4 = Math.abs(f3);
			if (f4 > f2) {
				f = -f4;
			} else
				f = f2;
			// setZoom gets the absolute target, while zoomByScale gets only the delta f.
			host.pdfView.setZoom(f1 + f);
			if (host.zoomByScale(f))
				host.zoomChanged = true;
			// Setting isFlagged makes onScroll and onFling size the content from the page mediabox
			// times scale rather than from the current view.
			if (host.zoomChanged) {
				host.pdfView.isFlagged = host.zoomChanged;
				host.zoomChanged = false;
				host.notifyZoomChanged();
				host.commitZoom();
			}
		}
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returns true so the gesture counts as handled from its first event.
		super.onDown(e);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent initEv, MotionEvent finalEv,
			float velocityX, float velocityY) {
		// While selection cursors are shown and a page listener is attached, flings are consumed
		// without scrolling or flipping.
		if (host.pageListener != null && TextSelectAction.getInstanse().isSelectCursorShown()) {
			return true;
		} else {
		    float finalY;
		    float baseY;
		    float distX;
		    float distY;
		    if(initEv == null || finalEv == null) {
	            return false;
			}
		    // baseY and distX hold the start X and Y, and finalY holds the end X. distY becomes
		    // the slope |dy/dx|, under 1 for a mostly horizontal fling and Infinity for a purely
		    // vertical one.
		    baseY = initEv.getX();
		    distX = initEv.getY();
		    finalY = finalEv.getX();
			distY = Math.abs((finalEv.getY() - distX) / (finalY - baseY));
			// Page turning is tried first only with the flip setting off; if flipPage turns no
			// page, the fling scrolls instead.
			if (!AppSettings.getSettingInstanse().isFlipPageStatus()
					&& flipPage(velocityX, velocityY, distY)) {
				return true;
			}
			if (host.pdfView.getCurrentView() != null) {
				int w, h;
				float maxXY;
				// finalY and distX are reused for scroll X and view width. maxXY is the right-hand
				// scroll limit with a 2 px margin, taken from mediabox width times scale when
				// zoomed; a 1200 px view in a 600 px viewport gives 598.
				if (AppSettings.getSettingInstanse().getFlipDirection() == AppSettings.FLIP_DIRECTION_LAND) {
					finalY = host.pdfView.getScrollX();
					distX = host.pdfView.getCurrentView().getViewWidth();
					PdfPage page = host.pdfView.fetchCurrentPage();
					if (page == null) {
						return true;
					}
					w = (int)(page.mMediabox[2] - page.mMediabox[0]);
					w = (int) (w * host.pdfView.scale);
					maxXY = (host.pdfView.isFlagged ? w : distX)
					    - host.pdfView.viewWidth - 2;
					// At the left edge, the fling animates only if it heads away (velocityX < 0)
					// or is mostly vertical; otherwise any running animation is cancelled.
					if (finalY < 2) {
						if (velocityX < 0 || distY > 1) {
							host.startScrollAnimation(velocityX, velocityY);
						} else {
							host.cancelAnimation();
						}
					} else if (finalY > maxXY) {
						if (velocityX > 0 || distY > 1) {
							host.startScrollAnimation(velocityX, velocityY);
						} else {
							host.cancelAnimation();
						}
					} else {
						host.startScrollAnimation(velocityX, velocityY);
					}
				} else {
					// Mirrors the horizontal branch with heights, but its edge exception is for
					// mostly horizontal flings (slope under 1).
					float scrollY = host.pdfView.getScrollY();
					float viewH = host.pdfView.getCurrentView().getViewHeight();
					PdfPage page = host.pdfView.fetchCurrentPage();
					if (page == null) {
						return true;
					}
					h = (int) (page.mMediabox[3] - page.mMediabox[1]);
					h = (int) (h * host.pdfView.scale);
					maxXY = (host.pdfView.isFlagged ? h : viewH)
					    - host.pdfView.viewHeight - 2;
					if (scrollY < 2) {
						if (velocityY < 0 || distY < 1) {
							host.startScrollAnimation(velocityX, velocityY);
						} else {
							host.cancelAnimation();
						}
					} else if (scrollY > maxXY) {
						if (velocityY > 0 || distY < 1) {
							host.startScrollAnimation(velocityX, velocityY);
						} else {
							host.cancelAnimation();
						}
					} else {
						host.startScrollAnimation(velocityX, velocityY);
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// Selection starts at the press point only when taps are enabled; the region check below
		// runs regardless.
		if(host.tapEnabled) {
		    TextSelectAction.getInstanse().onLongTouched((int) e.getX(), (int) e.getY());
		}
		// On two device models, or with the flip setting on, a long press never calls
		// notifyPageChanged.
		if (!Build.MODEL.equalsIgnoreCase("SmartQT10")
				&& !Build.MODEL.equalsIgnoreCase("SmartQ G7")
				&& !AppSettings.getSettingInstanse().isFlipPageStatus()) {
			float x = e.getX();
			float y = e.getY();
			float dscale = 6.0f;
			// Only the central region counts, leaving out a sixth of the viewport on each side:
			// for a 600 px wide view, x must lie within 100 to 500.
			float disScalex = host.pdfView.viewWidth / dscale;
			float disScaley = host.pdfView.viewHeight / dscale;
			if (x >= disScalex && x <= disScalex * (dscale - 1)
					&& y >= disScaley && y <= disScaley * (dscale - 1)) {
				host.notifyPageChanged();
			}
		}
	}

	/**
	 * Acts only when system brightness is off, and always returns true, so the scroll is consumed
	 * either way.
	 */
	private boolean adjustBrightness(float distanceY) {
		float brightness = 1.0f;
		if (!AppSettings.getSettingInstanse().isSystemBrig()) {
			// Any exception in these steps is swallowed, and the steps before it stay applied.
			try {
				host.uiHandler.removeMessages(1);
				final WindowManager.LayoutParams layout = host.activity
						.getWindow().getAttributes();
				// distanceY is positive when the finger moves up, so a 600 px upward drag adds
				// 1.0; 0.5 plus 60/600 gives 0.6.
				brightness = AppSettings.BRIGHTNESS + distanceY / 600.0f;
				brightness = (brightness > 1.0f) ? 1.0f : brightness;
				brightness = (brightness < 0.0f) ? 0.0f : brightness;
				// The stored value may reach 0, but the window brightness never goes below 0.06.
				if (brightness <= 0.06f) {
					layout.screenBrightness = 0.06f;
				} else {
					layout.screenBrightness = brightness;
				}
				AppSettings.BRIGHTNESS = brightness;
				host.activity.getWindow().setAttributes(layout);
				host.lightText
						.setText(String.valueOf((int) (brightness * 100)));
				host.lightPopup.showAtLocation(
						(View) host.lightView.findViewById(R.id.LayoutLight),
						Gravity.CENTER, 0, 0);
				host.pageListener.setLightProgress((int) (brightness * 100));
			} catch (Exception e) {
			}
		}
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// No drag is handled until a render thread exists.
		if (host.renderThread == null)
			return true;
		if(e1 == null || e2 == null) {
			return true;
		}
		float x = e1.getX();
		float y = e1.getY();
		float xE = e2.getX();
		float yE = e2.getY();
		// a vertical drag along the left edge changes the brightness
		if (x <= 50 && xE <= 50 && Math.abs(yE - y) > 20) {
			return adjustBrightness(distanceY);
		} else {
			Comment comment = host.pdfView.getComment();
			// A grabbed comment element (touchedType not -1) moves first; if it moved, the view is
			// redrawn and the page does not scroll.
			boolean moved = (comment != null && host.touchedType != -1) ? comment
					.onScroll(host.touchedType, distanceX, distanceY) : false;
			if (moved) {
				host.pdfView.openCurrentView();
				return true;
			} else {
				float x2 = e1.getX();
				float y2 = e1.getY();
				float x1 = e2.getX();
				// dscale is the slope of the whole drag, and x_tmp and y_tmp are the scroll
				// position this step would reach.
				float dscale = Math.abs((e2.getY() - y2) / (x1 - x2));
				boolean flip = false;
				int vWidth = host.pdfView.viewWidth;
				int vHeight = host.pdfView.viewHeight;
				int x_tmp = (int) (host.pdfView.getScrollX() + distanceX);
				int y_tmp = (int) (host.pdfView.getScrollY() + distanceY);
				int cWidth = 0;
				int cHeight = 0;
				boolean status = host.pdfView.isFlagged;
				boolean uiStatus = false;
				// With no page open, the content size equals the viewport and flip is forced. When
				// zoomed it is the mediabox times scale; otherwise it is the current view, where
				// the selection cursors are also handled.
				if (!host.pdfView.isPageOpen()) {
					flip = true;
					cWidth = vWidth;
					cHeight = vHeight;
				} else if (status) {
					PdfPage page = host.pdfView.fetchCurrentPage();
					if (page == null) {
						return true;
					}
					int w = (int) (page.mMediabox[2] - page.mMediabox[0]);
					int h = (int) (page.mMediabox[3] - page.mMediabox[1]);
					cWidth = (int) (w * host.pdfView.scale);
					cHeight = (int) (h * host.pdfView.scale);
				} else {
					if (host.pdfView.getCurrentView() == null) {
						return true;
					}
					cWidth = host.pdfView.getCurrentView().getViewWidth();
					cHeight = host.pdfView.getCurrentView().getViewHeight();
					TextSelectAction selectAction = TextSelectAction.getInstanse();
					// 1: a selection cursor is dragged, 0: cursors shown but none grabbed, -1: no cursors
					int cursorState;
					if (selectAction.isSelectCursorShown()) {
						PopupMargin currentCursor = selectAction.getCurrentCursor();
						selectAction.hideSelectPopwindow();
						if (currentCursor != PopupMargin.None) {
							selectAction.onTouchEventXY(e2);
							cursorState = 1;
						} else {
							cursorState = 0;
						}
					} else {
						cursorState = -1;
					}
					// A dragged cursor consumes the scroll. Shown but ungrabbed cursors set
					// uiStatus, which blocks flips below while still allowing scrolling.
					if (cursorState > 0) {
						return true;
					}
					uiStatus = cursorState == 0;
				}
				final boolean isFlip = AppSettings.getSettingInstanse()
						.isFlipPageStatus();
				// x_out holds for a mostly horizontal drag whose next position passes the left or
				// right bound, and y_out likewise for vertical. With a 600 px viewport and 1000 px
				// content, scroll 420 plus 10 gives 1030 > 1000.
				final boolean x_out = (dscale < 1 && (x_tmp <= 0 || (vWidth + x_tmp) > cWidth));
				final boolean y_out = (dscale >= 1 && (y_tmp <= 0 || (vHeight + y_tmp) > cHeight));
				int keepState = 0;
				int orientation = AppSettings.FLIP_DIRECTION_LAND;
				if (x_out) {
					orientation = AppSettings.FLIP_DIRECTION_LAND;
				} else if (y_out) {
					orientation = AppSettings.FLIP_DIRECTION_PORT;
				}
				// flipState locks the axis: once horizontal, vertical overruns are ignored, and
				// the reverse. The first overrun while unlocked fixes the axis and saves it as the
				// flip direction.
				if ((host.flipState == AppSettings.FLIP_DIRECTION_LAND && y_out)
						|| (host.flipState == AppSettings.FLIP_DIRECTION_PORT && x_out)) {
					return true;
				} else if (host.flipState == AppSettings.FLIP_DIRECTION_NONE
						&& (x_out || y_out)) {
					keepState = orientation;
					AppSettings.getSettingInstanse().setFlipDirection(
							keepState);
					host.flipState = keepState;
				}
				// Overruns go to handleFlip only with the flip setting on and uiStatus false.
				// Otherwise the view scrolls, by truncated whole pixels when unzoomed or through
				// scrollZoomedPage when zoomed.
				if (!uiStatus && isFlip && (flip || x_out || y_out)) {
					host.handleFlip(x_tmp, y_tmp, cWidth, cHeight);
				} else {
					if (!status) {
						host.scrollByDelta((int) distanceX, (int) distanceY);
					} else {
						host.scrollZoomedPage(distanceX, distanceY);
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		int cx = (int) e.getX();
		int cy = (int) e.getY();
		Comment comment = host.pdfView.getComment();
		if (comment != null) {
			// A tap while the selection popup is shown only clears the selection.
			if (TextSelectAction.getInstanse().isSelectPopShown()) {
				TextSelectAction.getInstanse().clearTextSelect();
				return true;
			}
			RectF rect = new RectF();
			// onTouch returns -1 for no hit. Any hit redraws the view, and each result but 5 opens
			// the comment popup placed by the rect passed to onTouch.
			int size = comment.onTouch(cx, cy, rect);
			if (size != -1) {
				host.pdfView.openCurrentView();
				if (size != 5) {
					host.showCommentPopup(rect);
				}
				return true;
			}
		}
		// Taps that hit no comment go to scrollPage with the tap point.
		host.scrollPage(cx, cy);
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	// turns the page only when the current view cannot scroll further in the fling direction
	private boolean flipPage(float velocityX, float velocityY, float dscale) {
		// x and y mean the view can still scroll back or forward along the fling's main axis, with
		// a 2 px margin; the page turns by tmpD only when neither holds.
		boolean flipped = false;
		boolean x = false;
		boolean y = false;
		int tmpD = 0;
		int x_tmp = (int) host.pdfView.getScrollX();
		int y_tmp = (int) host.pdfView.getScrollY();
		int vWidth = host.pdfView.viewWidth;
		int vHeight = host.pdfView.viewHeight;
		PdfView curView = host.pdfView.getCurrentView();
		if (curView == null) {
			return false;
		}
		int cWidth = curView.getViewWidth();
		int cHeight = curView.getViewHeight();
		// A positive velocity targets the previous page (-1), otherwise the next page (+1). With a
		// 600 px viewport, a 1200 px view and scroll 598, a leftward fling finds no room, since
		// 598 is not below 598, so the page turns forward.
		if (Math.abs(velocityX) > Math.abs(velocityY) && dscale < 1) {
			x = (velocityX > 0 && (x_tmp - 2 > 0));
			tmpD = (velocityX > 0) ? -1 : 1;
			y = (velocityX <= 0 && (x_tmp < (cWidth - vWidth - 2)));
		} else if ((Math.abs(velocityX) < Math.abs(velocityY) && dscale >= 1)) {
			x = (velocityY > 0 && (y_tmp - 2 > 0));
			tmpD = (velocityY > 0) ? -1 : 1;
			y = (velocityY <= 0 && (y_tmp < (cHeight - vHeight - 2)));
		}
		if (!x && !y) {
			// A failed page load is swallowed and returns false, so onFling scrolls instead.
			try {
				host.pdfView.gotoPage(tmpD, true);
				flipped = true;
			} catch (PageLoadException e) {
			}
		}
		return flipped;
	}
}
