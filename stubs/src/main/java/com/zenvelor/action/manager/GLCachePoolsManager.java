// Part of the engine's GL renderer (a device here, run only with a GL context): keeps, per action
// name, a pool of framebuffers with their textures at a given size.
package com.zenvelor.action.manager;

import android.opengl.GLES20;

import java.util.HashMap;

public class GLCachePoolsManager {

    public static class CachePool {
        private int[] fboIds = new int[0];
        private int[] textureIds = new int[0];
        private int width;
        private int height;

        void resize(int size, int width, int height) {
            if (size == fboIds.length && width == this.width && height == this.height) {
                return;
            }
            release();
            this.width = width;
            this.height = height;
            fboIds = new int[size];
            textureIds = new int[size];
            GLES20.glGenFramebuffers(size, fboIds, 0);
            GLES20.glGenTextures(size, textureIds, 0);
            for (int i = 0; i < size; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textureIds[i], 0);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        public int getFboId(int index) {
            return fboIds[index];
        }

        public int getTextureId(int index) {
            return textureIds[index];
        }

        void release() {
            if (fboIds.length > 0) {
                GLES20.glDeleteFramebuffers(fboIds.length, fboIds, 0);
                GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            }
            fboIds = new int[0];
            textureIds = new int[0];
        }
    }

    private final HashMap<String, CachePool> pools = new HashMap<>();

    public CachePool getCertainChachePool(String name) {
        return pools.get(name);
    }

    public void updateCertainCachePool(String name, int size, int width, int height) {
        CachePool pool = pools.get(name);
        if (pool == null) {
            pool = new CachePool();
            pools.put(name, pool);
        }
        pool.resize(size, width, height);
    }

    public void release(String name) {
        CachePool pool = pools.remove(name);
        if (pool != null) {
            pool.release();
        }
    }
}
