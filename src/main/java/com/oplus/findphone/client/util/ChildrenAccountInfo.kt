/*
 * Plain holder for a child-account flag, a login state and an ssoid; toString prints all three.
 */
package com.oplus.findphone.client.util

class ChildrenAccountInfo {
    /**
     * 是否是儿童账户
     */
    var isChildren = false

    /**
     * 是否已登录
     */
    var isLogin = false

    /**
     * 账户Id
     */
    var ssoid = ""

    override fun toString(): String {
        return "ChildrenAccountInfo(isChildren=$isChildren, isLogin=$isLogin, ssoid='$ssoid')"
    }
}
