// Stand-in for Firebase's component provider, which no registry here serves: gives the component it provides.
package r8;

public interface b_2 {
    Object get();
}
