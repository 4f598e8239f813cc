package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds layout_slot_machine, the layout that dialog_slot_machine includes as
 * slot_machine_container. Its FrameLayout root holds no child views to look up.
 */
public final class SlotMachineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SlotMachineBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlotMachineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SlotMachineBinding((FrameLayout) rootView);
  }
}
