/*
 * Represents a file or folder on the device's file system as a browsable node. Name, size, time
 * and folder flag are read from the File into cached fields, so the getters never touch the disk;
 * refresh and setContext read them again. The File is transient, and setContext rebuilds it from
 * the saved absolute path. Copies and moves to local or shell targets go straight through java.io,
 * and other targets are handed to applyRecursive. Byte transfers check for cancellation per buffer
 * and report progress to the service job.
 */
package app.browse;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.ImageCache;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileIcons;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.MediaScanner;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexProtocolException;
import app.errors.ObexIOException;
import archive.ArchiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public final class LocalFile extends FileNode
{
	/** Cached metadata of {@link #file} */
	private long size;
	private boolean directory;
	private long modified;
	private String name;
	private String path;
	/**
	 * Transient, so it is null after deserialization until setContext recreates it from path.
	 */
	transient File file;

	/**
	 * Must run whenever the file may have changed on disk, since the getters only return these
	 * snapshots.
	 */
	private void refreshCache()
	{
		directory = file.isDirectory();
		modified = file.lastModified();
		size = file.length();
		name = file.getName();
		path = file.getAbsolutePath();
	}

	public LocalFile(Context context, File file)
	{
		super(context);
		this.file = file;
		this.path = file.getAbsolutePath();
		refreshCache();
	}

	@Override
	public void setContext(Context context)
	{
		super.setContext(context);
		// Rebuilds the transient File from the stored absolute path before reading its metadata
		// again.
		file = new File(path);
		refreshCache();
	}

	@Override
	public ActivityClickHandler getMenuHandler() { return null; }

	@Override
	public boolean canSearchContents() { return true; }
	@Override
	public boolean hasMenu() { return false; }
	@Override
	public boolean isRemote() { return false; }
	@Override
	public String getName() { return name; }
	@Override
	public boolean isDirectory() { return directory; }
	@Override
	public String getPath() { return path; }

	@Override
	public List getChildren()
	{
		// listFiles returns null when this is not a readable directory, and that null is passed on
		// to the caller rather than an empty list.
		File[]files = file.listFiles();
		if (files == null)
		{
			return null;
		}
		else
		{
			Context context = this.context;
			List list = new ArrayList();
			for (File file : files)
			{
				// Each child reads its own metadata in its constructor, so listing a folder
				// queries every entry once.
				FileNode child = new LocalFile(context, file);
				list.add(child);
			}
			return list;
		}
	}

	@Override
	public long getTime()
	{
		return modified;
	}

	private Bitmap loadImageThumbnail()
	{
		Bitmap bm = null;
		/* Try to read a thumbnail from EXIF metadata */
		if (FileIcons.getExtension(name).equalsIgnoreCase("jpg") || FileIcons.getExtension(name).equalsIgnoreCase("jpeg"))
		{
			try
			{
				// Any exception while reading EXIF is swallowed, and decoding falls back to the
				// full image below.
				ExifInterface exif = new ExifInterface(getPath());
				if (exif.hasThumbnail())
				{
					byte[] thumbnail = exif.getThumbnail();
					bm = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
				}
				if (bm != null) return bm;
			}
			catch(Exception e)
			{
			}
		}

		/* Fallback to generating a thumbnail */
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The sample size scales with the file's byte size, not its pixel size: a 50,000-byte JPEG
		// passes the 10240 test but not 102400, so it decodes at 1/8 of its width and height.
		options.inSampleSize = 1;
		if (this.size > 1024) options.inSampleSize = 4;
		if (this.size > 10240) options.inSampleSize = 8;
		if (this.size > 102400) options.inSampleSize = 16;
		if (this.size > 1024000) options.inSampleSize = 32;
		if (this.size > 10240000) options.inSampleSize = 64;
		// Lets the system reclaim the decoded pixels under memory pressure.
		options.inPurgeable = true;

		// Returns null when the file cannot be decoded as an image.
		bm = BitmapFactory.decodeFile(getPath(), options);
		return bm;
	}

	private Bitmap loadApkIcon()
	{
		Bitmap bm = null;
		try
		{
			String file_path = path;
			// getPackageArchiveInfo returns null for an unreadable archive; the exception that
			// follows, like a non-bitmap icon in the cast below, is caught and yields null.
			ApplicationInfo appInfo = context.getPackageManager().getPackageArchiveInfo(file_path, PackageManager.GET_ACTIVITIES).applicationInfo;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				// Points the info at the archive itself so loadIcon reads the icon from the APK
				// file rather than from an installed package.
				appInfo.sourceDir = file_path;
				appInfo.publicSourceDir = file_path;
			}
			Drawable icon = appInfo.loadIcon(context.getPackageManager());
			bm = ((BitmapDrawable)icon).getBitmap();
		} catch (Exception e)
		{
		}
		return bm;
	}

	@Override
	public Bitmap getIcon()
	{
		// Cached bitmaps are keyed by absolute path and returned without checking the file again.
		Bitmap bm = ImageCache.getInstance().getBitmap(path);
		if (bm != null) return bm;
		// An OutOfMemoryError while loading or caching empties the whole image cache; the method
		// then returns whatever bitmap it already had, which is null if the loader itself failed.
		try
		{
			// Type 1 uses the image thumbnail loader, 2 the APK icon loader and 3 a video frame;
			// any other type returns null and caches nothing.
			switch (FileIcons.getFileType(name))
			{
			case 1:
				bm = loadImageThumbnail();
				break;

			case 3:
				// Skipped only on API level 7, which leaves bm null on that release.
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1)
				{
					bm = ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MICRO_KIND);
				}
				break;

			case 2:
				bm = loadApkIcon();
				break;

			default:
				return bm;
			}
			// The result is handed to the cache even when it is null.
			ImageCache.getInstance().cacheBitmap(path, bm);
		}
		catch (OutOfMemoryError e) { e.printStackTrace(); ImageCache.getInstance().clear(); }
		return bm;
	}

	@Override
	public long getSize()
	{
		return size;
	}

	private static boolean deleteRecursive(File fileOrDirectory, FileSlickService job) throws InterruptedException
	{
		// The cancellation check runs once for each directory visited, not for each plain file
		// inside it.
		FileSlickService.checkCancelled();

	    if (fileOrDirectory.exists())
		{
	        File[] children = fileOrDirectory.listFiles();
	        // Plain files are deleted inline and their results, like those of subfolders, are
	        // ignored; only the final delete of this folder decides the return value, and it fails
	        // while any child remains.
	        for (int i = 0; children != null && i < children.length; i++)
			{
	            if (children[i].isDirectory()) deleteRecursive(children[i], job);
	            else children[i].delete();
	        }
	    }
	    return fileOrDirectory.delete();
	}

	@Override
	public boolean delete(FileSlickService job) throws InterruptedException
	{
		// A plain file is deleted directly, without the cancellation check.
		return directory ? deleteRecursive(file, job) : file.delete();
	}

	@Override
	public boolean copyTo(FileNode target, FileSlickService job) throws IOException, InterruptedException, CancelledException, NotFoundException, ConnectException, LoginException, ObexProtocolException, ObexIOException, SAXException, ArchiveException
	{
		// Shell targets are also written through java.io, using their path.
		if (target instanceof LocalFile || target instanceof ShellFile)
		{
			// Collapses doubled slashes: target "/sdcard/" and name "a.txt" give "/sdcard//a.txt",
			// which becomes "/sdcard/a.txt" before it is compared with this file's own path.
			String dst = (target.getPath() + "/" + this.name).replaceAll("//", "/");
			if (dst.equals(this.getPath().replaceAll("//", "/")))
			{
				/* Copying a file onto itself is illegal */
				throw new RuntimeException("Cannot copy " + this.name + " onto itself!");
			}
			// The destination is the target folder plus this node's name; copyFile recurses when
			// this node is a folder.
			return copyFile(this.file, new File(dst), job);
		}
		else
		{
			/* Other kinds of targets get the files one by one */
			List list = new ArrayList();
			return applyRecursive(this, list, target, job);
		}
	}

	/**
	 * Recursively copy files
	 */
	private boolean copyFile(File src, File dest, FileSlickService job) throws IOException, InterruptedException
	{
		/* Check if the user cancelled the operation */
		FileSlickService.checkCancelled();

		// success turns false only when a child copy returns false, as after a declined overwrite;
		// I/O errors propagate as exceptions instead.
		boolean success = true;

		/* Recursively map directories */
		if (src.isDirectory())
		{
			if (!dest.exists())
			{
				// The mkdir result is not checked; a folder that could not be made surfaces later
				// when a child file fails to open.
				dest.mkdir();
			}
			String list[] = src.list();
			for (int i = 0; i < list.length; i++)
			{
				boolean copied = copyFile(
					new File(src, list[i]),
					new File(dest, list[i])
				, job);
				if (!copied)
					success = false;
			}
			return success;
		}

		/* Prompt before destructively overwriting an existing file */
		if (dest.exists())
		{
			// Declining skips only this file; the caller's folder loop goes on with the rest and
			// reports false at the end.
			boolean clobber = job.confirmOverwrite(dest.getAbsolutePath());
			if (!clobber) return false;
		}

		/* Nope, really copy the file */
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try
		{
			// The input is opened before the try, but the finally block still closes it if the
			// output cannot be opened.
			out = new FileOutputStream(dest);
			FileSlickService.checkCancelled();

			// Progress is a fraction of the source length; an empty file has total 0, so no
			// progress is reported for it.
			double total = src.length();
			double processed = 0;

			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				FileSlickService.checkCancelled();
				out.write(buf, 0, len);

				if (total > 0)
				{
					processed += len;
					// Reports the overall fraction and this chunk's size: after 16384 of 40000
					// bytes the fraction is 0.4096.
					job.updateProgress(processed / total, len);
				}
			}
		}
		finally
		{
			BusyboxInstaller.closeQuietly(in);
			BusyboxInstaller.closeQuietly(out);
		}

		// Media scanning is an opt-in preference, read for each copied file, and is skipped on API
		// level 7 and below.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        if (prefs.getBoolean("mediascan", false))
        {
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
				MediaScanner.scanFile(job.getApplicationContext(), dest.getAbsolutePath());
        }

        // Reached only for plain files, where success was never changed, so this returns true.
        return success;
	}

	@Override
	public boolean moveTo(FileNode target, FileSlickService job) throws IOException, InterruptedException, CancelledException, NotFoundException, ConnectException, LoginException, ObexProtocolException, ObexIOException, SAXException, ArchiveException
	{
		// A rename within the file system is tried first; when it fails, for example across
		// storage volumes, the move falls back to copy then delete.
		if (target instanceof LocalFile || target instanceof ShellFile)
		{
			String newPath = (target.getPath() + "/" + this.name).replaceAll("//", "/");
			File dest = new File(newPath);
			if (dest.exists())
			{
				boolean clobber = job.confirmOverwrite(dest.getAbsolutePath());
				if (!clobber) return false;
			}
			if (this.file.renameTo(dest) == true) return true;
		}
		// The source is deleted only when the whole copy succeeded, so a declined overwrite leaves
		// it in place.
		if (this.copyTo(target, job))
		{
			return this.delete(job);
		}
		else return false;
	}

	@Override
	public void refresh()
	{
	    refreshCache();
	}

	@Override
	public EntryStream openStream()
	{
		return new FileStreamSource(this);
	}

	@Override
	public boolean copyInto(FileNode src, List dstPath, FileSlickService job) throws IOException, InterruptedException, ConnectException, LoginException, ObexProtocolException
	{
		// A folder entry writes nothing and reports success; folders are made from dstPath when
		// their files arrive.
		if (src.isDirectory()) return true;
		FileSlickService.checkCancelled();
		double total = src.getSize();
		File dir = this.file;
		// dstPath holds relative folder names below this node: ["a", "b"] with source "x.txt"
		// writes this folder's a/b/x.txt.
		for (String name : (List<String>) dstPath)
		{
			dir = new File(dir, name);
		}
		File local = new File(dir, src.getName());
		// Canonical paths resolve ".." and symbolic links, so a ".." in dstPath or in the source
		// name cannot place the file outside this folder; such a target raises IOException before
		// anything is created.
		if (!isWithin(this.file, dir) || !isWithin(this.file, local))
		{
			throw new IOException("Target lies outside of " + this.path + ": " + local.getPath());
		}
		// The mkdirs result is ignored, because it is also false when the folder already exists.
		dir.mkdirs();
		if (local.exists())
		{
			boolean clobber = job.confirmOverwrite(local.getAbsolutePath());
			if (!clobber) return false;
		}
		byte[] buffer = new byte[8192];
		// The source's EntryStream can hold the shared SMB lock, so it is closed on every path
		// below, including when the output cannot be opened.
		EntryStream source = src.openStream();
		InputStream in = source.openStream();
		OutputStream out;
		try
		{
			out = new FileOutputStream(local);
		}
		catch (IOException e)
		{
			/* Release the source again when the target cannot be opened */
			BusyboxInstaller.closeQuietly(in);
			source.close();
			throw e;
		}
		double processed = 0;
		try
		{
			while (true)
			{
				int read = in.read(buffer);
				// A read of -1 ends the copy; a zero-length read just goes round the loop again.
				if (read < 0) break;
				FileSlickService.checkCancelled();
				out.write(buffer, 0, read);
				if (total > 0)
				{
					processed += read;
					job.updateProgress(processed / total, read);
				}
			}
		}
		finally
		{
			BusyboxInstaller.closeQuietly(in);
			BusyboxInstaller.closeQuietly(out);
			source.close();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
        if (prefs.getBoolean("mediascan", false))
        {
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            	MediaScanner.scanFile(job.getApplicationContext(), local.getAbsolutePath());
        }
		// Returns true even for an empty source, since the empty file has still been created.
		return true;
	}

	/**
	 * Appends a separator before the prefix test so "/sdcard/foo" does not count as inside
	 * "/sdcard/f"; equal paths count as inside, and the root "/" already ends with a separator so
	 * it is not doubled.
	 */
	private static boolean isWithin(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	@Override
	public boolean makeFolder(String name, FileSlickService job)
	{
		// Creates any missing parents too, and returns false if the folder already exists.
		File dir = new File(this.file, name);
		return dir.mkdirs();
	}

	@Override
	public boolean rename(String name, FileSlickService job)
	{
		File local = new File(this.file.getParentFile(), name);
		if (local.exists())
		{
			boolean clobber = job.confirmOverwrite(local.getAbsolutePath());
			if (!clobber) return false;
		}
		// Confirming does not delete the existing file first; renameTo alone decides whether it
		// can be replaced.
		return this.file.renameTo(local);
	}

}
