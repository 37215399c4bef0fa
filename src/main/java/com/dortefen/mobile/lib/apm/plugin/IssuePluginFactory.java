/*
 * Hands out one issue mapper per monitoring plugin class. It creates the mapper on first request,
 * then reuses it from a concurrent map keyed by the plugin's simple class name.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.resource.ResourcePlugin;
import com.tencent.matrix.trace.TracePlugin;
import com.dortefen.mobile.lib.apm.webview.WebMonitorPlugin;

import java.util.concurrent.ConcurrentHashMap;

public class IssuePluginFactory {

    private ConcurrentHashMap<String, IssueForMapPlugin> pluginCacheMap = new ConcurrentHashMap<>();

    /**
     * Checks the plugin's type in this order, and the first match wins; any other type gives null.
     */
    private IssueForMapPlugin createIssuePlugin(Plugin plugin) {
        IssueForMapPlugin issueForMapPlugin = null;
        if (plugin instanceof TracePlugin) {
            issueForMapPlugin = new IssueTracePluginImpl();
        } else if (plugin instanceof IOCanaryPlugin) {
            issueForMapPlugin = new IssueIOCanaryhPluginImpl();
        } else if (plugin instanceof ResourcePlugin) {
            issueForMapPlugin = new IssueResourceMemoryPluginImpl();
        } else if (plugin instanceof WebMonitorPlugin) {
            issueForMapPlugin = new IssueWebMonitorPluginImpl();
        }

        return issueForMapPlugin;
    }

    public IssueForMapPlugin getPlugin(Plugin plugin) {
        // The key is the runtime class's simple name, so each subclass gets its own entry and its
        // own mapper.
        IssueForMapPlugin issueForMapPlugin = pluginCacheMap.get(plugin.getClass().getSimpleName());
        if (null == issueForMapPlugin) {
            issueForMapPlugin = createIssuePlugin(plugin);
            pluginCacheMap.put(plugin.getClass().getSimpleName(), issueForMapPlugin);
        }

        return issueForMapPlugin;
    }
}
