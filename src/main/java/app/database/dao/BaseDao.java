package app.database.dao;

import java.util.List;

/**
 * Shared write operations for a table entity; implemented per table below.
 */
public interface BaseDao<T> {

    List<Long> insertAndReturnIdsList(List<? extends T> entities);  // 接收 List，返回 List


    long insertAndReturnId(T entity);  // 接收单个元素，返回单个 ID


    int update(T entity);


}
