/*
 * Chooses a thread count from the device's total memory, which is read in kB from the first line
 * of /proc/meminfo: 3 threads below 500000 kB, 5 below 1000000 kB, and 7 otherwise. getInstance
 * creates one shared instance lazily and without locking, but the public constructor still allows
 * separate instances.
 */
package com.dalralio.pdfreader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryThreadPolicy
{
	private boolean verbose;
	private final long lowMemoryKb;
	private final long midMemoryKb;
	private final long highMemoryKb;

	private final int lowThreadCount;
	private final int midThreadCount;
	private final int highThreadCount;

	private static MemoryThreadPolicy instance = null;
	private String logTag;

	public static MemoryThreadPolicy getInstance()
	{
		if (instance == null) 
			instance = new MemoryThreadPolicy();
		
		return instance;
	}

	public MemoryThreadPolicy()
	{
		this.verbose = false;

		this.lowMemoryKb = 250000L;
		this.midMemoryKb = 500000L;
		this.highMemoryKb = 1000000L;

		this.logTag = "PdfReaderSystem";

		this.lowThreadCount = 3;
		this.midThreadCount = 5;
		this.highThreadCount = 7;
	}

	private long readTotalMemoryKb()
	{
		long localLong = 0L;
		FileReader localFileReader;
		BufferedReader localBufferedReader;
		BufferedReader bufferedReader;

		try
		{
			localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			bufferedReader = localBufferedReader;
			// A meminfo line has the form label, number, unit, so after splitting on whitespace
			// the number is token 1.
			localLong = Integer.valueOf(bufferedReader.readLine().split("\\s+")[1]).intValue();

			if (this.verbose)
				Log.d(this.logTag, "Toal Memory :" + localLong);
			localBufferedReader.close();
		} catch (IOException e) {
		}

		// If an IOException occurs, the value stays 0, which threadCountForMemory maps to the
		// lowest count.
		return localLong;
	}

	public int threadCountForMemory()
	{
		long l = readTotalMemoryKb();
		// For example, 750000 kB is not below 500000 but is below 1000000, so the result is 5
		// threads.
		if (l < this.midMemoryKb)
			return this.lowThreadCount;
		if (l < this.highMemoryKb)
			return this.midThreadCount;

		return this.highThreadCount;
	}
}
