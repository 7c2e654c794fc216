// Replacement for the vendor streaming-protocol class com.stream.ChixiaoProtocol, written from this
// project's call sites: it only keeps the HTTP head type the client uses (1 = normal, 2 = special).
package com.stream;

public class ChixiaoProtocol {

    /** The head type in use; no caller of this project reads it back. */
    private static volatile int headType = 1;

    private ChixiaoProtocol() {
    }

    public static void setHeadType(int type) {
        headType = type;
    }
}
