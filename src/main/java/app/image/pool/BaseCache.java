package app.image.pool;

/**
 * A base class for caches that map keys of type K to values of type V.
 */
public class BaseCache<K, V> {
}
