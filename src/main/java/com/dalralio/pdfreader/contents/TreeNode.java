/*
 * Mutable record for one entry of a contents tree, holding an id, a display name, a nesting level,
 * a page number and two flags for having children and being expanded; every field has a plain
 * getter and setter.
 */
package com.dalralio.pdfreader.contents;

public class TreeNode {
    private int mId;
    private int mLevel;
    private String mNodeName;
    private int mPageNo;
    private boolean mHasChild;
    private boolean mExpand;

    public TreeNode() {
    }

    /**
     * Arguments arrive as id, name, hasChild, level, page, expand, which differs from field order,
     * so callers passing positional ints must not swap level and page.
     */
    public TreeNode(int id, String nodeName, boolean hasChild, int level,
                    int page, boolean expand) {

        this.mId = id;
        this.mNodeName = nodeName;
        this.mHasChild = hasChild;
        this.mLevel = level;
        this.mPageNo = page;
        this.mExpand = expand;
    }

    public int getId() {
        return mId;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getNodeName() {
        return mNodeName;
    }

    /**
     * The page accessor is named getPage but reads mPageNo.
     */
    public int getPage() {
        return mPageNo;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public boolean isHasChild() {
        return mHasChild;
    }

    /**
     * Expansion is the flag meant to change while the tree is shown; the rest are usually set once
     * through the constructor.
     */
    public void setExpand(boolean expand) {
        this.mExpand = expand;
    }

    public void setHasChild(boolean hasChild) {
        this.mHasChild = hasChild;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setNodeName(String name) {
        this.mNodeName = name;
    }

    public void setPage(int page) {
        this.mPageNo = page;
    }

}
