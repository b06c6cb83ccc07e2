/*
 * Robolectric tests of AbstractNativeAd through a bare subclass. The getters read fields of the
 * ApiAd in apiAd or fall back to defaults when it is unset. bindViews adds views across calls to
 * click, expose and video groups, and registers them by a type number.
 */
package app.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.response.ApiAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractNativeAdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The subclass lets the test read registeredViews for a given type number from inside the
     * class hierarchy.
     */
    private static class Ad extends AbstractNativeAd {
        List<View> registered(int type) {
            return registeredViews.get(type);
        }
    }

    @Test
    public void gettersReadTheAdDataOrFallBack() {
        // With apiAd unset, title and description fall back to empty strings, app info and the
        // media view fall back to null, and the image URL list is empty.
        Ad ad = new Ad();
        assertEquals("", ad.getTitle());
        assertEquals("", ad.getDescription());
        assertNull(ad.getAppInfo());
        assertNull(ad.createMediaView(context, null));
        assertTrue(ad.getImageUrls().isEmpty());

        ad.apiAd = new ApiAd();
        ad.apiAd.title = "Title";
        ad.apiAd.description = "Text";
        ad.apiAd.advertiser = "Shop";
        ad.apiAd.iconUrl = "http://localhost/icon.png";
        ad.apiAd.imageUrls = Arrays.asList("a", "b");
        ad.apiAd.brandName = "Brand";
        ad.apiAd.appInfo = new ApiAppInfo();
        assertEquals("Title", ad.getTitle());
        assertEquals("Text", ad.getDescription());
        assertEquals("Shop", ad.getAdvertiser());
        assertEquals("http://localhost/icon.png", ad.getIconUrl());
        assertEquals(Arrays.asList("a", "b"), ad.getImageUrls());
        assertEquals("Brand", ad.getBrandName());
        assertSame(ad.apiAd.appInfo, ad.getAppInfo());
        // Priority reads 100 even though the test never sets one on the ad.
        assertEquals(100, ad.getPriority());
    }

    @Test
    public void bindViewsAccumulatesAndRegistersOnlyWhatIsPassed() {
        Ad ad = new Ad();
        View container = new View(context);
        View skip = new View(context);
        View download = new View(context);
        View a = new View(context);
        View b = new View(context);
        View c = new View(context);
        NativeAdCallback callback = new NativeAdCallback() { };
        // The first call passes click [a], no expose list and video [c]. The second passes click
        // [b], expose [c] and no video. The null lists leave the earlier groups alone, so click
        // views build up to [a, b] while expose and video each end as [c].
        ad.bindViews(container, skip, download, Collections.singletonList(a), null, Collections.singletonList(c), callback);
        ad.bindViews(container, skip, download, Collections.singletonList(b), Collections.singletonList(c), null, callback);
        assertEquals(Arrays.asList(a, b), ad.clickViews);
        assertEquals(Collections.singletonList(c), ad.exposeViews);
        assertEquals(Collections.singletonList(c), ad.videoViews);
        // The single download and skip views are kept as clickView and closeView.
        assertSame(download, ad.clickView);
        assertSame(skip, ad.closeView);
        // Type 1 holds the click views in the order they were passed. Types 2 and 3 each hold only
        // c, which is the same view in the expose and video lists.
        assertEquals(Arrays.asList(a, b), ad.registered(1));
        assertEquals(Collections.singletonList(c), ad.registered(2));
        assertEquals(Collections.singletonList(c), ad.registered(3));
    }
}
