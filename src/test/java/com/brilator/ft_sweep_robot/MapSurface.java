package com.brilator.ft_sweep_robot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.start.Screens;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The surface a device gives a map view, which the host doesn't make: a bitmap of the view's size, handed to the view
 * through the callbacks it registered on its own holder. What the view posts is kept as the shown frame.
 */
final class MapSurface implements SurfaceHolder {
    private final Bitmap drawing, shown;
    private final Rect frame;

    private MapSurface(int width, int height) {
        drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame = new Rect(0, 0, width, height);
    }

    /** Creates the surface of the view (at its size on the window) and tells the view, as the platform does. */
    static MapSurface handTo(SurfaceView view) {
        MapSurface surface = new MapSurface(view.getWidth(), view.getHeight());
        for (Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface);
            c.surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        return surface;
    }

    /** The last posted frame. */
    synchronized Bitmap frame() {
        return shown.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The middle of the pixels of the last frame that show the colour (the map is drawn with 4 bits a channel). */
    Point find(int color) {
        Bitmap f = frame();
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y < f.getHeight(); y++) {
            for (int x = 0; x < f.getWidth(); x++) {
                int c = f.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(color)) < 17 && Math.abs(Color.green(c) - Color.green(color)) < 17
                        && Math.abs(Color.blue(c) - Color.blue(color)) < 17) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        return n < 20 ? null : new Point((int) (sx / n), (int) (sy / n));
    }

    /** A finger taps the view at the point. */
    static void tap(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Screens.settle();
    }

    /**
     * Saves target/screens/<name>.png: the screen with this surface's last frame where its view stands, and the views
     * that the layout puts over the map drawn over it.
     */
    void picture(Activity activity, SurfaceView view, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        canvas.drawBitmap(frame(), at[0], at[1], null);
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
            View over = parent.getChildAt(i);
            if (over.getVisibility() != View.VISIBLE) continue;
            over.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            over.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/screens/" + name + ".png");
    }

    @Override public synchronized Canvas lockCanvas() {
        drawing.eraseColor(Color.TRANSPARENT);
        return new Canvas(drawing);
    }

    @Override public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
        shown.eraseColor(Color.TRANSPARENT);
        new Canvas(shown).drawBitmap(drawing, 0, 0, null);
    }

    @Override public Rect getSurfaceFrame() {
        return frame;
    }

    @Override public Surface getSurface() {
        return null;
    }

    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
}
