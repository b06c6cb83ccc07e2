/*
 * Stand-in for the ad SDK, which can't be had: hears a click inside an ad's media view.
 */
package mediaview;

public interface InnerClickedListener {
    void onInnerClicked();
}
