/*
 * Shows three rows for an APK archive: its package name with the entry's icon, its version, and a
 * row that opens the package's market page. The base class runs load off the UI thread, and
 * bindRow then reads the fields that load filled. If the archive can't be parsed, packageName
 * stays null, so the loaded section has no rows.
 */
package app.rows;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

final class ApkDetailsAdapter extends DetailAdapter {
	private Bitmap icon;
	private String packageName,versionName;
	String marketUrl;
	@Override
	public final void bindRow(View v, int position) {
		TextView text=(TextView) v.findViewById(R.id.text);
		ImageView iconRight=(ImageView) v.findViewById(R.id.icon_right);
		// 0 is View.VISIBLE; getView hid the text before calling here.
		text.setVisibility(0);
		if(position==0)
		{
			iconRight.setVisibility(0);
			iconRight.setImageBitmap(icon);
			text.setText(packageName);
		}
		if(position==1)
		{
			text.setText(activity.getResources().getString(R.string.version)+": "+versionName);
		}
		if(position==2)
		{
			iconRight.setVisibility(0);
			iconRight.setImageResource(R.drawable.android_market);
			text.setText(R.string.view_on_android_market);
			// The listener reads marketUrl when clicked, so it uses the value that load stored.
			v.setOnClickListener(new MarketLinkClickListener(this));
		}
	}
	@Override
	public final int getCount() {
		// A loaded archive that gave no package info has no rows.
		return loaded&&packageName==null?0:3;
	}
	@Override
	public final void load() {
		PackageInfo info;
        ApplicationInfo appInfo ;
        icon=entry.getIcon();
        String path=entry.getPath();
         info=activity.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
         if(info==null) return;
         appInfo=info.applicationInfo;
         // getPackageArchiveInfo leaves the source paths unset for an uninstalled archive;
         // pointing them at the file lets resource lookups through this ApplicationInfo reach it.
         if (Build.VERSION.SDK_INT >= 8) {
             appInfo.sourceDir = path;
             appInfo.publicSourceDir = path;
         }
         packageName=info.packageName;
         versionName=info.versionName;
         marketUrl="market://details?id="+packageName;
	       }

}
