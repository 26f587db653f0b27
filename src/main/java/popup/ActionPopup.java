/*
 * Builds the help overlay in code: a padded vertical layout with an image, a large title and
 * medium text sits inside a ScrollView, in a full-size focusable PopupWindow. A tap on the layout
 * dismisses the window. A caller may set a dismiss listener and then call show, which posts the
 * display to the anchor's queue.
 */
package popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rc.fileslick.R;

/**
 * The help overlay: a popup over the whole window with the help text; a tap or the back key
 * closes it.
 */
public class ActionPopup implements View.OnClickListener {
	private final PopupWindow window;

	public ActionPopup(Activity activity) {
		// Padding is 16 dp; at density 2.0, (int)(16*2.0) gives 32 pixels on each side.
		float dp = activity.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.help);
		content.addView(image);
		TextView title = new TextView(activity);
		title.setText(R.string.help);
		title.setTextAppearance(activity, android.R.style.TextAppearance_Large);
		content.addView(title);
		TextView text = new TextView(activity);
		text.setText(R.string.popup_help_text);
		text.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		content.addView(text);
		// Taps anywhere on the content layout, text included, close the popup.
		content.setOnClickListener(this);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(content);
		window = new PopupWindow(activity);
		window.setContentView(scroll);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup receive the back key, which dismisses it.
		window.setFocusable(true);
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	/**
	 * Shown once the anchor is in its window: the first-start help is asked for while the
	 * window is still being attached.
	 */
	public void show(final View anchor) {
		anchor.post(new Runnable() {
			public void run() {
				window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}
}
