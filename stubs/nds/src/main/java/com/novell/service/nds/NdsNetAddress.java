// Stand-in for Novell directory services (../shared/hosts.md 8): one value of a "Network Address"
// attribute, its type (13: a URL) and its bytes (a URL as NUL-ended UTF-16LE, as NDS keeps it).
package com.novell.service.nds;

import java.nio.charset.StandardCharsets;

public class NdsNetAddress {
    private final int type;
    private final byte[] address;

    NdsNetAddress(int type, byte[] address) {
        this.type = type;
        this.address = address;
    }

    /** The value written TYPE:ADDRESS in the directory file. */
    static NdsNetAddress parse(String value) {
        int colon = value.indexOf(':');
        return new NdsNetAddress(Integer.parseInt(value.substring(0, colon).trim()),
                                 (value.substring(colon + 1) + "\0").getBytes(StandardCharsets.UTF_16LE));
    }

    public int getType() { return type; }
    public byte[] getAddress() { return address.clone(); }
}
