// Stand-in for Firebase Crashlytics' analytics event relay, which no registry here serves: holds the receiver events are passed to.
package u7;

public final class a_2 {
    public w7.a_2 a;
}
