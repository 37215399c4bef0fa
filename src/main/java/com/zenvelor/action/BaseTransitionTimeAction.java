/*
 * Blends two input textures with a shader driven by elapsed time. The time since the first render
 * is passed as uTime and the action's length as uDuration. It builds on BaseTwoInputAction's
 * program and texture inputs and requires at least two inputs at construction. onAdded looks up
 * the two uniforms and resets the start timestamp, and the first onRender afterwards records the
 * context timestamp as the start. updateFeature lets "length" change at runtime, and
 * saveUpdateToConfig writes it back into the config JSON.
 */
package com.zenvelor.action;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTransitionTimeAction extends BaseTwoInputAction implements UpdatableAction {


    /**
     * Feature key matched in updateFeature and also the key written by saveUpdateToConfig.
     */
    public static final String FEATURE_KEY_DURATION = "length";
    //using time as progress
    protected static final String KEY_UNIFORM_TIME = "uTime";
    //transition time length
    protected static final String KEY_UNIFORM_DURATION = "uDuration";

    protected int glHTime;
    protected int glHDuration;

    protected long mStartTimestamp;


    public BaseTransitionTimeAction(JSONObject config) throws Exception {
        super(config);
        // The parent accepts a single input; this subclass needs two because onRender reads
        // elements 0 and 1.
        if(mTextureInputs.size() < 2){
            throw new CodeMessageException(132098,
                    "输入源至少有两个");
        }
    }

    @Override
    public void onAdded(RenderContext context) {
        super.onAdded(context);

        glHTime = GLES20.glGetUniformLocation(mProgram, KEY_UNIFORM_TIME);
        glHDuration = GLES20.glGetUniformLocation(mProgram, KEY_UNIFORM_DURATION);

        // Resetting here makes each re-add restart the elapsed time at its next render.
        mStartTimestamp = 0;
        String addedMessage = "glHTexture1=" + glHTexture1;
    }

    @Override
    public void onRender(RenderContext context) {

        GLES20.glViewport(0, 0, mTextureBundle.width, mTextureBundle.height);

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(mProgram);

        // Zero doubles as the "not yet started" marker, so a context timestamp of 0 is captured
        // again on the next frame.
        if(mStartTimestamp == 0){
            mStartTimestamp = context.getTimestamp();
        }

        String renderMessage = "length=" + length + " time=" + (float)(context.getTimestamp() - mStartTimestamp) + " startPoint=" + startPoint;


        // The constructor has made sure there are at least two inputs.
        TextureInput textureInput0 = mTextureInputs.get(0);
        // Input 0 goes on texture unit 0 and input 1 on unit 1; each sampler uniform is set to its
        // unit number.
        TextureBundle textureBundle = context.getTexture(textureInput0.inputType, textureInput0.inputId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBundle.textureId);
        GLES20.glUniform1i(glHTexture, 0);

        TextureInput textureInput1 = mTextureInputs.get(1);
        TextureBundle textureBundle1 = context.getTexture(textureInput1.inputType, textureInput1.inputId);
        String textureMessage = "texture1 id=" + textureBundle1.textureId;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBundle1.textureId);
        GLES20.glUniform1i(glHTexture1, 1);

        GLES20.glEnableVertexAttribArray(glHPosition);

        // Elapsed time in the context's timestamp units; for example, a start of 1000 and a
        // current value of 1500 give uTime 500.
        GLES20.glUniform1f(glHTime, context.getTimestamp() - mStartTimestamp);
        GLES20.glUniform1f(glHDuration, (float)length);


        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false,
                0, bPos);

        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false,
                0, bCoord);

        // Both textures use the same coordinate buffer, so they are sampled over the same region.
        GLES20.glEnableVertexAttribArray(glHTexCoord1);
        GLES20.glVertexAttribPointer(glHTexCoord1, 2, GLES20.GL_FLOAT, false,
                0, bCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //reset status
        GLES20.glDisableVertexAttribArray(glHPosition);
        GLES20.glDisableVertexAttribArray(glHTexCoord);
        GLES20.glDisableVertexAttribArray(glHTexCoord1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void updateFeature(String key, String value) {
        // An empty key or value is ignored, and a non-numeric value throws NumberFormatException.
        // Keys other than "length" are parsed but have no effect.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            float newValue = Float.parseFloat(value);
            switch (key) {
                case FEATURE_KEY_DURATION:
                    length = newValue;
                    break;
            }
        }

    }


    @Override
    public boolean saveUpdateToConfig() throws JSONException {
        if(inputJson != null){
            // Stores length as a number under the top-level "length" key of inputJson.
            inputJson.put("length", length);
            return true;
        }else{
            return false;
        }
    }




}
