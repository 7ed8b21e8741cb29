// Stand-in for the MBA SDK's OutsideApk: no app-enabling dialog here; an installed package counts as opened.
package com.platform.usercenter.mbaforceenabled;

import android.content.Context;
import android.content.pm.PackageManager;

public final class OutsideApk {
    private final Builder mBuilder;

    private OutsideApk(Builder builder) {
        mBuilder = builder;
    }

    public void launch() {
        if (mBuilder.mCallback == null) {
            return;
        }
        try {
            mBuilder.mContext.getPackageManager().getPackageInfo(mBuilder.mPkgName, 0);
            mBuilder.mCallback.onOpenView();
        } catch (PackageManager.NameNotFoundException e) {
            mBuilder.mCallback.err(-1, "package not installed: " + mBuilder.mPkgName);
        }
    }

    public static final class Builder {
        private final Context mContext;
        private String mPkgName;
        private IResultCallback mCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setNotification(boolean notification) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        public Builder forceEnabled(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        public Builder resultCallback(IResultCallback callback) {
            mCallback = callback;
            return this;
        }

        public OutsideApk build() {
            return new OutsideApk(this);
        }
    }
}
