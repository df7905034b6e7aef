/*
 * Shows one order's invoice PDF from a local file and lets the user open it in another app or
 * share its link. onCreate reads the order ID and file path from the launching intent and reads
 * the link from preferences under a key built from the order ID. It then sets up the toolbar,
 * builds the File and calls loadInvoice. Menu items route to onClickOpen, onClickShare or back;
 * the viewer and the open action use the same mInvoiceFile, and share uses mInvoiceUrl, so
 * onCreate must set these before any menu item can work.
 */
package com.calberen.user.order_history.order_detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.calberen.user.R;
import com.calberen.user.util.Utils;

import java.io.File;

public class OrderInvoice extends AppCompatActivity {
    /**
     * The path and the order ID come from the intent extras "invoicePath" and "orderID"; the URL
     * comes from preferences.
     */
    private String mOrderID, mInvoicePath, mInvoiceUrl;
    private PDFView mPDFView;
    private ProgressBar mProgressBar;
    private Toolbar toolbar;
    private Context context;
    private File mInvoiceFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_invoice);
        context = this;
        // Any exception during setup is only logged, so the activity stays open with whatever
        // views were already set up.
        try {
            final Intent intent = getIntent();
            mOrderID = intent.getStringExtra("orderID");
            mInvoicePath = intent.getStringExtra("invoicePath");
            // The preference key joins a fixed prefix and the order ID, so order 1052 reads
            // "InvoiceUrl1052".
            mInvoiceUrl = Utils.getPreferences("InvoiceUrl" + mOrderID, context);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The title is the localized label, a space, then the order ID.
            toolbar.setTitle(getString(R.string.order_invoice) + " " + mOrderID);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            mProgressBar = findViewById(R.id.progressBar);
            mPDFView = findViewById(R.id.pdfView);

            // Built once here because both the in-app viewer and the open action use this File.
            // A missing path gives an empty File, so loadInvoice still shows its not-found toast.
            mInvoiceFile = new File(mInvoicePath == null ? "" : mInvoicePath);
            Log.d("CalberenTAG", "Invoice path: " + mInvoiceFile);

            loadInvoice();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG", "onCreate() = " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_invoice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled ID returns true to consume the click; any other ID goes to the superclass.
        switch (id) {
            case R.id.action_share:
                onClickShare();
                return true;
            case R.id.action_open:
                onClickOpen();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickOpen() {
        try {
            Intent intentView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths; that reaches the generic catch below and is only logged.
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mInvoiceFile);
                intentView = new Intent(Intent.ACTION_VIEW);
                intentView.setData(contentUri);
                // Grants the receiving app read access to this one content URI.
                intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mInvoiceFile), "application/pdf");
                // Below API 24 a file URI is passed with an explicit PDF type and wrapped in a
                // chooser. NEW_TASK is set on the chooser, not on the inner intent.
                intentView = Intent.createChooser(intent, "Open File");
                intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intentView);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.d("CalberenTAG", "onClickOpen = ActivityNotFoundException = " + e.toString());
            Toast.makeText(context, context.getString(R.string.no_pdf_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CalberenTAG", "onClickOpen = Exception = " + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after the superclass handling; the home button and loadInvoice also close
        // the screen through this method.
        super.onBackPressed();
        finish();
    }

    private void loadInvoice() {
        // Only the path string is checked, not whether the file exists, so a missing file is left
        // to the PDF viewer.
        if (mInvoicePath != null && !mInvoicePath.isEmpty()) {
            // The progress bar is hidden before load is called, not when rendering ends.
            hideProgress();
            mPDFView.fromFile(mInvoiceFile)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
        } else {
            Toast.makeText(context, context.getString(R.string.invoice_not_found), Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mPDFView.setVisibility(View.VISIBLE);
    }

    private void onClickShare() {
        // The link is shared as plain text through a chooser; an empty link shows a short toast
        // instead.
        if (!mInvoiceUrl.isEmpty()) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mInvoiceUrl);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        } else {
            Toast.makeText(context, context.getString(R.string.invoice_url_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
