/*
 * Keeps a local database of URL configs in step with a cloud config service, and fetches matching
 * cache files. initConnect must run first, because it sets the context, database helpers and cloud
 * instance that every other method reads, and then starts a full sync. The sync subscribes to the
 * cloud's URL config list on an IO scheduler. It matches each entry to stored rows by uri, inserts
 * new entries, updates changed ones and fetches missing cache files, then deletes rows and local
 * cache for uris the cloud no longer lists. matchConfigByUrl answers lookups from the stored
 * table.
 */
package com.heytap.webview.extension.cache

import android.content.Context

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.FileLocator
import com.oplus.nearx.cloudconfig.observable.Schedulers
import com.oplus.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.nearx.net.INetworkCallback

import java.io.File

internal object CloudConnectClient {
    private lateinit var cloudConfig: CloudConfigInstance
    private lateinit var mDbhelper: CacheInfoDBHelper
    private lateinit var mDbhelperforSearch: CacheInfoDBHelper
    lateinit var mcontext:Context

    @Throws(Throwable::class)
    fun initConnect(context: Context, webCacheConfig: WebConfigToCloud) {
        mcontext = context
        mDbhelper = CacheInfoDBHelper(mcontext, "cache_config_database")
        mDbhelperforSearch = CacheInfoDBHelper(mcontext, "cache_config_database")
        val builder = CloudConfigInstance.Builder().setProductId(webCacheConfig.getProductId()).setEnv(webCacheConfig.getEnv()).setRegion(webCacheConfig.getAreaCode()).setLogLevel(webCacheConfig.getlogLevel()).setServices(WebUrlConfigDataService::class.java)
            .setRetryPolicy(DefaultRetryPolicy(3, 30L)).setNetworkCallback(object : INetworkCallback {
                public override fun isNetworkAvailable(): Boolean {
                    return true
                }
            })


        cloudConfig = builder.build(mcontext)
        // Passing true makes this first sync also download any cache files that are missing
        // locally.
        downloadUrlConfig(true)
    }

    /**
     * pull config table from cloud
     */
    private fun downloadUrlConfig(needDownload: Boolean) {
        LogUtil.d("WebExtCache", "\u62c9\u53d6\u4e91\u63a7\u914d\u7f6e\u8868")

        val service = cloudConfig.createServiceProxy(
            WebUrlConfigDataService::class.java
        )
        // The null-safe calls mean a null proxy or observable ends the sync with no callback, and
        // the list is handled on an IO thread.
        val cfr = service?.urlconfigList()
        val cfr_after = cfr?.observeOn(Schedulers.io())
        cfr_after?.subscribe {
            list -> checkConfigUpdate(list, needDownload)
        }
    }

    /**
     * check and make sure config has changed
     */
    private fun checkConfigUpdate(configs: List<WebUrlConfigEntity>, isfullUpdate: Boolean) {
        LogUtil.d("WebExtCache", "\u68c0\u67e5\u914d\u7f6e\u53d8\u66f4")
        // Holds all stored rows; each row matched by uri is removed below, so whatever remains
        // after the loop is stale.
        val configdeled = mDbhelper.queryAllConfig()
        //update db
        var iscloudCompleted: Boolean
        for (config in configs) {
            iscloudCompleted = false
            // A cache file is named configId_versionId under the cache path, so config 7 at
            // version 2 is looked up as .../7_2.
            if (!File(WebExtCacheManager.getCacheFilePath() + "/" + config.configId + "_" + config.versionId).exists()) {
                LogUtil.d("WebExtCache", "\u672c\u5730\u6ca1\u6709\u8d44\u6e90")
                if (isfullUpdate) {
                    // iscloudCompleted keeps the later change and insert branches from requesting
                    // the same config again in this pass.
                    iscloudCompleted = downloadUrlCacheFile(config)
                }
            }
            var iscloudUpdate = true
            for (configlocal in configdeled) {
                //find compared records by url
                if (config.uri == configlocal.uri) {
                    iscloudUpdate = false
                    // Every declared field is compared reflectively, and the first difference
                    // updates the row and ends the comparison.
                    for (field in WebUrlConfigEntity::class.java.declaredFields) {
                        field.isAccessible = true
                        if (!field.get(config).equals(field.get(configlocal))) {
                            LogUtil.d("WebExtCache", "\u914d\u7f6e\u53d1\u751f\u53d8\u5316")
                            mDbhelper.updateByConfig(config)
                            if (!iscloudCompleted) {
                                if (isfullUpdate) {
                                    iscloudCompleted = downloadUrlCacheFile(config)
                                }
                            }
                            break
                        }
                    }
                    //delete from deled list
                    configdeled.remove(configlocal)
                    break
                }
            }
            //has something new config
            if (iscloudUpdate) {
                LogUtil.d("WebExtCache", "\u65b0\u589e\u914d\u7f6e")
                mDbhelper.insertConfig(config)
                if (!iscloudCompleted) {
                    if (isfullUpdate) {
                        iscloudCompleted = downloadUrlCacheFile(config)
                    }
                }
            }
        }
        //delete delete unused config and local resource
        for (configlocal in configdeled) {
            LogUtil.d("WebExtCache", "\u5e9f\u5f03\u914d\u7f6e\uff0c\u5220\u9664\u5bf9\u5e94\u7684\u672c\u5730\u8d44\u6e90")
            mDbhelper.deleteByConfig(configlocal)
            WebExtCacheManager.cleanOldCache(configlocal)
        }
    }

    private fun downloadUrlCacheFile(urlconfig: WebUrlConfigEntity) : Boolean{
        LogUtil.d("WebExtCache", "\u4e0b\u8f7d\u6587\u4ef6\u5f00\u59cb\uff0c" + urlconfig.configId)
        val cfr = cloudConfig.createServiceProxy(
            FileLocator::class.java
        ).locate(urlconfig.configId)
        cfr?.subscribe {
            file -> WebExtCacheManager.saveCacheFileToLocal(urlconfig,file)
        }
        // Returns true as soon as the file request is subscribed, while the save runs later in the
        // callback.
        return true
    }

    /**
     * ret config information by url
     */
    @Throws(IllegalAccessException::class)
    fun matchConfigByUrl(uri: String): WebUrlConfigEntity {
        // Locking on the object makes concurrent lookups run one at a time.
        synchronized(this) {
            var webUrlConfigEntity: WebUrlConfigEntity = mDbhelperforSearch.queryByUrl(uri)
            return webUrlConfigEntity
        }
    }

}
