// Stand-in for AndroidRichEditor's Html (com.sophimp.are.inner), which no registry serves: renders HTML with android.text.Html and loads its images into the spans in the background.
package com.sophimp.are.inner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sophimp.are.listener.IOssServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Html {
    public static final int FROM_HTML_MODE_COMPACT = android.text.Html.FROM_HTML_MODE_COMPACT;
    public static final int FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH = android.text.Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH;

    /** Application context, set by the screens before rendering. */
    public static Context sContext;
    /** Resolves image sources; without one every src is used as written. */
    public static IOssServer ossServer;
    /** The view being rendered into, held while a screen shows it. */
    public static TextView sTextView;

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "are-html-images");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Renders the HTML. Without an image getter each img becomes an ImageSpan holding an empty
     * placeholder that {@link #loadImages} fills in.
     */
    public static Spanned fromHtml(String source, int flags, android.text.Html.ImageGetter imageGetter,
                                   android.text.Html.TagHandler tagHandler) {
        android.text.Html.ImageGetter getter = imageGetter != null ? imageGetter : src -> new ImageDrawable();
        return android.text.Html.fromHtml(source == null ? "" : source, flags, getter, tagHandler);
    }

    /** Loads the image of every placeholder span in the view's text, then lays the text out again. */
    public static void loadImages(TextView textView) {
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) return;
        Spanned spanned = (Spanned) text;
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            Drawable d = span.getDrawable();
            if (!(d instanceof ImageDrawable)) continue;
            ImageDrawable target = (ImageDrawable) d;
            String address = resolve(span.getSource());
            if (address.isEmpty()) continue;
            LOADER.execute(() -> {
                Bitmap bitmap = decode(address);
                if (bitmap != null) MAIN.post(() -> target.show(textView, bitmap));
            });
        }
    }

    static String resolve(String src) {
        if (src == null) return "";
        src = src.trim();
        if (src.isEmpty() || src.startsWith("data:")) return "";
        if (src.startsWith("file:") || src.startsWith("/")) return src;
        if (ossServer == null) return src;
        if (ossServer.isServerPath(src)) {
            String url = ossServer.getMemoAndDiaryImageUrl(src);
            return url == null ? "" : url;
        }
        String prefix = ossServer.obtainOssPrefixByType("image");
        return (prefix == null ? "" : prefix) + src;
    }

    private static Bitmap decode(String address) {
        try {
            if (address.startsWith("file:") || address.startsWith("/")) {
                return BitmapFactory.decodeFile(address.replaceFirst("^file:/*", "/"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A span's drawable: empty (1x1) until its bitmap arrives, then the bitmap fitted to the view's width. */
    static final class ImageDrawable extends Drawable {
        private Drawable inner;

        ImageDrawable() {
            setBounds(0, 0, 1, 1);
        }

        void show(TextView view, Bitmap bitmap) {
            int width = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
            if (width <= 0) width = view.getResources().getDisplayMetrics().widthPixels;
            int w = Math.min(width, Math.max(1, bitmap.getWidth()));
            int h = Math.max(1, Math.round(w * (bitmap.getHeight() / (float) Math.max(1, bitmap.getWidth()))));
            inner = new BitmapDrawable(view.getResources(), bitmap);
            inner.setBounds(0, 0, w, h);
            setBounds(0, 0, w, h);
            view.setText(view.getText());
        }

        @Override public void draw(Canvas canvas) {
            if (inner != null) inner.draw(canvas);
        }

        @Override public void setAlpha(int alpha) {
            if (inner != null) inner.setAlpha(alpha);
        }

        @Override public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) inner.setColorFilter(colorFilter);
        }

        @Override public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override public int getIntrinsicHeight() {
            return getBounds().height();
        }
    }
}
