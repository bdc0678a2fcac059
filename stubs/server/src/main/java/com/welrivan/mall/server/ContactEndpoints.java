/*
 * Stands in for the mall's HTTP server, which can't be had: the Contact area.
 */
package com.welrivan.mall.server;

/** The Contact area's endpoints. */
public class ContactEndpoints {

    public static void register(MallServer s) {
    }
}
