/*
 * Stand-in for the ad SDK, which can't be had: per-user ad settings; the first freeChapters chapters of a book carry no ads.
 */
package readad;

public class ReadAdSettings {
    public int freeChapters;
}
