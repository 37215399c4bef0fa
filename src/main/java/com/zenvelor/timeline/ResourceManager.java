package com.zenvelor.timeline;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the resource ids that edit timelines use (for example "#1") to video files.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();
    private final ConcurrentHashMap<String, String> videos = new ConcurrentHashMap<>();

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * A later registration under the same id replaces the earlier one.
     */
    public void registerVideo(String id, String path) {
        videos.put(id, path);
    }

    /**
     * The registered path, or the id itself when it names no resource.
     */
    public String getVideoPath(String id) {
        String path = videos.get(id);
        return path != null ? path : id;
    }
}
