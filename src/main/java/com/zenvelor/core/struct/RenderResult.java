package com.zenvelor.core.struct;

import java.util.LinkedHashMap;

/**
 * The audio a render pass produced, by stage id, and the music by music id.
 */
public class RenderResult {
    public final LinkedHashMap<String, FrameSegment> frameSegments = new LinkedHashMap<>();
    public final LinkedHashMap<String, FrameSegment> musicSegments = new LinkedHashMap<>();
}
