/*
 * Shows an about screen: onCreate binds the views, shows the product layout while hiding the other
 * one, then reads the raw about resource as HTML into a transparent WebView. The stream opened in
 * onCreate is handed to loadHtmlContent, which reads it to the end and closes it whether or not
 * reading succeeds. Tapping the logo opens a website through FileChooser, and the share menu item
 * shares the app.
 */
package com.dormevo.restpos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import app.log.ErrorLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.util.FileChooser;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private InputStream aboutStream = null;
    private TextView productNameView;
    private TextView studioNameView;

    private ImageView logoImage;
    private ImageView logoUicImage;
    private ImageView picUicImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleAbout);
        setContentView(R.layout.activity_about);
        logoImage = (ImageView)findViewById(R.id.imgLogo);
        logoUicImage = (ImageView)findViewById(R.id.imgLogoUIC);
        picUicImage = (ImageView)findViewById(R.id.imgPicUIC);

        //Listen the click on logo
        logoImage.setOnClickListener(this);

        productNameView = (TextView) findViewById(R.id.tvProductName);
        studioNameView = (TextView) findViewById(R.id.tvStudioName);
        findViewById(R.id.layoutDormevo).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutUic).setVisibility(View.GONE);

        aboutStream = getResources().openRawResource(R.raw.about);
        productNameView.setText(R.string.productName);

        loadHtmlContent(R.id.content, aboutStream);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            FileChooser.shareApp(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadHtmlContent(int resource, InputStream htmlFileStream) {
        // No charset is given, so the bytes are decoded with the platform default, while the
        // WebView below is told the data is UTF-8.
        BufferedReader in = new BufferedReader(new InputStreamReader(htmlFileStream));

        String line;
        StringBuilder buffer = new StringBuilder();
        try {
            // readLine drops line terminators and lines are appended without them, so a word split
            // across two lines of the resource is run together.
            while ((line = in.readLine()) != null)
                buffer.append(line);

            WebView wv = (WebView) findViewById(resource);
            wv.setBackgroundColor(Color.TRANSPARENT);
            // With a null base URL, relative links in the HTML have no base to resolve against.
            wv.loadDataWithBaseURL(null, buffer.toString(), "text/html", "UTF-8", null);
        } catch (IOException e) {
            //if reading fails, the WebView will display nothing
            ErrorLogger.logError(e);
        } finally {
            // Closing the reader also closes the resource stream it wraps, so onCreate need not
            // close it.
            try {
                in.close();
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the logo is given this listener, so no other view reaches this method.
        if (v == logoImage) {
            FileChooser.openWebsite(this);
        }

    }
}
