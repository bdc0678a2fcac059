/*
 * Stands in for the mall's HTTP server, which can't be had: the Discover area.
 */
package com.welrivan.mall.server;

/** The Discover area's endpoints. */
public class DiscoverEndpoints {

    public static void register(MallServer s) {
    }
}
