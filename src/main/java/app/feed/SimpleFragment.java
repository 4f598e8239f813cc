package app.feed;

import app.feedback.BaseFragment;

/**
 * Adds no behaviour; instances act exactly as BaseFragment, which is a CommonFragment.
 */
public class SimpleFragment extends BaseFragment {
}
