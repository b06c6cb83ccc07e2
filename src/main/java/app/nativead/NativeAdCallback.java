/*
 * Adds no members to RenderAdListener; bindViews takes it as its callback.
 */
package app.nativead;

import com.evveza.sea.api.response.basics.render.RenderAdListener;

public interface NativeAdCallback extends RenderAdListener {
}
