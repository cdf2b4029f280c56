/*
 * Five named repeat policies; the constants carry no behaviour of their own.
 */
package com.dalralio.bookmanager.active;

public enum RepeatPolicy
{
	AtLast, AtFirst, ClearOther, ClearSelfSame, NotRepeat;
}
