/*
 * Builds the about page from the shared about layout. It sets the product name, shows one layout
 * block and hides the other, then reads the raw about HTML into a string. That string is loaded
 * into a transparent WebView.
 */
package ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.restpos.st.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.log.ErrorLogger;

/**
 * The about page of SettingActivity (its "POS detail" entry): the same content as AboutActivity,
 * in the settings pane.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about, container, false);
        ((TextView) view.findViewById(R.id.tvProductName)).setText(R.string.productName);
        view.findViewById(R.id.layoutDormevo).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layoutUic).setVisibility(View.GONE);

        StringBuilder buffer = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.about)))) {
            String line;
            // readLine drops each line's end, so the HTML lines are joined with nothing between
            // them.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            // The failure is only logged, and whatever was read before it, possibly nothing, is
            // still loaded below.
            ErrorLogger.logError(e);
        }
        WebView content = view.findViewById(R.id.content);
        // A transparent background lets the settings pane show through behind the page.
        content.setBackgroundColor(Color.TRANSPARENT);
        content.loadDataWithBaseURL(null, buffer.toString(), "text/html", "UTF-8", null);
        return view;
    }
}
