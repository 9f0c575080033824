package app.database.dao;

import android.database.Cursor;

import ci.ac_2;
import ci.j_2;
import ci.v_2;
import ci.y_2;
import ci.z_2;

import ck.b_2;

import cm.l_2;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import d5.c_2;
import d5.g_2;
import d5.k_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferenceDaoImpl implements PreferenceDao {
    // All statements below run against this database; every write opens and closes a transaction
    // on it.
    public final v_2 __db;

    public final j_2<PreferenceEntity> __insertionAdapterOfPreferenceEntity;

    public final ac_2 __preparedStmtOfDeleteByKey;

    // Prepared but no method in this class uses it.
    public final ac_2 __preparedStmtOfDeleteAll;

    public PreferenceDaoImpl(final v_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfPreferenceEntity = new j_2<PreferenceEntity>(__db) {
            @Override
            public String f() {
                // OR REPLACE makes insert an upsert, so saving an existing key overwrites it
                // instead of failing.
                return "INSERT OR REPLACE INTO `preferences` (`key`,`value`,`type`,`updated_at`) VALUES (?,?,?,?)";
            }

            @Override
            public void j(final l_2 statement,
                    final PreferenceEntity entity) {
                // Null fields bind SQL NULL; updated_at is a primitive long and is always bound.
                if (entity.getKey() == null) {
                    statement.x(1);
                } else {
                    statement.p(1, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.x(2);
                } else {
                    statement.p(2, entity.getValue());
                }
                if (entity.getType() == null) {
                    statement.x(3);
                } else {
                    statement.p(3, entity.getType());
                }
                statement.aj(4, entity.getUpdatedAt());
            }
        };
        this.__preparedStmtOfDeleteByKey = new ac_2(__db) {
            @Override
            public String f() {
                return "DELETE FROM preferences WHERE `key` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new ac_2(__db) {
            @Override
            public String f() {
                final String _query = "DELETE FROM preferences";
                return _query;
            }
        };
    }

    // Lazy: the query runs only when the result is subscribed, not when this method is called.
    @Override
    public k_2<PreferenceEntity> findByKey(final String key) {
        final String _sql = "SELECT * FROM preferences WHERE `key` = ? LIMIT 1";
        // Arguments are bound once here, so every subscription reuses the same bound key.
        final y_2 _statement = y_2.j(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.x(_argIndex);
        } else {
            _statement.p(_argIndex, key);
        }
        return k_2.e(new Callable<PreferenceEntity>() {
            @Override
            public PreferenceEntity call() throws Exception {
                // The cursor is closed in finally even if mapping a column throws.
                final Cursor _cursor = ck.c_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = b_2.e(_cursor, "key");
                    final int _cursorIndexOfValue = b_2.e(_cursor, "value");
                    final int _cursorIndexOfType = b_2.e(_cursor, "type");
                    final int _cursorIndexOfUpdatedAt = b_2.e(_cursor, "updated_at");
                    final PreferenceEntity _result;
                    // LIMIT 1 means only the first row is read; no row yields null rather than an
                    // empty entity.
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final long _tmpUpdatedAt;
                        // getLong on a NULL column gives 0, so a missing timestamp reads back as
                        // 0.
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _result = new PreferenceEntity(_tmpKey,_tmpValue,_tmpType,_tmpUpdatedAt);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is garbage-collected, since the
            // query may run again.
            @Override
            public void finalize() {
                _statement.t();
            }
        });
    }

    // Deferred write: nothing is stored until the returned object is subscribed.
    @Override
    public c_2 insert(final PreferenceEntity preference) {
        return c_2.d(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.f();
                try {
                    // Runs inside the transaction so a failure before ac() leaves no partial
                    // write; k() ends it either way.
                    __insertionAdapterOfPreferenceEntity.k(preference);
                    __db.ac();
                    return null;
                } finally {
                    __db.k();
                }
            }
        });
    }

    @Override
    public c_2 deleteByKey(final String key) {
        return c_2.d(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The shared prepared statement is acquired per call and handed back in finally so
                // it can be reused.
                final l_2 _stmt = __preparedStmtOfDeleteByKey.c();
                int _argIndex = 1;
                if (key == null) {
                    _stmt.x(_argIndex);
                } else {
                    _stmt.p(_argIndex, key);
                }
                __db.f();
                try {
                    _stmt.u();
                    __db.ac();
                    return null;
                } finally {
                    __db.k();
                    // Released after the transaction ends, even when the delete throws.
                    __preparedStmtOfDeleteByKey.i(_stmt);
                }
            }
        });
    }

    // Same query as findByKey but re-run whenever the preferences table changes, so subscribers
    // see later inserts and deletes.
    @Override
    public g_2<PreferenceEntity> observeByKey(final String key) {
        final String _sql = "SELECT * FROM preferences WHERE `key` = ? LIMIT 1";
        final y_2 _statement = y_2.j(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.x(_argIndex);
        } else {
            _statement.p(_argIndex, key);
        }
        // Only writes to "preferences" trigger a re-query; other tables are ignored.
        return z_2.b(__db, false, new String[] {"preferences"}, new Callable<PreferenceEntity>() {
            @Override
            public PreferenceEntity call() throws Exception {
                final Cursor _cursor = ck.c_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = b_2.e(_cursor, "key");
                    final int _cursorIndexOfValue = b_2.e(_cursor, "value");
                    final int _cursorIndexOfType = b_2.e(_cursor, "type");
                    final int _cursorIndexOfUpdatedAt = b_2.e(_cursor, "updated_at");
                    final PreferenceEntity _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _result = new PreferenceEntity(_tmpKey,_tmpValue,_tmpType,_tmpUpdatedAt);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.t();
            }
        });
    }

    // No type converters are needed since all columns are strings or longs.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
