// Stand-in for ShareSDK's Platform (not served): a share target, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    /** Whether the target's app is installed on this device. */
    public abstract boolean isClientValid();
}
