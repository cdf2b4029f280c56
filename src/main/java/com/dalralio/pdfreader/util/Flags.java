/*
 * Holds four public static ints, each zero at start, readable and writable from anywhere.
 */
package com.dalralio.pdfreader.util;

/** Shared integer status values. */
public final class Flags {

	public Flags(){
		
	}
	public static int firstValue = 0;


	public static int secondValue = 0;

	public static int thirdValue = 0;

	public static int fourthValue = 0;
}
