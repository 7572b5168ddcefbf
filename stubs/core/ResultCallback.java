// Stands in for the host shell's one-value callback.
package core;

public interface ResultCallback<T> {
    void onResult(T value);
}
