package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.ReaderUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

//文档的全部批注：每页一个 CmtPage，当前显示页交给 CmtDrawView 绘制；<pdf>.cmt 为阅读过程中的缓存
public class Comment {
	private CmtDrawView mDrawView = null;
	private ArrayList mCmtPages = new ArrayList();
	private CmtPage mCurCmtPage = null;
	private String mPdfName = null;

	public Comment() {
	}

	public void setDrawView(CmtDrawView view) {
		mDrawView = view;
	}

	public CmtDrawView getDrawView() {
		return mDrawView;
	}

	public CmtPage getCurCmtPage() {
		return mCurCmtPage;
	}

	public CmtEle curEle() {
		return mCurCmtPage != null ? mCurCmtPage.curEle() : null;
	}

	private CmtPage findPage(int no) {
		Iterator iterator = mCmtPages.iterator();
		while(iterator.hasNext()) {
			CmtPage page = (CmtPage)iterator.next();
			if(page.pageNo() == no)
				return page;
		}
		return null;
	}

	//当前页有批注时放入页列表
	public synchronized void addCurPageCmt() {
		if(mCurCmtPage != null && mCurCmtPage.haveComments() && !mCmtPages.contains(mCurCmtPage))
			mCmtPages.add(mCurCmtPage);
	}

	public synchronized ArrayList commentPages() {
		addCurPageCmt();
		return mCmtPages;
	}

	//页面显示时：切换当前页并更新其缩放与位置信息
	public synchronized void pageShowed(int no, float zoom, float[] hw, ArrayList links) {
		if(mCurCmtPage == null || mCurCmtPage.pageNo() != no) {
			addCurPageCmt();
			CmtPage page = findPage(no);
			mCurCmtPage = page != null ? page : new CmtPage(no, zoom, hw);
		}
		mCurCmtPage.setZoomFactor(zoom);
		mCurCmtPage.setHW(hw);
		if(links != null) {
			mCurCmtPage.clearLinks();
			mCurCmtPage.addLinks(links);
		}
		if(mDrawView != null)
			mDrawView.cmtPageChanged(mCurCmtPage);
	}

	//翻页时把有改动的批注写入缓存文件
	public void pageChanged() {
		addCurPageCmt();
		if(AppSettings.needSaveAnnotFinally == AppSettings.ANNOT_CASH_SAVE && mPdfName != null)
			new Thread(new SaveCommentsTask(this)).start();
	}

	public void translate(float x, float y) {
		if(mDrawView != null)
			mDrawView.translateChanged(x, y);
	}

	public void doDraw(Canvas canvas) {
		if(mCurCmtPage != null)
			mCurCmtPage.drawComment(canvas);
	}

	public int onTouch(int x, int y, RectF rc) {
		return mCurCmtPage != null ? mCurCmtPage.onTouch(x, y, rc) : -1;
	}

	public boolean onScroll(int touched, float dx, float dy) {
		return mCurCmtPage != null && mCurCmtPage.onScroll(touched, dx, dy);
	}

	public int touchedType(float x, float y) {
		return mCurCmtPage != null ? mCurCmtPage.touchedType(x, y) : -1;
	}

	public void showCmtPopWindos(RectF rc) {
		if(mCurCmtPage != null && mCurCmtPage.haveComments())
			mCurCmtPage.showCmtPopWindos(rc);
	}

	public boolean deleteCurEle() {
		return mCurCmtPage != null && mCurCmtPage.deleteCurEle();
	}

	public void addSelectRegion(int pageNo, int start, int end, ArrayList list) {
		if(mCurCmtPage != null && mCurCmtPage.pageNo() == pageNo)
			mCurCmtPage.addSelectRegion(start, end, list);
	}

	public void addSelectRegion(CmtHighLight hl) {
		if(mCurCmtPage != null)
			mCurCmtPage.addSelectRegion(hl);
	}

	public CmtHighLight getSelectRegions() {
		return mCurCmtPage != null ? mCurCmtPage.getSelectRegions() : null;
	}

	public void removeSelectRegions() {
		if(mCurCmtPage != null)
			mCurCmtPage.removeSelectRegions();
	}

	public void addHighLight(int color) {
		if(mCurCmtPage != null)
			mCurCmtPage.addHighLight(color);
	}

	public void addUnderLine(int color) {
		if(mCurCmtPage != null)
			mCurCmtPage.addUnderLine(color);
	}

	public void addDeleteLine(int color) {
		if(mCurCmtPage != null)
			mCurCmtPage.addDeleteLine(color);
	}

	//旋转后选中框位置已失效
	public void screenRotated() {
		if(mCurCmtPage != null)
			mCurCmtPage.unSelectComment();
	}

	public void setPdfName(String name) {
		mPdfName = name;
	}

	//读入 <pdf>.cmt：缓存中的页替换从 PDF 读出的同一页
	public synchronized void pushCashtoCmtList(String pdfName) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(pdfName + ".cmt"));
			int count = dis.readInt();
			for(int i = 0; i < count; i++) {
				int no = dis.readInt();
				byte[] b = new byte[dis.readInt()];
				dis.readFully(b);
				CmtPage cash = new CmtPage(no);
				cash.fromByte(b);
				CmtPage page = findPage(no);
				if(page == null) {
					page = new CmtPage(no);
					mCmtPages.add(page);
				} else {
					page.clear();
				}
				Iterator iterator = cash.eleList().iterator();
				while(iterator.hasNext())
					page.addEle((CmtEle)iterator.next(), 3);
			}
		} catch(IOException e) {
			ReaderUtil.logDebug("pushCashtoCmtList", e.toString());
		} finally {
			try {
				if(dis != null)
					dis.close();
			} catch(IOException e) {
			}
		}
	}

	//全部有批注的页写入 <pdf>.cmt
	public synchronized void saveCommentsToFile() {
		if(mPdfName == null)
			return;
		addCurPageCmt();
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new FileOutputStream(mPdfName + ".cmt"));
			dos.writeInt(mCmtPages.size());
			Iterator iterator = mCmtPages.iterator();
			while(iterator.hasNext()) {
				CmtPage page = (CmtPage)iterator.next();
				byte[] b = page.toByte();
				dos.writeInt(page.pageNo());
				dos.writeInt(b.length);
				dos.write(b);
			}
		} catch(IOException e) {
			ReaderUtil.logDebug("saveCommentsToFile", e.toString());
		} finally {
			try {
				if(dos != null)
					dos.close();
			} catch(IOException e) {
			}
		}
	}

	//加密文档的批注不写入 PDF，只用缓存
	public void docOpened(String pdfName) {
		setPdfName(pdfName);
		if(new File(pdfName + ".cmt").exists())
			pushCashtoCmtList(pdfName);
	}

	public void docClosed() {
		if(AppSettings.needSaveAnnotFinally != AppSettings.ANNOT_CASH_NO_CHANGE)
			saveCommentsToFile();
	}

	public synchronized void clearAllAnnots() {
		mCmtPages.clear();
		mCurCmtPage = null;
		mPdfName = null;
	}
}
