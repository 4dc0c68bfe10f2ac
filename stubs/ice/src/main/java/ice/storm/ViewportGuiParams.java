// Stand-in for the ICE browser engine's ice.storm.ViewportGuiParams (../shared/hosts.md 7): the
// window geometry a page asked for its new viewport; this stand-in's viewports have none.
package ice.storm;

public class ViewportGuiParams {
    public int width, height, left, top;
}
