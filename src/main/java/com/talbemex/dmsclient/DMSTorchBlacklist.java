/*
 * Keeps a fixed list of device names whose torch is treated as unsupported. isSupported answers by
 * exact, case-sensitive match, so any name not listed counts as supported.
 */
package com.talbemex.dmsclient;

import java.util.LinkedList;
import java.util.List;

public class DMSTorchBlacklist {

    private static List<String> mBlackList = new LinkedList<String>();
    //Devices on which the torch is treated as unsupported
    static {
        mBlackList.add("Nexus One");
        mBlackList.add("Da Google Phone");
        mBlackList.add("Acer Liquid");
        mBlackList.add("HTC HD2");
        mBlackList.add("ADR6300");
        mBlackList.add("SPH-P100");
        mBlackList.add("Nexus One");
        mBlackList.add("Nexus One");
        mBlackList.add("Ally");
    }

    /**
     * A null name returns true because no null entry is ever added.
     */
    public static boolean isSupported(String deviceName) {
        return (!mBlackList.contains(deviceName));
    }
}
