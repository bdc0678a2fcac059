/*
 * Stands in for the mall's HTTP server, which can't be had: the Order area.
 */
package com.welrivan.mall.server;

/** The Order area's endpoints. */
public class OrderEndpoints {

    public static void register(MallServer s) {
    }
}
