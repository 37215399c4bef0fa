// Stand-in for the Flutter embedding's FlutterActivity (io.flutter:flutter_embedding, not served;
// no Flutter UI is drawn): a page that shows a cached engine, named by its launch intent.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Looks up the cached engine named in its intent and throws, as Flutter does, when none is cached;
 * unlike Flutter's, it attaches no view, so nothing is drawn.
 */
public class FlutterActivity extends Activity {

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;
        private String backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque.name();

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass,
                                         String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public CachedEngineIntentBuilder backgroundMode(
                FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID, cachedEngineId)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode);
        }
    }

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID);
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist: "
                    + engineId);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
