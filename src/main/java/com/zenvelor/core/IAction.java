/*
 * An effect action's lifecycle hooks: set up, added and removed with a render context, three
 * render phases, and release.
 */
package com.zenvelor.core;

import com.zenvelor.core.struct.RenderContext;

public interface IAction {
    void onInitialized();

    void onAdded(RenderContext context);

    void onRemoved(RenderContext context);

    void beforeRender(RenderContext context);

    void onRender(RenderContext context);

    void afterRender(RenderContext context);

    void onReleased();
}
