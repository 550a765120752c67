/*
 * A loading indicator that draws a 2×2 grid of filled squares, with one square in the theme
 * primary colour and the rest in a translucent primary. Every onDraw posts another invalidate, so
 * the view redraws continuously while it is drawn. At most every 120 ms the highlight moves on.
 * The step remapping makes it run 0, 1, 3, 2 — top-left, top-right, bottom-right, bottom-left — a
 * clockwise loop.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

/**
 * Loading ui
 */
public class MapLoadingView extends View implements Toggleable {
  private Paint paint;
  private int defaultColor;
  private int highlightColor;
  private int step = 0;
  private final RectF mRect = new RectF();
  private int padding = 20;
  public MapLoadingView(Context context) {
    this(context, null);
  }

  public MapLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setLongClickable(false);
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    step = 0;
    // This gap goes between the cells and is added to the 200 px wrap size.
    padding = (int) DensityUtil.dip2px(getContext(), 4);
    defaultColor = ThemeHelper.INSTANCE.getColorById(R.color.primary_alpha20);
    highlightColor = ThemeHelper.INSTANCE.getPrimaryColor();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = 0;
    int heightSize = 0;
    //获取宽
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // In wrap mode each side is capped at 200 + padding; an unspecified spec gives 0.
    if (widthMode != MeasureSpec.EXACTLY) {
      switch (widthMode) {
        case MeasureSpec.AT_MOST:
          widthSize = Math.min(widthSize, 200 + padding);
          break;
        case MeasureSpec.UNSPECIFIED:
        default:
          widthSize = 0;
          break;
      }
    }
    //获取高
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode != MeasureSpec.EXACTLY) {
      switch (heightMode) {
        case MeasureSpec.AT_MOST:
          heightSize = Math.min(heightSize, 200 + padding);
          break;
        case MeasureSpec.UNSPECIFIED:
        default:
          heightSize = 0;
          break;
      }
    }
    //设置宽高
    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.TRANSPARENT);
    // Each cell is half of the size left after one padding gap: a 104 px width with padding 4
    // gives 50 px cells, the second starting at 54.
    int w = (getWidth() - padding) / 2;
    int h = (getHeight() - padding) / 2;
    for (int i = 0; i < 4; i++) {
      drawStep(canvas, i, w, h);
    }
    long time = SystemClock.elapsedRealtime();
    // The first frame only records the time.
    if (lastIncTime == -1) {
      lastIncTime = time;
    } else {
      if (time - lastIncTime > 120) {
        lastIncTime = time;
        step++;
        // Maps the raw increment onto the clockwise order: 1→1, 2→3, 4→2, 3→0.
        if (step == 2) {
          step = 3;
        } else if (step == 4) {
          step = 2;
        } else if (step == 3) {
          step = 0;
        }
        step = (int) (step % 4.f);
      }
    }
    // Schedules the next frame, keeping the animation running.
    postInvalidate();
  }

  private void drawStep(Canvas canvas, int i, int w, int h) {
    // The cell index is split into a column (i % 2) and a row (i / 2).
    int x = i % 2;
    int y = i / 2;
    paint.setStyle(Paint.Style.FILL);
    int l = x * w + x * padding;
    int t = y * h + y * padding;
    mRect.set(l, t, l + w, t + h);
    if (i == step) {
      paint.setColor(highlightColor);
    } else {
      paint.setColor(defaultColor);
    }
    canvas.drawRect(mRect, paint);
  }

  /**
   * -1 marks that no frame has been drawn yet.
   */
  private long lastIncTime = -1;

  @Override
  public void toggle() {
    // The colours are reloaded without invalidate; the ongoing redraw loop applies them on the
    // next frame.
    defaultColor = ThemeHelper.INSTANCE.getColorById(R.color.primary_alpha20);
    highlightColor = ThemeHelper.INSTANCE.getPrimaryColor();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }
}
