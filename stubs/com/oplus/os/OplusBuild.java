// Stand-in for the OS vendor's build-info API: this host is not a vendor ROM, so the OS version is 0.
package com.oplus.os;

public class OplusBuild {
    public static class VERSION {
        public static final String RELEASE = "";
    }

    public static int getOplusOSVERSION() {
        return 0;
    }
}
