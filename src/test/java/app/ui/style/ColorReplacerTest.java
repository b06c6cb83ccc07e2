/*
 * Checks that replaceAccentColor changes every uppercase #FD454A to #E06911, leaves the lowercase
 * spelling as it is, and returns null for null.
 */
package app.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ColorReplacerTest {
    @Test
    public void swapsEveryUppercaseAccentOnly() {
        assertEquals("<font color=\"#E06911\">a</font><b color=\"#E06911\">",
                ColorReplacer.replaceAccentColor("<font color=\"#FD454A\">a</font><b color=\"#FD454A\">"));
        assertEquals("#fd454a", ColorReplacer.replaceAccentColor("#fd454a"));
        assertNull(ColorReplacer.replaceAccentColor(null));
    }
}
