/*
 * A book category model: compareTo orders categories by sortOrder, equals matches by name except
 * that any two no-category entries are equal, and the type code decides whether the category can
 * be edited.
 */
package com.dalralio.bookmanager.category;

import java.util.Observable;

public final class Category extends Observable implements Comparable
{
	/**
	 * Type codes. isEditable tests USER_CATEGORY as a bit, while the other three are compared
	 * whole.
	 */
	public final static int USER_CATEGORY = 0x00000010;
	public final static int NOCATEGORY = 0x00001001;
	public final static int ADDCATEGORY = 0x00100001;
	public final static int NETDISK = 0x00010001;

	private String name;
	private String alias;
	private long sortOrder;
	private boolean selected = false;
	private int type;

	public Category ()
	{
	}

	public Category (String name, long sortOrder)
	{
		this.name = name;
		this.sortOrder = sortOrder;
	}

	public final int getType ()
	{
		return type;
	}

	public final void setType (int type)
	{
		this.type = type;
	}

	public final void setSortOrder (long sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public final void setName (String name)
	{
		this.name = name;
		// This only marks the object as changed. Observers learn of it when notifyObservers is
		// called.
		setChanged ();
	}

	public final void setSelected (boolean selected)
	{
		this.selected = selected;
		setChanged ();
	}

	public final String getName ()
	{
		return name;
	}

	public final void setAlias (String alias)
	{
		this.alias = alias;
	}

	public final String getAlias ()
	{
		return alias;
	}

	@Override
	public final int compareTo (Object another)
	{
		final Category c = (Category) another;
		// This compares rather than subtracts, because sort orders near Long.MIN_VALUE and
		// Long.MAX_VALUE would overflow a difference.
		return sortOrder < c.sortOrder ? -1 : sortOrder > c.sortOrder ? 1 : 0;
	}

	public final long getSortOrder ()
	{
		return sortOrder;
	}

	public final boolean isSelected ()
	{
		return selected;
	}

	@Override
	public final boolean equals (Object o)
	{
		final Category c = (Category) o;
		return type == NOCATEGORY && c.type == NOCATEGORY ? true : (name != null && c.name != null ? c.name.equals (name) : false);
	}

	public final boolean isEditable ()
	{
		return (type & USER_CATEGORY) > 0 || type == NETDISK;
	}
}
