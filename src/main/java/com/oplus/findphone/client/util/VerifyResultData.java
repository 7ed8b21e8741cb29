package com.oplus.findphone.client.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account-verify result as the verify SDK sends it: its code (VERIFY_RESULT_CODE_SUCCESS,
 * _FAILED or _CANCEL), message, ticket and cancel flag, and the request it answers (business id,
 * request code, operate type).
 */
public final class VerifyResultData implements Parcelable {
    public final String code;
    public final String msg;
    public final String ticket;
    public final boolean isCancel;
    public final String businessId;
    public final int requestCode;
    public final String operateType;

    public VerifyResultData(String code, String msg, String ticket, boolean isCancel, String businessId,
            int requestCode, String operateType) {
        this.code = code;
        this.msg = msg;
        this.ticket = ticket;
        this.isCancel = isCancel;
        this.businessId = businessId;
        this.requestCode = requestCode;
        this.operateType = operateType;
    }

    /**
     * Reads {"code", "msg", "data": {"ticket", "isCancel"}, "businessId", "requestCode",
     * "operateType"}; null when the text is not a JSON object.
     */
    public static VerifyResultData fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            return new VerifyResultData(optString(object, "code"), optString(object, "msg"),
                    optString(data, "ticket"), data != null && data.optBoolean("isCancel", false),
                    optString(object, "businessId"), object.optInt("requestCode", 0),
                    optString(object, "operateType"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Null for a missing key or JSON null. */
    private static String optString(JSONObject object, String key) {
        return object == null || object.isNull(key) ? null : object.optString(key);
    }

    protected VerifyResultData(Parcel in) {
        code = in.readString();
        msg = in.readString();
        ticket = in.readString();
        isCancel = in.readInt() == 1;
        businessId = in.readString();
        requestCode = in.readInt();
        operateType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(ticket);
        dest.writeInt(isCancel ? 1 : 0);
        dest.writeString(businessId);
        dest.writeInt(requestCode);
        dest.writeString(operateType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VerifyResultData> CREATOR = new Creator<VerifyResultData>() {
        @Override
        public VerifyResultData createFromParcel(Parcel in) {
            return new VerifyResultData(in);
        }

        @Override
        public VerifyResultData[] newArray(int size) {
            return new VerifyResultData[size];
        }
    };

}
