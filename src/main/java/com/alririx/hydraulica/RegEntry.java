package com.alririx.hydraulica;

import java.util.function.Supplier;

/**
 * Holder for a registered object, bound during {@code Hydraulica.init(Registrar)}. Using it
 * before the object is registered throws instead of returning null.
 */
public final class RegEntry<T> implements Supplier<T> {
    /**
     * Null until bind runs.
     */
    private Supplier<? extends T> source;

    /**
     * Package-private, so only this package can bind.
     */
    void bind(Supplier<? extends T> source) {
        this.source = source;
    }

    @Override
    public T get() {
        if (source == null) throw new IllegalStateException("Hydraulica object used before registration");
        // The source is re-read on every call, and a bound registrar source can still yield null
        // before registration.
        T value = source.get();
        if (value == null) throw new IllegalStateException("Hydraulica object used before registration");
        return value;
    }
}
