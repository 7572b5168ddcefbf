// Stands in for the host shell's view state (obfuscated d3.ViewState), which CacheUtils.clearCache
// takes as its unused progress argument; no member of it is called.
package d3;

public class ViewState {
}
