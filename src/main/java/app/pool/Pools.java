package app.pool;

import android.util.Log;

import androidx.core.util.Pools.SynchronizedPool;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for pools that create, reset and track their instances.
 */
public final class Pools {
    /**
     * Provides a new instance of a List pool with a capacity of 20.
     */
    public static <T> Pool<List<T>> createListPool() {
        return createSizedListPool(20);
    }

    /**
     * Provides a new instance of a List pool with the given capacity.
     * Lists are cleared before they re-enter the pool.
     *
     * @param maxPoolSize The max pool size.
     */
    public static <T> Pool<List<T>> createSizedListPool(final int maxPoolSize) {
        return createCustomPool(new SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Provides a new pool with the given capacity for any object that implements
     * {@link Poolable}.
     *
     * @param maxPoolSize The max pool size.
     * @param <T>         The class of the objects to pool.
     */
    public static <T extends Poolable> Pool<T> createSizedPool(int maxPoolSize, Factory<T> factory) {
        return createPool(new SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Resets objects before they re-enter the pool.
     *
     * @param <T> The type of object to reset and pool.
     * @see #createCustomPool(ObjectPool, Factory, Resetter)
     */
    public interface Resetter<T> {
        /**
         * Reset the given object so that it can be recycled.
         */
        void reset(T object);
    }

    /**
     * Creates new objects when the pool is empty.
     *
     * @param <T> The type of object created by this Factory.
     * @see #createCustomPool(ObjectPool, Factory, Resetter)
     */
    public interface Factory<T> {
        /**
         * Allocate a new object to be pooled.
         */
        T create();
    }

    /**
     * Returns a {@link Resetter} that is a no-op.
     */
    public static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) Pools.NO_OP_RESETTER;
    }

    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Wraps a pool, creating instances with the factory and resetting them on release.
     *
     * @param <T> The type of the pooled objects
     */
    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> pool;

        /**
         * @param pool     The pool to wrap.
         * @param factory  The factory used to create new instances of T if the pool runs out of
         *                 instances already in the pool.
         * @param resetter Used to reset instances before putting them back in the pool.
         */
        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Pools.Poolable) {
                ((Pools.Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Pools.Poolable) {
                ((Pools.Poolable) instance).getPoolState().setReleased(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Creates a new pool that wraps the given one.
     *
     * @param pool     The pool to wrap.
     * @param factory  The factory to use to create new instances.
     * @param resetter The resetter to use to reset old instances before they're re-added to the pool.
     * @param <T>      The type of object in the pool.
     */
    public static <T> Pool<T> createCustomPool(Pool<T> pool,
                                                     Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * Wraps the given pool for objects that implement {@link Poolable}, without resetting them.
     *
     * @param <T> The type of {@link Poolable} to pool instances of.
     */
    public static <T extends Poolable> Pool<T> createPool(Pool<T> pool,
                                                                Factory<T> factory) {
        return createCustomPool(pool, factory, getNoOpResetter());
    }

    private static final String TAG = "FactoryPools";

    /**
     * An object that knows whether it is in the pool or not.
     */
    public interface Poolable {
        /**
         * Get the {@link PoolState} for this object.
         *
         * @return The PoolState for this object.
         */
        PoolState getPoolState();
    }
}
