/*
 * Static first-in, first-out queue that carries a route request from QrcodeNode to RouterActivity
 * across the activity start; both methods lock the class.
 */
package com.dortefen.mobile.firmim.router;

import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

import java.util.ArrayList;
import java.util.List;

public class RouterPresent {

    private static List<RouteRequest> requests = new ArrayList<>();

    public static synchronized void addRequest(RouteRequest request){
        requests.add(request);
    }

    /**
     * Returns null when the queue is empty, and RouterActivity then finishes at once.
     */
    public static synchronized RouteRequest popRequest(){
        RouteRequest request = null;
        if (!requests.isEmpty()){
            request = requests.get(0);
            requests.remove(0);
        }
        return request;
    }
}
