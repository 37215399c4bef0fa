// Stand-in for Matisse's GlideEngine (not served): the engine Matisse's own gallery loads its
// thumbnails with. The picker here is the system's, which draws its own, so it holds nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
