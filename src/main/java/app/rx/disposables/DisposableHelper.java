package app.rx.disposables;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import exceptions.ProtocolViolationException;
import plugins.RxJavaPlugins;
import rx.Disposable;

/**
 * DISPOSED is a sentinel stored in an AtomicReference to mark it permanently disposed. Checks use
 * identity, so no other Disposable can stand for it.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    /**
     * 使 {@code current}设置为已处理，如果它还不是，则处理前一个值。
     *
     * @param current 原子持有“Disposable”的引用
     *
     * @return 如果以前没有处理过原子引用，则为true
     */
    public static boolean disposeCurrent(AtomicReference<Disposable> current) {
        Disposable d = current.get();
        DisposableHelper next = DISPOSED;
        // The plain read skips the write when the reference is already disposed. getAndSet then
        // lets exactly one racing caller see the old value and dispose it.
        if (d != next) {
            d = current.getAndSet(next);
            if (d != next) {
                // A null old value means nothing was ever set, which still counts as the first
                // disposal.
                if (d != null) {
                    d.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 用新的可绑定值替换原子可绑定值
     * 是否已处理，然后处理它。
     *
     * @param current 原子持有“Disposable”的引用
     * @param next    要存储的下一个“Disposable”，可以为空
     *
     * @return 如果成功设置了“next”，则为true
     */
    public static boolean replace(AtomicReference<Disposable> current, Disposable next) {
        for (; ; ) {
            Disposable d = current.get();
            // Once DISPOSED the field stays so. The incoming value is disposed rather than left
            // running.
            if (d == DISPOSED) {
                if (next != null) {
                    next.dispose();
                }
                return false;
            }
            // The CAS fails if another thread changed the field, and the loop retries. The
            // replaced value is never disposed here.
            if (current.compareAndSet(d, next)) {
                return true;
            }
        }
    }

    /**
     * 原子地设置可绑定字段，并报告竞争条件
     * （即旧的不是 null）通过渲染可丢弃
     * 将该字段转换为 DISPOSED 状态，并报告异常
     * 发现已经设置的字段（字段将到达过程中
     * 此调用后的 DISPOSED 状态）。
     * <p>
     * 因此，只有第一次调用是有用的；后续
     * 调用将停止字段，即其资源并报告
     * 错误。
     *
     * @param field    字段包含以下内容的原子引用
     * 期望设置一次
     * @param resource 新的可固定对象
     *
     * @return 如果设置了字段，则为true
     * 如果字段未设置并且丢弃了资源
     * 相反是
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable resource) {
        // A null resource throws before the field is touched.
        Objects.requireNonNull(resource, "d is null");
        if (!field.compareAndSet(null, resource)) {
            resource.dispose();
            // Losing the race to DISPOSED is expected and silent. Any other existing value is
            // reported as a protocol violation.
            if (field.get() != DISPOSED) {
                reportAlreadySet();
            }
            return false;
        }
        return true;
    }

    /**
     * 如果提供的对象是“DISPOSED”，则返回true。
     * 当你处理一个“Disposable”时，它只会
     * 保存原子引用，该引用不应保存
     * 其他价值观。
     *
     * @param d 检查的可丢弃项；可以为空
     *
     * @return 如果 {@code d}等于DISPOSED，则为true
     */
    public static boolean isDisposedValue(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * 以安全方式报告异常。
     */
    public static void reportAlreadySet() {
        RxJavaPlugins.onError(new ProtocolViolationException("Disposable already set!"));
    }

    @Override
    public void dispose() {
        // nothing to do
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
