/*
 * Enumerates command execution states with codes 1 to 4, each exposing its integer code.
 */
package com.valradex.findphone.constant;

/**
 * 命令执行状态
 */
public enum  RequestStatus {
  IDLE(1),
  SEND_SUCCESS(2),
  WAIT_EXECUTE(3),
  NOT_SUPPORT(4);
  private int code;
  RequestStatus(int code) {
    this.code = code;
  }

  public int getCode(){
    return code;
  }
}
