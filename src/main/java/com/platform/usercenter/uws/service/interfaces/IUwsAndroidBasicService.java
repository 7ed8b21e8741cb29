package com.platform.usercenter.uws.service.interfaces;

/**
 * A host service the UWS library's executors use; given through UwsAgent.Builder.
 */
public interface IUwsAndroidBasicService {
}
