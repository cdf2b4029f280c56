package com.dalralio.bookmanager;

/**
 * The device-side log mark: records the calling method through Logger.
 */
public class SmartLog {
	public static void log() {
		Logger.trace();
	}
}
