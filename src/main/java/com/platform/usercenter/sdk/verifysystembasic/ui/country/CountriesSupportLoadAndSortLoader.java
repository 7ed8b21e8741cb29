/*
 * Turns the server's country data into one flat, headed list for choosing a country calling code.
 * The public loadAndSortList observes the view model's country query on the activity's lifecycle.
 * On a successful result with data, the private loadAndSortList picks the allowed ISO codes, first
 * from the stored list and then from the bundled asset. It then calls filterAndGroup, which keeps
 * allowed countries, collects favourites, and puts a header before each group. The position of
 * each header is recorded in indexMap. The callback receives that CountryGroup, which is null when
 * neither source yields codes.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.sdk.verifysystembasic.R;
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult;
import com.platform.usercenter.sdk.verifysystembasic.data.Country;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryGroup;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryHeader;
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult;
import com.platform.usercenter.sdk.verifysystembasic.utils.VerifySysSpHelper;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel;
import com.platform.usercenter.tools.datastructure.Lists;
import com.platform.usercenter.tools.datastructure.Maps;
import com.platform.usercenter.tools.io.FileUtils;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持国家数据的加载和返回
 */
public class CountriesSupportLoadAndSortLoader {

    private static final String TAG = "CountriesSupportLoadAndSortLoader";

    //构造分组数据
    private static CountryGroup loadAndSortList(Context context, CountriesInfoResult data) {
        // A stored list takes priority. The bundled asset is used when none is stored or the
        // server's holds no codes.
        SupportCountriesResult supportCountriesResult = SupportCountriesResult.fromGson(
                VerifySysSpHelper.getInstance(BaseApp.mContext).getSupportCountriesList());
        if (supportCountriesResult == null || Lists.isNullOrEmpty(supportCountriesResult.isoCodes)) {
            supportCountriesResult = SupportCountriesResult.fromGson(loadAssetsDefaultData(context));
        }
        CountryGroup group = null;
        // Checked again because the asset may be unreadable, in which case null is parsed, or may
        // itself hold no codes. The method then returns null.
        if (supportCountriesResult == null || Lists.isNullOrEmpty(supportCountriesResult.isoCodes)) {
            //处理一下空指针问题
            UCLogUtil.w(TAG, "data or isoCodes is null ");
        } else {
            group = filterAndGroup(context, supportCountriesResult.isoCodes, data);
        }
        return group;
    }

    /**
     *
     * @param context  上下文
     * @param isoCodes  isoCodes: 该区域通知支持的 iso code 编码
     * @param data   按 key 分组的国家数据
     * @return 分组后的国家数据
     */
    private static CountryGroup filterAndGroup(Context context, List<String> isoCodes, CountriesInfoResult data) {
        // 收藏的国家
        final List<String> favorCountries = SupportCountriesResult.getFavorCountries(context);
        // Favourites are collected in the order the server lists countries, not in the order of
        // the stored favourite list.
        ArrayList<CountryHeader> favorList = Lists.newArrayList();
        // 对 keys进行分组
        LinkedHashMap<String, ArrayList<CountryHeader>> keyValues = Maps.newLinkedHashMap();
        // A JSON error, such as a country lacking countryCode, stops all further parsing. Keys
        // already stored and favourites already found are kept, and the partial result is still
        // returned.
        try {
            JSONObject obj = new JSONObject((Map) data.countryList);
            Iterator<String> keys = obj.keys();
            //按 key 进行分组
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray keyArray = obj.getJSONArray(key);
                // An empty array is skipped, so that key gets no entry and no header.
                if (keyArray.length() == 0) {
                    continue;
                }
                ArrayList<CountryHeader> list = Lists.newArrayList();
                // 这里进行遍历，添加到 List 当中去
                for (int i = 0; i < keyArray.length(); i++) {
                    JSONObject country = keyArray.getJSONObject(i);
                    String countryCode = country.getString("countryCode");
                    String countryCallingCode = country.getString("countryCallingCode");
                    String countryName = country.getString("countryName");
                    Country c = new Country(countryName, countryCode, countryCallingCode);
                    // Countries with an empty language are dropped, whatever isoCodes holds.
                    if (!TextUtils.isEmpty(c.language)) {
                        String language = c.language;
                        // The direction is read from the default locale each time, so it follows
                        // the locale in effect when the data arrives.
                        boolean isSupportRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
                        if (isSupportRTL) {
                            //RTL 下移除 language 中的控制字符
                            language = language.replaceAll("\\p{C}", "");
                        }
                        //只保留支持的 iso code
                        if (isoCodes.contains(language)) {
                            // A null title with false marks a country row. Group titles use the
                            // key with true and a null country.
                            CountryHeader header = new CountryHeader(null, false, c);
                            list.add(header);
                            //收藏的国家列表
                            if (!Lists.isNullOrEmpty(favorCountries) && favorCountries.contains(c.language)) {
                                // The same header object goes into both lists, so a favourite
                                // appears twice: under the favourites title and under its own key.
                                favorList.add(header);
                            }
                        }
                    }
                }
                // The key is stored even when no country passed the filter, so it still gets a
                // header with nothing beneath it.
                keyValues.put(key, list);
            }
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
        //结果统计
        CountryGroup group = new CountryGroup();
        ArrayList<CountryHeader> result = Lists.newArrayList();
        //收藏数据
        if (!Lists.isNullOrEmpty(favorList)) {
            String favorite = context.getString(R.string.select_country_code_group_favor);
            // result is still empty here, so the favourites title always sits at index 0.
            group.indexMap.put(favorite, result.size());
            favorList.add(0, new CountryHeader(favorite, true, null));
            result.addAll(favorList);
        }
        //特定数据
        if (keyValues.size() > 0) {
            Set<String> keySet = keyValues.keySet();
            for (String key : keySet) {
                ArrayList<CountryHeader> list = keyValues.get(key);
                // The index is taken before the header is inserted, so it points at the header.
                // For example, with 2 favourites, result holds 3 rows. Key "A" then maps to 3, and
                // if "A" has 4 countries, the next key maps to 8.
                group.indexMap.put(key, result.size());
                if (list != null) {
                    list.add(0, new CountryHeader(key, true, null));
                    result.addAll(list);
                }
            }
            // countries is assigned only when at least one key was stored. Otherwise it keeps
            // whatever CountryGroup starts with, even if favourites were added to result.
            group.countries = result;
        }
        return group;
    }

    /**
     * assets目录下面的一份文件
     */
    private static String loadAssetsDefaultData(Context context) {
        try {
            // On an IOException the trace is printed and the method falls through to return null.
            return FileUtils.readStringFromAssert(context, "default_countries.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null here reaches fromGson when the asset cannot be read.
        return null;
    }

    /**
     * Called with the grouped list, which may be null.
     */
    public interface CountryGroupCallBack {
        void call(CountryGroup group);
    }

    /**
     * 获取服务器返回的数据
     */
    public static void loadAndSortList(AppCompatActivity activity, VerifySysBasicViewModel viewModel, CountryGroupCallBack callBack) {
        // Any null argument returns without observing, so the callback is never called.
        if (activity == null || callBack == null || viewModel == null) {
            return;
        }
        // Each call registers a new observer tied to the activity's lifecycle, so every SUCCESS
        // emission rebuilds the group and calls the callback.
        viewModel.queryCountryInfo().observe(activity, resource -> {
            switch (resource.status) {
                case SUCCESS:
                    UCLogUtil.i(TAG, "loadFromServer#SUCCESS");
                    if (resource.data != null) {
                        // The application context is used rather than the activity, so the
                        // favourites title string and the stored lists are read through it.
                        CountryGroup group = loadAndSortList(BaseApp.mContext, (CountriesInfoResult) resource.data);
                        callBack.call(group);
                    }
                    break;
                case ERROR:
                    // On failure only the code is logged and the callback is not called. Other
                    // statuses, such as loading, are ignored.
                    UCLogUtil.e("getCountryByArea fail:" + resource.code);
                    break;
                default:
                    break;
            }
        });
    }
}
