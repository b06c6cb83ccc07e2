package selection;

/**
 * The reader's text-selection mode: 1 none, 2 selection shown, 3 dragging the start handle, 4
 * dragging the end handle.
 */
public class SelectionState {
    public static final SelectionState current = new SelectionState();
    private int mode = 1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
