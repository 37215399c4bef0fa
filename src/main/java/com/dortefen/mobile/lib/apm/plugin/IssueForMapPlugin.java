/*
 * Contract for turning a monitoring issue into a flat string map plus a numeric code.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.report.Issue;

import java.util.Map;

public interface IssueForMapPlugin {
    Map<String, String> getIssueforMapPlugin(Issue issue);
    long getNowPluginCode();
}
