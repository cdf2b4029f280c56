/*
 * Public constant int arrays of resource ids in four groups of seven, five, eleven and one
 * entries. Being arrays, their contents can still be changed by any code that holds them.
 */
package com.dalralio.resourceids;

/**
 * Attribute id arrays of the styleable resources.
 */
public final class StyleableIds {
public static final int[] groupIds = {
	2130771969,
	2130771970,
	2130771971,
	2130771972,
	2130771973,
	2130771974,
	2130771975
};
public static final int[] pairIds = {
	2130771987,
	2130771988,
	2130771989,
	2130771990,
	2130771991
};
public static final int[] itemIds = {
	2130771976,
	2130771977,
	2130771978,
	2130771979,
	2130771980,
	2130771981,
	2130771982,
	2130771983,
	2130771984,
	2130771985,
	2130771986
};
public static final int[] singleId = {
	2130771968
};

}
