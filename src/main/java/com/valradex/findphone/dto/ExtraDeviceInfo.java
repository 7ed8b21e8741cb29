/*
 * Holds extra device status, covering network type and name, carrier, generation, and four battery
 * readings, as a Gson-mapped object. Its SerializedName keys repeat the field names, so renaming a
 * Java field keeps the JSON key unchanged. Unset int fields stay 0 and strings stay null.
 */
package com.valradex.findphone.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 设备额外信息
 */
public class ExtraDeviceInfo {
  /**
   * 网络类型
   */
  @SerializedName("networkType")
  public int networkType;
  /**
   * wifi名字
   */
  @SerializedName("wifiName")
  public String wifiName;
  /**
   * 网络运营商
   */
  @SerializedName("operator")
  public String operator;
  /**
   * 网络类型
   */
  @SerializedName("generation")
  public String generation;
  /**
   * 电池电量
   */
  @SerializedName("batteryPower")
  public int batteryPower;
  /**
   * 电池模式
   */
  @SerializedName("batteryMode")
  public int batteryMode;
  /**
   * 电池状态
   */
  @SerializedName("batteryStatus")
  public int batteryStatus;
  /**
   * 电池等级
   */
  @SerializedName("batteryLevel")
  public int batteryLevel;

  /**
   * Quotes the string fields; a null string prints as 'null' inside quotes, and a battery value of
   * 0 looks the same as one never set.
   */
  @Override
  public String toString() {
    return "ExtraDeviceInfo{" +
            "networkType=" + networkType +
            ", wifiName='" + wifiName + '\'' +
            ", operator='" + operator + '\'' +
            ", generation='" + generation + '\'' +
            ", batteryPower=" + batteryPower +
            ", batteryMode=" + batteryMode +
            ", batteryStatus=" + batteryStatus +
            ", batteryLevel=" + batteryLevel +
            '}';
  }
}
