// Stand-in for the Firebase transport's event store internals, which no registry here serves: a row function and an id/namespace pair.
package b5;

public final class q_2 {
    /** Maps one value (a cursor, for a query) to a result. */
    public interface a_2 {
        Object apply(Object value);
    }

    /** An id and the namespace it belongs to; two pairs are equal when both parts are. */
    public static final class b_2 {
        public final String id;
        public final String namespace;

        public b_2(String id, String namespace) {
            this.id = id;
            this.namespace = namespace;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof b_2)) {
                return false;
            }
            b_2 pair = (b_2) other;
            return java.util.Objects.equals(id, pair.id) && java.util.Objects.equals(namespace, pair.namespace);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(id, namespace);
        }
    }
}
