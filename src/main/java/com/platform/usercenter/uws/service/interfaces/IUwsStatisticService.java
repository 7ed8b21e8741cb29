package com.platform.usercenter.uws.service.interfaces;

import java.util.Map;

/**
 * The host's statistics for events of H5 pages.
 */
public interface IUwsStatisticService {
    void onStatistic(String eventId, String eventName, Map<String, String> extra, boolean flag);

    void printLog(String message);
}
