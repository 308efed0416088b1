// Stand-in for Firebase Crashlytics' native component, which no registry here serves: the type of the native crash handler.
package v7;

public interface a_2 {
}
