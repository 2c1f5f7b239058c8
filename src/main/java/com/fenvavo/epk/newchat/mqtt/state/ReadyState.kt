/*
 * Lists the lifecycle states of a connection, from not yet connected to closed.
 */
package com.fenvavo.epk.newchat.mqtt.state

enum class ReadyState {

    //没有连接
    NOT_YET_CONNECTED,

    //连接
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED


}
