import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

/** Jobs 1, 8, 9 and 10 as the view side of lib3D serves them: camera, fitting and the drawn frame. */
public class ViewTest {
    static DaylightAnalysis s;
    static DaylightAnalysis.ajmGui gui;

    @BeforeAll
    static void start() throws Exception {
        s = SketchRunner.start();
        gui = s.gui;
    }

    /** The 8 corners of the room (scene child 0 after the grid is child... found by id). */
    static PVector[] roomCorners() {
        lib3D.BoundingBox3D box = ((lib3D.Geometry3D)gui.Model.getById("ROOM")).getExtents();
        PVector[] corners = new PVector[8];
        for (int i = 0; i < 8; ++i) {
            corners[i] = new PVector((i & 1) == 0 ? box.ptMin.x : box.ptMax.x, (i & 2) == 0 ? box.ptMin.y : box.ptMax.y, (i & 4) == 0 ? box.ptMin.z : box.ptMax.z);
        }
        return corners;
    }

    /** Waits until a tween started now has surely ended. */
    static void waitForTween() throws Exception {
        SketchRunner.run(() -> { }, (int)Math.ceil(1 / gui.Model.View.getTweenIncrement()) + 2);
    }

    /** Job 9: the View panel's buttons animate to their views; the angles of each frame are the camera's. */
    @Test
    void presetViewsAndAnimation() throws Exception {
        lib3D.View3D view = gui.Model.View;
        SketchRunner.run(() -> gui.buttonViewFront.click(), 1);
        assertEquals(libVars.VIEW.Front, view.getCameraViewType());
        waitForTween();
        assertEquals(-PApplet.HALF_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(0, view.getCameraAltitude(), 1e-4);

        // plan: after one frame on its way up, then straight down on the model
        SketchRunner.run(() -> gui.buttonViewPlan.click(), 1);
        assertEquals(libVars.VIEW.Plan, view.getCameraViewType());
        float alt = view.getCameraAltitude();
        assertTrue(alt > 0 && alt < PApplet.HALF_PI, "mid-tween altitude " + alt);
        waitForTween();
        assertEquals(PApplet.HALF_PI, view.getCameraAltitude(), 1e-4);

        // the azimuth turns the short way: from -90° to 180° (Left) it passes -135°, not 0°
        SketchRunner.run(() -> gui.buttonViewLeft.click(), 3);
        float azi = view.getCameraAzimuth();
        assertTrue(azi < -PApplet.HALF_PI, "azimuth " + azi);
        waitForTween();
        assertEquals(PApplet.PI, Math.abs(view.getCameraAzimuth()), 1e-4);

        // Reset View jumps back to the perspective at 45°, 30°, with a 60° view angle
        SketchRunner.run(() -> { view.incrementCameraAngle(0.2f); gui.buttonViewReset.click(); }, 1);
        assertEquals(libVars.VIEW.Persp, view.getCameraViewType());
        assertEquals(PApplet.QUARTER_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(PApplet.PI / 6, view.getCameraAltitude(), 1e-4);
        assertEquals(PApplet.PI / 3, view.getCameraAngle(), 1e-4);

        // View From Above, then a new room: the view returns to the start-up perspective, not a top view
        SketchRunner.run(() -> { gui.buttonViewDown.click(); gui.loadWindowModel(3); }, 1);
        assertEquals(PApplet.QUARTER_PI, view.getCameraAzimuth(), 1e-4);
        assertEquals(PApplet.PI / 6, view.getCameraAltitude(), 1e-4);
    }

    /** Job 9: initialiseModelInView fits the room in the canvas, in perspective and orthographic views. */
    @Test
    void fitsTheRoomInTheCanvas() throws Exception {
        for (libVars.VIEW type : new libVars.VIEW[] { libVars.VIEW.Persp, libVars.VIEW.Axon }) {
            SketchRunner.run(() -> {
                gui.Model.initialiseModelInView(true);
                gui.Model.View.setView(type, type == libVars.VIEW.Persp ? PApplet.QUARTER_PI : 0, type == libVars.VIEW.Persp ? PApplet.PI / 6 : 0, 1.0f);
            }, 2);
            float[] span = SketchRunner.call(() -> {
                float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
                for (PVector p : roomCorners()) {
                    PVector q = gui.Model.modelToScreen(p);
                    minX = Math.min(minX, q.x); maxX = Math.max(maxX, q.x); minY = Math.min(minY, q.y); maxY = Math.max(maxY, q.y);
                }
                return new float[] { minX, maxX, minY, maxY, s.g.width, s.g.height };
            });
            assertTrue(span[0] >= 0 && span[1] <= span[4] && span[2] >= 0 && span[3] <= span[5], type + " room inside the canvas");
            assertTrue(Math.max(span[1] - span[0], span[3] - span[2]) > 0.4f * Math.min(span[4], span[5]), type + " room fills the canvas");
        }
    }

    /** Job 9: with the View panel open, the zoom slider sets the camera's zoom factor and follows it each frame. */
    @Test
    void zoomSliderFollowsTheCamera() throws Exception {
        SketchRunner.run(() -> gui.buttonViewSelector.invokePopup(), 2);
        assertTrue(gui.panelViewSelector.isVisible());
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

    /** Jobs 1, 8 and 10: a frame shows the grid's colours where the grid is; lights, transparency and ground grid change it. */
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

    /** The canvas's pixels after two more frames. */
    static int[] frame() throws Exception {
        SketchRunner.run(() -> { }, 2);
        return SketchRunner.call(() -> { s.g.loadPixels(); return s.g.pixels.clone(); });
    }

    /** Job 10: lights, transparency, the ground grid, ground shadows and drafting lines each change the picture. */
    @Test
    void displaySettingsChangeThePicture() throws Exception {
        lib3D.DefaultDisplaySettings ds = gui.Model.DisplaySettings;
        SketchRunner.run(() -> {
            gui.Model.View.setView(libVars.VIEW.Persp, PApplet.QUARTER_PI, PApplet.PI / 6, 1.0f);
            gui.Model.DisplaySettings.setUseLights(true);
        }, 1);
        int[] before = frame();
        boolean grid = ds.getGroundGrid(), shadows = ds.getGroundShadows();
        boolean drafting = ds.getShowDraftOutline();
        int transparency = ds.getGlobalTransparency(), direct = ds.getDirectLightValue();
        Runnable[][] changes = {
            { () -> ds.setUseLights(false), () -> ds.setUseLights(true) },
            { () -> ds.setDirectLightValue(255 - direct), () -> ds.setDirectLightValue(direct) },
            { () -> ds.setGlobalTransparency(transparency > 0 ? 0 : 192), () -> ds.setGlobalTransparency(transparency) },
            { () -> ds.setGroundGrid(!grid), () -> ds.setGroundGrid(grid) },
            { () -> ds.setGroundShadows(!shadows), () -> ds.setGroundShadows(shadows) },
            { () -> ds.setShowDraftOutline(!drafting), () -> ds.setShowDraftOutline(drafting) },
        };
        for (int c = 0; c < changes.length; c++) {
            SketchRunner.run(changes[c][0], 0);
            int[] after = frame();
            SketchRunner.run(changes[c][1], 0);
            int changed = 0;
            for (int p = 0; p < before.length; p++) if (before[p] != after[p]) changed++;
            assertTrue(changed > 300, "change " + c + " altered " + changed + " pixels");
        }
    }
}
