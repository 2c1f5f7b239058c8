/*
 * Has no fields or methods, so instances differ only by their identity.
 */
package com.fenvavo.epk.bean;

public class RouteRefreshEvent {
}
