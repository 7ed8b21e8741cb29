/*
 * Pairs a list of UserDevice records with the inherited resultType. devices starts empty rather
 * than null, and toString labels it "result".
 */
package com.oplus.findphone.client.device;

import com.valradex.findphone.dto.UserDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceResult extends BaseResult {
    public List<UserDevice> devices = new ArrayList<>();

    @Override
    public String toString() {
        return "DeviceResult{" +
                "result=" + devices +
                ", resultType=" + resultType +
                '}';
    }
}
