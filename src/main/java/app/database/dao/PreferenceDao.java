package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import d5.c_2;
import d5.g_2;

public interface PreferenceDao {
    
    /**
     * Emits at most one row, or nothing when the key is absent.
     */
    d5.k_2<PreferenceEntity> findByKey(String key);


    g_2<PreferenceEntity> observeByKey(String key);

    c_2 insert(PreferenceEntity preference);

    c_2 deleteByKey(String key);


}
