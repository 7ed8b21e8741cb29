/*
 * Pairs each result outcome with a numeric code and an English message, both fixed per constant.
 */
package com.valradex.findphone.dto;

/**
 * Result codes with their messages.
 */
public enum ResultCode {
    OK(200, "Ok"),
    ServerError(500, "Server Error"),
    /**
     * IllegalArgument is the only negative code; the others mix HTTP-style values such as 200 and
     * 500 with 3xx and 8xxx values.
     */
    IllegalArgument(-100, "IllegalArgument"),
    TokenFail(305, "Token Fail"),
    EntityNotFound(306, "entity not found"),
    DecodeFail(8003, "Decode Fail"),
    ParseDataFail(8004, "Parse Fail"),
    NotificationFail(8006, "Notification Fail"),
    NotificationInProgress(314, "Notification In Progress"),
    NotRegSMS(8008, "Not Found Reg Sms Phone"),
    ActionVerifyFail(312, "Action Verify Fail"),
    LogoutByNewToken(8010, "Logout by new Token"),

    SessionTimeoutLogout(8012, "User not operation for a long time"),
    StopLocation(8013, "Stop report Location"),
    NotBindPhone(8014, "Not Bind Phone"),
    SentCountLimit(313, "Sent count Limit"),
    PublicKeyError(222, "Public Key Error"),
    UnsupportedPhoneCard(8016, "unsupported phone card");

    private int code;
    private String message;

    /**
     * Codes are not checked for uniqueness, so two constants could share one number without any
     * error.
     */
    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * No lookup by number exists here; mapping a received code to a constant means comparing
     * against getCode of each value.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
