/*
 * Copies streams, files and assets to disk, writes byte arrays, unzips archives into a directory,
 * and deletes directory trees either now or on an RxJava io thread. copyStream does the byte
 * copying for both asset methods. copyAssetAndUnzip copies an asset into the cache directory and
 * then passes the copied file to unzip. Every deletion path ends in the private recursive File
 * overload, which the public String forms and the async form all reach.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 与asset/sdcard 操作相关的工具类
 */
public class FileUtil2 {
	private static final String TAG = "FileUtil";
	/**
	 * This buffer size is used for asset stream copies and for unzip reads.
	 */
	private static final int BUFFER_SIZE = 4096;// 4K

	static long copyStream(InputStream from, OutputStream to)
			throws IOException {
		return copyStreamWithBuffer(from, to, new byte[BUFFER_SIZE]);
	}

	/**
	 * Reads until read returns -1, writing exactly the r bytes each read filled, and returns the
	 * running total. Neither stream is closed here; the caller owns both.
	 */
	static long copyStreamWithBuffer(InputStream from, OutputStream to,
			byte[] buf) throws IOException {
		long total = 0;

		int r;
		while (-1 != (r = from.read(buf))) {
			to.write(buf, 0, r);
			total += r;
		}

		return total;
	}

	/**
	 * 数据写入到文件中
	 * 
	 * @return true : 写文件成功 false : 写文件失败
	 */
	public static boolean writeBytes(File file, final byte[] contents,
			final boolean append, boolean sync) throws IOException {
		// A null file or null contents returns false without touching disk. An empty array still
		// creates the file, or truncates it when not appending, and returns true.
		if (contents == null || file == null) {
			return false;
		}
		// Parent directories and the file are created first. Failures here are only logged, so the
		// FileOutputStream below is where a real problem surfaces, as an IOException.
		if (!file.exists()) {
			try {
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			} catch (Exception e) {
				Log.e(TAG, "Empty Catch on createNewFile", e);

			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, append);
			fos.write(contents, 0, contents.length);
			fos.flush();
			// With sync set, the descriptor sync pushes the bytes to the storage device rather
			// than only into the OS, which is all flush does.
			if (sync) {
				FileDescriptor desc = fos.getFD();
				if (desc != null) {
					desc.sync();
				}
			}
		} finally {
			// The stream is closed even when write throws. Because there is no catch, the
			// IOException still reaches the caller.
			closeQuietly(fos);
		}

		return true;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (null != closeable) {
				closeable.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Empty Catch on safeClose", e);
		}
	}

	/**
	 * 必要的目录，不存在则建立
	 */
	public static void makeDirs(String dir) {
		File file = new File(dir);
		if (!file.exists())
			file.mkdirs();
	}

	public static void copyAsset(Context context, String fileName,
			String cacheDir) {
		InputStream is = null;
		OutputStream os = null;
		makeDirs(cacheDir);

		AssetManager assetManager = context.getAssets();
		String targetFileList[] = null;
		try {
			// Listing the asset root only gates the copy: if listing fails, the method copies
			// nothing. The named asset is never checked against the list.
			targetFileList = assetManager.list("");
		} catch (IOException e) {
			MLog.error(TAG, "Failed to texture asset file list.", e);
		}

		if (targetFileList != null)
			try {
				is = assetManager.open(fileName);

				// The asset is written under cacheDir with the same name, replacing any existing
				// file. Copy errors are logged, not thrown.
				File file = new File(cacheDir, fileName);
				os = new FileOutputStream(file);

				copyStream(is, os);
			} catch (IOException e) {
				MLog.error(TAG, "Failed to copy asset file: " + fileName, e);
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
					}
			}
	}

	public static void copyAssetAndUnzip(Context context, String fileName,
			String cacheDir) {
		InputStream is = null;
		OutputStream os = null;
		makeDirs(cacheDir);

		AssetManager assetManager = context.getAssets();
		String targetFileList[] = null;
		try {
			targetFileList = assetManager.list("");
		} catch (IOException e) {
			MLog.error(TAG, "Failed to texture asset file list.", e);
		}

		if (targetFileList != null)
			try {
				is = assetManager.open(fileName);

				File file = new File(cacheDir, fileName);
				os = new FileOutputStream(file);
				copyStream(is, os);

				// 解压
				unzip(file.getPath(), cacheDir);
			} catch (IOException e) {
				MLog.error(TAG, "Failed to copy asset file: " + fileName, e);
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
					}
			}
	}

	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			File oldfile = new File(oldPath);
			// A missing source file is ignored without any message. Any other failure is printed
			// and swallowed, and try-with-resources closes both streams.
			if (oldfile.exists()) {
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1444];
					int byteread;
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread;
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	/** unZip */
	public static int unzip(String zipFile, String targetDir) {
		MLog.debug(TAG, ": unZip");
		int fileNum = 0;
		// Appending a trailing slash makes entry names join as children: "/data/x" plus "a/b.txt"
		// gives "/data/x/a/b.txt".
		if (!targetDir.endsWith("/")) {
			targetDir += "/";
		}
		makeDirs(targetDir);

		byte[] buffer = new byte[BUFFER_SIZE];

		try {
			// The canonical target, ending in a separator, is the prefix that every extracted
			// entry's canonical path must start with.
			String canonicalTarget = new File(targetDir).getCanonicalPath();
			if (!canonicalTarget.endsWith(File.separator)) {
				canonicalTarget += File.separator;
			}
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile)));
			ZipEntry zipEntry = null;

			while ((zipEntry = zis.getNextEntry()) != null) {
				File theFile = new File(targetDir + zipEntry.getName());
				// An entry whose resolved path leaves the target, such as "../x", stops the whole
				// extraction. The IOException is caught below, so the method returns 0.
				if (!isInsideDir(theFile, canonicalTarget)) {
					zis.close();
					throw new IOException("Zip entry outside target dir: " + zipEntry.getName());
				}
				if (!zipEntry.isDirectory()) {
					File parentDir = theFile.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(theFile);
					int size = 0;

					// Copies the current entry only, because ZipInputStream.read reports end of
					// stream at the end of each entry.
					while ((size = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
					}
					// Only file entries add to the count. Directory entries are created but not
					// counted.
					fileNum++;
					fos.close();
				} else {
					theFile.mkdirs();
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException ex) {
			MLog.debug(TAG, "" + ex);
			// Any IOException resets the count to 0, so 0 means either a failure or an archive
			// that holds no files.
			fileNum = 0;
		}
		return fileNum;
	}

	private static boolean isInsideDir(File file, String canonicalDir) throws IOException {
		String canonicalFile = file.getCanonicalPath();
		// The trailing separator in canonicalDir stops "/data/xy" from matching "/data/x/". The
		// second clause accepts the target itself, since an entry like "./" canonicalizes to
		// "/data/x", which has no separator.
		return canonicalFile.startsWith(canonicalDir)
				|| (canonicalFile + File.separator).equals(canonicalDir);
	}

	/**
	 * 计算出文件的大小,单位字节
	 */
	public static long getFileSize(File imageFile) throws Exception {
		FileInputStream fis = null;
		long size = 0;
		if (imageFile != null) {
			// 获取文件的大小
			if (imageFile.exists()) {
				fis = new FileInputStream(imageFile);
				// The result of available() on a freshly opened stream is taken as the size. A
				// null or missing file gives 0.
				size = fis.available();
			}
		}

		return size;
	}

	/**
	 * Deletes everything under dir now, and dir itself when deleteSelf; a plain file at dir is
	 * deleted when deleteSelf.
	 */
	public static void deleteDir(String dir, boolean deleteSelf) {
		if (dir == null || dir.isEmpty()) {
			return;
		}
		File file = new File(dir);
		if (file.isFile()) {
			if (deleteSelf) {
				file.delete();
			}
		} else {
			// Paths that do not exist also go this way, and the recursive helper returns without
			// doing anything.
			deleteDirRecursive(file, deleteSelf);
		}
	}

	public static void deleteDirRecursive(String dir, boolean deleteSelf) {
		deleteDir(dir, deleteSelf);
	}

	public static void deleteDirAsync(String dir, final boolean deleteSelf) {
		// The deletion runs on the RxJava io scheduler and the method returns at once. Errors are
		// only logged.
		Single.just(dir).subscribeOn(Schedulers.io()).subscribe(s -> {
			File file = new File(s);
            deleteDirRecursive(file, deleteSelf);
        }, e -> MLog.error(TAG,
				"deleteDirWithFile error:" + e));
	}

	private static void deleteDirRecursive(File dirFile,
			final boolean deleteSelf) {
		if (dirFile == null || !dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}
		// Children are always removed, and each subdirectory is deleted along with its contents.
		// deleteSelf applies only to the top directory.
		for (File file : dirFile.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDirRecursive(file, true);
			}
		}

		if (deleteSelf) {
			dirFile.delete();
		}
	}
}
