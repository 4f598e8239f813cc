package presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A screen's presenter: holds its view (the activity or fragment) until the view is destroyed. The
 * host calls initModel, onViewCreated, onViewDetached and onDestroy in that order.
 */
public abstract class BasePresenter<V> {
    @Nullable
    private V view;

    public BasePresenter(@NonNull V view) {
        this.view = view;
    }

    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Runs the action only while a view is attached.
     */
    public void withView(Consumer<V> action) {
        V current = view;
        if (current != null) {
            action.accept(current);
        }
    }

    public void runOnView(Consumer<V> action) {
        withView(action);
    }

    public void runWithView(Consumer<V> action) {
        withView(action);
    }

    /**
     * Runs the action with the view's activity, when there is one.
     */
    public void runWithActivity(Consumer<FragmentActivity> action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            action.accept(activity);
        }
    }

    @Nullable
    public FragmentActivity getActivity() {
        if (view instanceof FragmentActivity) {
            return (FragmentActivity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return null;
    }

    @Nullable
    public Context getContext() {
        return getActivity();
    }

    public void initModel() {
    }

    public void onViewCreated() {
    }

    public void onViewDetached() {
    }

    public void onDestroy() {
    }

    public void detachView() {
        view = null;
    }
}
