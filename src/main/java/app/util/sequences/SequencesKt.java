/*
 * Gathers named static helpers over Sequence. Each one forwards its arguments unchanged to a
 * static method of SequenceBuilders or SequenceOperations and returns that result without further
 * work.
 */
package app.util.sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import functions.Function1;

public final class SequencesKt extends SequenceOperations {

    /**
     * asSequence and generateSequence delegate to SequenceBuilders; every other method here
     * delegates to SequenceOperations, which this class also extends.
     */
    public static Sequence asSequence(Iterator $this$asSequence) {
        return SequenceBuilders.a($this$asSequence);
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return SequenceBuilders.c(seed, nextFunction);
    }

    public static Iterable asIterable(Sequence $this$asIterable) {
        return SequenceOperations.d($this$asIterable);
    }

    /**
     * n is passed on as given, with no check in this method.
     */
    public static Sequence take(Sequence $this$take, int n) {
        return SequenceOperations.e($this$take, n);
    }

    public static Object first(Sequence $this$first) {
        return SequenceOperations.h($this$first);
    }

    /**
     * All nine parameters are passed through in order, including mask and handler. This is the
     * only method here that declares IOException, which it lets propagate from the delegate.
     */
    public static String joinToString(Sequence $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object handler) throws IOException {
        return SequenceOperations.k($this$joinToString, separator, prefix, postfix, limit, truncated, transform, mask, handler);
    }

    public static Sequence map(Sequence $this$map, Function1 f) {
        return SequenceOperations.l($this$map, f);
    }

    public static Sequence filter(Sequence $this$filter, Function1 predicate) {
        return SequenceOperations.m($this$filter, predicate);
    }

    public static List toList(Sequence $this$toList) {
        return SequenceOperations.o($this$toList);
    }

}
