// Stands in for the host shell's marker of a location plug-in.
package core;

public interface LocationPlugin {
}
