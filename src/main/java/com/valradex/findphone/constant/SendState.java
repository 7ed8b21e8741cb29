/*
 * Enumerates message-sending states with codes 0 to 7 and a Chinese description each; only the
 * code has a getter, so the description cannot be read outside the enum.
 */
package com.valradex.findphone.constant;

/**
 * 消息发送当前状态
 */
public enum  SendState {
  SEND_STAY(0, "待发送"),
  SENDING(1, "发送中"),
  SEND_SUCCESS(2, "发送成功"),
  SEND_FAIL(3, "发送失败"),
  SEND_CLIENT_SUCCESS(4, "客户端执行成功"),
  SEND_CLIENT_FAIL(5, "客户端执行失败"),
  INNE_REOPEN(6, "重新开启清理"),
  SEND_RING_FINISH(7, "响铃结束"),
  ;

  private int code;
  private String description;
  SendState(int code, String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }
}
