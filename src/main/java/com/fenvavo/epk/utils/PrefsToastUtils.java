/*
 * Adds no members, so it behaves exactly as DataCache.
 */
package com.fenvavo.epk.utils;

public class PrefsToastUtils extends DataCache {}
