// Part of the engine's GL renderer (a device here, run only with a GL context): the base of actions
// that draw their input texture with a shader program onto a full-frame quad.
package com.zenvelor.action;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelor.action.program.ShaderProgram;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OpenGLAction extends BaseAction {
    protected String vertexShader = "attribute vec4 aPosition; attribute vec2 aTextureCoord; "
            + "attribute vec2 aTextureCoord1; uniform mat4 uPosMatrix; varying vec2 vTextureCoord; "
            + "varying vec2 vTextureCoord1; void main() { gl_Position = uPosMatrix * aPosition; "
            + "vTextureCoord = aTextureCoord; vTextureCoord1 = aTextureCoord1; }";
    protected String fragmentShader = "precision mediump float; varying vec2 vTextureCoord; "
            + "uniform sampler2D uTexture; void main() { gl_FragColor = texture2D(uTexture, vTextureCoord); }";

    protected int mProgram;
    protected int glHPosition;
    protected int glHTexCoord;
    protected int glHTexture;
    protected int glHPosMatrix;
    protected final float[] modelViewProjectMatrix = new float[16];
    protected final FloatBuffer bPos = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    protected final FloatBuffer bCoord = floats(0, 0, 1, 0, 0, 1, 1, 1);
    protected TextureBundle mTextureBundle;

    public OpenGLAction(JSONObject config) throws Exception {
        super(config);
        Matrix.setIdentityM(modelViewProjectMatrix, 0);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onAdded(RenderContext context) {
        super.onAdded(context);
        mProgram = new ShaderProgram().link(vertexShader, fragmentShader);
        glHPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        glHTexCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        glHTexture = GLES20.glGetUniformLocation(mProgram, "uTexture");
        glHPosMatrix = GLES20.glGetUniformLocation(mProgram, "uPosMatrix");
    }

    @Override
    public void beforeRender(RenderContext context) {
        mTextureBundle = context.getTexture(inputType, inputId);
    }

    @Override
    public void onRender(RenderContext context) {
        GLES20.glViewport(0, 0, mTextureBundle.width, mTextureBundle.height);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBundle.textureId);
        GLES20.glUniform1i(glHTexture, 0);
        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);
        GLES20.glEnableVertexAttribArray(glHPosition);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false, 0, bPos);
        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false, 0, bCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glHPosition);
        GLES20.glDisableVertexAttribArray(glHTexCoord);
    }

    @Override
    public void onReleased() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
