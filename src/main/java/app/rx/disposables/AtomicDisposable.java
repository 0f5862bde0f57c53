/*
 * Keeps one Disposable in an atomic reference; disposing stores DisposableHelper's DISPOSED
 * marker, and isDisposed checks for that marker.
 */
package app.rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import rx.Disposable;

public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    /**
     * Swaps in value without disposing the previous one. Once the holder is disposed, value is
     * disposed instead and false is returned.
     */
    public boolean replace(Disposable value) {
        return DisposableHelper.replace(this, value);
    }

    @Override
    public void dispose() {
        DisposableHelper.disposeCurrent(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposedValue(get());
    }
}
