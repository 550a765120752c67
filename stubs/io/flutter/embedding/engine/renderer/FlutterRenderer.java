// Stand-in for the Flutter embedding (io.flutter.embedding.engine.renderer.FlutterRenderer): whether the engine draws to a surface.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
    private boolean rendering;

    public void startRenderingToSurface() {
        rendering = true;
    }

    public void stopRenderingToSurface() {
        rendering = false;
    }

    public boolean isRendering() {
        return rendering;
    }
}
