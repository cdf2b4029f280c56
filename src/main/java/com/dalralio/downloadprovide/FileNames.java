package com.dalralio.downloadprovide;

import java.io.File;

public final class FileNames {
	/** A download file is served only by its plain absolute path, never one that climbs out with "..". */
	public static boolean isValidFilename(String path) {
		return path != null && new File(path).isAbsolute() && !path.contains("..");
	}
}
