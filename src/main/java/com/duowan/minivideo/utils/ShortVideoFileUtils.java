/*
 * Checks and creates directories on the file system. Every method catches any Throwable, logs it
 * and then returns a fallback value instead of throwing.
 */
package com.duowan.minivideo.utils;

import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ShortVideoFileUtils extends FileUtil {

	/**
	 * 判断文件路径是否存在
	 *
	 * @param file
	 * @return
	 */
	public static boolean isDirExist(final File file) {
		// Stays false for a null file, a missing path, a regular file, or any exception.
		boolean isDirExsit = false;
		try {
			if (null != file) {
				isDirExsit = file.exists() && file.isDirectory();
			}
		} catch (Throwable t) {
			MLog.error("ShortVideoFileUtils", "[isDirExsit] throwable=" + t);
		}
		return isDirExsit;
	}

	/**
	 * 判断目录是否为空 空则返回true；非空则返回false
	 *
	 * @param dirPath
	 * @return
	 */
	public static boolean isDirEmpty(final String dirPath) {
		// Returns true not only for an empty directory but also when the path is missing, is not a
		// directory, cannot be listed, or is null, since new File(null) throws and is caught.
		try {
			final File file = new File(dirPath);
			if (isDirExist(file)) {
				final File[] files = file.listFiles();
				if (null != files && 0 < files.length) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Throwable t) {
			MLog.error("ShortVideoFileUtils", "[isDirContainFile] throwable=" + t);
		}
		return true;
	}

	/**
	 * 判断目录下是否文件夹是否包含包含该名称
	 *
	 * @param file
	 * @return
	 */
	public static boolean hasDirectChildWithName(final File file, final String name) {
		// Only direct children are checked, with no recursion, and the name must match exactly.
		try {
			if (null != file && file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				if (null != files && 0 < files.length) {
					for (File child : files) {
						if (child.getName().equals(name)) {
							return true;
						}
					}
				}
			}
		} catch (Throwable t) {
			MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + t);
		}
		return false;
	}

	/**
	 * 判断目录下文件夹下的文件名是否包含指定字符
	 * @param file
	 * @param content
	 * @return
	 */
	public static boolean hasDirectChildContaining(final File file, final String content) {
		// Only direct children are checked, by substring on the name. A null content makes
		// contains throw, which is caught, so the result is false.
		try {
			if (null != file && file.exists() && file.isDirectory()) {
				final File[] files = file.listFiles();
				if (null == files || 0 >= files.length) {
					return false;
				}
				for (File child : files) {
					if (child.getName().contains(content)) {
						return true;
					}
				}
			}
		} catch (Throwable t) {
			MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + t);
		}
		return false;
	}

	/**
	 * 检查路径，已经存在文件夹，则直接返回，文件，删除文件再创建文件夹，如果文件不存在直接创建
	 * @param directoryPath
	 * @return
	 */
	public static boolean checkCreateDir(final String directoryPath) {
		// The result reflects only whether an exception was thrown. The boolean results of delete
		// and mkdir are not checked.
		boolean checked = true;
		try {
			File file = new File(directoryPath);
			if (file.exists()) {
				if (!file.isDirectory()) {
					file.delete();
					// mkdir creates a single level, so the parent directory must already exist.
					file.mkdir();
				}
			} else {
				file.mkdir();
			}
		} catch (Throwable t) {
			MLog.error("ShortVideoFileUtils", "[checkCreateFile] throwable=" + t);
			checked = false;
		}
		return checked;
	}
}
