// Stand-in for the AndroidPdfViewer library's PDFView: that library is a native PDF renderer, so
// this plain View only reads the document's bytes and shows a blank page once they are loaded.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a document through fromStream(...).load(), keeps how many bytes it read and draws a plain
 * page shape when loaded.
 */
public class PDFView extends View {
    private long bytesRead;
    private boolean loaded;
    private final Paint pagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#888888"));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        // A portrait page shape centred in the view, with a 16-pixel margin.
        float margin = 16;
        float height = getHeight() - 2 * margin;
        float width = Math.min(getWidth() - 2 * margin, height / 1.414f);
        float left = (getWidth() - width) / 2f;
        canvas.drawRect(left, margin, left + width, margin + height, pagePaint);
        canvas.drawRect(left, margin, left + width, margin + height, borderPaint);
    }

    /**
     * Holds the stream until load() reads it.
     */
    public class Configurator {
        private final InputStream stream;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Reads the whole stream and closes it; a missing or unreadable stream leaves the view
         * not loaded.
         */
        public void load() {
            if (stream == null) {
                return;
            }
            long count = 0;
            byte[] buffer = new byte[8192];
            // Reads the whole stream at once on the calling thread and draws no content, unlike
            // AndroidPdfViewer, whose load() decodes and renders pages in the background.
            try (InputStream in = stream) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    count += read;
                }
            } catch (IOException e) {
                Log.e("PDFView", String.valueOf(e));
                return;
            }
            bytesRead = count;
            loaded = true;
            invalidate();
        }
    }
}
