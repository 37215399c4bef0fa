// Stand-in for Matisse's GlideEngine (com.zhihu.android:matisse, not served here): the thumbnail
// engine the app hands to a pick; the device picker draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
