package functions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Returns its argument unchanged
public final class Identity extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * A single shared instance; it holds no state.
     */
    public static final Identity INSTANCE = new Identity();

    public Identity() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        return value;
    }
}
