/*
 * Ad view contract that adds a render setter on top of the AdLifecycle callbacks.
 */
package app.ads.render;

import lifecycle.AdLifecycle;

public interface AdView extends AdLifecycle {
    void setRender(ActivityAdRender render);
}
