/*
 * Robolectric test that builds the bookshelf cover and list ad views with null extra arguments,
 * and checks that each one inflates its own root layout plus the shared icon, logo and video
 * slots.
 */
package app.ads.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.sea.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfAdViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared checks: the icon and logo ImageViews already hold a drawable, and the video container
     * has exactly one child right after construction.
     */
    private void assertIconLogoAndVideo(View view) {
        assertNotNull(((ImageView) view.findViewById(R.id.ad_icon)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.ad_logo)).getDrawable());
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.ad_video)).getChildCount());
    }

    @Test
    public void eachViewInflatesItsLayout() {
        View cover = new BookShelfCoverAdView(context, null, null);
        assertNotNull(cover.findViewById(R.id.ad_shelf_cover));
        // The cover view must not contain the list layout's root, which shows that the two views
        // inflate different layouts.
        assertNull(cover.findViewById(R.id.ad_shelf_list_style));
        assertIconLogoAndVideo(cover);

        View list = new BookShelfListAdView(context, null, null);
        assertNotNull(list.findViewById(R.id.ad_shelf_list_style));
        assertIconLogoAndVideo(list);
    }
}
