/*
 * Draws the content description as centred black text on top of whatever image the view shows.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose art is a plain placeholder shape: it writes its content description, the button's
 * word, in its middle. The word is the view's own, so it hides when the code hides the button.
 */
public class WordImageView extends AppCompatImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// 14sp is converted to pixels through the display metrics, so the text size follows the
		// screen density and the user's font scale.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null) {
			// The baseline is (height - ascent - descent) / 2, which centres the glyphs vertically
			// because ascent is negative. With height 100, ascent -13 and descent 3 the baseline
			// is 55, so the glyphs span 42 to 58 around the middle at 50.
			canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
