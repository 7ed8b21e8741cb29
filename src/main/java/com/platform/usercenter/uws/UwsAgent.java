/*
 * Sets up the UWS web layer for a host app and exposes a process-wide singleton for later
 * configuration. The host fills a Builder with a Context, a product id and service
 * implementations, then calls create. create stores the Context, runs init to register the
 * generated bindings and the service manager, hands the services to UwsServiceManager and applies
 * the gray config value. After that, the singleton forwards domain score lists to the score
 * manager and to UwsSpHelper storage, and stores a SHA-256 salt.
 */
package com.platform.usercenter.uws;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.webview.extension.GeneratedRegister;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.entity.UwsDomainScoreEntity;
import com.platform.usercenter.uws.manager.UwsManager;
import com.platform.usercenter.uws.manager.UwsServiceManager;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;
import com.platform.usercenter.uws.service.interfaces.IUwsAndroidBasicService;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;
import com.platform.usercenter.uws.util.UwsSpHelper;
import com.platform.usercenter.uws.util.UwsUrlUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UwsAgent {

    /**
     * Set at the very start of init, so isInited returns true once init has begun, and nothing
     * here resets it.
     */
    private AtomicBoolean sInitBoolean = new AtomicBoolean(false);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UwsAgent INSTANCE;

    public static UwsAgent getInstance() {

        if (INSTANCE == null) {

            synchronized (UwsAgent.class) {

                if (INSTANCE == null) {

                    INSTANCE = new UwsAgent();

                }
            }
        }
        return INSTANCE;
    }

    /**
     * Not guarded by the flag: each call, including each Builder.create, runs both generated
     * registers and the service manager init again.
     */
    public void init(){

        sInitBoolean.set(true);

        GeneratedRegister.init();

        com.platform.usercenter.UserCenter_uws.GeneratedRegister.init();

        UwsServiceManager.getInstance().init();

    }

    public boolean isInited(){

        return sInitBoolean.get();

    }

    /**
     * An empty string is only logged; it is still passed to the in-memory score manager and then
     * persisted through UwsSpHelper.
     */
    public void setDomainScoreListString(String scoreListString){
        if(TextUtils.isEmpty(scoreListString)){
            UCLogUtil.e("scoreListString is empty");
        }
        UwsManager.getInstance().getScoreManager().setDomainScoreListString(scoreListString);
        UwsSpHelper.getInstance().setDomainScoreListString(scoreListString);
    }

    /**
     * Only updates the score manager; unlike setDomainScoreListString, nothing is written to
     * UwsSpHelper.
     */
    public void addDomainScoreList(List<UwsDomainScoreEntity> uwsDomainScoreEntities){
        UwsManager.getInstance().getScoreManager().addDomainScoreList(uwsDomainScoreEntities);
    }

    public void setSha256Salt(String sha256Salt){
        UwsSpHelper.getInstance().setSha256Salt(sha256Salt);
    }


    public static class Builder {

        String productId;

        Context context;

        IUwsAccountService accountService;

        IUwsBasicInfoService basicInfoService;

        IUwsJumpService jumpService;

        IUwsStatisticService statisticService;

        IUwsAndroidBasicService androidBasicService;

        IUwsJumpService.IInstantService instantService;

        String configGrayValue="";

        public Builder(Context context){

            this.context=context;

        }

        /**
         * Takes effect on UwsAppStarter at once, not when create runs.
         */
        public Builder setDebug(boolean isDebug){
            UwsAppStarter.setDebug(isDebug);
            return this;
        }

        public Builder setAccountService(IUwsAccountService accountService){

            this.accountService = accountService;

            return this;

        }

        public Builder setBasicInfoService(IUwsBasicInfoService basicInfoService){

            this.basicInfoService = basicInfoService;

            return this;

        }

        public Builder setJumpService(IUwsJumpService jumpService){

            this.jumpService = jumpService;

            return this;

        }

        public Builder setInstantService(IUwsJumpService.IInstantService instantService){

            this.instantService = instantService;

            return this;

        }

        public Builder setStatisticService(IUwsStatisticService statisticService){

            this.statisticService = statisticService;

            return this;

        }

        public Builder setAndroidBasicService(IUwsAndroidBasicService androidBasicService){

            this.androidBasicService = androidBasicService;

            return this;

        }

        public Builder setGrayConfigValue(String configGrayValue){

            this.configGrayValue = configGrayValue;

            return this;

        }

        /**
         * Empty or null ids are ignored, so an earlier value stays: setProductId("a") then
         * setProductId("") leaves "a".
         */
        public Builder setProductId(String productId){

            if(!TextUtils.isEmpty(productId)){

                this.productId = productId;

            }

            return this;

        }

        /**
         * Throws a RuntimeException when no product id was set; service setters that were never
         * called are passed on as null.
         */
        public UwsAgent create(){

            if(TextUtils.isEmpty(productId)){

                throw new RuntimeException("UwsAgent setProductId should not be empty");

            }

            // The Context is stored before init runs, and the services are handed over only after
            // init has set up UwsServiceManager.
            UwsAppStarter.setContext(context);

            UwsAgent.getInstance().init();

            UwsServiceManager.getInstance().setServiceImpl(productId, accountService, basicInfoService, jumpService, statisticService, androidBasicService, instantService);

            UwsUrlUtil.setGrayConfigValue(configGrayValue);

            return UwsAgent.getInstance();

        }

    }

}
