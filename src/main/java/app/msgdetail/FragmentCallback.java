/*
 * Adapter callback holding a reference to the owning message detail fragment.
 */
package app.msgdetail;

public final class FragmentCallback implements MsgDetailAdapter.Callback {
    public final MsgDetailFragment fragment;

    public FragmentCallback(MsgDetailFragment fragment) {
        this.fragment = fragment;
    }

}
