// Stand-in for Firebase's deferred component, which no registry here serves: a component that becomes available later.
package r8;

public interface a_2 {
    /** Told once the component is available. */
    interface a_3 {
        void c(b_2 component);
    }
}
