/*
 * Shrinks the text size so the current text fits on one line within the view's width minus
 * padding, and restores the starting size once the text fits again. Measuring, size changes and
 * text changes all call fitTextToWidth. It measures with a private Paint copied from the view's
 * paint, so trial sizes never touch the drawn text until setTextSize is called.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class FontFitTextView extends AppCompatTextView {

    private Paint textPaint;
    /**
     * Size taken at construction; every fit starts from it, so the text never grows past it.
     */
    private float originalTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.set(getPaint());
        originalTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width comes straight from the spec size, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        String text = getText().toString();
        fitTextToWidth(text, width);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            String text = getText().toString();
            fitTextToWidth(text, w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitTextToWidth(text.toString(), getWidth());
    }

    private void fitTextToWidth(String text, int targetWidth) {
        // A zero width, as before layout, or empty text leaves the size alone.
        if (targetWidth <= 0 || text.isEmpty())
            return;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int availableWidth = targetWidth - paddingLeft - paddingRight;

        if (availableWidth <= 2)
            return;

        textPaint.set(getPaint());

        textPaint.setTextSize(originalTextSize);
        float textWidth = textPaint.measureText(text);

        if (textWidth <= availableWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        } else {
            // binary search for the largest size that fits
            float minSize = 2f;
            float maxSize = originalTextSize;

            while (maxSize - minSize > 0.5f) {
                float mid = (minSize + maxSize) / 2;
                textPaint.setTextSize(mid);
                textWidth = textPaint.measureText(text);

                if (textWidth < availableWidth) {
                    minSize = mid;
                } else {
                    maxSize = mid;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
        }
    }
}
