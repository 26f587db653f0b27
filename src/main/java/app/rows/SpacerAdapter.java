/*
 * A single-row section whose view is an empty LinearLayout that the activity's ad rotator fills.
 */
package app.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

final class SpacerAdapter extends BaseAdapter {
	private DetailsBuilder owner;
	SpacerAdapter(DetailsBuilder owner)
	{
		super();
		this.owner=owner;
	}
 @Override
 public final int getCount() {
  return 1;
 }

 @Override
 public final Object getItem(int position) {
  return null;
 }

 @Override
 public final long getItemId(int position) {
  return 0;
 }

 @Override
 public final View getView(int position, View convertView, ViewGroup parent) {
  // The ad is requested only when the layout is first created; a recycled view is returned as it
  // is.
  if(convertView==null)
  {
   convertView=new LinearLayout(owner.activity);
   owner.activity.adRotator.showAd((LinearLayout)convertView);
  }
  return convertView;
 }

}
