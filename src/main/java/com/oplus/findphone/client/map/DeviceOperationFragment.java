package com.oplus.findphone.client.map;

import androidx.fragment.app.Fragment;

public class DeviceOperationFragment extends Fragment {
    public static String sLockInfo;
    public static boolean sLockPending;

    public static void setLockInfo(String lockInfo, boolean pending) {
        sLockInfo = lockInfo;
        sLockPending = pending;
    }
}
