// Stand-in for the chat SDK's smack StringUtils: the name part of an XMPP address.
package com.zaltetro.smack.util;

public class StringUtils {
    /** "name@host/resource" gives "name"; null stays null. */
    public static String parseName(String xmppAddress) {
        if (xmppAddress == null) {
            return null;
        }
        int at = xmppAddress.lastIndexOf('@');
        return at <= 0 ? "" : xmppAddress.substring(0, at);
    }
}
