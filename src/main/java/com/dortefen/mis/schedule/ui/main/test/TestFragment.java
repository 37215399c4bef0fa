/*
 * A placeholder tab page that inflates a fixed layout and shows the "title" argument in its title
 * view.
 */
package com.dortefen.mis.schedule.ui.main.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.R;
import com.dortefen.mobile.base.app.BaseFragment;

public class TestFragment extends BaseFragment {

    /**
     * 展示为模拟tab切换
     */
    private void initView(View view) {
        TextView title = view.findViewById(R.id.fragment_title);
        // With no arguments the title keeps its layout text. A bundle without "title" makes
        // getString return null, which leaves the title empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title.setText(bundle.getString("title"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int rId=R.layout.schedule_fragment_test_im;
        return inflater.inflate(rId,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the inflated view, so fragment_title can be found
        // in it.
        initView(view);
    }
}
