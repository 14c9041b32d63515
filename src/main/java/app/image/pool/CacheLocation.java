package app.image.pool;

/**
 * Indicates the location where some object should be stored in a cache system.
 */
public enum CacheLocation {
    /** An object should be stored in memory cache. */
    MEMORY,

    /** An object should be stored in disk cache. */
    DISK,

    /** An object shouldn't be cached. */
    NOT_CACHED
}
