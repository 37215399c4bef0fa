/*
 * Matrix plugin that passes issues to onDetectIssue only while the plugin is started; at other
 * times they are dropped.
 */
package com.dortefen.mobile.lib.apm.webview;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.report.Issue;

public class WebMonitorPlugin extends Plugin {

    public WebMonitorPlugin() {
    }

    public void report(Issue issue) {
        if (isPluginStarted()) {
            onDetectIssue(issue);
        }
    }
}
