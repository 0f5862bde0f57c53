/*
 * Implements kr and extends ln by forwarding almost every call to the lo held in field a, which is
 * also passed to the superclass. Several calls map onto differently named lo methods: b calls d, c
 * calls b, f calls c, g calls e and h calls f. k returns this object and l returns null.
 */
package com.google.ads.interactivemedia.v3.internal;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;

public final class ll extends ln implements kr {
    @VisibleForTesting
    final lo a;

    public ll(r_2 periodDurationUs, List list, lo segmentIndex, @Nullable List list2, List list3, List list4) {
        super(periodDurationUs, list, segmentIndex, list2);
        this.a = segmentIndex;
    }

    @Override
    public final long a(long first, long second) {
        return this.a.a(first, second);
    }

    @Override
    public final long b(long first, long second) {
        return this.a.d(first, second);
    }

    @Override
    public final long c(long first, long second) {
        return this.a.b(first, second);
    }

    @Override
    public final long d() {
        return this.a.a;
    }

    @Override
    public final long e(long first, long second) {
        lo index = this.a;
        // When index.c is set, no computation happens and the fixed value -9223372036854775807L is
        // returned.
        if (index.c != null) {
            return -9223372036854775807L;
        }
        // Adds index.b and index.a for the same arguments, then combines index.f and index.d of
        // that sum and subtracts the field index.d.
        long sum = index.b(first, second) + index.a(first, second);
        return index.f(sum) + index.d(sum, first) - index.d;
    }

    @Override
    public final long f(long value) {
        return this.a.c(value);
    }

    @Override
    public final long g(long first, long second) {
        return this.a.e(first, second);
    }

    @Override
    public final long h(long value) {
        return this.a.f(value);
    }

    @Override
    public final lk i(long value) {
        return this.a.g(this, value);
    }

    @Override
    public final boolean j() {
        return this.a.h();
    }

    @Override
    public final kr k() {
        return this;
    }

    @Override
    @Nullable
    public final lk l() {
        return null;
    }

    @Override
    @Nullable
    public final void m() {
    }
}
