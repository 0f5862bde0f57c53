/*
 * Collects Disposables so they can be disposed together, guarding the list with the object's
 * monitor and a volatile disposed flag. Each mutator first reads the flag without locking, then
 * re-checks it inside synchronized, so no add succeeds after dispose() has set the flag. dispose()
 * detaches the list under the lock and disposes the items outside it.
 */
package app.rx.disposables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import exceptions.CompositeException;
import exceptions.Exceptions;
import rx.Disposable;
import rx.DisposableContainer;
import util.ExceptionHelper;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created lazily on the first add and set to null once the container is disposed; it is read
     * and written only inside synchronized blocks.
     */
    List<Disposable> disposables;

    volatile boolean disposed;

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed. The item is disposed immediately,
        // and false tells the caller it was not kept.
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        // Disposes d only if this container actually held it, because remove itself never
        // disposes.
        if (remove(d)) {
            d.dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean remove(Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            if (set == null || !set.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disposes every item even when some throw. Fatal errors are rethrown at once, a single
     * failure is rethrown through ExceptionHelper.wrapOrThrow, and two or more failures are
     * wrapped in a CompositeException.
     */
    void disposeList(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeList(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
