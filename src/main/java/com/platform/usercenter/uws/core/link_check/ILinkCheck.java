/*
 * Defines the contract for checking a link's target package before it is opened: callers pass a
 * LinkCheckParam and get the result through CheckCallback.
 */
package com.platform.usercenter.uws.core.link_check;

import android.content.Context;

public interface ILinkCheck {

    class LinkCheckParam {

        String pkgName;

        String linkUrl;

        String title;

        String content;

        public LinkCheckParam(String pkgName) {
            this.pkgName = pkgName;
        }

        public LinkCheckParam(String pkgName, String linkUrl) {
            this.pkgName = pkgName;
            this.linkUrl = linkUrl;
        }

        public LinkCheckParam(String pkgName, String linkUrl, String title, String content) {
            this.pkgName = pkgName;
            this.linkUrl = linkUrl;
            this.title = title;
            this.content = content;
        }
    }

    /**
     * onFail has an empty default body, so implementers that only handle success can ignore
     * failures.
     */
    interface CheckCallback {

        void onSuccess();

        default void onFail(int errorType, String msg){

        };

    }

    void checkLink(Context context, LinkCheckParam param, CheckCallback callback);

}
