/*
 * Shows an HTML string in a WebView inside an alert dialog with a title, wrapping it in a page
 * with a black background.
 */
package app.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

public final class HtmlDialogFragment extends DialogFragment {

    /**
     * Title and HTML travel in the arguments Bundle, which the framework keeps when it recreates
     * the fragment, so onCreateDialog reads them back from there.
     */
    public static HtmlDialogFragment newInstance(String title, String html) {
        HtmlDialogFragment f = new HtmlDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("html", html);
        f.setArguments(args);

        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final String html = getArguments().getString("html");
        String title = getArguments().getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // The given html becomes the body content with no escaping, so it is rendered as markup.
        String preText =  "<html><body bgcolor='#000000'>";
        String postText  = "</body></html>";
        String completeText = preText + html + postText;
        WebView wv = new WebView(getActivity());
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        builder.setView(wv);
        // No base URL is given, and the text is loaded as UTF-8 HTML.
        wv.loadDataWithBaseURL(null, completeText, "text/html", "utf-8", null);
        return builder.create();
    }
}
