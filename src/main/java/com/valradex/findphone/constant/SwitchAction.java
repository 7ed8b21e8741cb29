/*
 * Enumerates anti-theft actions by code; the codes jump from 2 to 9, so they differ from ordinals.
 */
package com.valradex.findphone.constant;

/**
 * 防盗指令
 */
public enum SwitchAction {
  CLOSE(0),
  OPEN(1),
  ERASE(2),
  LOCK(9),
  ;

  private int code;
  SwitchAction(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

}
