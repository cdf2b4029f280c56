/*
 * Contents-tree entry like TreeNode plus an order value, where only the expand flag can change
 * after construction.
 */
package com.dalralio.pdfreader.contents;

public final class TreeNodeData {

	private int id;
	private int level;
	private int page;
	private int order;
	private String nodeName;
	private boolean hasChild;
	private boolean expand;

	/**
	 * Leaves every field at its default: zero ints, null name and false flags.
	 */
	public TreeNodeData() {
	}

	/**
	 * Parameter order is id, name, hasChild, level, page, order, expand, so the three adjacent
	 * ints must be passed in that sequence.
	 */
	public TreeNodeData(int id, String nodeName, boolean hasChild, int level,
			int page, int order, boolean expand) {

		this.id = id;
		this.nodeName = nodeName;
		this.hasChild = hasChild;
		this.level = level;
		this.page = page;
		this.expand= expand;
		this.order = order;
	}

	public final int getOrder() {
		return order;
	}

	/**
	 * The only setter, so expansion state is the sole field that can change after construction.
	 */
	public final void setExpand(boolean expand) {
		this.expand = expand;
	}
	
	public final int getId() {
		return id;
	}

	public final String getNodeName() {
		return nodeName;
	}

	public final boolean isHasChild() {
		return hasChild;
	}

	public final boolean isExpand() {
		return expand;
	}

	public final int getLevel() {
		return level;
	}

	public final int getPage() {
		return page;
	}

}
