/*
 * Stand-in for the pager navigator library, which can't be had: a tab of the navigator, told when
 * it is selected and deselected.
 */
package navigator;

public interface Tab {
    void onSelected();

    void onDeselected();
}
