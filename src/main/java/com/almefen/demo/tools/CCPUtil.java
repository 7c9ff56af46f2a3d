/*
 * Recursively deletes everything inside a directory but leaves the directory itself.
 */
package com.almefen.demo.tools;

import java.io.File;

public class CCPUtil {

	/** 删除目录下的所有文件 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a readable directory, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}
}
