/*
 * Picks the text size for the view: starting from the largest size set through XML or setTextSize,
 * it steps down one pixel at a time until the widest newline-separated line fits the width inside
 * the compound padding. It never goes below 8sp, and a set size under 8sp is raised to it. It
 * refits on construction, on text changes, when a size is set and when the width changes.
 */
package bridetia.statusbook.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, down to a minimum, until every line fits its width.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    // Set after the super constructor, which already calls onTextChanged.
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        refitText(getText(), getWidth());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The requested size, read back in pixels, becomes the new upper bound before refitting.
        maxTextSize = getTextSize();
        refitText(getText(), getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width enters the fit, so a change of height alone needs no refit.
        if (w != oldw) {
            refitText(getText(), w);
        }
    }

    private void refitText(CharSequence text, int width) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // maxTextSize is still 0 while the super constructor runs onTextChanged, and the width is
        // 0 before the first layout; both cases leave the size alone.
        if (maxTextSize <= 0 || availableWidth <= 0 || text == null) {
            return;
        }
        String[] lines = text.toString().split("\n");
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: maxTextSize 40px, minTextSize 16px at density 2, and a widest line of 300px at
        // 40px against 250px available; the loop tries 39, 38 and so on, and stops at the first
        // size whose widest line is at most 250px.
        while (size > minTextSize && widestLine(paint, lines, size) > availableWidth) {
            size -= 1f;
        }
        // Whole-pixel steps can pass the floor, for example 17.0 to 16.0 with a floor of 16.5, so
        // the size is clamped back up to it.
        if (size < minTextSize) {
            size = minTextSize;
        }
        if (size != getTextSize()) {
            // Calls the superclass directly so the override above does not reset maxTextSize to
            // the shrunken size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private static float widestLine(TextPaint paint, String[] lines, float size) {
        paint.setTextSize(size);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
