/*
 * A text view that runs a timed countdown, filling a drawable from left to right behind its text
 * and showing a seconds label during the last five seconds. One ValueAnimator, built at
 * construction, drives the progress field; each frame updates the label and triggers onDraw, which
 * clips the drawable to the filled width. Start, pause, resume and stop all reuse that animator,
 * and the isCancelled flag decides whether its end callback tells the listener the countdown
 * completed.
 */
package xyz.doikki.videocontroller.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import xyz.doikki.videocontroller.R;

public class CountdownProgressTextView extends AppCompatTextView {
    /**
     * Animated value between 0 and maxProgress, read by onDraw to size the filled area.
     */
    private float progress = 0;
    private float maxProgress = 100f;
    private ValueAnimator animator;
    /**
     * Length in milliseconds of the current run, also used to derive the label.
     */
    private long countdownTime = 0;
    private OnCountdownCompleteListener countdownCompleteListener;
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius = 75.0f;
    private Drawable progressDrawable;

    public CountdownProgressTextView(Context context) {
        super(context);
        init();
    }

    public CountdownProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        // 获取进度背景 Drawable
        progressDrawable = ContextCompat.getDrawable(getContext(), R.drawable.state);

        initAnimator();

    }

    private void initAnimator() {
        // The range is set again in startCountdown, so a changed maxProgress applies from the next
        // start.
        animator = ValueAnimator.ofFloat(0, maxProgress);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener((animation) -> {
            progress = (Float) animation.getAnimatedValue();

            long currentPlayTime = animation.getCurrentPlayTime();
            // Local seconds left, rounded up by the +1; for a 5000 ms run, 1 ms in gives
            // 4999/1000+1 = 5, 4500 ms in gives 1, and 0 ms in gives 6, which shows no text.
            long remainingTime = (countdownTime - currentPlayTime) / 1000 + 1;
            String text = "";
            if (remainingTime >= 1 && remainingTime <= 5) {
                text = "切换资源 " + remainingTime + "s";
            }
            setText(text);
            invalidate(); // 强制重绘 View
        });
            // cancel() on a ValueAnimator also calls onAnimationEnd, so the flag is what separates
            // a manual stop from a natural finish.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCancelled && countdownCompleteListener != null) {
                        countdownCompleteListener.onCountdownComplete();
                    }
                    // 重置取消标志
                    isCancelled = false;
                }
            });
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // For example, progress 50 of 100 on a 200 px wide view fills 100 px.
        float currentProgressWidth = (progress / maxProgress) * getWidth();

        if (progressDrawable != null && currentProgressWidth > 0) {
            int saveCount = canvas.save();
            // 裁剪 Canvas 以匹配当前进度
            canvas.clipRect(0, 0, currentProgressWidth, getHeight());

            // The drawable spans the whole view and the clip reveals only its left part;
            // super.onDraw runs afterwards so the text is drawn on top.
            progressDrawable.setBounds(0, 0, getWidth(), getHeight());
            progressDrawable.draw(canvas);

            canvas.restoreToCount(saveCount); // 恢复 Canvas 状态
        }
        super.onDraw(canvas);
    }

    private long remainingTime = 0;
    private long animatorStartTime = 0;
    private boolean isPaused = false;
    private boolean isCancelled = false;

    public void startCountdown(long millis) {
        countdownTime = millis;
        isCancelled=false;
        isPaused = false;
        // A running animation is cancelled with the flag set so its end callback does not report
        // completion; that callback then clears the flag before the new run starts.
        if (animator.isRunning()) {
            isCancelled = true;
            animator.cancel();
        }
        animator.setFloatValues(0, maxProgress);
        animator.setDuration(countdownTime);
        animatorStartTime = System.currentTimeMillis();
        animator.start();
    }

    public void pauseCountdown() {
        if (animator != null && animator.isRunning()) {
            // Measured by wall clock since the last start, not read from the animator.
            remainingTime = countdownTime - (System.currentTimeMillis() - animatorStartTime);
            isCancelled = true;
            animator.cancel(); // 取消动画，仅暂停
            isPaused = true;
        }
    }

    public void resumeCountdown() {
        if (isPaused && remainingTime > 0) {
            // Begins a new run lasting only the remaining milliseconds; startCountdown clears
            // isPaused.
            startCountdown(remainingTime); // 重启倒计时
        }
    }

    /**
     * Passing true ends the run without notifying the listener, false lets the end callback report
     * completion; if nothing is running, only a redraw happens.
     */
    public void stopCountdown(Boolean cancelled) {
        if (animator != null && animator.isRunning()) {
            isCancelled = cancelled;
            animator.cancel();
        }
        invalidate();
    }

    public void setProgressBackgroundColor(int backgroundColor) {
        progressPaint.setColor(backgroundColor);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setOnCountdownCompleteListener(OnCountdownCompleteListener listener) {
        this.countdownCompleteListener = listener;
    }

    public interface OnCountdownCompleteListener {
        void onCountdownComplete();
    }

}
