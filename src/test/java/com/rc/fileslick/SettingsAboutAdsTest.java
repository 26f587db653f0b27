/*
 * Covers the settings screen, the donate dialog, the theme browser, the main options menu with
 * help and About, and ads in the main window. Each step idles the main looper after a click, since
 * dialogs, fragments and started intents appear only once posted work runs. Started activities are
 * not launched by Robolectric: the tests read the intent from the shadow's next started activity
 * and build that activity themselves. What each click stored is read straight from the default
 * SharedPreferences.
 */
package com.rc.fileslick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.ads.AdView;
import com.rc.fileslick.themes.ThemeBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-24: settings and donate dialog, theme browser, options menu (About, help), ads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutAdsTest {

	private static void idle() {
		// Runs the tasks queued on the main looper, so work posted by a click takes effect before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Options menu item i of the main screen, clicked. */
	private static void clickMenu(FileSlickActivity main, int i) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so index i follows
		// the order that method adds items; the tests below use 0 for settings, 1 for About and 2
		// for help.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(i)).click();
		idle();
	}

	/** Clicks a preference's row in the settings list, as a user taps it. */
	private static Preference clickPref(PrefsActivity a, String key) {
		Preference p = a.findPreference(key);
		ListView lv = a.getListView();
		ListAdapter ad = lv.getAdapter();
		// Matches the row by identity with the preference, then clicks through the ListView so the
		// same path as a tap opens its dialog or action.
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i) == p) {
				lv.performItemClick(ad.getView(i, null, lv), i, ad.getItemId(i));
				idle();
				return p;
			}
		// fail throws, so the null return after it is never reached.
		fail("no row for " + key);
		return null;
	}

	private static int countAds(View v) {
		// Counts an AdView only when its text is "Ad"; any other text counts zero, and other views
		// are walked recursively through their children.
		if (v instanceof AdView)
			return "Ad".equals(((AdView) v).getText().toString()) ? 1 : 0;
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += countAds(((ViewGroup) v).getChildAt(i));
		return n;
	}

	private static PrefsActivity openSettings() {
		FileSlickActivity main = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// Item 0 starts PrefsActivity; the intent is checked and then used to build that activity
		// here.
		clickMenu(main, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), started.getComponent().getClassName());
		PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, started).setup().get();
		idle();
		return settings;
	}

	@Test
	public void settingsAndDonateDialog() {
		PrefsActivity settings = openSettings();

		EditTextPreference limit = (EditTextPreference) clickPref(settings, "textfilelimit");
		String before = limit.getText();
		// "12x" fails the number check: a toast names it and the stored text keeps its earlier
		// value.
		limit.getEditText().setText("12x");
		((AlertDialog) limit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("12x  is an invalid number.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, limit.getText());
		clickPref(settings, "textfilelimit");
		limit.getEditText().setText("250");
		((AlertDialog) limit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("250", prefs().getString("textfilelimit", null));

		// Unticking "showads" opens the donate dialog; PayPal sends a VIEW intent and unticks it.
		assertTrue(prefs().getBoolean("showads", true));
		clickPref(settings, "showads");
		Dialog donate = ShadowDialog.getLatestDialog();
		assertTrue(donate.isShowing());
		// Still true while the dialog is open, so the click alone does not untick the preference.
		assertTrue(prefs().getBoolean("showads", true));
		donate.findViewById(R.id.paypal).performClick();
		idle();
		Intent paypal = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, paypal.getAction());
		// Only the host of the link is checked, not its path.
		assertEquals("www.paypal.com", paypal.getData().getHost());
		assertFalse(prefs().getBoolean("showads", true));

		// The donate preference: e-mail sends a SEND intent; "no thanks" only closes the dialog.
		clickPref(settings, "donate");
		donate = ShadowDialog.getLatestDialog();
		donate.findViewById(R.id.senddonateemail).performClick();
		idle();
		assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
		clickPref(settings, "donate");
		donate = ShadowDialog.getLatestDialog();
		assertTrue(donate.isShowing());
		donate.findViewById(R.id.dontdonate).performClick();
		idle();
		assertFalse(donate.isShowing());
		// Nothing is left queued, so dontdonate started no activity.
		assertNull(shadowOf(settings).getNextStartedActivity());

		clickPref(settings, "themebrowser");
		assertEquals(ThemeBrowser.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Picking a locale saves it and closes the settings.
		ListView locales = ((AlertDialog) ((ListPreference) clickPref(settings, "locale")).getDialog()).getListView();
		// Clicks the second entry; its entry value, not its label, is what must be stored under
		// locale.
		locales.performItemClick(locales.getChildAt(1), 1, locales.getItemIdAtPosition(1));
		idle();
		assertEquals(((ListPreference) settings.findPreference("locale")).getEntryValues()[1],
				prefs().getString("locale", null));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void themeBrowserBackgroundShownAfterResume() {
		// The main activity is kept as a controller so it can be paused and resumed after the
		// theme changes.
		ActivityController<FileSlickActivity> mc = Robolectric.buildActivity(FileSlickActivity.class).setup();
		ActivityController<ThemeBrowser> tc = Robolectric.buildActivity(ThemeBrowser.class).setup();
		idle();
		CarouselLayout themes = (CarouselLayout) tc.get().findViewById(R.id.carousel);
		int page = themes.currentPage;
		// Clicks the arrow that stays in range, left unless on page 0 and right otherwise, so
		// chosen always differs from page.
		themes.getChildAt(page).findViewById(page > 0 ? R.id.left : R.id.right).performClick();
		int chosen = themes.currentPage;
		assertEquals(page > 0 ? page - 1 : page + 1, chosen);
		// The theme is checked only after pause, which shows it is stored by the time the browser
		// pauses.
		tc.pause();
		assertEquals(chosen, prefs().getInt("theme", -1));

		// Resuming after the theme changed makes the main activity finish and start itself again;
		// that intent builds the activity whose background is checked.
		mc.pause().resume();
		assertTrue(mc.get().isFinishing());
		Intent restart = shadowOf(mc.get()).getNextStartedActivity();
		FileSlickActivity main = Robolectric.buildActivity(FileSlickActivity.class, restart).setup().get();
		android.graphics.drawable.Drawable bg = main.findViewById(R.id.bgcontainer).getBackground();
		{
			com.rc.fileslick.themes.ThemeStyle style = ThemeBrowser.themes[chosen];
			// A theme with speed 0 is a plain color, so resourceId holds the color value;
			// otherwise it names a drawable resource the background must come from.
			if (style.speed == 0)
				assertEquals(style.resourceId, ((ColorDrawable) bg).getColor());
			else
				assertEquals(style.resourceId, shadowOf(bg).getCreatedFromResId());
		}
	}

	@Test
	public void optionsMenuAboutAndHelp() throws Exception {
		// The first start shows the help popup because helpshown is not set; tapping its first
		// child closes it and stores the flag.
		Robolectric.buildActivity(FileSlickActivity.class).setup();
		idle();
		PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(help.isShowing());
		((ViewGroup) help.getContentView()).getChildAt(0).performClick();
		idle();
		assertFalse(help.isShowing());
		assertTrue(prefs().getBoolean("helpshown", false));

		FileSlickActivity main = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		idle();
		// The same popup is still the latest, so the second start showed no help.
		assertSame(help, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Menu item 2 opens help on demand.
		clickMenu(main, 2);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		clickMenu(main, 1);
		AlertDialog about = (AlertDialog) ((AboutDialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("about")).getDialog();
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		// The title joins the app name with the package's versionName read at run time.
		assertEquals("FileSlick v" + version, shadowOf(about).getTitle().toString());
		about.findViewById(R.id.copyright).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(main.getString(R.string.about_more_link), link.getDataString());
		about.findViewById(R.id.devthread).performClick();
		link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(main.getString(R.string.about_devthread_link), link.getDataString());
	}

	private static FileSlickActivity startAndList() throws InterruptedException {
		FileSlickActivity main = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// Waits a fixed second, 20 rounds of 50 ms, rather than polling a condition, since the
		// no-ad case has nothing to wait for.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle();
		}
		return main;
	}

	@Test
	public void adAtListEndOnlyWhileShowadsOn() throws Exception {
		assertTrue(countAds(startAndList().getWindow().getDecorView()) > 0);
		// Turning showads off before the second start leaves its window with no ad.
		prefs().edit().putBoolean("showads", false).commit();
		assertEquals(0, countAds(startAndList().getWindow().getDecorView()));
	}
}
