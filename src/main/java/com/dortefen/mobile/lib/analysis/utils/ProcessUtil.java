package com.dortefen.mobile.lib.analysis.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The name of a process by its id.
 */
public class ProcessUtil {

    /**
     * For this process the application's process name; for another, its /proc command line;
     * null when unknown.
     */
    public static String getProcessName(int pid) {
        if (pid == Process.myPid()) {
            String name = com.dortefen.androidcomponent.util.ProcessUtil.getCurrentProcessNameByApplication();
            if (name != null) {
                return name;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
