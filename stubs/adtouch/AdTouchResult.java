/*
 * Stand-in for the ad SDK, which can't be had: what a touch on an ad page did.
 */
package adtouch;

public class AdTouchResult {
    public final boolean clicked;

    public AdTouchResult(boolean clicked) {
        this.clicked = clicked;
    }
}
