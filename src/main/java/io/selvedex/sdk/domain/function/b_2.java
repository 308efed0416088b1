package io.selvedex.sdk.domain.function;

/** A supplier of one value. */
public interface b_2 {
    Object a();
}
