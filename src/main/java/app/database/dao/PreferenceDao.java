/*
 * Declares RxJava-typed lookup, change observation, insert and delete operations on
 * PreferenceEntity rows, each addressed by a string key.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface PreferenceDao {
    
    io.reactivex.Maybe<PreferenceEntity> findByKey(String key);


    Flowable<PreferenceEntity> observeByKey(String key);

    Completable insert(PreferenceEntity preference);

    Completable deleteByKey(String key);


}
