/*
 * Carries out a confirmed deletion by marking comments deleted in TextSelectAction's page list,
 * then rebuilding the annotation panel and, if the affected page is on screen, redrawing it.
 * Comments are marked, not removed, so readers of the list must skip the deleted state.
 */
package com.dalralio.pdfreader.view;

import android.content.DialogInterface;

import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtPage;
import com.dalralio.pdfreader.contents.TreeNodeData;

import java.util.ArrayList;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

	DeleteConfirmListener(DeleteClickListener deleteClickListener) {
		parent = deleteClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final TreeNodeData item = parent.item;
		final AnnotListPanel owner = parent.adapter.owner;
		int pageNo=item.getPage();
		int nodeLev=item.getLevel();
		int nodeId=item.getId();
		ArrayList cmtPageList=TextSelectAction.getInstanse().getCmtPageList();
		CmtPage cmtPage;
		cmtPage=null;
		final int cmtPageSizeInt = cmtPageList.size();
		// If several entries share the page number, the last one found is used.
		for(int k=0; k<cmtPageSizeInt; k++){
			CmtPage pageTemp =(CmtPage) cmtPageList.get(k);
			if(pageTemp.pageNo() == pageNo){
				cmtPage =pageTemp;
			}
		}
		if(cmtPage != null){
			ArrayList cmtList=cmtPage.eleList();
			for(Object o:cmtList){
				CmtEle ele=(CmtEle) o;
				// A page node (level 0) marks every comment on its page; a comment node marks only
				// the first comment with its id.
				if(nodeLev<=0){
					ele.setState(CmtEle.STATE_DEL);
				}else{
					if(ele.getId()==nodeId){
						ele.setState(CmtEle.STATE_DEL);
						break;
					}
				}
			}
			owner.reload();
			owner.adapter.notifyDataSetChanged();
			int pageNum=owner.reader.getCurrentPageIndex();
			if(pageNo==pageNum){
				
				TextSelectAction.getInstanse().reShowCurPageView();
			}
		}
	}

}
