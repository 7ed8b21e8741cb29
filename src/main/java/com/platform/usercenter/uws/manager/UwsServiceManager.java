/*
 * Holds one process-wide record of the product ID and the host's service implementations. init and
 * setServiceImpl may run in either order: after either one, the basic-info service is non-null,
 * while the other services stay null until setServiceImpl passes them.
 */
package com.platform.usercenter.uws.manager;

import com.platform.usercenter.uws.service.UwsBasicInfoService;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;
import com.platform.usercenter.uws.service.interfaces.IUwsAndroidBasicService;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;

/**
 * The host services of the product UwsAgent was built for; the basic-info service falls back to
 * the library's own when the host gives none.
 */
public final class UwsServiceManager {
    private static final UwsServiceManager INSTANCE = new UwsServiceManager();
    private String mProductId;
    private IUwsAccountService mAccountService;
    private IUwsBasicInfoService mBasicInfoService;
    private IUwsJumpService mJumpService;
    private IUwsStatisticService mStatisticService;
    private IUwsAndroidBasicService mAndroidBasicService;
    private IUwsJumpService.IInstantService mInstantService;

    private UwsServiceManager() {
    }

    public static UwsServiceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // A service the host has already set is kept, so calling init after setServiceImpl does
        // not replace it.
        if (mBasicInfoService == null) {
            mBasicInfoService = new UwsBasicInfoService();
        }
    }

    public void setServiceImpl(String productId, IUwsAccountService accountService,
            IUwsBasicInfoService basicInfoService, IUwsJumpService jumpService,
            IUwsStatisticService statisticService, IUwsAndroidBasicService androidBasicService,
            IUwsJumpService.IInstantService instantService) {
        // Every field is overwritten, so a second call replaces all the services, and a null
        // argument clears the one set before.
        mProductId = productId;
        mAccountService = accountService;
        // Example: passing null here still yields a new UwsBasicInfoService, even if init has
        // already made one.
        mBasicInfoService = basicInfoService != null ? basicInfoService : new UwsBasicInfoService();
        mJumpService = jumpService;
        mStatisticService = statisticService;
        mAndroidBasicService = androidBasicService;
        mInstantService = instantService;
    }
}
