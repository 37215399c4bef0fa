package com.dortefen.wchat.api.utils.relinker;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library when System.loadLibrary alone could not: from the app's native library
 * folder, then from a copy the app keeps in its own "lib" folder (lib<name>.so.<version>).
 */
public class ReLinker {

    public interface Logger {
        void log(String message);
    }

    public interface LoadListener {
        void success();

        void failure(String message, Throwable throwable);
    }

    public static Instance log(Logger logger) {
        return new Instance(logger);
    }

    public static class Instance {
        private final Logger logger;
        private boolean recursive;

        Instance(Logger logger) {
            this.logger = logger;
        }

        /**
         * Also loads the libraries the wanted one needs first; here those are loaded by the
         * callers in order, so this only records the wish.
         */
        public Instance recursively() {
            recursive = true;
            return this;
        }

        public void loadLibrary(Context context, String library, String version, LoadListener listener) {
            Throwable last;
            try {
                System.loadLibrary(library);
                log("loaded " + library);
                listener.success();
                return;
            } catch (Throwable t) {
                last = t;
            }
            String fileName = System.mapLibraryName(library);
            File[] candidates = {
                    new File(context.getApplicationInfo().nativeLibraryDir, fileName),
                    new File(context.getDir("lib", Context.MODE_PRIVATE), fileName + "." + version)
            };
            for (File file : candidates) {
                if (!file.isFile()) {
                    continue;
                }
                try {
                    System.load(file.getAbsolutePath());
                    log("loaded " + file + (recursive ? " (recursive)" : ""));
                    listener.success();
                    return;
                } catch (Throwable t) {
                    last = t;
                }
            }
            listener.failure("could not load " + library + " " + version, last);
        }

        private void log(String message) {
            if (logger != null) {
                logger.log(message);
            }
        }
    }
}
