/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.fenvavo.epk.bean;

public class RefreshDataBean {
}
