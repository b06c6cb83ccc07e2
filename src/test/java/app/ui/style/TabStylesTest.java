/*
 * Robolectric tests at xxhdpi of the TabStyles factories and ActivityStyler. They check each tab's
 * text size, bold centred text and colours before, during and after selection. They check each
 * indicator's fill, stroke and offset by reading pixels drawn into a bitmap. They also check that
 * the status bar colour is set only for MainActivity.
 */
package app.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.CustomPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import navigator.TabIndicator;
import titleview.TabTextView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class TabStylesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The accent colour, expected as the fill of some indicators and the stroke of others.
     */
    private static final int THEME = 0xFFE06911;

    private void assertTab(TabTextView tab, float sp, int normal, int selected) {
        // getTextSize is in pixels, so the sp value is scaled by scaledDensity. At xxhdpi with
        // default font scale this is 3, so 18 sp gives 54 px.
        assertEquals(sp * context.getResources().getDisplayMetrics().scaledDensity, tab.getTextSize(), 0.01f);
        assertTrue(tab.getTypeface().isBold());
        assertEquals(Gravity.CENTER, tab.getGravity());
        assertEquals("Tab", tab.getText().toString());
        assertEquals(normal, tab.getCurrentTextColor());
        // Selecting and then deselecting must bring back the normal colour, so onDeselected is
        // checked to undo onSelected.
        tab.onSelected();
        assertEquals(selected, tab.getCurrentTextColor());
        tab.onDeselected();
        assertEquals(normal, tab.getCurrentTextColor());
    }

    @Test
    public void tabsCarryTheirColoursAndSize() {
        assertTab((TabTextView) TabStyles.createTitleTab(context, "Tab"), 18, 0xFF666666, 0xFF222222);
        // The inverted tab uses half-transparent white normally and opaque white when selected.
        assertTab((TabTextView) TabStyles.createInvertedTab(context, "Tab", true), 18, 0x80FFFFFF, Color.WHITE);
        assertTab((TabTextView) TabStyles.createSubTab(context, "Tab"), 13, 0xFF666666, 0xFF222222);
    }

    /** Draws the indicator in a 200 x 100 view; the line sits yOffset above the bottom. */
    private void assertIndicator(TabIndicator indicator, int fill, int stroke, int yOffset) {
        // The cast requires the factory to return a CustomPagerIndicator, which is then drawn as
        // an ordinary View.
        View view = (CustomPagerIndicator) indicator;
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Line 6 px high (2 dp), 36 px wide (12 dp), stroke 6 px around it.
        int lineMiddle = 100 - yOffset - 3;
        // For yOffset 15 the line middle is at 100 - 15 - 3 = 82, where 3 is half the line height.
        // The stroke is sampled at 76 and 88, and the clear pixel at 70.
        assertEquals(fill, bitmap.getPixel(100, lineMiddle));
        assertEquals(stroke, bitmap.getPixel(100, lineMiddle - 6));
        assertEquals(stroke, bitmap.getPixel(100, lineMiddle + 6));
        // Twelve pixels above the middle is past the stroke, and x = 10 lies outside the 36 px
        // line centred at x = 100, so both pixels must be transparent.
        assertEquals(0, bitmap.getPixel(100, lineMiddle - 12));
        assertEquals(0, bitmap.getPixel(10, lineMiddle));
    }

    @Test
    public void indicatorsDrawTheirFillStrokeAndOffset() {
        assertIndicator(TabStyles.createLineIndicator(context), Color.BLACK, THEME, 15);
        assertIndicator(TabStyles.createRaisedIndicator(context), THEME, Color.BLACK, 8);
        assertIndicator(TabStyles.createUnderlineIndicator(context), THEME, Color.BLACK, 25);
    }

    @Test
    public void statusBarToneTintsOnlyMainActivity() {
        // setup takes the activity through create, start and resume, so its window exists before
        // styling.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // true gives a black status bar and false gives the light tone 0xFFFFF8F2.
        ActivityStyler.setStatusBarTone(main, true);
        assertEquals(Color.BLACK, main.getWindow().getStatusBarColor());
        ActivityStyler.setStatusBarTone(main, false);
        assertEquals(0xFFFFF8F2, main.getWindow().getStatusBarColor());

        // A plain Activity keeps its colour. assertNotEquals shows the check would catch the light
        // tone being applied by mistake.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        int before = other.getWindow().getStatusBarColor();
        ActivityStyler.setStatusBarTone(other, false);
        assertEquals(before, other.getWindow().getStatusBarColor());
        assertNotEquals(0xFFFFF8F2, before);
    }
}
