package app.image;

/**
 * The key under which a cache keeps one source's bitmap.
 */
public class CacheKey {
}
