package com.fenvavo.epk.bean;

/**
 * 事件对象
 */

public class EventBean {
}
