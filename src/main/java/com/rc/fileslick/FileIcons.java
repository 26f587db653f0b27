/*
 * Maps a file name to a small type code by its lowercased extension, and that code to a drawable.
 * The codes are: images 1, apk 2, video 3, audio 4, text and HTML 5, and the two archive groups 6
 * and 7. An unknown or missing extension gives 0 and the plain file icon.
 */
package com.rc.fileslick;

import java.util.HashMap;

public final class FileIcons {

	private static String[] imageExts = { "png", "jpg", "gif", "bmp", "tif",
			"jpeg" };
	private static String[] videoExts = { "avi", "mkv", "mp4", "mov", "wmv",
			"3gp" };
	private static String[] audioExts = { "mp3", "wav", "ogg", "m4a", "wma" };
	private static String[] zipExts = { "zip", "gz", "tar", "bz2", "jar",
			"bzip2" };
	private static String[] rarExts = { "rar", "7z" };

	/**
	 * Filled once in the static block below; keys are lowercase extensions without the dot, and
	 * values are Integer type codes.
	 */
	private static HashMap extensionTypes;

	static {
		extensionTypes = new HashMap();
		for (String ext : imageExts)
			extensionTypes.put(ext, 1);
		for (String ext : videoExts)
			extensionTypes.put(ext, 3);
		for (String ext : audioExts)
			extensionTypes.put(ext, 4);
		for (String ext : zipExts)
			extensionTypes.put(ext, 6);
		for (String ext : rarExts)
			extensionTypes.put(ext, 7);
		extensionTypes.put("apk", 2);
		extensionTypes.put("txt", 5);
		extensionTypes.put("htm", 5);
		extensionTypes.put("html", 5);

	}

	public static String getExtension(String name) {
		String ext = "";
		try {
			// Takes the text after the last dot, lowercased and trimmed, so "Photo.JPG" gives
			// "jpg" and "a.tar.gz" gives "gz". A name without a dot gives "", and any exception
			// also leaves "".
			ext = !name.contains(".") ? "" : name.substring(
					name.lastIndexOf('.') + 1).toLowerCase().trim();
		} catch (Exception e) {
		}
		return ext;
	}

	public static int getFileType(String name) {
		int ret = 0;
		if (name.contains(".")) {
			String ext = getExtension(name);
			if (extensionTypes.containsKey(ext)) {
				ret = (Integer) extensionTypes.get(ext);
			}
		}
		return ret;
	}

	public static int getIcon(String name) {
		int ret = R.drawable.file;
		switch (getFileType(name)) {
		default:
			ret = R.drawable.file;
			break;
		case 1:
			ret = R.drawable.file_image;
			break;
		case 3:
			ret = R.drawable.file_video;
			break;
		case 4:
			ret = R.drawable.file_audio;
			break;
		case 5:
			ret = R.drawable.file_txt;
			break;
		case 2:
		case 6:
		case 7:
			ret = R.drawable.file_zipped;
			break;
		}
		return ret;
	}
}
