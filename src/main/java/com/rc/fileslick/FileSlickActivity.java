/*
 * Runs the file browser's main screen. It reads preferences and theme choices, builds a carousel
 * of list pages each backed by a FileListAdapter, and wires the top-bar buttons and search box to
 * listener classes. Folder contents are fetched off the UI thread by submitting
 * FolderFetchRunnable tasks to ioExecutor, and helper methods redraw, refetch or rescan every page
 * in the pages list. Long file operations run in FileSlickService, which reaches this activity
 * through its static activity field, set in onResume and cleared in onPause; showDialogs turns the
 * service's BrowseState flags into four dialog fragments. The selection TreeSet is shared by all
 * pages, and pick mode, entered from PICK, PICK_FILE or GET_CONTENT intents, shows a select button
 * whose label follows the selection.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.browse.FileNode;
import app.browse.FtpHost;
import app.browse.LocalFile;
import app.fileops.ActionMenuController;
import app.fileops.AskTextDialogFragment;
import app.fileops.ProgressDialogFragment;
import app.fileops.ReplaceDialogFragment;
import app.fileops.ResultsDialogFragment;
import app.rows.DetailsBuilder;
import app.search.FilterPanel;
import app.search.SearchAdapterBase;
import com.rc.fileslick.themes.ThemeBrowser;
import com.rc.fileslick.themes.ThemeStyle;
import popup.ActionPopup;
import shell.ShellExecutor;
import smb.SmbSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Top-level Activity class
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FileSlickActivity extends FragmentActivity {
    /**
     * State variables, indicate the currently viewed file/folder
     */
    FileNode currentNode;
    FileNode rootNode;
    boolean loading;

    /**
     * Outlets for the various menu components
     */
    PlacesMenuBuilder placesMenu;
    SortMenuController sortMenu;
    ActionMenuController actionMenu;
    FilterPanel filterPanel;
    DetailsBuilder detailsBuilder;
    SearchAdapterBase searchAdapter;

    // Filled from the default display in onCreate and passed again to updateConfiguration when the
    // locale preference changes.
    public DisplayMetrics metrics = new DisplayMetrics();

    FileNode searchRoot = null;
    FileNode swipeNode = null;
    boolean searchContents, searchRequested;

    // Ordered by pathComparator when created in onCreate, then by whatever setComparator last
    // installed. setComparator swaps in a new set, so code must not keep a reference to an older
    // instance.
    public TreeSet selection;

    /**
     * Main view components and widgets
     */
    private FileListAdapter listAdapter;
    CarouselLayout carousel;
    TextView titleText;

    private TextView placesButton, selectButton;
    public TextView actionsButton, viewsButton;

    ImageButton searchButton, contextMenuButton;
    private ImageButton searchClear, filterButton;
    private View filterEnabled;
    View searchBox;
    TextView searchText;

    public ProgressDialogFragment progressFragment;
    public ReplaceDialogFragment replaceFragment;
    public AskTextDialogFragment askTextFragment;
    public ResultsDialogFragment resultsFragment;

    public boolean pickMode;

    public LayoutInflater inflater;
    public InputMethodManager inputManager;

    public SharedPreferences prefs;

    /**
     * Misc properties and theme info
     */
    List pages = new ArrayList();
    // Holds only the most recent loadFolder task, so only that one can be cancelled by the next
    // loadFolder call; fetches submitted by reloadAll are not tracked here.
    private Future loadTask = null;

    // Two threads serve folder fetches, so a reload of several pages can run two fetches at once;
    // both pools are shut down with shutdownNow in onDestroy and are not reusable afterwards.
    public ExecutorService ioExecutor = Executors.newFixedThreadPool(2);
    public ExecutorService fileExecutor = Executors.newFixedThreadPool(4);


    // Starts as SortMenuController.alphaComparator; setComparator replaces it together with the
    // selection set so both stay on the same ordering.
    public Comparator comparator = SortMenuController.alphaComparator;
    public AdRotator adRotator = new AdRotator(this);

    // Only itemLayout starts at -1; the others default to 0. onResume relies on this: a previous
    // itemLayout below zero marks the first resume, which must not count as a list-size change.
    public int bottomBackground, folderIcon, headerLayout, detailLayout, itemLayout = -1;
    // When true, showDialogs will not create a progress dialog; it is set back to false once the
    // service reports finished.
    public boolean progressSuppressed = false;

    private int themeIndex, topIndex, listStyleIndex, topImage;
    private ThemeStyle themeStyle;

    // Set by the first back press on page 0 while the back-button override is on; once it is set,
    // a back press on page 0 is passed to the default handling, which closes the activity.
    boolean exitPending;

    private ChangeListener carouselListener = new PageChangeListener(this);

    public View.OnClickListener selectToggle = new SelectToggleListener(this);

    // The same touch listener class is built with three flag pairs, one per field, so list rows
    // can pick the variant that suits the page they belong to.
    public View.OnTouchListener normalTouch = new SwipeHintTouchListener(this, false, false);
    public View.OnTouchListener subfolderSearchTouch = new SwipeHintTouchListener(this, true, false);
    public View.OnTouchListener contentSearchTouch = new SwipeHintTouchListener(this, true, true);

    private View.OnClickListener confirmListener = new ConfirmSelectionListener(this);



    /**
     * Android lifecycle - prepare UI components
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are loaded before anything else because the root mode, view mode, theme
        // indices and pick-mode start path below all read from them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Apply root mode preference
        String rootPref = prefs.getString("forceroot_new", "detect");
        // Only "always" and "never" change rootState, to 1 and 2; "detect" or any other value
        // leaves it as is. onDestroy resets it to 0.
        if (rootPref.equals("always"))
            BusyboxInstaller.rootState = 1;
        else if (rootPref.equals("never"))
            BusyboxInstaller.rootState = 2;

        // Retrieve last-used view mode
        if (prefs.getBoolean("saveview", true)) {
            // The same keys are written back in onPause, so with saveview on the folder mode and
            // sort direction survive between runs; with it off both go back to the defaults 7 and
            // 11.
            SortMenuController.folderMode = prefs.getInt("CurrentFolderMode", 7);
            SortMenuController.sortDirection = prefs.getInt("SortDirection", 11);
        } else {
            SortMenuController.folderMode = 7;
            SortMenuController.sortDirection = 11;
        }

        // Retrieve theme settings, making sure values are in bounds
        themeIndex = prefs.getInt("theme", 8);
        topIndex = prefs.getInt("top", 4);
        listStyleIndex = prefs.getInt("liststyle", 0);
        // Only indices at or past an array's length are clamped, to the last entry; for example a
        // stored theme of 12 with 10 themes becomes 9.
        if (themeIndex >= ThemeBrowser.themes.length)
            themeIndex = ThemeBrowser.themes.length - 1;
        if (topIndex >= ThemeBrowser.topImages.length)
            topIndex = ThemeBrowser.topImages.length - 1;
        if (listStyleIndex >= ThemeBrowser.bottomBackgrounds.length)
            listStyleIndex = ThemeBrowser.bottomBackgrounds.length - 1;

        // Load theme-related values
        themeStyle = ThemeBrowser.themes[themeIndex];
        topImage = ThemeBrowser.topImages[topIndex];
        bottomBackground = ThemeBrowser.bottomBackgrounds[listStyleIndex];

        // Use the wallpaper window theme for this theme style
        if (themeStyle.speed == 2) {
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
        }

        // Examine intent parameters to see if app is being used to select a file
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Any of the three pick actions turns on pickMode; every other action, including a null
        // one, leaves normal browsing.
        if (Intent.ACTION_PICK.equals(action) ||
                "org.openintents.action.PICK_FILE".equals(action) ||
                Intent.ACTION_GET_CONTENT.equals(action)) {
            pickMode = true;
        }

        inflater = LayoutInflater.from(this);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The selection starts out ordered by path, not by the comparator field; setComparator
        // later rebuilds it with the chosen ordering.
        selection = new TreeSet(SortMenuController.pathComparator);

        // Configure SMB client properties
        SmbSettings.set("jcifs.encoding", "Cp1252");
        SmbSettings.set("jcifs.smb.lmCompatibility", "3");
        SmbSettings.set("jcifs.smb.client.listCount", "16");
        SmbSettings.set("jcifs.smb.client.listSize", "1200");
        SmbSettings.set("jcifs.netbios.hostname", "AndroidPhone");
        SmbSettings.apply();

        // Android requires requestWindowFeature to run before setContentView, so this order must
        // not change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wrapper);
        // Speed 1 treats resourceId as a drawable resource and speed 0 treats it as a color value;
        // speed 2 already got the wallpaper theme and gets no background here.
        if (themeStyle.speed == 1) {
            View bgContainer = findViewById(R.id.bgcontainer);
            bgContainer.setBackgroundResource(themeStyle.resourceId);
        } else if (themeStyle.speed == 0) {
            findViewById(R.id.bgcontainer).setBackgroundColor(themeStyle.resourceId);
        }

        // Build main-content carousel and load initial view
        carousel = (CarouselLayout) findViewById(R.id.carousel);
        // createPage depends on inflater, themeStyle and topImage, all set above, so this page
        // must be built after them.
        View page = createPage();
        ListView list = (ListView) page.findViewById(R.id.list);
        listAdapter = new FileListAdapter(this);
        list.setAdapter(listAdapter);
        titleText = (TextView) page.findViewById(R.id.titletext);
        carousel.addView(page);
        pages.add(page);
        // Normal launch opens external storage titled "SD Card". In pick mode with a saved start
        // path, the second loadFolder below cancels this fetch through loadTask and replaces the
        // title.
        loadFolder(new LocalFile(this, Environment.getExternalStorageDirectory()), listAdapter);
        setTitleText("SD Card");
        carousel.setListener(carouselListener);

        // Build all menu components
        placesMenu = new PlacesMenuBuilder(this);
        placesMenu.loadSavedPlaces();
        sortMenu = new SortMenuController(this);
        actionMenu = new ActionMenuController(this);
        filterPanel = new FilterPanel(this);

        // Build all static UI components
        placesButton = (TextView) findViewById(R.id.placesbutton);
        placesButton.setOnClickListener(new PlacesMenuClickListener(this));
        viewsButton = (TextView) findViewById(R.id.viewsbutton);
        viewsButton.setOnClickListener(new ButtonClickListener(this));
        searchButton = (ImageButton) findViewById(R.id.search);
        searchBox = findViewById(R.id.searchbox);
        searchText = (TextView) findViewById(R.id.searchtext);
        searchClear = (ImageButton) findViewById(R.id.searchclear);
        contextMenuButton = (ImageButton) findViewById(R.id.contexualmenu);
        filterButton = (ImageButton) findViewById(R.id.filter);
        filterEnabled = findViewById(R.id.filterenabled);
        filterButton.setOnClickListener(new ItemMenuClickListener(this));
        searchButton.setOnClickListener(new SearchToggleListener(this));
        searchClear.setOnClickListener(new ActivityClickListener(this));
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        actionsButton = (TextView) findViewById(R.id.actionsbutton);
        actionsButton.setOnClickListener(new OpenFileClickListener(this));

        selectButton = (TextView) findViewById(R.id.selectbutton);
        if (pickMode) {
            selectButton.setVisibility(View.VISIBLE);
            placesButton.setVisibility(View.VISIBLE);
            viewsButton.setVisibility(View.GONE);
            actionsButton.setVisibility(View.GONE);
            selectButton.setOnClickListener(confirmListener);
            try {
                if (prefs.contains("external_start_path")) {
                    // The saved node comes back with no context, so setContext attaches this
                    // activity before it is loaded; any failure, such as unreadable saved data, is
                    // only printed and the SD card view stays.
                    FileNode node = (FileNode) BusyboxInstaller.deserialize(prefs.getString("external_start_path", null));
                    node.setContext(this);
                    loadFolder(node, listAdapter);
                    setTitleText(node.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        contextMenuButton.setOnClickListener(new FileMenuClickListener(this));

        // Make sure busybox is installed
        try {
            // If the check or install throws, the trace is printed and a BusyboxCheckThread is
            // started instead; onCreate continues in both cases.
            if (!BusyboxInstaller.isBusyboxInstalled(getApplicationContext()))
                BusyboxInstaller.installBusybox(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            new BusyboxCheckThread(this).start();
        }
    }

    public final ListAdapter getCurrentAdapter() {
        // Depends on pages being kept in the same order as the carousel's pages, since the
        // carousel's current index is used directly as a list index.
        View v = (View) pages.get(carousel.currentPage);
        ListView lv = (ListView) v.findViewById(R.id.list);
        return lv.getAdapter();
    }

    /**
     * Loads a fresh list view from template resources
     *
     * @return returns a wrapper which contains a list and info bar
     */
    final View createPage() {
        View page = inflater.inflate(R.layout.list, null);
        View bar = page.findViewById(R.id.infobar);
        ListView listView = (ListView) page.findViewById(R.id.list);
        // With a color background the list's cache color hint matches it; for image or wallpaper
        // backgrounds a hint of 0 marks the list as transparent so its background shows through
        // while scrolling.
        if (themeStyle.speed == 0) {
            listView.setCacheColorHint(themeStyle.resourceId);
        } else {
            listView.setCacheColorHint(0);
        }
        // Fast scroll is read at page creation, so changing the preference only affects pages
        // built after the change.
        listView.setFastScrollEnabled(prefs.getBoolean("fastscroll", false));
        bar.setBackgroundResource(topImage);
        return page;
    }

    /**
     * Android lifecycle - checks for preferences updates and re-attaches to the service state
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reattaching here lets the service post updates to this instance, and the showDialogs
        // call shows any dialog an operation still needs, such as a pending overwrite question.
        FileSlickService.activity = this;
        showDialogs(FileSlickService.state);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Reload activity if theme settings have been changed
        int newTheme = prefs.getInt("theme", 8);
        if (newTheme >= ThemeBrowser.themes.length) newTheme = ThemeBrowser.themes.length - 1;
        int newTop = prefs.getInt("top", 4);
        if (newTop >= ThemeBrowser.topImages.length) newTop = ThemeBrowser.topImages.length - 1;
        int newBottom = prefs.getInt("liststyle", 0);
        if (newBottom >= ThemeBrowser.bottomBackgrounds.length) newBottom = ThemeBrowser.bottomBackgrounds.length - 1;

        // Any changed theme index restarts the activity, because theme, top image and list
        // background are only applied in onCreate and createPage.
        if (themeIndex != newTheme || topIndex != newTop || listStyleIndex != newBottom) {
            finish();
            Intent next = new Intent(this, FileSlickActivity.class);
            startActivity(next);
        }

        int previousLayout = itemLayout;
        String listSize = prefs.getString("listsize", "1");
        // "0" picks the large layouts and "2" the small ones; the default "1" and any other value
        // pick medium.
        if (listSize.equals("0")) {
            itemLayout = R.layout.list_item_large;
            detailLayout = R.layout.detail_item_large;
            headerLayout = R.layout.list_header_large;
        } else if (listSize.equals("2")) {
            itemLayout = R.layout.list_item_small;
            detailLayout = R.layout.detail_item_small;
            headerLayout = R.layout.list_header_small;
        } else {
            itemLayout = R.layout.list_item_medium;
            detailLayout = R.layout.detail_item_medium;
            headerLayout = R.layout.list_header_medium;
        }
        // For example, on the first resume previousLayout is -1, so nothing restarts. If the user
        // later switches to "0", medium differs from large and the activity restarts. The
        // isFinishing check stops a second restart when the theme check above already finished it.
        if (previousLayout >= 0 && previousLayout != itemLayout && !isFinishing()) {
            finish();
            Intent next = new Intent(this, FileSlickActivity.class);
            startActivity(next);
        }

        // Root state (if needed)
        String rootPref = prefs.getString("forceroot_new", "detect");
        if (rootPref.equals("always"))
            BusyboxInstaller.rootState = 1;
        else if (rootPref.equals("never"))
            BusyboxInstaller.rootState = 2;

        // Retrieve last-used view mode
        if (prefs.getBoolean("saveview", true)) {
            SortMenuController.folderMode = prefs.getInt("CurrentFolderMode", 7);
            SortMenuController.sortDirection = prefs.getInt("SortDirection", 11);
        } else {
            SortMenuController.folderMode = 7;
            SortMenuController.sortDirection = 11;
        }

        // Folder icon style, falling back to the first one if out of bounds
        int newStyle = prefs.getInt("folderstyle", 0);
        // Unlike the theme indices, an out-of-range folder style falls back to the first icon, not
        // the last.
        if (newStyle >= ThemeBrowser.folderIcons.length) newStyle = 0;
        folderIcon = ThemeBrowser.folderIcons[newStyle];

        // Make sure locale is correct
        try {
            String locale = prefs.getString("locale", "0");
            // "0" means keep the system language. Otherwise, if the language differs, the base
            // resources are updated and the activity restarts so its views are inflated with the
            // new language's strings.
            if (!locale.equals("0")) {
                String current = getBaseContext().getResources().getConfiguration().locale.getLanguage();
                if (!locale.equals(current)) {
                    Configuration config = new Configuration();
                    config.locale = new Locale(locale);
                    getBaseContext().getResources().updateConfiguration(config, metrics);

                    finish();
                    Intent next = new Intent(this, FileSlickActivity.class);
                    startActivity(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Redraws every page so a new folder icon or layout choice reaches rows that are already
        // shown, then refreshes the pick-mode button label.
        notifyAllAdapters();
        updateSelectButton();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is shown from here because it needs the background container to be attached to
        // a window.
        if (!prefs.getBoolean("helpshown", false)) {
            // Show help popup on first run
            ActionPopup popup = new ActionPopup(this);
            popup.setDismissListener(new HelpDismissListener(this));
            popup.show(findViewById(R.id.bgcontainer));
        }
    }

    /**
     * Android lifecycle - persist view mode settings
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Syncs dialogs once more before detaching, then persists the view mode; commit writes
        // synchronously so the values exist before the activity can be killed.
        showDialogs(FileSlickService.state);
        FileSlickService.activity = null;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CurrentFolderMode", SortMenuController.folderMode);
        editor.putInt("SortDirection", SortMenuController.sortDirection);
        editor.commit();
    }

    /**
     * Show/hide dialogs as needed based on current service state
     * @param state current service state (never null)
     */
    public final void showDialogs(BrowseState state) {
        // One exception ends the whole call, so dialogs later in this method are left unchanged
        // until the next call.
        try {
            if (state.progressShown) {
                // Each of the four dialogs follows the same rule: create it only when its flag is
                // set and no fragment is held, and dismiss and forget it when the flag clears.
                // This keeps repeated service notifications from stacking duplicate dialogs.
                if (progressFragment == null && !progressSuppressed) {
                    progressFragment = new ProgressDialogFragment();
                    progressFragment.setTitle(state.title);
                    progressFragment.show(getSupportFragmentManager(), "progress");
                }
            } else if (progressFragment != null) {
                progressFragment.dismiss();
                progressFragment = null;
            }

            if (state.finished) {
                progressSuppressed = false;
                // reloadAll runs only when the results dialog is first created, so every page
                // refetches once after an operation ends, not on each later notification.
                if (resultsFragment == null) {
                    resultsFragment = new ResultsDialogFragment();
                    resultsFragment.show(getSupportFragmentManager(), "results");
                    reloadAll();
                }
            } else if (resultsFragment != null) {
                resultsFragment.dismiss();
                resultsFragment = null;
            }

            if (state.askingOverwrite) {
                if (replaceFragment == null) {
                    replaceFragment = new ReplaceDialogFragment();
                    replaceFragment.show(getSupportFragmentManager(), "replace");
                }
            } else if (replaceFragment != null) {
                replaceFragment.dismiss();
                replaceFragment = null;
            }

            if (state.askingQuestion) {
                if (askTextFragment == null) {
                    askTextFragment = new AskTextDialogFragment();
                    askTextFragment.show(getSupportFragmentManager(), "asktext");
                }
            } else if (askTextFragment != null) {
                askTextFragment.dismiss();
                askTextFragment = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search box and fills it from the given filter
     */
    public final void showSearch(SearchFilter filter) {
        if (searchBox.getVisibility() != View.VISIBLE) {
            searchBox.setVisibility(View.VISIBLE);
            // Slides the box in horizontally from one full width to the left; it runs only when
            // the box was hidden, so later calls just update the text.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0);
            anim.setDuration(300);
            searchBox.startAnimation(anim);
        }
        // A null filter empties the search text and hides the filter indicator; otherwise the
        // indicator shows only while the filter reports itself active.
        if (filter != null) {
            searchText.setText(filter.getNameQuery());
            filterEnabled.setVisibility(filter.isActive() ? View.VISIBLE : View.GONE);
        } else {
            searchText.setText(null);
            filterEnabled.setVisibility(View.GONE);
        }
    }

    final void hideSearch() {
        if (searchBox.getVisibility() == View.VISIBLE) {
            searchBox.setVisibility(View.GONE);
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, 0, 0, 0, 0);
            anim.setDuration(300);
            searchBox.startAnimation(anim);
        }
    }

    final void clearSearch() {
        View v = (View) pages.get(carousel.currentPage);
        ListView lv = (ListView) v.findViewById(R.id.list);
        // The cast is unchecked, so the current page must hold a FileListAdapter here; it gets a
        // fresh empty SearchFilter, reapplies it and redraws.
        FileListAdapter fla = (FileListAdapter) lv.getAdapter();
        fla.searchFilter = new SearchFilter();
        fla.applyFilter();
        fla.notifyDataSetChanged();
        hideSearch();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    /**
     * Utility method - fades a view out and sets it to Gone (or Invisible)
     * @param view view to fade
     */
    public static void fadeOut(View view, boolean keepSpace) {
        // Only a visible view is changed or animated, so calling this on a hidden view does
        // nothing.
        if (view.getVisibility() == View.VISIBLE) {
            // With keepSpace, the view becomes INVISIBLE and keeps its layout space. Otherwise
            // it becomes GONE and the layout collapses.
            view.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            view.startAnimation(anim);
        }
    }

    /**
     * Utility method - fades a view in and sets it to Visible
     * @param view view to fade
     */
    public void showView(View view) {
        // Either hidden state is turned visible with a 300 ms fade-in; a view that is already
        // visible is left alone.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            view.startAnimation(anim);
        }
    }

    public final void forceReload() {
        // Affects only the first page's adapter, not the others in pages.
        listAdapter.loading = true;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Flashes a red animation overlay (selection empty)
     */
    final void flashRed() {
        View flash = findViewById(R.id.red_flash);
        flash.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        // The listener receives the overlay view so it can act on it when the 200 ms fade-in ends.
        anim.setAnimationListener(new HideAnimationListener(this, flash));
        flash.startAnimation(anim);
    }

    /**
     * Updates the title bar text
     */
    public final void setTitleText(String string) {
        titleText.setText(string);
    }

    /**
     * Cancels any pending load and asks ioExecutor to load a folder
     *
     * @param folder   Folder to display
     * @param adapter  Adapter to load it into
     */
    public final void loadFolder(FileNode folder, FileListAdapter adapter) {
        // cancel(true) interrupts a fetch that is still running, so a quick second navigation does
        // not let an older folder overwrite the newer one.
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
        }
        FolderFetchRunnable runnable = new FolderFetchRunnable(this, folder, adapter);
        loadTask = ioExecutor.submit(runnable);
    }

    /**
     * Clears the first page's filter before a new root opens on it; openFolder then drops the
     * pages after the first
     */
    public final void resetPages() {
        listAdapter.searchFilter = new SearchFilter();
        hideSearch();
    }

    public final void openFolder(FileNode child) {
        // Always loads into the first page's adapter, then moves the carousel to page 0 and calls
        // the listener directly with 0 so its page-change handling runs for that page.
        loadFolder(child, listAdapter);
        carousel.setCurrentPage(0);
        carousel.getListener().onPositionChanged(0);
    }

    /**
     * Removes one or more nodes from the global selection, clears selection if passed null.
     * Flashes a red animation overlay when the selection becomes empty
     */
    public final void updateSelection(List nodes) {
        // For example, with a and b selected, removing [a, b] gives preEmpty false and postEmpty
        // true, so the red flash plays; passing null on an already empty selection plays no flash.
        boolean preEmpty = selection.isEmpty();
        boolean postEmpty;
        if (nodes == null) {
            selection.clear();
            postEmpty = true;
        } else {
            selection.removeAll(nodes);
            postEmpty = selection.isEmpty();
        }

        if (!preEmpty && postEmpty) {
            flashRed();
        }

        notifyAllAdapters();
        updateSelectButton();
    }

    public final void reloadAll() {
        Iterator iter = pages.iterator();
        while (iter.hasNext()) {
            View view = (View) iter.next();
            ListView lv = (ListView) view.findViewById(R.id.list);
            ListAdapter adapter = lv.getAdapter();
            if (adapter instanceof FileListAdapter) {
                FileListAdapter fla = (FileListAdapter) adapter;
                // Each page refetches the folder its adapter last showed; these tasks are not
                // stored in loadTask, so a later loadFolder does not cancel them.
                FolderFetchRunnable task = new FolderFetchRunnable(this, fla.folder, fla);
                ioExecutor.submit(task);
            }
        }
    }

    public final void notifyAllAdapters() {
        Iterator iter = pages.iterator();
        while (iter.hasNext()) {
            View view = (View) iter.next();
            ListView lv = (ListView) view.findViewById(R.id.list);
            ListAdapter adapter = lv.getAdapter();
            if (adapter instanceof FileListAdapter) {
                FileListAdapter fla = (FileListAdapter) adapter;
                // Only redraws with the data already held; nothing is refetched.
                fla.notifyDataSetChanged();
            }
        }
    }

    public final void rescanAll() {
        Iterator iter = pages.iterator();
        while (iter.hasNext()) {
            View view = (View) iter.next();
            ListView lv = (ListView) view.findViewById(R.id.list);
            ListAdapter adapter = lv.getAdapter();
            if (adapter instanceof FileListAdapter) {
                FileListAdapter fla = (FileListAdapter) adapter;
                // Every page is marked as loading before the sort thread starts, so lists show the
                // loading state while they are re-sorted.
                fla.loading = true;
                fla.notifyDataSetChanged();
            }
        }
        new ListSortThread(this).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(R.string.preferences);
        item.setIcon(R.drawable.preferences);
        // Preferences open by intent; about and help use click listeners instead.
        item.setIntent(new Intent(this, PrefsActivity.class));

        item = menu.add(R.string.about);
        item.setIcon(R.drawable.icon);
        item.setOnMenuItemClickListener(new AboutMenuItemListener(this));

        item = menu.add(R.string.help);
        item.setIcon(R.drawable.help);
        item.setOnMenuItemClickListener(new PopupMenuItemListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls shutdown on all threadpools and releases cached state
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShellExecutor.closeAll();
        // shutdownNow interrupts running tasks and discards queued ones. The static shell, image
        // cache, root state and FTP session cache are reset here too, so the next launch starts
        // from scratch.
        fileExecutor.shutdownNow();
        ioExecutor.shutdownNow();
        ImageCache.getInstance().clear();
        BusyboxInstaller.rootState = 0;
        if (detailsBuilder != null)
            detailsBuilder.cancelAll();
        if (searchAdapter != null)
            searchAdapter.stopSearch();
        FtpHost.sessionCache = null;
        System.gc();
    }

    /**
     * Move to previous carousel page (unless on first at which point prompt for quit)
     */
    @Override
    public void onBackPressed() {
        // The order matters: an open search box is closed first, then the carousel steps back a
        // page, and only on page 0 does the exit prompt apply.
        if (searchBox.getVisibility() == View.VISIBLE) {
            clearSearch();
        } else {
            if (prefs.getBoolean("backbuttonoverride", true)) {
                if (carousel.currentPage != 0) {
                    carousel.setCurrentPage(carousel.currentPage - 1);
                } else if (!exitPending) {
                    exitPending = true;
                    Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds a new selection tree with the given comparator, and replaces current field with it
     *
     * @param cmp new comparator to use
     */
    public final void setComparator(Comparator cmp) {
        comparator = cmp;
        // A TreeSet cannot be re-sorted in place, so its items are copied into a new set; items
        // the new comparator ranks as equal collapse into one, as TreeSet treats them as
        // duplicates.
        TreeSet next = new TreeSet(cmp);
        next.addAll(selection);
        selection = next;
    }

    /**
     * Updates select button's text to show current page folder or first selection
     */
    final void updateSelectButton() {
        // Only pick mode uses the button. With no selection it names the current page's folder,
        // with more than one item it shows the error string, and with exactly one it names that
        // item; pages without a FileListAdapter fall back to currentNode or blank text.
        if (pickMode) {
            ListAdapter la = getCurrentAdapter();
            if (la instanceof FileListAdapter) {
                if (selection.isEmpty()) {
                    FileListAdapter fla = (FileListAdapter) la;
                    selectButton.setText(getResources().getString(R.string.select, fla.folder.getName()));
                } else if (selection.size() > 1) {
                    selectButton.setText(getResources().getString(R.string.select_error));
                } else {
                    selectButton.setText(getResources().getString(R.string.select, ((FileNode) selection.first()).getName()));
                }
            } else if (currentNode != null) {
                selectButton.setText(getResources().getString(R.string.select, currentNode.getName()));
            } else {
                selectButton.setText("");
            }
        }
    }

}
