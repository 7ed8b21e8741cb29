package com.platform.usercenter.uws.service.interfaces;

import com.platform.usercenter.uws.core.exception.UwsHandleException;

import org.json.JSONObject;

/**
 * The host's basic device and app facts for H5 pages.
 */
public interface IUwsBasicInfoService {
    JSONObject getH5HeaderInfo() throws UwsHandleException;
}
