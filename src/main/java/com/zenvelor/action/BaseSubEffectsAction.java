/*
 * Runs a chain of sub-filters, where each filter renders into its own cache-pool framebuffer and
 * feeds its output texture to the next. The constructor always passes frameBufferSelf as true, so
 * a pool becomes available once attachCacheManager is called. beforeRender fetches the input
 * texture and sizes the pool to one slot per filter. onRender then draws filter i into slot i, and
 * the final result is exposed through getFrameBufferTextureBundle and getSelfFbo. Filters must be
 * added with addFilter before onAdded so they get attached.
 */
package com.zenvelor.action;

import android.opengl.GLES20;

import com.zenvelor.action.effect.filter.SubEffectFilter;
import com.zenvelor.action.manager.GLCachePoolsManager;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 用于二层滤镜直接实现该类并指定各二级滤镜类型AddFilter即可。*/
public abstract class BaseSubEffectsAction extends BaseAction {

    /**
     * List order is render order, and each filter's position is also its cache-pool slot.
     */
    protected final LinkedList<SubEffectFilter> mFilters = new LinkedList<>();
    protected TextureBundle mDefaultTextureBundle;
    /**
     * One bundle is reused for every step; only textureId changes per filter, and it is -1 until
     * the first render.
     */
    protected TextureBundle mOutputsTextureBundle = new TextureBundle(-1, 0, 0, 0);

    public BaseSubEffectsAction(JSONObject config)throws Exception {
        super(config, true);
    }

    protected void addFilter(SubEffectFilter filter) {
        mFilters.add(filter);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdded(RenderContext context) {
        super.onAdded(context);

        int size = mFilters.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mFilters.get(i).attach();
            }
        }
    }

    @Override
    public void onRemoved(RenderContext context) {
        for (int i = 0; i < mFilters.size(); i++) {
            SubEffectFilter effect = mFilters.get(i);
            effect.detach();
        }
    }

    @Override
    public void onRender(RenderContext context) {
        // Nothing is drawn until a cache manager is attached and it returns a pool for this
        // action's name.
        GLCachePoolsManager.CachePool cachePool = getCachePool();
        if(cachePool == null){
            return;
        }

        final int filterCount = mFilters.size();
        if (filterCount > 0) {
            // With filters A and B, A reads the input texture and draws into slot 0. The output
            // bundle then points at slot 0's texture, which B reads while drawing into slot 1. The
            // output ends on slot 1's texture.
            TextureBundle preTextureBundle = mDefaultTextureBundle;
            for (int i = 0; i < filterCount; i++) {
                SubEffectFilter effect = mFilters.get(i);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cachePool.getFboId(i));
                GLES20.glClearColor(0, 0, 0, 0);
                effect.render(context, preTextureBundle);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                mOutputsTextureBundle.textureId = cachePool.getTextureId(i);
                preTextureBundle = mOutputsTextureBundle;
            }
        }
    }

    @Override
    public void beforeRender(RenderContext context) {
        if(mFilters.size() == 0) {
            return;
        }
        // The input is fetched on every frame, and its size and orientation are copied so the
        // output bundle describes the same frame dimensions.
        mDefaultTextureBundle = context.getTexture(inputType, inputId);
        if (mOutputsTextureBundle.orientation != mDefaultTextureBundle.orientation
                || mOutputsTextureBundle.width != mDefaultTextureBundle.width
                || mOutputsTextureBundle.height != mDefaultTextureBundle.height) {
            mOutputsTextureBundle.width = mDefaultTextureBundle.width;
            mOutputsTextureBundle.height = mDefaultTextureBundle.height;
            mOutputsTextureBundle.orientation = mDefaultTextureBundle.orientation;
        }

        // Called each frame with the current input size, so the pool follows size changes.
        initCachePool(mFilters.size(), mDefaultTextureBundle.width, mDefaultTextureBundle.height);

    }

    @Override
    public void onReleased() {
        // Resets the output bundle to its constructed state and empties the filter list, so
        // nothing renders again until filters are added anew.
        mOutputsTextureBundle.textureId = -1;
        mOutputsTextureBundle.width = 0;
        mOutputsTextureBundle.height = 0;
        mOutputsTextureBundle.orientation = 0;
        for (int i = 0; i < mFilters.size(); i++) {
            mFilters.get(i).detach();
            mFilters.get(i).onReleased();
        }
        mFilters.clear();
    }

    @Override
    public TextureBundle getFrameBufferTextureBundle(){
        return mOutputsTextureBundle;
    }

    @Override
    public int getSelfFbo() {
        // The last slot holds the final filter's output.
        return getLastCacheFbo();
    }
}
