/*
 * Binds the showcase layout, whose target_view holds a template item. bind finds that view under
 * the root and binds it with ItemTemplateBinding.bind, so the nested binding's own checks also
 * run.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Views of showcase. Every field is non-null: bind builds an instance only after each lookup
 * has returned a view.
 */
public final class ShowcaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemTemplateBinding targetView;

  private ShowcaseBinding(@NonNull LinearLayout rootView, @NonNull ItemTemplateBinding targetView) {
    this.rootView = rootView;
    this.targetView = targetView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowcaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.target_view;
      // Looked up as a plain View because only its presence is checked here; its six inner views
      // are checked by the nested bind.
      View targetViewView = ViewBindings.findChildViewById(rootView, id);
      if (targetViewView == null) {
        break missingId;
      }
      // If the nested layout lacks one of its views, ItemTemplateBinding.bind throws its own
      // NullPointerException naming that inner id, and the exception leaves this method uncaught.
      // The nested bind also needs target_view to be a LinearLayout.
      ItemTemplateBinding targetView = ItemTemplateBinding.bind(targetViewView);

      return new ShowcaseBinding((LinearLayout) rootView, targetView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
