// Stand-in for MagicIndicator's CommonNavigator: lays the adapter's titles out in a scrollable row with its indicator
// under them, and marks the selected page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout frame;
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private int current;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        frame = new FrameLayout(context);
        titles = new LinearLayout(context);
        frame.addView(titles, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Titles and indicator are built only here. A changed title count shows only after setAdapter
     * is called again; CommonNavigator also rebuilds when its adapter calls notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titles.removeAllViews();
        if (indicator != null) frame.removeView((View) indicator);
        indicator = null;
        for (int i = 0; i < adapter.getCount(); i++)
            titles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        frame.addView((View) indicator, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(current);
    }

    public void onPageSelected(int position) {
        current = position;
        int count = titles.getChildCount();
        if (indicator == null || position >= count) return;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        View title = titles.getChildAt(position);
        indicator.onPageSelected(title);
        post(() -> smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0));
    }
}
