// Stand-in for the usercenter basic library's ProtocolHelper: the helper the view models are built with.
package com.platform.usercenter.basic.core.mvvm;

public class ProtocolHelper {
}
