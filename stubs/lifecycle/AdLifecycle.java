/*
 * Stand-in for the ad SDK, which can't be had: the lifecycle an ad view follows.
 */
package lifecycle;

public interface AdLifecycle {
}
