package com.dalralio.pdfreader.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalralio.pdfreader.PdfDocumentController;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.contents.TreeNode;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.settings.BookmarkAdapter;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.util.CompletionListener;
import com.dalralio.special.R;

import java.util.ArrayList;

/**
 * 目录面板: 列出文档大纲和书签 (BookmarkAdapter), 点击跳到对应页; 其下是批注列表 (AnnotListPanel)
 */
public final class BookMarkView extends BookmarkPanel implements CompletionListener, AdapterView.OnItemClickListener {
	private Activity activity;
	private PdfDocumentController controller;
	private ListView treeList;
	private View emptyView;
	private ArrayAdapter<String> adapter;
	private ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
	private AnnotListPanel annotList;
	private ListView bookmarkList;
	private BookmarkAdapter bookmarkAdapter;

	public BookMarkView(Activity activity, PdfDocumentController controller) {
		super(activity);
		this.activity = activity;
		this.controller = controller;
		treeList = (ListView) contentView.findViewById(R.id.treelist);
		emptyView = contentView.findViewById(R.id.null_bookmenu_list);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		treeList.setAdapter(adapter);
		treeList.setOnItemClickListener(this);
		bookmarkList = (ListView) contentView.findViewById(R.id.bookmark_list);
		bookmarkAdapter = new BookmarkAdapter(activity);
		bookmarkList.setAdapter(bookmarkAdapter);
		bookmarkList.setOnItemClickListener(this);
		annotList = new AnnotListPanel(activity, controller);
		((ViewGroup) contentView.findViewById(R.id.annot_list)).addView(annotList.getView());
		((PdfReaderApplication) activity.getApplication()).getBookLoader(controller).addListener(this);
	}

	/** 重新读取大纲 */
	public final void reload() {
		nodes.clear();
		adapter.clear();
		if (controller.getOutline() != null) {
			for (Object o : controller.getOutline()) {
				TreeNode node = (TreeNode) o;
				StringBuilder name = new StringBuilder();
				for (int i = 0; i < node.getLevel(); i++)
					name.append("    ");
				nodes.add(node);
				adapter.add(name.append(node.getNodeName()).toString());
			}
		}
		adapter.notifyDataSetChanged();
		bookmarkAdapter.notifyDataSetChanged();
		annotList.reload();
	}

	public final void show() {
		boolean empty = nodes.isEmpty();
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		treeList.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	public final void updateLayout() {
		contentView.requestLayout();
	}

	/** 大纲或书签变化后刷新 */
	public final void done() {
		reload();
		show();
	}

	@Override
	public final void onComplete() {
		done();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (parent == bookmarkList)
				controller.gotoPage(Integer.parseInt(BookmarkManager.getInstance().getBookmark(position).getLabel()), false);
			else
				controller.gotoPage(nodes.get(position).getPage(), false);
		} catch (PageLoadException e) {
			e.printStackTrace();
		}
		MenuScrollLayout menu = (MenuScrollLayout) activity.findViewById(R.id.meunscrollLayout);
		if (menu != null)
			menu.closeMenu();
	}
}
