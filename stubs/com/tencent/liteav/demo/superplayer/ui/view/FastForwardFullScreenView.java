// Stand-in for Tencent SuperPlayer's FastForwardFullScreenView: a row of playback speeds; a tap reports the chosen one.
package com.tencent.liteav.demo.superplayer.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastForwardFullScreenView extends LinearLayout {
    public interface Callback {
        void onSpeedChange(float speedLevel);
    }

    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private Callback callback;

    public FastForwardFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (float speed : SPEEDS) {
            TextView item = new TextView(context);
            item.setText(speed + "X");
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                if (callback != null) callback.onSpeedChange(speed);
            });
            addView(item);
        }
        setCurrentSpeed(1.0f);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Marks the item of this speed as the chosen one. */
    public void setCurrentSpeed(float speed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            TextView item = (TextView) getChildAt(i);
            item.setSelected(SPEEDS[i] == speed);
            item.setTextColor(SPEEDS[i] == speed ? Color.parseColor("#F54100") : Color.WHITE);
        }
    }
}
