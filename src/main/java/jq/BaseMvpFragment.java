/*
 * A fragment base that creates its presenter and, when that presenter is a BasePresenter, forwards
 * lifecycle steps to it: model setup at create, view created, view detached, then destroy and
 * detach. A presenter of any other type is only held.
 */
package jq;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.base.CommonFragment;

import presenter.BasePresenter;

/**
 * A fragment driven by a presenter, created with the fragment and let go when it is destroyed.
 */
public abstract class BaseMvpFragment<P> extends CommonFragment {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists while the superclass
        // runs.
        presenter = createPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).initModel();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).onViewCreated();
        }
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, while the view still exists.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).onViewDetached();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).onDestroy();
            ((BasePresenter<?>) presenter).detachView();
        }
        super.onDestroy();
    }
}
