// Part of the engine's GL renderer (a device here, run only with a GL context): one stage of a
// multi-pass effect, drawing its input texture into the bound framebuffer with its own program.
package com.zenvelor.action.effect.filter;

import android.opengl.GLES20;

import com.zenvelor.action.program.ShaderProgram;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

public class SubEffectFilter {
    private final String vertexShader;
    private final String fragmentShader;
    private int program;

    public SubEffectFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void attach() {
        if (program == 0) {
            program = new ShaderProgram().link(vertexShader, fragmentShader);
        }
    }

    public void render(RenderContext context, TextureBundle input) {
        GLES20.glViewport(0, 0, input.width, input.height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void detach() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void onReleased() {
        detach();
    }
}
