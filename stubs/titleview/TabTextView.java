/*
 * Stand-in for the pager navigator library, which can't be had: a text tab in its normal colour,
 * in its selected colour and scale while selected, with horizontal padding in dp.
 */
package titleview;

import android.content.Context;
import android.widget.TextView;

import navigator.Tab;

public class TabTextView extends TextView implements Tab {
    private final float selectedScale;
    private int normalColor;
    private int selectedColor;

    public TabTextView(Context context, float selectedScale, int paddingDp) {
        super(context);
        this.selectedScale = selectedScale;
        int padding = (int) (paddingDp * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public TabTextView(Context context, float selectedScale) {
        this(context, selectedScale, 10);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
        setScaleX(selectedScale);
        setScaleY(selectedScale);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
        setScaleX(1f);
        setScaleY(1f);
    }
}
