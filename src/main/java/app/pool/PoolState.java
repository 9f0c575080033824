package app.pool;

public abstract class PoolState {

    public PoolState() {
    }

    public static PoolState create() {
        return new PoolStateImpl();
    }

    public static class PoolStateImpl extends PoolState {

        public PoolStateImpl() {
            super();
        }

        public volatile boolean released;

        @Override
        public void setReleased(boolean updateReleased) {
            released = updateReleased;
        }

        @Override
        public void checkReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    /**
     * Marks whether this object is in the pool.
     */
    public abstract void setReleased(boolean updateReleased);

    /**
     * Throws if the object is in the pool.
     */
    public abstract void checkReleased();
}
