/*
 * Orders comment pages by page number for the sort in AnnotListPanel.reload; a larger page number
 * sorts later.
 */
package com.dalralio.pdfreader.view;

import com.dalralio.pdfreader.comment.CmtPage;

import java.util.Comparator;

final class PageComparator implements Comparator {
    final AnnotListPanel owner;
	
	PageComparator(AnnotListPanel annotListPanel) {
		owner = annotListPanel;
	}

	public final int compare(Object o1, Object o2) {
		if(((CmtPage)o1).pageNo()>((CmtPage)o2).pageNo()){
			return 1;
		}else{
			return -1;
		}
	}

}
