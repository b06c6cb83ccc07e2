package readmode;

/**
 * The reader's mode: selectMode 1 is normal reading (other values: copy or select); playState is
 * the listen-aloud state, 2 and 3 being its paused and playing states.
 */
public class ReaderModeState {
    public static final ReaderModeState INSTANCE = new ReaderModeState();
    private int selectMode = 1;
    private int playState;

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getPlayState() {
        return playState;
    }
}
