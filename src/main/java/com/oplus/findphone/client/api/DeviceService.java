/*
 * Declares a Retrofit service for the find-phone console API. Each of the nine methods maps to a
 * POST endpoint, sends its single argument as the request body and returns a Call whose payload is
 * wrapped in a Result envelope. Every method carries @DigitalEnvelopeTag with version "V1".
 * Retrofit sends nothing until the caller executes or enqueues the returned Call, and the caller
 * reads success or failure from the Result.
 */
package com.oplus.findphone.client.api;

import com.heytap.findmyphone.comm.net.annotation.DigitalEnvelopeTag;
import com.valradex.findphone.dto.Result;
import com.valradex.findphone.dto.UserDevice;
import com.oplus.findphone.client.model.DeviceDetailModel;
import com.oplus.findphone.client.param.BaseParams;
import com.oplus.findphone.client.param.DeviceActionParams;
import com.oplus.findphone.client.param.LanguageDeviceTypeParams;
import com.oplus.findphone.client.param.LanguageTokenPackageParams;
import com.oplus.findphone.client.param.SearchParams;
import com.oplus.findphone.client.param.ContentParams;
import com.oplus.findphone.client.device.HistoryLocationBean;
import com.oplus.findphone.client.lockmode.UserBaseInfoResponseDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface DeviceService {

    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/getUserBaseInfo")
    Call<Result<UserBaseInfoResponseDTO>> getUserBaseInfo(@Body BaseParams baseParams);

    /**
     * Returns an untyped Result, so callers get only the envelope's status and no typed payload.
     */
    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/deleteUserDevice")
    Call<Result> deleteUserDevice(@Body DeviceActionParams conditions);

    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/getSingleUserDevice")
    Call<Result<DeviceDetailModel>> getSingleUserDevice(@Body LanguageDeviceTypeParams searchParams);

    /**
     * This endpoint sits under the v5 path while most others use v4, so changing the version
     * prefix here affects only the device list.
     */
    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v5/getUserDevices")
    Call<Result<List<UserDevice>>> getUserDevices(@Body LanguageTokenPackageParams params);

    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/onlineRemind")
    Call<Result<String>> onlineRemind(@Body SearchParams searchParams);

    /**
     * Shares the v5 prefix and the List<UserDevice> result type with getUserDevices, but its body
     * is a ContentParams instead of a token and package.
     */
    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v5/postUserDevices")
    Call<Result<List<UserDevice>>> postUserDevices(@Body ContentParams param);

    /**
     * The body is a raw map, so the compiler does not check its keys or value types.
     */
    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/postNotification")
    Call<Result> postNotification(@Body Map<String, Object> param);

    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/listHistoryPoi")
    Call<Result<List<HistoryLocationBean>>> listHistoryPoi(@Body BaseParams searchParams);

    @DigitalEnvelopeTag(version = "V1")
    @POST("/console/phone/v4/revokeErase")
    Call<Result> revokeErase(@Body BaseParams searchParams);
}
