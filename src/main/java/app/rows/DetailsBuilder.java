/*
 * Builds the sectioned list of detail sections for one file node and owns the pending loads behind
 * it. buildAdapter picks a row set by node kind: mount points, an SMB entry needing login, or an
 * FTP host each get a short set and return early. Any other node gets rows chosen by its file type
 * code, then the common open, share, type, date, size and hash rows, plus permission rows for
 * permission holders. Every path begins with a placeholder section and ends with a spacer and
 * another placeholder. addRow hands each section the same activity, entry, executor and cache,
 * which cancelAll later drains.
 */
package app.rows;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;
import com.rc.fileslick.SectionedListAdapter;

import app.browse.FileNode;
import app.browse.FtpHost;
import app.browse.LocalFile;
import app.browse.MountPoints;
import app.browse.PermissionHolder;
import app.browse.ShellFile;
import app.browse.SmbEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class DetailsBuilder {
 FileSlickActivity activity;
 private FileNode entry;
 private SectionedListAdapter dialog;
 /**
  * Maps each row adapter to the Future of its load; DetailAdapter.getView fills it and cancelAll
  * empties it.
  */
 private Map cache = new HashMap();
 public DetailsBuilder(FileSlickActivity activity,FileNode entry,int position) {
  this.activity=activity;
  this.executor=activity.fileExecutor;
  this.entry=entry;
  this.position=position;
 }
 private ExecutorService executor ;
 private int position;

 public final SectionedListAdapter buildAdapter() {
  // The previous adapter is refreshed before the new one built below replaces it.
  if(dialog!=null)dialog.refresh();
  dialog=new SectionedListAdapter(activity);
  dialog.addSection(null, new PlaceholderAdapter(this));
  // Mount points get the mount options row and two space sections, binary and SI, and nothing
  // else.
  if(entry instanceof MountPoints){
   addRow(dialog,activity.getResources().getString(R.string.mount_options),new ContainerItem());
   addRow(dialog, activity.getResources().getString(R.string.space), new StorageInfoAdapter(false));
   addRow(dialog,activity.getResources().getString(R.string.space)+" (SI)" , new StorageInfoAdapter(true)); 
   dialog.addSection(null, new SpacerAdapter(this));
   dialog.addSection(null, new PlaceholderAdapter(this));
   return dialog; 
  }
  if(entry instanceof SmbEntry){ SmbEntry smb=(SmbEntry) entry;
  // An SMB entry that is a new host or needs login shows only the login row.
  if(smb.addNewHost || smb.requiresLogin)
  {
   addRow(dialog, "SMB "+activity.getResources().getString(R.string.log_in), new ServerSettingsRow(smb.host));
   dialog.addSection(null, new SpacerAdapter(this));
   dialog.addSection(null, new PlaceholderAdapter(this));
   return dialog;
  }}
  if(entry instanceof FtpHost){ FtpHost ftp=(FtpHost)entry;
  // A placeholder or enabled FTP host shows only the connection row.
  if(ftp.placeholder ||(ftp.isEnabled))
  {  
   addRow(dialog, "FTP "+activity.getResources().getString(R.string.log_in), new ConnectionRow(ftp.host==null?null:ftp.host));
   dialog.addSection(null, new SpacerAdapter(this));
   dialog.addSection(null, new PlaceholderAdapter(this));
   return dialog;
  }}
  // The type code only selects rows: 2 and 6 both add the zip row, and 6 or 7 add the extract row
  // only for local or shell files.
  int iconType=com.rc.fileslick.FileIcons.getFileType(entry.getName());
  if(iconType==1)
  {
   addRow(dialog, activity.getResources().getString(R.string.image_preview), new ImagePreviewAdapter());
   addRow(dialog,activity.getResources().getString(R.string.image_details),  new ImageInfoItem());
  }
  if(iconType==3)
  {
   addRow(dialog, activity.getResources().getString(R.string.videoscreenshot), new VideoThumbnailAdapter());
   addRow(dialog, activity.getResources().getString(R.string.videodetails), new VideoInfoRow());
  }
  if(iconType==4)
  {
      addRow(dialog, activity.getResources().getString(R.string.audiodetails), new AudioInfoItem());
  }
  if(iconType==2){
   addRow(dialog, activity.getResources().getString(R.string.apkdetails), new ApkDetailsAdapter());
   addRow(dialog,activity.getResources().getString(R.string.currently_installed),  new InstalledAppAdapter());
  }
  if(iconType==2 || iconType==6)addRow(dialog, activity.getResources().getString(R.string.zipfile), new ZipRow());
  if(entry instanceof LocalFile || entry instanceof ShellFile){
   if(iconType==6 || iconType==7)
   {
    addRow(dialog, activity.getResources().getString(R.string.extract), new ExtractRow());
   }
  }
  addRow(dialog, activity.getResources().getString(R.string.view_using),  new OpenWithItem(0));
  addRow(dialog, activity.getResources().getString(R.string.share_using),  new OpenWithItem(1));
  // The preference value is multiplied by 1024, so the default "1024" gives 1,048,576 bytes, and
  // only smaller files get the text viewer row. A non-numeric value makes parseLong throw.
  long fileThreshold= Long.parseLong(activity.prefs.getString("textfilelimit", "1024"))*1024L;
  if(entry.getSize()<fileThreshold)addRow(dialog, activity.getResources().getString(R.string.view_text_using),  new OpenWithItem(2));
  addRow(dialog, activity.getResources().getString(R.string.file_extension), new MimeTypeItem());
  addRow(dialog, activity.getResources().getString(R.string.date_last_modified), new DateRow());
  addRow(dialog, activity.getResources().getString(R.string.file_size), new FileSizeAdapter());
  addRow(dialog, activity.getResources().getString(R.string.filehash), new HashRow());
  // Three rows take indices 0, 1 and 2, labelled user, group and world.
  if(entry instanceof PermissionHolder)
  {
   addRow(dialog, activity.getResources().getString(R.string.user_permissions), new PermissionRowItem(0));
   addRow(dialog, activity.getResources().getString(R.string.group_permissions), new PermissionRowItem(1));
   addRow(dialog, activity.getResources().getString(R.string.world_permissions), new PermissionRowItem(2));
  }
  dialog.addSection(null, new SpacerAdapter(this));
  dialog.addSection(null, new PlaceholderAdapter(this));
  return  dialog;
 }
 /**
  * The fields are set before prepare runs so the hook can read the entry and activity, and prepare
  * runs before the section is added.
  */
 private void addRow(SectionedListAdapter dialog,String str,DetailAdapter adapter)
 {final FileNode entry=this.entry;final FileSlickActivity activity=this.activity;final Map cache=this.cache;final ExecutorService executor=this.executor;adapter.activity=activity;adapter.cache=cache;adapter.executor=executor;adapter.entry=entry;adapter.prepare();dialog.addSection(str, adapter); }
 /**
  * cancel(true) interrupts loads already running; clearing the map lets getView submit a new load
  * for any section that is still not loaded.
  */
 public final void cancelAll() {
  Iterator iterator = cache.values().iterator();
  while(iterator.hasNext()){
   Future task=(Future) iterator.next();
   task.cancel(true);}
  cache.clear();
  if(dialog!=null)dialog.refresh();
 }
}
