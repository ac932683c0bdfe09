/*
 * Small working replacement for the cn.yyxx.support library's GifView: it plays a GIF from a file
 * or a raw resource with android.graphics.Movie.
 */
package cn.yyxx.support.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

public class GifView extends View {
    private Movie movie;
    private long start;
    private boolean paused;

    public GifView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(File file) {
        movie = Movie.decodeFile(file.getPath());
        invalidate();
    }

    public void setGifResource(int resId) {
        movie = resId == 0 ? null : Movie.decodeStream(getResources().openRawResource(resId));
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - start) % duration));
        movie.draw(canvas, 0, 0);
        if (!paused) {
            invalidate();
        }
    }
}
