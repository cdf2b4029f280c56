/*
 * Holds the annotations of one page and moves them between touch gestures, drawing and a byte
 * form. The add methods turn screen coordinates into page coordinates using the zoom factor,
 * offsetXY() and mHW[4]/mHW[5], and addEle marks them new, while elements read by fromByte are
 * marked as stored, so needSave reports only edits. Deleting only marks elements STATE_DEL, and
 * toByte leaves those out. The text selection in mCmtSelectRegion feeds the highlight, underline
 * and delete-line actions. onTouch sets mCurEle, which onScroll, touchedType and deleteCurEle then
 * act on, and freehand drawing needs createCmtLines before addLineCmtToLines.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalralio.pdfreader.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

//每一页的批注数据，批注多页面时，用CmtPage存储每一页 的批注数据，页面加载时，加载每一页面，页面跳转时，保存上一页

public class CmtPage {	
	private int mPageNo = -1;
	/**
	 * Every annotation on the page in insertion order; drawing, hit testing and saving all walk it
	 * in this order, and deleted entries stay in it marked STATE_DEL.
	 */
	private ArrayList mEleList = new ArrayList();
	/**
	 * Six page geometry values: entries 0 to 3 feed offsetXY and screenZoomFactor, and entries 4
	 * and 5 are passed to every element as its docWidth and docHeight.
	 */
	private float[] mHW = new float[6];
	private float mZoomFactor = 1.0f;
	
	/**
	 * Link elements, kept apart from mEleList so they are drawn and hit-tested but never written
	 * by toByte.
	 */
	private ArrayList mLinkList = new ArrayList();
	/**
	 * Current text selection, a type 8 highlight; addHighLight, addUnderLine and addDeleteLine
	 * build their element from its rectangles.
	 */
	private CmtHighLight mCmtSelectRegion = null;
	/**
	 * Set to 1 by clear() when it deletes an element that was already stored (STATE_NONE); nothing
	 * here resets it.
	 */
	private int mNeedClearAllComment = 0;
	
	/**
	 * Element chosen by onTouch or showCmtPopWindos, the target of onScroll, touchedType and
	 * deleteCurEle.
	 */
	private CmtEle mCurEle = null;
	
	/**
	 * Freehand line group being drawn, set by createCmtLines; an earlier group stays in mEleList
	 * when a new one replaces it here.
	 */
	private CmtLines cmtlines = null;
	
	public CmtPage(int no) {
		mPageNo = no;
	}	
	
	/**
	 * Copies the six geometry values out of wh, so wh needs at least six entries and later changes
	 * to it do not reach this page; setHW follows the same rule.
	 */
	public CmtPage(int no, float zoom, float[] wh) {
		mPageNo = no;
		mZoomFactor = zoom;
		float[] a = wh;
		mHW[0] = a[0];
		mHW[1] = a[1];
		mHW[2] = a[2];
		mHW[3] = a[3];
		mHW[4] = a[4];
		mHW[5] = a[5];
	}
	
	/**
	 * Big-endian: the first byte is the highest, so {0, 0, 1, 2} gives 258.
	 */
	private int bytes2int(byte[] b) {
		int n = 0;
		for(int i = 0; i < 4; i++) {
			n = n << 8 | (b[i] & 0xff);
		}
		return n;
	}
	
	public void addArrow(int color, float width, PointF spt, PointF ept) {
		// An arrow is a straight line with the arrow flag set; fromByte restores it from type 10.
		CmtBeeLine cmt = new CmtBeeLine(color, width, spt, ept, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		cmt.setIsArrow(1);
		addEle(cmt, 2);
	}

	
	public void addBeeLine(int color, float width, PointF spt, PointF ept) {
		CmtBeeLine bl = new CmtBeeLine(color, width, spt, ept, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		addEle(bl, 2);
	}
	
	public synchronized void addDeleteLine(int color) {
		if(mCmtSelectRegion != null && 
				mCmtSelectRegion.getmRectList() != null && !mCmtSelectRegion.getmRectList().isEmpty()) {
			// Type 13 element built from the selection; unlike addHighLight the selection is kept,
			// so it stays usable afterwards.
			CmtHighLight hl = new CmtHighLight(13, mCmtSelectRegion, color);
			addEle(hl, 2);
		}
	}
	
	/**
	 * Flags 0 and 1 mark the element as stored so needSave ignores it, flag 2 marks it new so the
	 * page needs saving, and any other flag drops the element without adding it.
	 */
	public void addEle(CmtEle cmt, int flag) {	 // 0, 从pdf添加 1, 从本地数据库添加 2,添加同时，触发pdf 3从cash加载
		switch (flag) {
		case 0:
			cmt.setState(CmtEle.STATE_NONE);
			mEleList.add(cmt);
			break;
		case 1:
			cmt.setState(CmtEle.STATE_NONE);
			mEleList.add(cmt);
			break;
		case 2:
			cmt.setState(CmtEle.STATE_NEW);
			mEleList.add(cmt);
			break;
		case 3:
			cmt.setStateByCash(CmtEle.STATE_NEW);
			mEleList.add(cmt);
			break;
		default:
			break;
		}
	}
	
	public synchronized void addHighLight(int color) {
		if(mCmtSelectRegion != null && 
				mCmtSelectRegion.getmRectList() != null && !mCmtSelectRegion.getmRectList().isEmpty()) {
			
			// Existing type 3 highlights that overlap the selection are marked deleted first, so
			// highlighting again replaces them instead of stacking a second one.
			removeHighLight();
			
			CmtHighLight hl = new CmtHighLight(3, mCmtSelectRegion, color);
			addEle(hl, 2);			
			// Clearing the selection stops drawComment from drawing it again.
			mCmtSelectRegion = null;
		}
	}
	
	public void addLineCmtToLines(int color,float width, ArrayList points) {
		CmtLine line = new CmtLine(color, width, points, mZoomFactor, offsetXY(),mHW[4], mHW[5]);
		// createCmtLines must have run first; otherwise cmtlines is null here.
		cmtlines.addLine(line);
	}
	
	public void addLinks(ArrayList list) {
		// Only the first list is kept; later calls are ignored until clearLinks empties it, so
		// adding the same links again does not duplicate them.
		if(mLinkList.isEmpty())
			mLinkList.addAll(list);
	}

	public void addOval(int startIndex, int endIndex, float width, RectF rect) {
		CmtOval ov = new CmtOval(startIndex, endIndex, width, rect, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		addEle(ov, 2);		
	}
	public void addPopText(float x, float y, String str) {
		CmtPopText text = new CmtPopText(x, y, str, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		addEle(text, 2);		
	}
	
	public void addRect(int startIndex, int endIndex, float width, RectF rect) {
		CmtRect rt = new CmtRect(startIndex, endIndex, width, rect, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		addEle(rt, 2);		
	}
	
	public void addSelectRegion(int start, int end, ArrayList list) {
		CmtHighLight hl = new CmtHighLight(8, CmtEle.STATE_NONE);
		// The selection rectangles arrive in screen terms and are converted with the current zoom
		// and offset.
		hl.addSelectRegion(start, end, list, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
	
		mCmtSelectRegion = hl;
	}	
	
	public void addSelectRegion(CmtHighLight str) {
		mCmtSelectRegion = null;
		CmtHighLight hl = new CmtHighLight(8, CmtEle.STATE_NONE);
		// Copies start, end and rectangles through the overload that takes no zoom or offset, so
		// the rectangles keep the coordinates the source already holds.
		hl.addSelectRegion(str.getStart(), str.getEnd(), str.getmRectList());
		
		mCmtSelectRegion = hl;
	}	
	
	public void addText(int startIndex, float fontSize, PointF boxPT, 
			String str) {
		CmtText txt = new CmtText(startIndex, fontSize, boxPT, str, mZoomFactor, offsetXY(), mHW[4], mHW[5]);
		addEle(txt, 2);		
	}
	
	public synchronized void addUnderLine(int color) {
		if(mCmtSelectRegion != null && 
				mCmtSelectRegion.getmRectList() != null && !mCmtSelectRegion.getmRectList().isEmpty()) {

			CmtHighLight hl = new CmtHighLight(12, mCmtSelectRegion, color);
			addEle(hl, 2);
		}
	}
	
	public synchronized void addUndoEle() {
		if(cmtlines != null)
			cmtlines.goBack();
	}
	
	public boolean canReturn() {
		return cmtlines != null ? cmtlines.canGoBack() :false;
	}
	
	public boolean canUnDo() {
		return cmtlines != null ? cmtlines.canUnDo() : false;
	}
	
	/**
	 * Marks every element deleted instead of removing it, so needSave turns true and toByte writes
	 * none of them; the selection is dropped as well.
	 */
	public void clear() {
		Iterator iterator = mEleList.iterator();

		while(iterator.hasNext()) {
			CmtEle ele = (CmtEle)iterator.next();
			if(ele.getState() == CmtEle.STATE_NONE) {
				mNeedClearAllComment = 1;
			}

			ele.setState(CmtEle.STATE_DEL);
		}
		
		mCmtSelectRegion = null;
	}
	
	public void clearLinks() {
		if(this.mLinkList != null)
			this.mLinkList.clear();
	}
	
	public void clearPairList() {
		removeSelectRegions();
	}

	public void createCmtLines(int color, float width) {
		cmtlines = new CmtLines();
		cmtlines.setColor(color);
		cmtlines.setWidth(width);
		// The group is added while still empty; doThisTime takes it out again if no line was
		// drawn.
		addEle(cmtlines, 2);
	}

	public CmtEle curEle() {
		return mCurEle;
	}
	
	/**
	 * Deletes only when the current element is still selected and then returns true; the element
	 * stays in mEleList marked STATE_DEL.
	 */
	public boolean deleteCurEle() {
		boolean hadSelectedCurr = false;
		if(mCurEle != null) {
			if(mCurEle.isSelected()) {
				mCurEle.setState(CmtEle.STATE_DEL);
				
				mCurEle.setSelected(false);
				mCurEle = null;
				hadSelectedCurr = true;
			}
		} 
		return hadSelectedCurr;
	}
	
	//保存当前行数据到页面数据中
	public void doThisTime() {

		// An empty group is removed so it is neither drawn nor saved, though cmtlines still points
		// to it.
		if(cmtlines != null && cmtlines.getLines().size() == 0) {
			mEleList.remove(cmtlines);
		}
	}
	
	public synchronized void drawComment(Canvas canvas) {
		// zooms[0] is the page zoom and zooms[1] the screen ratio from screenZoomFactor; every
		// element receives both.
		float[] zooms = new float[2];
		zooms[0] = mZoomFactor;
		zooms[1] = screenZoomFactor();

		// One try covers both loops, so an exception from one element stops the drawing of the
		// remaining elements and of all links for this call.
		try {
			if(AppSettings.getSettingInstanse().isShowComment()){
				Iterator iterator = mEleList.iterator();
				while(iterator.hasNext()) {
					CmtEle ele = (CmtEle)iterator.next();
					ele.draw(canvas, zooms, offsetXY(), mHW[4], mHW[5]);			
				}
			}
			
			// Links are drawn even when the setting hides comments.
			if(mLinkList != null && !mLinkList.isEmpty()) {
				Iterator iterator2 = mLinkList.iterator();
				while(iterator2.hasNext()) {
					CmtEle ele = (CmtEle)iterator2.next();
					ele.draw(canvas, zooms, offsetXY(), mHW[4], mHW[5]);			
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The selection is drawn outside the try and whatever the show setting is.
		if(mCmtSelectRegion != null) {
			mCmtSelectRegion.draw(canvas, zooms, offsetXY(), mHW[4], mHW[5]);
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers change this page.
	 */
	public ArrayList eleList() {
		return mEleList;
	}
	
	/**
	 * Parses the layout written by toByte and adds each element with flag 1 so it counts as
	 * stored. The int at total-8 is the element count and the int at total-4 the size of one
	 * directory entry; the directory sits just before those two ints, and each entry's offset
	 * counts from the start of bytes. An IOException ends parsing silently and keeps the elements
	 * already added.
	 */
	public void fromByte(byte[] bytes) {
		// page level byte format as follows
		// CmtEle[] +  (type, offset, len)[] + CmtAddr count + len of (type, offset, len)
		// 最后两个四字节数据为 元素个数 和 每个元素的(type offset len)总体长度

		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(input);
		int total = bytes.length;
		try {
			byte[] b = new byte[4];
			byte[] b1 = new byte[4];	
			dis.skipBytes(total-8);
			dis.readFully(b, 0, 4);  // read count
			// The mark of a ByteArrayInputStream is at its start, so each reset rewinds to byte 0
			// and every later skipBytes lands on an absolute position.
			dis.reset();

			dis.skipBytes(total-4);
			dis.readFully(b1, 0, 4); // read len of (type, offset, len) 
			dis.reset();
			
			int count = bytes2int(b);
			// Example: two elements of 20 and 30 bytes with 12-byte entries give len 24 and total
			// 82, so the directory starts at 82-8-24 = 50, right after the element data.
			int len = bytes2int(b1) * count;  // 总长度
			
			byte[] b2 = new byte[len];
			dis.skipBytes(total-8-len);
			dis.readFully(b2, 0, len);		//read (type, offset, len)
			dis.reset();

			int type, offset, length;
			ByteArrayInputStream bais = new ByteArrayInputStream(b2);
			DataInputStream dis2 = new DataInputStream(bais);
			for(int i = 0; i < count; i++) {
				
				type = dis2.readInt();
				offset = dis2.readInt();
				
				length = dis2.readInt();				
				byte[] b3 = new byte[length];
				
				dis.skipBytes(offset);
				dis.readFully(b3, 0, length);		//read element data
				dis.reset();
				
				// Type 0 is a single saved line, wrapped in a new group with its color and width
				// so it behaves like a type 11 group; types not listed here are skipped.
				if(type == 0) {
					CmtLine line = new CmtLine();
					line.fromByte(b3);
					CmtLines lines = new CmtLines();
					lines.setColor(line.color());
					lines.setWidth(line.width());
					lines.addLine(line);
					addEle(lines, 1);
				} else 	if(type == 11) {
					CmtLines lines = new CmtLines();
					lines.fromByte(b3);
					addEle(lines, 1);
				} else if(type == 1) {
					CmtText ele = new CmtText();
					ele.fromByte(b3);
					addEle(ele, 1);
				} else if(type == 2) {
					CmtBeeLine bl = new CmtBeeLine();
					bl.fromByte(b3);
					addEle(bl, 1);
				} else if(type == 10) {
					CmtBeeLine aw = new CmtBeeLine();
					// The arrow flag is set before parsing because type 10 and type 2 are both
					// read by the same class.
					aw.setIsArrow(1);
					aw.fromByte(b3);
					addEle(aw, 1);
				} else if(type == 4) {
					CmtRect ele = new CmtRect();
					ele.fromByte(b3);
					addEle(ele, 1);
				} else if(type == 5) {
					CmtOval ele = new CmtOval();
					ele.fromByte(b3);
					addEle(ele, 1);
				} else if(type == 6) {
					CmtPopText ele = new CmtPopText();
					ele.fromByte(b3);
					addEle(ele, 1);
				} else if(type == 3) {
					CmtHighLight hl = new CmtHighLight(3, CmtEle.STATE_NONE);
					hl.fromByte(b3);
					addEle(hl, 1);
				} else if(type == 12) {
					CmtHighLight hl = new CmtHighLight(12, CmtEle.STATE_NONE);
					hl.fromByte(b3);
					addEle(hl, 1);
				} else if(type == 13) {
					CmtHighLight hl = new CmtHighLight(13, CmtEle.STATE_NONE);
					hl.fromByte(b3);
					addEle(hl, 1);
				}
			}
		} catch(IOException e) {
		} 
	}
	
	public float[] getHW() {
		return mHW;
	}

	public CmtHighLight getSelectRegions() {
		return mCmtSelectRegion;
	}
	
	/**
	 * Counts elements in any state, including ones marked deleted.
	 */
	public boolean haveComments() {
		return mEleList.size() > 0;	
	}

	/**
	 * Looks only for type 3 highlights and counts deleted ones too; the underline and delete-line
	 * types are not counted.
	 */
	public boolean haveHighLights() {
		boolean ret = false;
		
		int size = mEleList.size();
		for(int i = 0; i < size; i++) {
			CmtEle ele = (CmtEle)mEleList.get(i);
			int type = ele.type();
			if(type == 3) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public ArrayList linkList() {
		return mLinkList;
	}
	
	public int needClear() {
		return mNeedClearAllComment;
	}
	
	/**
	 * True when any element is new, deleted or updated; elements added with flag 0 or 1 and never
	 * changed do not count.
	 */
	public boolean needSave() {

		boolean ret = false;	
		Iterator iterator = mEleList.iterator();

		while(iterator.hasNext()) {
			CmtEle ele = (CmtEle)iterator.next();
			int state = ele.getState();
			if(state == CmtEle.STATE_NEW || state == CmtEle.STATE_DEL || state == CmtEle.STATE_UPDATE) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}	
		
	//根据页的宽度等信息，计算偏移量
	public float[] offsetXY() {
		// Half of mHW[2]-mHW[0] across and half of mHW[3]-mHW[1] down, or 0 where the difference
		// is not positive; for example {1080, 1920, 1200, 2000, ...} gives dx 60 and dy 40.
		float[] offset = new float[2];
		
		float f1 = mHW[2] - mHW[0];
		float f2 = mHW[3] - mHW[1];
		
		float dy = 0.0f, dx = 0.0f;
		if(f2 > 0)
			dy = f2/2.0f;
		
		if(f1 > 0)
			dx = f1/2.0f;
						
		offset[0] = dx;
		offset[1] = dy;
		
		return offset;
	}
	
	//拖动处理
	public boolean onScroll(int state, float dx, float dy) {

		// Moves the current element only while it is still selected; the result tells the caller
		// whether the gesture was used.
		boolean handled = false;		
		if(mCurEle != null && mCurEle.isSelected()) {
			float[] zooms = new float[2];
			zooms[0] = mZoomFactor;
			zooms[1] = screenZoomFactor();
			mCurEle.onScroll(state, dx, dy, zooms, offsetXY(), mHW[4], mHW[5]);
			handled = true;
		} 
		
		return handled;
	}
	
	/**
	 * Hit-tests the elements in list order, so the earliest match wins, and then the links that
	 * carry this page number. A hit selects the element, makes it current and returns its touched
	 * type; rc receives the display rectangle for an element but is left unchanged for a link. A
	 * miss that drops an earlier selection returns 5, and any other miss returns -1.
	 */
	public int onTouch(int x, int y, RectF rc) {
		float[] zooms = new float[2];
		zooms[0] = mZoomFactor;
		zooms[1] = screenZoomFactor();

		Iterator iterator = mEleList.iterator();
		
		int type = -1;
		while(iterator.hasNext()) {
			CmtEle ele = (CmtEle)iterator.next();
			type = ele.touchedType(x, y, zooms, offsetXY(), mHW[4], mHW[5]);
			if(type != -1) {
				if(mCurEle != null)
					mCurEle.setSelected(false);
				ele.setSelected(true);
				mCurEle = ele;
				rc.set(mCurEle.getShowRect(zooms, offsetXY(), mHW[4], mHW[5]));
				return type;
			}			
		}
		
		Iterator iterator2 = mLinkList.iterator();
		while(iterator2.hasNext()) {
			CmtAnnotLink ele = (CmtAnnotLink)iterator2.next();
			if(ele.getPageNo() == this.mPageNo)
			{
				type = ele.touchedType(x, y, zooms, offsetXY(), mHW[4], mHW[5]);
				if(type != -1) {
					ele.setSelected(true);
					mCurEle = ele;
					return type;
				}
			}
		}
		
		if(mCurEle != null) {
			mCurEle.setSelected(false);
			mCurEle = null;
			return 5;
		}
		
		return -1;
	}

	public int pageNo() {
		return mPageNo;
	}
	
	//删除与当前选区相交的高亮
	public void removeHighLight() {
		if(mCmtSelectRegion == null || mEleList.isEmpty())
			return;

		Iterator iterator = mEleList.iterator();		  
		while(iterator.hasNext()) {
			CmtEle ele1 = (CmtEle)iterator.next();
			boolean intersect = false;
			// Only live type 3 highlights are tested; one is marked deleted as soon as any of its
			// rectangles meets any selection rectangle, both built with the same zoom and offset.
			if(ele1.type() == 3 && ele1.getState() != CmtEle.STATE_DEL) {
				Iterator iterator3 = mCmtSelectRegion.drawRectList(mZoomFactor, offsetXY(), mHW[4], mHW[5]).iterator();
				while(iterator3.hasNext()) {						
					RectF rc = (RectF)iterator3.next();

					Iterator iterator2 = ((CmtHighLight)ele1).drawRectList(mZoomFactor, offsetXY(), mHW[4], mHW[5]).iterator();				  
					while(iterator2.hasNext()) {
						RectF rc2 = (RectF)iterator2.next();
						if(rc2.intersect(rc)) {
							intersect = true;
							break;
						}
					}
					if(intersect) {
						ele1.setState(CmtEle.STATE_DEL);
						break;
					}
				}
			}
		}
	}

	public void removeSelectRegions() {
		mCmtSelectRegion = null;
	}
	
	/**
	 * Empties the current line group but, unlike doThisTime, leaves it in mEleList.
	 */
	public void removeThisTime() {
		if(cmtlines != null) {
			cmtlines.removeAll();
		}
	}
	
	/**
	 * mHW[0] divided by the smaller of mHW[2] and mHW[3]; for example 1080 over min(600, 800)
	 * gives 1.8. A zero minimum yields Infinity or NaN, since this is float division.
	 */
	public float screenZoomFactor() {
		float f = mHW[2];
		if(f > mHW[3])
			f = mHW[3];
		return mHW[0] / f;
	}
	
	public void setHW(float[] b) {
		float[] a = b;
		mHW[0] = a[0];
		mHW[1] = a[1];
		mHW[2] = a[2];
		mHW[3] = a[3];
		mHW[4] = a[4];
		mHW[5] = a[5];
	}
	
	public void setPageNo(int no) {
		mPageNo = no;
	}
	
	public void setZoomFactor(float factor) {
		mZoomFactor = factor;
	}
		
	//选中最后一个批注，并返回其显示区域
	public void showCmtPopWindos(RectF rc) {
		float[] zooms = new float[2];
		zooms[0] = mZoomFactor;
		zooms[1] = screenZoomFactor();
		
		// With an empty list mCurEle is left as it is and must already be set, because its
		// rectangle is read below; otherwise every element is deselected and the last one added
		// becomes current.
		if(mEleList.size() > 0) {
			Iterator iterator = mEleList.iterator();
			while(iterator.hasNext()) {
				CmtEle ele1 = (CmtEle)iterator.next();
				ele1.setSelected(false);
			}			

			mCurEle = (CmtEle)mEleList.get(mEleList.size()-1);
			mCurEle.setSelected(true);
		} 
		rc.set(mCurEle.getShowRect(zooms, offsetXY(), mHW[4], mHW[5]));

	}
	
	//PAGE LEVEL TO Byte[], 数据转换操作
	public byte[] toByte() {
		// page level byte format as follows
		// CmtEle[] +  (type, offset, len)[] + CmtAddr count + len of (type, offset, len)
		// 最后两个四字节数据为 元素个数 和 每个元素的(type offset len)总体长度

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		ArrayList list = new ArrayList();
		
		byte[] b = null;
		
		try {
			// Deleted elements are left out; each offset is the stream size before that element's
			// bytes, so offsets count from the start of the result.
			Iterator iterator = mEleList.iterator();
			int count = 0;
			while(iterator.hasNext()) {
				CmtEle ele1 = (CmtEle)iterator.next();
				if(ele1.getState() != CmtEle.STATE_DEL) {
					byte[] _b = ele1.toByte();
					int offset = baos.size();
					CmtAddr cmtAddr = new CmtAddr(ele1.type(), offset, _b.length);
					list.add(cmtAddr);
					dos.write(_b);		
					count++;
				}
			}
			
			// len ends as the size of the last directory entry and fromByte multiplies it by
			// count, so every entry must have the same size; with no live elements the output is
			// only two zero ints.
			int len = 0;

			int size = list.size();			
			for(int i = 0; i < size; i++) {
				byte[] _b = ((CmtAddr)list.get(i)).toByte();
				len = _b.length;
				dos.write(_b);
			}
			
			dos.writeInt(count);
			dos.writeInt(len);
			
			b = baos.toByteArray();
						
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}		

		// Null when writing failed.
		return b;
		
	}
	
	/**
	 * Returns -1 unless the current element is selected and is neither type 3 nor type 9.
	 */
	public int touchedType(float x, float y) {

		int type = -1;
		if(mCurEle != null && mCurEle.isSelected() 
			   	&& mCurEle.type() != 3
		        && mCurEle.type() != 9) // prevent selected ele to be moved
		{			
			float[] zooms = new float[2];
			zooms[0] = mZoomFactor;
			zooms[1] = screenZoomFactor();
			type = mCurEle.touchedType((int)x, (int)y, zooms, offsetXY(), mHW[4], mHW[5]);
		}
		return type;
	}

	public synchronized void unDo() {
		if(cmtlines != null)
			cmtlines.unDo();
	}
	
	//取消当前编辑选择的元素编辑状态
	public void unSelectComment() {
		if(mCurEle != null) {
			mCurEle.setSelected(false);
			mCurEle = null;
		}
	}
	
	public float zoomFactor() {
		return mZoomFactor;
	}
}
