/*
 * Holds a group of disposables so they can be disposed together. add, remove, clear and dispose
 * read the volatile flag first, then recheck it under the instance lock, so a container that has
 * been disposed never accepts or returns members. clear and dispose detach the set while holding
 * the lock but call disposeAll outside it. disposeAll disposes every member and rethrows the
 * failures it gathered.
 */
package rx.disposable;

import app.util.Preconditions;

import rxerrors.CompositeException;
import rxerrors.ErrorReporter;

import disposal.DisposableContainer;

import rxutil.DisposableSet;
import rxutil.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created lazily on the first add; null before that and after clear or dispose.
     */
    DisposableSet<Disposable> disposables;

    volatile boolean disposed;

    @Override
    public void dispose() {
        if (this.disposed) {
            return;
        }
        DisposableSet<Disposable> os = null;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            os = this.disposables;
            // Detaching under the lock means a racing add either lands before this point and is
            // disposed with the set, or sees the flag and disposes its own argument.
            this.disposables = null;
        }
        disposeAll(os);
    }

    @Override
    public boolean remove(Disposable d) {
        Preconditions.checkNotNull(d, "disposables is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            DisposableSet<Disposable> os = this.disposables;
            if (os != null && os.remove(d)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean add(Disposable d) {
        Preconditions.checkNotNull(d, "disposable is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    DisposableSet<Disposable> os = this.disposables;
                    if (os == null) {
                        os = new DisposableSet<Disposable>();
                        this.disposables = os;
                    }
                    os.add(d);
                    return true;
                }
            }
        }
        // Reached once the container is disposed: the argument is disposed at once rather than
        // held, and false tells the caller it was not kept.
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        // Disposes only a member that was actually held; an unknown disposable is left untouched
        // and false is returned.
        if (remove(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    public void clear() {
        if (this.disposed) {
            return;
        }
        DisposableSet<Disposable> os = null;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            os = this.disposables;
            // Unlike dispose, the flag stays false, so the container keeps accepting new members
            // after a clear.
            this.disposables = null;
        }

        disposeAll(os);
    }

    void disposeAll(DisposableSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Errors that throwIfFatal lets through are collected so the remaining members
                    // still get disposed.
                    ErrorReporter.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // One failure is rethrown through ExceptionHelper; two or more are thrown together as
            // one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public boolean isDisposed() {
        return this.disposed;
    }
}
