package com.fenvavo.epk.pk.run

/**
 * 通知栏控制
 */
var notificationController:NotificationController?=null
