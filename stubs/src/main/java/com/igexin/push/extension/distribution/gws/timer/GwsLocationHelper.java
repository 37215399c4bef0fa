// Stand-in for the Getui SDK (not served), GWS extension: location for reports. No location is read here.
package com.igexin.push.extension.distribution.gws.timer;

public class GwsLocationHelper {
}
