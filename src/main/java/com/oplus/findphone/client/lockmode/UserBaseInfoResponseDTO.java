package com.oplus.findphone.client.lockmode;

import com.google.gson.annotations.SerializedName;

/**
 * The account's base info from the server.
 */
public class UserBaseInfoResponseDTO {
    @SerializedName("ssoid")
    public String ssoid;

    @SerializedName("child")
    public boolean child;
}
