/*
 * Builds an input-status event command from an int state code, filling the inherited eventType and
 * eventInfo with a matching pair of constants. The other inherited fields keep their defaults of
 * null, 0 and false.
 */
package com.dortefen.mobile.imlib.model.message.command;

public class IMessageInputEventCommand  extends IMessageEventCommand {
    public static final String END_INPUTTING_TYPE = "Inputting_End";
    public static final String BEGIN_INPUTTING_TYPE = "Inputting_Begin";
    public static final String BEGIN_SPEAKING_TYPE = "Speaking_Begin";

    private static final String END_INPUTTING_INFO = "停止输入";
    private static final String BEGIN_INPUTTING_INFO = "正在输入";
    private static final String BEGIN_SPEAKING_INFO = "正在说话";

    public static final int INPUT_TYPE_IDLE = 0;
    public static final int INPUT_TYPE_TYPING = 1;
    public static final int INPUT_TYPE_SPEAK = 2;
    public static final int TYPE_SWITCH_SDK = 3;

    public IMessageInputEventCommand(int type) {
        switch (type) {
            case INPUT_TYPE_IDLE:
                eventType = END_INPUTTING_TYPE;
                eventInfo = END_INPUTTING_INFO;
                break;
            case INPUT_TYPE_TYPING:
                eventType = BEGIN_INPUTTING_TYPE;
                eventInfo = BEGIN_INPUTTING_INFO;
                break;
            case INPUT_TYPE_SPEAK:
                eventType = BEGIN_SPEAKING_TYPE;
                eventInfo = BEGIN_SPEAKING_INFO;
                break;
            // Any code without its own case, including TYPE_SWITCH_SDK (3) and negatives, falls
            // back to the same end-of-input pair as INPUT_TYPE_IDLE. For example, new
            // IMessageInputEventCommand(1) gives Inputting_Begin, while 3 gives Inputting_End.
            default:
                eventType = END_INPUTTING_TYPE;
                eventInfo = END_INPUTTING_INFO;
        }
    }

}
