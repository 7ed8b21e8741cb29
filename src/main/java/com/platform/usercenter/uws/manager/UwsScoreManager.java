/*
 * Keeps domain-to-score pairs in a concurrent map. setDomainScoreListString replaces the whole
 * table from a JSON string, while addDomainScoreList merges entries into what is already there.
 */
package com.platform.usercenter.uws.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.entity.UwsDomainScoreEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trust score of each web domain, from the JSON list [{"domain", "score"}] or added entries;
 * a later entry for a domain replaces the earlier one.
 */
public class UwsScoreManager {
    private final Map<String, Integer> mScores = new ConcurrentHashMap<>();

    public void setDomainScoreListString(String scoreListString) {
        // The map is cleared first, so empty or unparsable JSON leaves no scores at all rather
        // than the old ones.
        mScores.clear();
        if (TextUtils.isEmpty(scoreListString)) {
            return;
        }
        try {
            // Gson fills the public domain and score fields by name, and an entry without a score
            // gets 0.
            List<UwsDomainScoreEntity> list = new Gson().fromJson(scoreListString,
                    new TypeToken<List<UwsDomainScoreEntity>>() { }.getType());
            addDomainScoreList(list);
        } catch (Exception e) {
            UCLogUtil.e("UwsScoreManager", e);
        }
    }

    public void addDomainScoreList(List<UwsDomainScoreEntity> entities) {
        if (entities == null) {
            return;
        }
        for (UwsDomainScoreEntity entity : entities) {
            // Null entries and empty domains are skipped, and ConcurrentHashMap would reject a
            // null key anyway.
            if (entity != null && !TextUtils.isEmpty(entity.domain)) {
                mScores.put(entity.domain, entity.score);
            }
        }
    }
}
