/*
 * Extends OpenGLAction with a list of texture inputs parsed from the config's "inputs" array, plus
 * shader handles for a second texture coordinate and sampler. The constructor requires a non-empty
 * "inputs" array and turns each element into a TextureInput, failing on the first invalid one.
 * onAdded runs super.onAdded and then looks up the extra attribute and uniform in mProgram.
 * Subclasses read mTextureInputs to fetch textures from the render context by type and id.
 */
package com.zenvelor.action;

import android.opengl.GLES20;

import com.zenvelor.action.program.ShaderProgram;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.JsonUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTwoInputAction extends OpenGLAction {

    public static final String NAME = "BaseTwoInputAction";

    protected static final String KEY_ATTR_TEX_COORD1 = "aTextureCoord1";
    protected static final String KEY_UNIFORM_TEXTURE1 = "uTexture1";

    protected int glHTexCoord1;

    protected int glHTexture1;


    /**
     * Keeps the order of the "inputs" array, so index 0 is the first listed input.
     */
    protected LinkedList<TextureInput> mTextureInputs = new LinkedList<>();
    protected ShaderProgram mShaderProgram;

    public BaseTwoInputAction(JSONObject config) throws Exception {
        super(config);
        JSONArray inputsJsonArray = null;
        // A missing or non-array "inputs" value is rethrown as code 132097 with the original
        // message appended.
        try{
            inputsJsonArray = config.getJSONArray("inputs");
        }catch (Exception e){
            throw new CodeMessageException(132097,
                    "输入源解析失败" + e.getMessage());

        }

        // An empty array fails with 132098; the null check also covers getJSONArray returning
        // null.
        if(inputsJsonArray == null || inputsJsonArray.length() < 1){
            throw new CodeMessageException(132098,
                    "输入源至少有一个");
        }else{
            for(int i = 0; i < inputsJsonArray.length(); i++){
                TextureInput input = new TextureInput(inputsJsonArray.getJSONObject(i));
                mTextureInputs.add(input);
            }
        }

        mShaderProgram = new ShaderProgram();

    }


    @Override
    public void onAdded(RenderContext context) {
        super.onAdded(context);

        glHTexCoord1 = GLES20.glGetAttribLocation(mProgram, KEY_ATTR_TEX_COORD1);
        glHTexture1 = GLES20.glGetUniformLocation(mProgram, KEY_UNIFORM_TEXTURE1);

    }

    /**
     * Mirrors BaseAction.parseInput but reads the keys "type" and "id" instead of "input_type" and
     * "input_id".
     */
    class TextureInput {

        public String inputType;

        public String inputId;

        public JSONObject inputJson;

        TextureInput(JSONObject inputJson) throws Exception {
            this.inputJson = inputJson;
            parseInput(inputJson);
        }
        private void parseInput(JSONObject inputJson)throws Exception {
            inputType = JsonUtil.getParameterFromJson(inputJson, "type", "default");
            if(!RenderContext.isTypeAvailable(inputType)) {
                throw new CodeMessageException(131334, "输入类型未知：" + inputType);
            }

            // The "default" type ignores any "id" and uses an empty id; other types take "id" as
            // given, even if empty.
            if("default".equals(inputType)) {
                inputId = "";
            }else {
                inputId = JsonUtil.getParameterFromJson(inputJson, "id", "");
            }
        }
    }

}
