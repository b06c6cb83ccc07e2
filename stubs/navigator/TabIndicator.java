/*
 * Stand-in for the pager navigator library, which can't be had: the indicator drawn under the
 * selected tab.
 */
package navigator;

public interface TabIndicator {
}
