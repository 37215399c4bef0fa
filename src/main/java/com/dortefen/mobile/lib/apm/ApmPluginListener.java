/*
 * Receives Matrix issue reports and logs each one. For issues whose plugin IssuePluginFactory maps
 * to a converter, the converter turns the issue into string pairs and supplies an event code.
 * These are sent through WmdaIssue.setDataIssue, which adds the app environment before tracking.
 */
package com.dortefen.mobile.lib.apm;

import android.content.Context;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.analysis.wmda.WmdaIssue;
import com.dortefen.mobile.lib.apm.plugin.IssueForMapPlugin;
import com.dortefen.mobile.lib.apm.plugin.IssuePluginFactory;

import java.util.Map;

public class ApmPluginListener extends DefaultPluginListener {


    public static  String TAG ="ApmPluginListener";

    private IssuePluginFactory issuePluginFactory=new IssuePluginFactory();

    public ApmPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onReportIssue(Issue issue) {
        super.onReportIssue(issue);

        Log4Utils.i(TAG,issue.toString());


        IssueForMapPlugin issuePlugin=issuePluginFactory.getPlugin(issue.getPlugin());
        // Issues from a plugin with no converter are only logged, never sent as events.
        if(issuePlugin!=null){
            Map<String,String> map=issuePlugin.getIssueforMapPlugin(issue);
            long nowPluginCode=issuePlugin.getNowPluginCode();
            WmdaIssue.getSingleton().setDataIssue(map,nowPluginCode);


        }

    }


}
