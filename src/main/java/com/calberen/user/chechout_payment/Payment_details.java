/*
 * Shows a payment page in a WebView and turns its final redirect into an activity result. onCreate
 * loads the URL from the "redirectUrl" extra, and MyBrowser checks every URL the page navigates
 * to. A URL starting with GetCardToken.successURL finishes with RESULT_OK, and one starting with
 * GetCardToken.failURL finishes with RESULT_CANCELED. Back and toolbar taps also finish with
 * RESULT_CANCELED, so the caller sees OK only after a success redirect.
 */
package com.calberen.user.chechout_payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberen.user.R;

public class Payment_details extends AppCompatActivity {
    String payment_token = "";
    Context context;
    Toolbar  toolbarPayments;


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        context = this;

        webView = (WebView) findViewById(R.id.webView);
        toolbarPayments = (Toolbar) findViewById(R.id.toolbarPayments);



        // From Lollipop on, third-party cookies are allowed per WebView; older versions only have
        // the process-wide accept switch, so that is turned on instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }



        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        Intent intent = getIntent();
        String URL = intent.getStringExtra("redirectUrl");
        payment_token = intent.getStringExtra("payment_token");
        webView.loadUrl(URL);
        toolbarPayments.setTitleTextColor(Color.WHITE);

        // Any tap on the toolbar counts as leaving the payment unfinished.
        toolbarPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();

            }
        });



    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            Log.d("this is return url", "" + url);
            // The client loads every URL itself and returns true, so the WebView does not also run
            // its default handling; the prefix checks then close the screen as soon as a success
            // or fail URL is requested, without waiting for that page to load.
            view.loadUrl(url);
            if (url.startsWith(GetCardToken.successURL)) {
                setResult(RESULT_OK);
                finish();

            } else if (url.startsWith(GetCardToken.failURL)) {
                setResult(RESULT_CANCELED);
                finish();
            }

            return true;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
