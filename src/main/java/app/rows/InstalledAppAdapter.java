/*
 * Compares an APK archive with the installed package of the same name. load parses the archive
 * with its signatures, then asks the PackageManager for the installed package. Only if that lookup
 * succeeds is installed set and the version, signature match and launch intent filled in. The
 * section has one not-installed row until refresh raises the count to four: version, signature
 * match, uninstall and open rows. The uninstall and open listeners read packageName and
 * launchIntent from here.
 */
package app.rows;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

final class InstalledAppAdapter extends DetailAdapter {
	/**
	 * Stays 1 until refresh runs after a load that found the installed package.
	 */
	private int rowCount=1;
	private Bitmap icon;
	Intent launchIntent;
	String packageName;
	private boolean installed,signatureMatch;
	private String installedVersion;
	@Override
	public final void load() {
		try {
	        icon=entry.getIcon();
	        String path=entry.getPath();
	        PackageInfo infoUninstalled = activity.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
	        // An unreadable archive leaves installed false, so the single not-installed row shows.
	        if(infoUninstalled==null) return;
	        ApplicationInfo appInfoUninstalled =infoUninstalled.applicationInfo;
	        if (Build.VERSION.SDK_INT >= 8) {
	            appInfoUninstalled.sourceDir = path;
	            appInfoUninstalled.publicSourceDir = path;
	        }
	        packageName=infoUninstalled.packageName;
			PackageManager pm = activity.getPackageManager();
			// Throws NameNotFoundException when no package of that name is installed; the catch
			// below leaves installed false.
			PackageInfo infoInstalled = pm.getPackageInfo(infoUninstalled.packageName, PackageManager.GET_SIGNATURES);
			installed=true;
			installedVersion=infoInstalled.versionName;
			Signature[]  sigInstalled=infoInstalled.signatures;
			Signature[]  sigUnInstalled=infoUninstalled.signatures;
			// Only the first signature of each is compared, as char strings ignoring case; a
			// missing or empty array leaves signatureMatch false.
			if(sigInstalled !=null && sigUnInstalled!=null && sigInstalled.length>0 && sigUnInstalled.length>0)signatureMatch=sigUnInstalled[0].toCharsString().equalsIgnoreCase(sigInstalled[0].toCharsString());
			launchIntent=pm.getLaunchIntentForPackage(packageName);
		} catch (PackageManager.NameNotFoundException e) {
		}}
	@Override
	public final void bindRow(View v, int position) {
		TextView text=(TextView) v.findViewById(R.id.text);
		ImageView iconRight=(ImageView) v.findViewById(R.id.icon_right);
		text.setVisibility(0);
		// Without an install only position 0 exists, and it shows the archive icon and the
		// not-installed text.
		if(!installed)
		{
			iconRight.setVisibility(0);
			iconRight.setImageBitmap(icon);
			text.setText(R.string.app_not_installed);
		}else
		{
		if(position==0)
		{			
			text.setText(activity.getResources().getString(R.string.version)+": "+installedVersion);
		}
		if(position==1)
		{
			iconRight.setVisibility(0);
			if(signatureMatch)
			{
			text.setText(R.string.sig_match);
			iconRight.setImageResource(R.drawable.selected);
			}else
			{
				text.setText(R.string.sig_no_match);
				iconRight.setImageResource(R.drawable.notselected);
			}}
		if(position==2)
		{
			iconRight.setVisibility(0);
			iconRight.setImageResource(R.drawable.clear);
			text.setText(R.string.uninstall_app);
			v.setOnClickListener(new UninstallClickListener(this));
		}
		if(position==3)
		{
			text.setText(R.string.open_installed_ver);
			v.setOnClickListener(new OpenAppClickListener(this));
		}}}
	@Override
	public final int getCount() {
		return rowCount;
	}
	@Override
	public final void refresh() {
		if(installed)rowCount=4;
	}
}
