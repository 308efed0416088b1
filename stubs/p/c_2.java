// Stand-in for a Firebase internal callback interface, which no registry here serves: it names the kind of callback and asks for no method.
package p;

public interface c_2 {
}
