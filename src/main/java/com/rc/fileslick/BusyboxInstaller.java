/*
 * Static helpers that unpack bundled executables into the app's files directory and track whether
 * that install matches the running app version. They also serialize objects to Base64, cache a
 * check for a su binary, format byte sizes and close streams quietly. installBusybox stores the
 * app version under "busyboxver" only when the busybox binary's output has the expected marker.
 * isBusyboxInstalled compares that stored value with the current version, so after an app update
 * the next check reports false.
 */
package com.rc.fileslick;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;

import shell.ShellExecutor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public final class BusyboxInstaller {
	
	/**
	 * Built from the first context passed in, then reused for the rest of the process.
	 */
	private static File busyboxFile;
	// 0 = not checked yet, 1 = su found, 2 = su not found
	static int rootState = 0;
	
	public static File getBusyboxFile(Context context) {
		if(busyboxFile == null) {
			busyboxFile = new File(context.getFilesDir(), "busybox");
		}
		return busyboxFile;
	}
	
	public static boolean isBusyboxInstalled(Context context) {
		if(!getBusyboxFile(context).exists()) {
			return false;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		final String installedVersion = prefs.getString("busyboxver", "");
		return getAppVersion(context).equals(installedVersion);
	}
	
	public static String getAppVersion(Context context) {
		String version = "UNKNOWN";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private static void copyAsset(String asset, File destination, Context context) throws IOException {
		BufferedInputStream from = new BufferedInputStream(context.getAssets().open(asset));
		FileOutputStream to = null;
		try {
			to = new FileOutputStream(destination);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream; a zero-length read just writes nothing.
			while((len = from.read(buffer)) >= 0) {
				to.write(buffer, 0, len);
			}
			to.close();
		} finally {
			closeQuietly(from);
			closeQuietly(to);
		}
	}
	
	public static boolean installBusybox(Context context) throws IOException {
		copyAsset("busybox", getBusyboxFile(context), context);
		ShellExecutor.run("chmod 700 " + context.getFilesDir().getAbsolutePath() + "/busybox", false, null);
		
		String verOut = ShellExecutor.run(getBusyboxFile(context).getAbsolutePath(), false, null).output;
		if(verOut == null) {
			return false;
		}
		// Without the marker nothing is stored, so isBusyboxInstalled keeps returning false and
		// the install is tried again at the next check.
		boolean installed = verOut.contains("v1.18.4-Titanium");
		if(installed) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			prefs.edit().putString("busyboxver", getAppVersion(context)).commit();
		}
		
		// The 7z files are copied, and 7z made executable, whatever the busybox check found; the
		// return value reports only that check.
		File sevenz = new File(context.getFilesDir(), "7z");
		File sevenzso = new File(context.getFilesDir(), "7z.so");
		File codecs = new File(context.getFilesDir(), "Codecs");
		codecs.mkdirs();
		File rar29 = new File(codecs, "Rar29.so");
		
		copyAsset("7z", sevenz, context);
		copyAsset("7z.so", sevenzso, context);
		copyAsset("Rar29.so", rar29, context);
		ShellExecutor.run("chmod 700 " + context.getFilesDir().getAbsolutePath() + "/7z", false, null);
		
		return installed;
	}

	public static Object deserialize(String data) throws IOException, ClassNotFoundException {
		// Reads the single-line output of serialize, since DEFAULT decoding also accepts unwrapped
		// input.
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object obj = in.readObject();
		in.close();
		return obj;
	}

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.close();

		byte[] objBytes = bos.toByteArray();
		return new String(Base64.encode(objBytes, Base64.NO_WRAP));
	}

	public static boolean isRooted() {
		// Once a scan has run, the cached 1 or 2 is returned at once; only 0 touches the disk.
		if(rootState == 1) {
			return true;
		} else if(rootState == 2) {
			return false;
		}
		
		String[] paths = new String[] {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"};
		for(String path : paths) {
			// The first path that holds a su file wins; if none of the six does, 2 is cached and
			// later calls never scan again.
			if(new File(path + "su").exists()) {
				rootState = 1;
				return true;
			}
		}
		rootState = 2;
		return false;
	}
	
	public static String formatBytes(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if(bytes < unit) {
			return bytes + " B";
		}
		
		// exp counts whole powers of unit. For example, 1536 bytes with si false gives
		// log(1536)/log(1024) ≈ 1.06, so exp is 1, the prefix is "Ki" and the result is "1.5 KiB";
		// with si true, 1500 gives "1.5 kB".
		int exp = (int)(Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (Exception e) {
			// do nothing
		}
	}

	public static void closeQuietly(OutputStream out) {
		try {
			out.close();
		} catch (Exception e) {
			// do nothing
		}
	}
}
