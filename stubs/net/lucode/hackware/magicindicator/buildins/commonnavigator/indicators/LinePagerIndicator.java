// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title that slides to it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title's text (otherwise as wide as the title). */
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float lineHeight, roundRadius, from, fraction = 1f;
    private Interpolator startInterpolator = new LinearInterpolator();
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(View title) {
        from = line.left;
        this.title = title;
        ValueAnimator slide = ValueAnimator.ofFloat(0f, 1f);
        slide.setInterpolator(startInterpolator);
        slide.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        slide.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) return;
        // Any mode other than MODE_WRAP_CONTENT takes the full title width, including mode 2. In
        // LinePagerIndicator, mode 2 (MODE_EXACTLY) would draw a line of the set width instead.
        float width = mode == MODE_WRAP_CONTENT && title instanceof TextView
                ? ((TextView) title).getPaint().measureText(((TextView) title).getText().toString()) : title.getWidth();
        float left = title.getLeft() + (title.getWidth() - width) / 2;
        left = from + (left - from) * fraction;
        line.set(left, getHeight() - lineHeight, left + width, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    /**
     * Only the first color is used. LinePagerIndicator blends between the listed colors as pages
     * change.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }
}
