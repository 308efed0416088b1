// Stand-in for AgentWeb's config holder, which no registry here serves: the camera image cache path.
package ca;

public final class e_2 {
    /** Directory for camera images; null until the app sets it. */
    public static String b;

    private e_2() {
    }
}
