/*
 * Two constant Disposables whose dispose does nothing, so INSTANCE always reports disposed and
 * NEVER never does.
 */
package app.rx.disposables;

import rx.Disposable;

public enum EmptyDisposable implements Disposable {
    INSTANCE,
    NEVER;

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }

    @Override
    public void dispose() {
        // deliberately no-op
    }
}
