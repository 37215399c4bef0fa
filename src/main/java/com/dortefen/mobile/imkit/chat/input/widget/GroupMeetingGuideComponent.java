/*
 * Supplies a guide-view Component whose view is an inflated tip layout with one button, and whose
 * getters give the guide framework fixed anchor, fit-position and offset values. Clicks on that
 * button go through dispatchButtonClick to whatever listener was last registered.
 */
package com.dortefen.mobile.imkit.chat.input.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.widget.guideview.Component;
import com.dortefen.mobile.widget.guideview.DimenUtil;

public class GroupMeetingGuideComponent implements Component {


    private OnClickListener buttonClickListener;

    @Override
    public View getView(LayoutInflater inflater) {

        // Inflated with a null root, so the LinearLayout comes back unattached for the guide
        // framework to place.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_chat_meeting_guide,null);
        Button button = linearLayout.findViewById(R.id.guide_i_know);

        button.setOnClickListener(v -> dispatchButtonClick(v));

        return linearLayout;
    }

    /**
     * The listener is read at click time, so it may be set before or after getView; with none set,
     * clicks are ignored.
     */
    private void dispatchButtonClick(View v ){
        if(buttonClickListener != null)
        {
            buttonClickListener.onClick(v);
        }
    }
    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -DimenUtil.dp2px(BaseApplication.getAppContext(),0);
    }


    public interface OnClickListener{
        void onClick(View v);
    }

    /**
     * Replaces any earlier listener; passing null silences the button.
     */
    public void setOnButtonClickListener(OnClickListener listener)
    {
        this.buttonClickListener = listener;
    }
}
