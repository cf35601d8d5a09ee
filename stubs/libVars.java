/*
 * Stand-in, written from its callers in DaylightAnalysis, for a library of the program's maker
 * that no package registry serves: the enums, the hotspot interface and the small numeric helpers
 * shared by lib3D and libGui (both extend this class).
 */
import processing.core.*;

public class libVars {
    /** Tolerance of veryClose: model units are millimetres, so 0.01 is a hundredth of a millimetre. */
    private static final float VERY_CLOSE_TOLERANCE = 0.01f;

    public enum VIEW { Persp, Axon, Plan, Left, Front, Right, Rear }
    public enum EVENT { POINTER_CLICKED, POINTER_PRESSED, MouseDown, MouseUp, MouseMove, KeyPress }
    public enum HOTSPOT_STATUS { Moved, Hovered, Selected, Normal }
    public enum PLANE_AXIS { XY, YZ, XZ }
    /**
     * Drawing passes. This renderer draws Shadow, Surface, Outline and Overlay; the daylight grid
     * draws its surface in Surface and Transparent, its outline in Outline and its mesh in Overlay,
     * and nothing in the other passes.
     */
    public enum RENDER_MODE { Shadow, Silhouette, Surface, Sketch, Transparent, Outline, Overlay }
    /** None: geometry draws with the canvas's current fill and stroke; Material: with its own colours. */
    public enum RENDER_COLOR { None, Material }
    public enum GEOM_FILTER { Facets, Edges, Vertices }
    public enum ARROW_HEAD { Architectural }
    public enum PixelDensity { DENSITY_MEDIUM, DENSITY_HIGH, DENSITY_XHIGH, DENSITY_XXHIGH;
        public int toIndex() { return ordinal(); }
    }
    public interface IHotSpot3D {
        PVector calcMovementVector();
        void drawArrows();
        void drawModelPosition();
        PVector getCanvasPosition();
        PVector getModelPosition();
        PVector getPreviousModelPosition();
        HOTSPOT_STATUS getStatus();
        boolean handlePointerEvent(EVENT event, int button, int x, int y);
        void initialise();
        boolean isEnabled();
        boolean isVisible();
        boolean moveBy(PVector movement);
        boolean moveTo(PVector newPosition);
        void updateExtents(lib3D.BoundingBox3D extents);
    }

    /**
     * Returns the multiple of step nearest to value (halves go up, e.g. snapTo(801, 2) == 802).
     * A step of 0 returns the value unchanged; the sign of the step is ignored.
     */
    public static int snapTo(int value, int step) {
        step = Math.abs(step);
        if (step == 0) return value;
        return Math.floorDiv(value + step / 2, step) * step;
    }

    /** True when the two values differ by no more than a hundredth of a model unit (millimetre). */
    public static boolean veryClose(float first, float second) {
        return Math.abs(first - second) <= VERY_CLOSE_TOLERANCE;
    }

    /** Returns the colour with its alpha replaced by the given value (0 to 255). */
    public static int transparentColor(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    /** Blends two ARGB colours channel by channel; amount 0 gives the first, 1 the second. */
    public static int interpolateColor(int from, int to, float amount) {
        amount = Math.max(0.0f, Math.min(1.0f, amount));
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * amount) & 0xFF) << shift;
        }
        return result;
    }
}
