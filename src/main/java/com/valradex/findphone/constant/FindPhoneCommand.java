/*
 * Enumerates remote find-phone commands, each tied to an integer code, and maps a received code
 * back to its constant.
 */
package com.valradex.findphone.constant;

public enum FindPhoneCommand {
  LOCATION(12),
  RING(15),
  LOCK(48),
  ERASE_DATA(51),
  REMOVE_DEVICE(99),
  CHANGE_SIM(60),
  UNLOCK(63),
  REG(53),
  DEL_SIM(42),
  LOCATION_CONTINUE(33),
  UPDATECONFIG(45),
  UPGRADE_CLIENT(30),
  CHANGE_SIM1(3),
  CHANGE_SIM2(21),
  REG_BY_SIM1(18),
  REG_BY_SIM2(25),
  DEL_DEVICE(100),
  UN_SUPPORT(-1),
  ;
  private int code;
  FindPhoneCommand(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Scans values() in order; an unmatched code such as 7 returns UN_SUPPORT rather than null, and
   * -1 also yields UN_SUPPORT because that is its own code.
   */
  public static FindPhoneCommand fromCode(int code) {
    FindPhoneCommand[] values = values();
    for (FindPhoneCommand value : values) {
      if (value.getCode() == code) {
        return value;
      }
    }
    return UN_SUPPORT;
  }
}
