package packlist;

import app.alnozo.OnlinePackListFragment;

/**
 * The online pack list in its compact look: pack rows always take ui style 104.
 */
public class CompactPackListFragment extends OnlinePackListFragment {
}
