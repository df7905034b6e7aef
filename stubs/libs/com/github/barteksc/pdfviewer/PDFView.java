// Stand-in for AndroidPdfViewer 3.x PDFView (not served): no renderer; load() keeps the file and shows its name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

/**
 * Unlike AndroidPdfViewer, which draws the document's pages, this stub only shows text: every
 * load() reuses one full-size label made on the first call, and a null file leaves it empty.
 */
public class PDFView extends RelativeLayout {
    private File file;
    private TextView label;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File source;

        private Configurator(File source) {
            this.source = source;
        }

        /** Nothing is drawn, so the policy is accepted and not used. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public void load() {
            file = source;
            if (label == null) {
                label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            label.setText(file == null ? "" : file.getName());
        }
    }
}
