/*
 * Base for one section of detail rows in the sectioned list. getView inflates the activity's
 * detail layout, picks the row background and resets every optional part. It then either binds the
 * row at once or, for asynchronous rows, shows a spinner and submits a LoadRowTask that runs load
 * on the shared executor. The cache map and executor are shared by all sections of one builder and
 * keyed by adapter, so each section gets one load and all loads can be cancelled in one place.
 * Subclasses supply bindRow and load; refresh and prepare are empty hooks.
 */
package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;

public abstract class DetailAdapter extends BaseAdapter{
	public FileNode entry;
	public FileSlickActivity activity;
 @Override public Object getItem(int position) {
  return null;}
 @Override public long getItemId(int position) {
  return position;}
 /**
  * Rows are not selectable list items; actions come only from listeners that bindRow sets on the
  * row view.
  */
 @Override public boolean isEnabled(int position) {
  return false;}
 @Override public int getCount() {
  return 1;}
 @Override public View getView(int position, View convertView, ViewGroup parent) {
	 if(convertView==null){LayoutInflater inflater=LayoutInflater.from(activity);convertView= inflater.inflate(activity.detailLayout, null);}
  View v = convertView;
  int count=getCount();
  View container=convertView.findViewById(R.id.container);
  // With the squared theme every row gets the same background. Otherwise the last row of the
  // section gets the rounded bottom, so in a three-row section positions 0 and 1 are middle and 2
  // is bottom, and a one-row section gets only the bottom.
  if(activity.bottomBackground==R.drawable.squared_gradient_item)container.setBackgroundResource(activity.bottomBackground);else
  {
   if(position==count-1)container.setBackgroundResource(R.drawable.rounded_bottom);
   else
   container.setBackgroundResource(R.drawable.rounded_middle);
  }
  ProgressBar progress=(ProgressBar) v.findViewById(R.id.progress);
  TextView t =(TextView) v.findViewById(R.id.text);
  ImageView iconLeft=(ImageView) v.findViewById(R.id.icon_left);
  ImageView iconRight=(ImageView) v.findViewById(R.id.icon_right);
  
  FrameLayout custom=(FrameLayout) v.findViewById(R.id.custom);
  // Recycled rows keep state from other sections, so every optional part is hidden, cleared and
  // unhooked before bindRow shows what it needs.
  t.setVisibility(View.GONE);
  t.setGravity(android.view.Gravity.NO_GRAVITY);
  iconLeft.setVisibility(View.GONE);
  iconRight.setVisibility(View.GONE);
  custom.setVisibility(View.GONE);
  custom.removeAllViews();
  v.setOnClickListener(null);
  v.setOnTouchListener(null);
  try {
   // asynchronous rows show a spinner and start load() once per adapter
   if(loadAsync)
   {
    if(loaded)
    {bindRow(v,position);progress.setVisibility(View.GONE);}
    else
    { progress.setVisibility(View.VISIBLE);
     // The stored Future lets DetailsBuilder.cancelAll interrupt the load; later getView calls for
     // other positions find the key and only show the spinner.
     if(!cache.containsKey(this))cache.put(this, executor.submit(new LoadRowTask(this,v,position)));
    }
   }else
   {bindRow(v,position);progress.setVisibility(View.GONE);}
  } catch (Exception e) { e.printStackTrace();}
  return v;}
 public Map cache;
 public ExecutorService executor;
 /**
  * For asynchronous rows, getView binds only once this is true; until then each position shows the
  * spinner.
  */
 boolean loaded=false;
 boolean loadAsync=true;
 public abstract void bindRow(View v,int position);
 public abstract void load() throws IOException, InterruptedException, ConnectException, LoginException, CancelledException ;
 public void refresh(){}; public void prepare(){};
 }
