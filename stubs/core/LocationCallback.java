// Stands in for the host shell's two-value callback (a result and an error, or two flags).
package core;

public interface LocationCallback<A, B> {
    void onComplete(A result, B error);
}
