// Stands in for the host shell's dialog-button name (obfuscated z0.b_2): which button of a
// z0.f_2 dialog was tapped.
package z0;

public enum b_2 {
    NEGATIVE
}
