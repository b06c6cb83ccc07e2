/*
 * Factory for tab titles and sliding indicators used by a pager navigator, each returned as the
 * navigator's Tab or TabIndicator type. Every tab is a bold, centred TabTextView with a normal and
 * a selected colour. The three indicators share geometry and animation and differ only in fill
 * colour, stroke colour and vertical offset, so a shared change must be made in all three.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.slight.reader.R;
import com.evveza.adreader.util.ColorResolver;
import com.evveza.adreader.util.NotificationUtil;
import com.evveza.adreader.view.CustomPagerIndicator;

import titleview.TabTextView;
import navigator.Tab;
import navigator.TabIndicator;

public class TabStyles {

    /**
     * Dark-on-light title tab at text size 18; the normal colour is read straight from the
     * context's resources, while the selected colour goes through ColorResolver.
     */
    public static Tab createTitleTab(Context context, String text) {
        TabTextView tabTextView = new TabTextView(context, 1.0f, 16);
        tabTextView.setTextSize(18.0f);
        tabTextView.setNormalColor(context.getResources().getColor(R.color.black666));
        tabTextView.setSelectedColor(ColorResolver.getColor(R.color.black222));
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);
        return tabTextView;
    }

    /**
     * Same size and bold style as the title tab, but coloured for a dark background:
     * half-transparent white normally and full white when selected; the Boolean argument is not
     * read.
     */
    public static Tab createInvertedTab(Context context, String text, Boolean bool) {
        TabTextView tabTextView = new TabTextView(context, 1.0f, 16);
        tabTextView.setTextSize(18.0f);
        tabTextView.setNormalColor(context.getResources().getColor(com.evveza.data.R.color.common_50_percent_white));
        tabTextView.setSelectedColor(ColorResolver.getColor(R.color.white));
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);
        return tabTextView;
    }

    /**
     * Black fill with themed stroke; line height, width, corner radius and stroke are converted
     * from dp through dpToPx, whereas the Y offset of 15 is passed as a raw value.
     */
    public static TabIndicator createLineIndicator(Context context) {
        CustomPagerIndicator customPagerIndicator = new CustomPagerIndicator(context);
        customPagerIndicator.setColors(Color.BLACK);
        customPagerIndicator.setMode(2);
        customPagerIndicator.setYOffset(15.0f);
        customPagerIndicator.setLineHeight(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setLineWidth(NotificationUtil.dpToPx(12.0f));
        customPagerIndicator.setRoundRadius(NotificationUtil.dpToPx(3.0f));
        customPagerIndicator.setStrokeWidth(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setStrokeColor(ColorResolver.getColor(R.color.color_theme));
        customPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        // A factor of 2 makes the end slow down more sharply than the default
        // DecelerateInterpolator, while the start accelerates with the default curve.
        customPagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return customPagerIndicator;
    }

    /**
     * Themed fill with black stroke and the smallest Y offset, 8; all other settings match the
     * line indicator.
     */
    public static TabIndicator createRaisedIndicator(Context context) {
        CustomPagerIndicator customPagerIndicator = new CustomPagerIndicator(context);
        customPagerIndicator.setColors(ColorResolver.getColor(R.color.color_theme));
        customPagerIndicator.setMode(2);
        customPagerIndicator.setYOffset(8.0f);
        customPagerIndicator.setLineHeight(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setLineWidth(NotificationUtil.dpToPx(12.0f));
        customPagerIndicator.setRoundRadius(NotificationUtil.dpToPx(3.0f));
        customPagerIndicator.setStrokeWidth(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setStrokeColor(ColorResolver.getColor(R.color.black));
        customPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        customPagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return customPagerIndicator;
    }

    /**
     * Themed fill with black stroke and the largest Y offset, 25; otherwise identical to the other
     * two indicators.
     */
    public static TabIndicator createUnderlineIndicator(Context context) {
        CustomPagerIndicator customPagerIndicator = new CustomPagerIndicator(context);
        customPagerIndicator.setColors(ColorResolver.getColor(R.color.color_theme));
        customPagerIndicator.setMode(2);
        customPagerIndicator.setYOffset(25.0f);
        customPagerIndicator.setLineHeight(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setLineWidth(NotificationUtil.dpToPx(12.0f));
        customPagerIndicator.setRoundRadius(NotificationUtil.dpToPx(3.0f));
        customPagerIndicator.setStrokeWidth(NotificationUtil.dpToPx(2.0f));
        customPagerIndicator.setStrokeColor(Color.BLACK);
        customPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        customPagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        return customPagerIndicator;
    }

    /**
     * Smaller tab at text size 13, built with the two-argument TabTextView constructor and grey
     * normal and selected colours.
     */
    public static Tab createSubTab(Context context, String text) {
        TabTextView tabTextView = new TabTextView(context, 1.0f);
        tabTextView.setNormalColor(context.getResources().getColor(R.color.color_666666));
        tabTextView.setSelectedColor(ColorResolver.getColor(R.color.color_222222));
        tabTextView.setTextSize(13.0f);
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);
        return tabTextView;
    }
}
