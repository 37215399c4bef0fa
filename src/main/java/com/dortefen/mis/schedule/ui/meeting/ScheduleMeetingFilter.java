/*
 * Two-wheel picker for choosing a building and then one of its storeys, built on an
 * OptionsPickerView. setData, or the four-argument constructor, turns a FilterBaseBean into two
 * parallel lists, building names and each building's storey names, and finds the indices of the
 * bean's default building and storey. show builds the picker, customLayout wires its wheels and
 * buttons, and moving a wheel updates the current indices; confirm copies these to the selected
 * indices and reports the building and storey to the listener. On dismiss the bars are restored
 * and the wheels are reset to the last confirmed choice.
 */
package com.dortefen.mis.schedule.ui.meeting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.meeting.BuildingBean;
import com.dortefen.mis.schedule.model.meeting.FilterBaseBean;
import com.dortefen.mis.schedule.model.meeting.StoreyBean;
import com.dortefen.mis.schedule.util.ScreenUtils;
import com.dortefen.mobile.base.app.util.StatusBarUtil;

import java.util.ArrayList;

/**
 * @name     ScheduleMeetingFilter
 * @description
 *      地址选择控件
 */
public class ScheduleMeetingFilter implements CustomListener, OnOptionsSelectChangeListener, OnDismissListener {
    /**
     * storeyOptions.get(i) holds the storey names of building buildingOptions.get(i); both lists
     * are filled in the same loop, so their sizes match.
     */
    private ArrayList<ArrayList<String>> storeyOptions = new ArrayList<>();
    private ArrayList<String> buildingOptions = new ArrayList<>();

    private OptionsPickerBuilder pickerBuilder;
    private OptionsPickerView pickerView;

    private Context context;
    private FilterBaseBean filterBean;
    private WheelView options1View;
    private WheelView options2View;
    private OnBuildingSelectedListener listener;

    /**
     * The selected indices are the confirmed or default-matched pair, -1 while there is none; the
     * current indices follow the wheels and are what confirm reads.
     */
    private int selectedBuildingIndex = -1;
    private int selectedStoreyIndex = -1;
    private int currentBuildingIndex = -1;
    private int currentStoreyIndex = -1;

    public ScheduleMeetingFilter(Context context) {
        this.context = context;
    }

    public ScheduleMeetingFilter(Context context, FilterBaseBean filterBean) {
        this.context = context;
        this.filterBean = filterBean;
    }

    public ScheduleMeetingFilter(Context context, OnBuildingSelectedListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public ScheduleMeetingFilter(Context context, FilterBaseBean filterBean, OnBuildingSelectedListener listener) {
        this.listener = listener;
        this.context = context;
        this.filterBean = filterBean;
        loadOptions();
    }

    /**
     * Records the current pair as selected, which onDismiss uses to reset the wheels.
     */
    private void onConfirm(View view) {
        BuildingBean buildingBean = filterBean.getBuildList().get(currentBuildingIndex);
        String storey = storeyOptions.get(currentBuildingIndex).get(currentStoreyIndex);
        selectedBuildingIndex = currentBuildingIndex;
        selectedStoreyIndex = currentStoreyIndex;
        if (listener != null) {
            listener.onBuildingSelected(buildingBean, storey);
        }

        pickerView.dismiss();
    }

    /**
     * Leaves the selected indices unchanged, so onDismiss returns the wheels to the last confirmed
     * pair, if there is one.
     */
    private void onCancel(View view) {
        pickerView.dismiss();
    }

    /**
     * The storey index matches only when both building code and storey match, while the building
     * index needs just the code. Example: if the default code matches building 2 and its storey
     * matches entry 1, the indices are 2 and 1; with no match they stay -1 and the current indices
     * start at 0.
     */
    private void loadOptions() {
        if (filterBean == null) {
            return;
        }

        ArrayList<BuildingBean> buildList = filterBean.getBuildList();
        if (buildList != null && buildList.size() > 0) {
            for (int i = 0; i < buildList.size(); i++) {
                BuildingBean buildingBean = buildList.get(i);
                buildingOptions.add(buildingBean.getBuildingName());

                ArrayList<StoreyBean> storeyBeanList = buildingBean.getStoreyBeanList();
                ArrayList<String> storeyNameList = new ArrayList<>();
                if (storeyBeanList != null && storeyBeanList.size() > 0) {
                    for (int index = 0; index < storeyBeanList.size(); index ++) {
                        StoreyBean storeyBean = storeyBeanList.get(index);
                        storeyNameList.add(storeyBean.getStorey());
                        if (TextUtils.equals(buildingBean.getBuildingCode(), filterBean.getBuildingCode())
                                && TextUtils.equals(storeyBean.getStorey(), filterBean.getStorey())) {
                            selectedStoreyIndex = index;
                        }
                    }
                }

                if (TextUtils.equals(buildingBean.getBuildingCode(), filterBean.getBuildingCode())) {
                    selectedBuildingIndex = i;
                }

                storeyOptions.add(storeyNameList);
            }

            currentBuildingIndex = Math.max(selectedBuildingIndex, 0);
            currentStoreyIndex = Math.max(selectedStoreyIndex, 0);
        }
    }

    @Override
    public void customLayout(View v) {
        options1View = v.findViewById(R.id.options1);
        options2View = v.findViewById(R.id.options2);
        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
        options1View.setTypeface(font);
        options2View.setTypeface(font);

        v.findViewById(R.id.btnEnter).setOnClickListener(this::onConfirm);
        v.findViewById(R.id.btnCancel).setOnClickListener(this::onCancel);
    }

    @Override
    public void onOptionsSelectChanged(int options1, int options2, int options3) {
        currentBuildingIndex = options1;
        currentStoreyIndex = options2;
    }

    public void show() {
        // Builder settings, including the starting wheel positions, are applied once; each call
        // builds a new view, sets both option lists and hides the navigation bar until onDismiss.
        if (buildingOptions.size() > 0) {
            if (pickerBuilder == null) {
                pickerBuilder = new OptionsPickerBuilder(context, null)
                        .setContentTextSize(16)
                        .setItemVisibleCount(5)
                        .setOutSideCancelable(true)
                        .setLineSpacingMultiplier(2.5f)
                        .setDividerColor(0)
                        .setOptionsSelectChangeListener(this)
                        .setSelectOptions(currentBuildingIndex, currentStoreyIndex)
                        .setTextColorOut(Color.parseColor("#DEDEDE"))
                        .setTextColorCenter(Color.parseColor("#333333"))
                        .setLayoutRes(R.layout.schedule_layout_meeting_filter, this);
            }

            pickerView = pickerBuilder.build();
            pickerView.setOnDismissListener(this);

            ScreenUtils.hideNavigationBar(context);
            pickerView.setPicker(buildingOptions, storeyOptions);
            pickerView.show();
        }
    }

    @Override
    public void onDismiss(Object o) {
        ScreenUtils.showNavigationBar(context);
        if (selectedBuildingIndex != -1 && selectedStoreyIndex != -1) {
            // 记住上次选择
            pickerView.setSelectOptions(selectedBuildingIndex, selectedStoreyIndex);
        }

        // The context given to the constructor must be an Activity for this cast to succeed.
        StatusBarUtil.setStatusColor((Activity) context, false, true, R.color.white);
    }

    /**
     * The activity calls this once, right after creating the filter.
     */
    public void setData(FilterBaseBean filterBaseBean) {
        this.filterBean = filterBaseBean;
        loadOptions();
    }

    public void setOnBuildingSelectedListener(OnBuildingSelectedListener listener) {
        this.listener = listener;
    }
}
