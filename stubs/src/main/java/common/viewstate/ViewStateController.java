/*
 * Stand-in for the state constants the app's load-more row uses with the load-more view of
 * BaseRecyclerViewAdapterHelper (see com.chad.library.adapter.base.loadmore.LoadMoreView), which
 * the registry here does not serve. Only the members the app calls.
 */
package common.viewstate;

/** The states of the load-more row and which of its views each one shows. */
public final class ViewStateController {
    /** Idle: nothing shown; the next bind of the row asks for more. */
    public static final int stateNone = 1;
    /** Loading: the loading view. */
    public static final int stateLeft = 2;
    /** Failed: the fail view, which retries on a tap. */
    public static final int stateMiddle = 3;
    /** No more data: the end view. */
    public static final int stateRight = 4;

    private ViewStateController() {
    }
}
