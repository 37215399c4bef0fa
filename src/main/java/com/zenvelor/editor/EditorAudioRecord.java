/*
 * Wraps an audio recorder created by name through EntityGeneratorProtocol, initialises it during
 * construction and forwards start, stop and release to it. Calls made after release do nothing.
 */
package com.zenvelor.editor;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IAudioRecord;
import com.zenvelor.core.IAudioRecordListener;

public class EditorAudioRecord
{
    private IAudioRecord recorder;

    public static final String AUDIORECORDD_NAME = "AudioRecord";
    public static int ERROR_CODE_AUDIO_RECORD_INIT =1;
    public EditorAudioRecord(IAudioRecordListener listener)
    {
        //创建录制类
        try
        {
            // If creation throws, recorder stays null and later calls do nothing; if init throws,
            // the recorder remains set.
            recorder = (IAudioRecord)EntityGeneratorProtocol.generateEntity(AUDIORECORDD_NAME,new Object[]{listener});
            //录制类初始化
            recorder.init();
        }
        catch(Exception exception)
        {
            listener.onAudioRecordError(ERROR_CODE_AUDIO_RECORD_INIT,exception.getMessage());
        }

    }

    public void release()
    {
        if(recorder!=null)
        {
            recorder.release();
            recorder=null;
        }
    }

    public void start()
    {
        if(recorder!=null)
        {
            recorder.start();
        }
    }

    public void stop()
    {
        if(recorder!=null)
        {
            recorder.stop();
        }
    }

}
