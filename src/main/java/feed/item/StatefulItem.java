/*
 * Feed item whose wrapped Integer is its item type, with an active flag and a current and previous
 * state that both start at STATE_NORMAL.
 */
package feed.item;

public class StatefulItem extends FeedItem<Integer> {
    private int state;
    private int previousState;
    private boolean active;

    public StatefulItem(Integer value) {
        super(value);
        state = STATE_NORMAL;
        previousState = STATE_NORMAL;
        active = true;
    }

    public void setState(int newState) {
        // From STATE_NORMAL only STATE_LOADING, STATE_PROGRESS or STATE_PROGRESS_ERROR are
        // accepted, so setState(2) keeps state 0. From any other state every value is accepted and
        // the old one moves to previousState.
        if (state == STATE_NORMAL && newState != STATE_LOADING && newState != STATE_PROGRESS && newState != STATE_PROGRESS_ERROR) {
            return;
        }
        previousState = state;
        state = newState;
    }

    @Override
    public int getItemType() {
        return value;
    }

    public int getPreviousState() {
        return previousState;
    }

    public int getState() {
        return state;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(Boolean enabled) {
        this.active = enabled;
    }

    /**
     * After this, getPreviousState equals getState until the next accepted setState.
     */
    public void rememberState() {
        previousState = state;
    }

    private static final int STATE_NORMAL=0;
    private static final int STATE_LOADING=1;
    private static final int STATE_PROGRESS=4;
    private static final int STATE_PROGRESS_ERROR=5;
}
