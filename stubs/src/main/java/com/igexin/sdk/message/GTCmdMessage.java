// Stand-in for the Getui SDK (not served): the result of a command (the app reads nothing of it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
