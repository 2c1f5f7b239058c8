/*
 * Pairs rid and route_id; both are public and stay assignable after construction.
 */
package com.fenvavo.epk.bean;

public class RouteUpBean {
    public RouteUpBean(String rid, String route_id) {
        this.rid = rid;
        this.route_id = route_id;
    }

    public String rid;
    public String route_id;
}
