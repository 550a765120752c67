/*
 * Draws a vertical index strip of letters and reports the letter under the finger when the finger
 * is released. The strip is split into as many equal slots as indexLetters has entries (27), and
 * the current letters list, by default A–Z plus #, is centred among those slots. Touches map the y
 * position back to a letter index, update the highlighted choice and an optional bubble TextView,
 * and on up or cancel pass the letter to the OnTouchingLetterChangedListener.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.magic.protocol.Toggleable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBar extends View implements Toggleable {
    //显示的字母表
    public static String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H"
            , "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U"
            , "V", "W", "X", "Y", "Z", "#"};

    /**
     * The letters actually shown. setLetters may supply a shorter list, which is centred among the
     * slots, and the given list is kept as is. Drawing and touch handling do nothing with letters
     * when this is null or empty.
     */
    private List<String> letters;
    //选中的字母下标
    private int choose = 0;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private int textSize;
    private final Rect rect = new Rect();
    private final RectF rectF = new RectF();

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * letters is created only when it is null, so calling init again keeps a list given through
     * setLetters but resets the text size.
     */
    public void init(Context context) {
        textSize = (int) DensityUtil.sp2px(context, 14);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (letters == null) {
            letters = new ArrayList<>();
            letters.addAll(Arrays.asList(indexLetters));
        }
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    /**
     * AT_MOST gives 2 × textSize wide and 54 × textSize tall, each capped by the limit;
     * UNSPECIFIED gives 0 in that dimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = textSize * 2;
                if (widthSize < width) {
                    width = widthSize;
                }
            } else {
                width = 0;
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = textSize * 54;
                if (heightSize < height) {
                    height = heightSize;
                }
            } else {
                height = 0;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取高度
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any leftover pixels fall at the bottom of the strip.
        int singleHeight = height / indexLetters.length;
        if (letters != null && !letters.isEmpty()) {
            int indexCenter = indexLetters.length / 2;
            int lc = letters.size() / 2;
            for (int i = 0; i < letters.size(); i++) {
                paint.setAntiAlias(true);
                String letter = letters.get(i);
                float xPos = width / 2f;
                // The slot for letter i is offset from the middle slot by i − size/2. With 27
                // slots of 40px and 5 letters, indexCenter is 13 and lc is 2, so letter 0 spans
                // 440 to 480 (slot 11) and letter 4 is slot 15.
                rect.set(0, (int) (indexCenter * singleHeight - (lc - i) * singleHeight + singleHeight) - singleHeight, getWidth(), (int) (indexCenter * singleHeight - (lc - i) * singleHeight + singleHeight));
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float yPos = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                // The chosen letter gets a rounded box in the theme colour, inset 15px on each
                // side, and is drawn in white bold; continue skips the normal drawing below.
                if (i == choose) {
                    int padding = 5;
                    int mHeight = (int) (((fontMetrics.bottom - fontMetrics.top) / 2) + padding);
                    rectF.set(15, (int) (yPos - mHeight * 1.5), getWidth() - 15, (int) (mHeight / 2 + yPos));
                    paint.setColor(ThemeHelper.INSTANCE.getPrimaryColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(rectF, 10, 10, paint);
                    paint.setColor(ThemeHelper.INSTANCE.getTextPrimaryColor());
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(letter, xPos, yPos, paint);
                    continue;
                }
                // The paint is shared across iterations, so bold is turned off again after the
                // chosen letter.
                paint.setColor(ThemeHelper.INSTANCE.getTextPrimaryColor());
                paint.setFakeBoldText(false);
                canvas.drawText(letter, xPos, yPos, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Touch y is floored to the slot it falls in, and position inverts the drawing formula. For
        // example, y 460 on a 1080px bar gives floor(11.5) = 11, and with 5 letters 11 − 13 + 2 =
        // 0.
        final int spaceCount = (int) Math.floor(y / getHeight() * indexLetters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (letters != null && !letters.isEmpty()) {
                    int indexCenter = indexLetters.length / 2;
                    // position reverses the slot formula. A touch outside the occupied slots
                    // leaves choose and the bubble unchanged but still redraws.
                    int position = spaceCount - indexCenter + (letters.size() / 2);
                    if (position >= 0 && position < letters.size()) {
                        String letter = letters.get(position);
                        if (mTextDialog != null) {
                            mTextDialog.setText(letter);
                            mTextDialog.setVisibility(VISIBLE);
                        }
                        choose = position;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the view's background is replaced with a transparent ColorDrawable.
                setBackground(new ColorDrawable(0x00ffffff));
                if (letters != null && !letters.isEmpty()) {
                    int indexCenter = indexLetters.length / 2;
                    int position = spaceCount - indexCenter + (letters.size() / 2);
                    // The letter reported is the one under the release point, which may differ
                    // from the last highlighted one; a release outside the letters reports
                    // nothing.
                    if (position >= 0 && position < letters.size()) {
                        String letter = letters.get(position);
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letter);
                        }
                    }
                }
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
        }
        // Returns true so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Colours are read from ThemeHelper on every draw, so a redraw is enough to follow a theme
     * change.
     */
    @Override
    public void toggle() {
        invalidate();
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String str);
    }
}
