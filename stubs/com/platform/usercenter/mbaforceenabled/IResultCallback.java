// Stand-in for the MBA SDK's IResultCallback.
package com.platform.usercenter.mbaforceenabled;

public interface IResultCallback {
    void onOpenView();

    void err(int code, String msg);
}
