/*
 * Extends BaseResult with a public DeviceDetailModel field that carries one device's details.
 */
package com.valradex.findphone.dto;

import com.oplus.findphone.client.model.DeviceDetailModel;
import com.oplus.findphone.client.device.BaseResult;

public class DeviceWrapper extends BaseResult {

  public DeviceDetailModel deviceInfo;

}
