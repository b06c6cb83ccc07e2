/*
 * Offers one static rewrite of a colour literal in text.
 */
package app.ui.style;

public class ColorReplacer {

    // Swaps the red accent colour in the given markup for the orange one.
    public static String replaceAccentColor(String markup) {
        // Null is returned as it is; String.replace swaps every occurrence and matches
        // case-sensitively, so a lowercase literal is left unchanged.
        return markup != null ? markup.replace("#FD454A",
                "#E06911") : markup;
    }

}
