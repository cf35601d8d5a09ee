import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

/** The View panel's buttons and sliders with the camera, and the drawn frame showing the grid's colours and its overlay mesh. */
public class ViewTest {
    static DaylightAnalysis s;
    static DaylightAnalysis.ajmGui gui;

    @BeforeAll
    static void start() throws Exception {
        s = SketchRunner.start();
        gui = s.gui;
    }

    /** Waits until a tween started now has surely ended. */
    static void waitForTween() throws Exception {
        SketchRunner.run(() -> { }, (int)Math.ceil(1 / gui.Model.View.getTweenIncrement()) + 2);
    }

    /** The View panel's buttons animate the camera to their views and Fit to the whole room; Reset View and a new room jump back to the start-up view. */
    @Test
    void presetViewsAndAnimation() throws Exception {
        lib3D.View3D view = gui.Model.View;
        SketchRunner.run(() -> gui.buttonViewFront.click(), 1);
        assertEquals(libVars.VIEW.Front, view.getCameraViewType());
        waitForTween();
        assertEquals(-PApplet.HALF_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(0, view.getCameraAltitude(), 1e-4);

        // plan: straight down on the model
        SketchRunner.run(() -> gui.buttonViewPlan.click(), 1);
        assertEquals(libVars.VIEW.Plan, view.getCameraViewType());
        float alt = view.getCameraAltitude();
        assertTrue(alt > 0 && alt < PApplet.HALF_PI, "one frame in, the camera is on its way: " + alt);
        waitForTween();
        assertEquals(PApplet.HALF_PI, view.getCameraAltitude(), 1e-4);

        // left elevation, looking along +x
        SketchRunner.run(() -> gui.buttonViewLeft.click(), 1);
        waitForTween();
        assertEquals(PApplet.PI, Math.abs(view.getCameraAzimuth()), 1e-4);

        // Fit brings a zoomed view back to the whole room
        SketchRunner.run(() -> { view.setCameraZoomFactor(4); gui.buttonViewFit.click(); }, 1);
        waitForTween();
        assertEquals(1, view.getCameraZoomFactor(), 1e-4);

        // Reset View jumps back to the perspective at 45°, 30°, with a 60° view angle
        SketchRunner.run(() -> { view.incrementCameraAngle(0.2f); gui.buttonViewReset.click(); }, 1);
        assertEquals(libVars.VIEW.Persp, view.getCameraViewType());
        assertEquals(PApplet.QUARTER_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(PApplet.PI / 6, view.getCameraAltitude(), 1e-4);
        assertEquals(PApplet.THIRD_PI, view.getCameraAngle(), 1e-4);

        // View From Above, then a new room: the view returns to the start-up perspective, not a top view
        SketchRunner.run(() -> { gui.buttonViewDown.click(); gui.loadWindowModel(3); }, 1);
        assertEquals(PApplet.QUARTER_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(PApplet.PI / 6, view.getCameraAltitude(), 1e-4);
    }

    /** With the View panel open, the zoom and view-angle sliders set the camera, and the zoom slider follows it each frame. */
    @Test
    void zoomAndAngleSlidersSetTheCamera() throws Exception {
        SketchRunner.run(() -> gui.buttonViewSelector.invokePopup(), 2);
        assertTrue(gui.panelViewSelector.isVisible());
        SketchRunner.run(() -> gui.sliderViewAngle.setValue(40), 2);
        assertEquals(PApplet.radians(40), gui.Model.View.getCameraAngle(), 1e-4);
        SketchRunner.run(() -> gui.sliderViewZoom.setValue(-3.0f), 2);
        assertEquals(0.25f, gui.Model.View.getCameraZoomFactor(), 1e-4);
        assertEquals(-3.0f, gui.sliderViewZoom.getValue(), 1e-3);
        SketchRunner.run(() -> gui.Model.View.setCameraZoomFactor(3.0f), 2);
        assertEquals(2.0f, gui.sliderViewZoom.getValue(), 1e-3);
        // while a tween runs the azimuth slider shows the camera's azimuth of each frame
        SketchRunner.run(() -> gui.Model.View.animateTo(libVars.VIEW.Rear, 0, 0, 1.0f), 3);
        float azimuth = SketchRunner.call(() -> PApplet.degrees(gui.Model.View.getCameraAzimuth()));
        assertEquals(azimuth, gui.sliderViewAzi.getValue(), 1.0f);
        assertTrue(azimuth > 45 && azimuth < 90, "mid-tween azimuth " + azimuth);

        // Slow Down slows the tweens, and a second click puts the speed back
        float speed = gui.Model.View.getTweenIncrement();
        SketchRunner.run(() -> gui.buttonSlowDown.click(), 1);
        assertTrue(gui.Model.View.getTweenIncrement() < speed);
        SketchRunner.run(() -> gui.buttonSlowDown.click(), 1);
        assertEquals(speed, gui.Model.View.getTweenIncrement(), 1e-6);
    }

    /** Reads the canvas colour at the screen position of a model point after a frame is drawn. */
    static int pixelAt(PVector model) throws Exception {
        SketchRunner.run(() -> { }, 2);
        return SketchRunner.call(() -> {
            PVector q = gui.Model.modelToScreen(model);
            PGraphics g = s.g;
            g.loadPixels();
            return g.pixels[(int)q.y * g.width + (int)q.x];
        });
    }

    static int distance(int c1, int c2) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) d += Math.abs(((c1 >> shift) & 0xFF) - ((c2 >> shift) & 0xFF));
        return d;
    }

    /** Overlay 3D without Displace lies on the flat grid: seen from the front none of its yellow is drawn above the working plane, and from above it is drawn over the grid. */
    @Test
    void theOverlayMeshIsFlatUnlessDisplaced() throws Exception {
        SketchRunner.run(() -> {
            gui.Model.View.setView(libVars.VIEW.Front, 0, 0, 1.0f);
            gui.Model.DisplaySettings.setUseLights(false);
            gui.DaylightGrid.setDisplaceByValue(false);
            gui.DaylightGrid.setOverlayMesh(true);
        }, 2);
        int above = SketchRunner.call(() -> yellowIn(new PVector(-2900, 0, 1000), new PVector(2900, 0, 2400)));
        SketchRunner.run(() -> gui.Model.View.setView(libVars.VIEW.Plan, 0, 0, 1.0f), 2);
        // the middle of the room, where the grid is blue and purple
        int onGrid = SketchRunner.call(() -> yellowIn(new PVector(-1000, -1000, 750), new PVector(1000, 1000, 750)));
        SketchRunner.run(() -> { gui.DaylightGrid.setOverlayMesh(false); gui.buttonViewReset.click(); }, 1);
        assertEquals(0, above);
        assertTrue(onGrid > 0, "the overlay over the grid");
    }

    /** Counts the overlay's yellow pixels in the screen rectangle between two model points, in the frame last drawn. */
    static int yellowIn(PVector corner, PVector opposite) {
        PVector from = gui.Model.modelToScreen(corner), to = gui.Model.modelToScreen(opposite);
        PGraphics g = s.g;
        g.loadPixels();
        int count = 0;
        for (int y = (int)Math.min(from.y, to.y); y < Math.max(from.y, to.y); y++)
            for (int x = (int)Math.min(from.x, to.x); x < Math.max(from.x, to.x); x++)
                if (distance(g.pixels[y * g.width + x], 0xCCCC00) < 90) count++;
        return count;
    }

    /** A frame shows the stepped grid's colours where the grid is, seen from above without lights. */
    @Test
    void frameShowsTheGridColours() throws Exception {
        SketchRunner.run(() -> {
            gui.Model.View.setView(libVars.VIEW.Plan, 0, 0, 1.0f);
            gui.Model.DisplaySettings.setUseLights(false);
            gui.DaylightGrid.setSteppedScale(true);
        }, 2);
        // a cell a quarter into the grid (the sensor sits at its middle), seen from above through the open
        // ceiling; stepped, the cell is flat in its colour away from the mesh lines through its centre
        lib3D.BoundingBox3D box = gui.DaylightGrid.getExtents();
        float[][] data = gui.DaylightGrid.m_aafData;
        int i = data.length / 4, j = data[0].length / 4;
        PVector cell = new PVector(box.ptMin.x + (i + 0.25f) * box.getSizeX() / data.length, box.ptMin.y + (j + 0.25f) * box.getSizeY() / data[0].length, box.ptMin.z);
        int expected = gui.DaylightGrid.getCellColor(data[i][j]);
        int seen = pixelAt(cell);
        assertTrue(distance(seen, expected) < distance(seen, gui.Model.DisplaySettings.getBackgroundColor()),
                String.format("grid pixel %08x, cell colour %08x", seen, expected));
        assertTrue(distance(seen, expected) < 90, String.format("grid pixel %08x, cell colour %08x", seen, expected));
    }
}
