// Stand-in for AgentWeb's back-key handler interface, which no registry here serves.
package ca;

public interface c0_2 {
    /** Handles a back press; true when it consumed it. */
    boolean a();
}
