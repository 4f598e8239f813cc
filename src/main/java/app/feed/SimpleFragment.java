package app.feed;

import app.base.CommonFragment;

/**
 * Adds no behaviour; instances act exactly as CommonFragment.
 */
public class SimpleFragment extends CommonFragment {
}
