/*
 * Flips a mount point between read-only and read-write by running busybox mount through the shell.
 * It refreshes the entry on success and posts a WriteStateUpdater to the UI thread.
 */
package app.rows;

import android.content.Context;
import android.view.View;

import app.browse.MountPoints;

import com.rc.fileslick.BusyboxInstaller;

import java.io.File;

import shell.CommandResult;
import shell.ShellExecutor;

final class RemountTask implements Runnable {
	final MountClickListener owner;
	private final View view;
	RemountTask(MountClickListener owner,View v)
	{
		this.owner=owner;
		this.view=v;
	}
	@Override
	public final void run() {
		boolean readOnly=owner.entry.isReadOnly();
		Context con= owner.activity;
		MountPoints mp= owner.entry;
		boolean success=false;
		File busybox= BusyboxInstaller.getBusyboxFile(con.getApplicationContext());
		StringBuilder buffer=new StringBuilder(busybox.getAbsolutePath());
		buffer.append(" mount -o remount,");
		// A read-only mount gets rw and any other mount gets ro, for example "<busybox> mount -o
		// remount,rw /system".
		buffer.append(readOnly?"rw ":"ro ");
		buffer.append(mp.getPath());
		CommandResult exec=ShellExecutor.run(buffer.toString(), true, null);
		success=exec.isSuccess();
		// A refresh failure is printed and the UI update still follows.
		if(success)try{owner.entry.refresh();}catch(Exception ex){ex.printStackTrace();}
		if(!owner.activity.isFinishing())owner.activity.runOnUiThread(new WriteStateUpdater(this,view));
	}
}
