package io.selvedex.sdk.domain.function;

/** A supplier of one value. */
public interface Supplier {
    Object get();
}
