/*
 * Checks the room model, its selection, the sensor and the shading rules by calling the program's
 * own handlers on the animation thread rather than posting events. Before each test the
 * three-window room is reloaded and the active hotspot is cleared, so the tests don't depend on
 * each other's edits even though they share SketchRunner's sketch. Pointer events go straight to
 * the hotspot manager with the sketch's mouse set to the same point, and typed values go through
 * the gui's key handler. Each test body therefore runs inside one on() call, with no frame drawn
 * between its steps.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import processing.core.PConstants;
import processing.core.PVector;
import processing.event.KeyEvent;

/**
 * The room, its selection, the shading sensor, the wall thickness and the room with shades,
 * through the started program, then the rule that a locked facet's hotspot cannot be dragged.
 */
public class ModelTest {
    /**
     * Shortcuts into the shared sketch, set once. A test that replaces gui.ShadingModel is seen
     * through gui and roomModel(), not through these fields.
     */
    static DaylightAnalysis sketch;
    static DaylightAnalysis.ajmGui gui;
    static lib3D model;
    static DaylightAnalysis.ajmGrid grid;

    @BeforeAll
    static void start() throws Exception {
        sketch = SketchRunner.start();
        gui = sketch.gui;
        model = gui.Model;
        grid = gui.DaylightGrid;
    }

    /** Each test starts from the three-window room, with nothing selected or active, drawn once. */
    @BeforeEach
    void threeWindowRoom() throws Exception {
        // Loads the three-window room and clears the active hotspot on the animation thread, then
        // lets two frames be drawn.
        SketchRunner.run(() -> {
            gui.loadWindowModel(3);
            model.HotSpotManager.setActiveHotSpot(null);
        }, 2);
    }

    static <T> T on(Callable<T> call) throws Exception { return SketchRunner.call(call); }

    /**
     * The cast throws ClassCastException whenever the gui's shading model is of another class.
     */
    static DaylightAnalysis.ShadingModelRectRoom roomModel() { return (DaylightAnalysis.ShadingModelRectRoom) gui.ShadingModel; }

    /**
     * The room is always the scene's first child.
     */
    static lib3D.Geometry3D room() { return model.Scene.getChildAsGeometry3D(0); }

    /** The daylight factor of the grid cell holding the point (x, y). */
    static float df(float x, float y) {
        // Finds the cell from the point's fraction of the grid extents. For example, with extents
        // from -3000 to 3000 and 24 cells, x = 1125 gives 4125 / 6000 * 24 = 16.5, which truncates
        // to cell 16.
        lib3D.BoundingBox3D e = grid.getExtents();
        int i = (int) ((x - e.ptMin.x) / e.getSizeX() * grid.m_iCellCountX);
        int j = (int) ((y - e.ptMin.y) / e.getSizeY() * grid.m_iCellCountY);
        return grid.m_aafData[i][j];
    }

    /** A pointer event at the canvas point, as libGui hands it on when no widget is under the pointer. */
    static boolean pointer(libVars.EVENT event, PVector at) {
        // Sets the sketch's mouse to the event's point, as a real pointer would.
        sketch.mouseX = Math.round(at.x);
        sketch.mouseY = Math.round(at.y);
        return model.HotSpotManager.handlePointerEvent(event, PConstants.LEFT, Math.round(at.x), Math.round(at.y));
    }

    static void click(PVector at) {
        pointer(libVars.EVENT.MouseDown, at);
        pointer(libVars.EVENT.MouseUp, at);
    }

    /** Drags the hotspot's arrow by the given model distance along it. */
    static void dragArrow(lib3D.BaseHotSpot3D hotSpot, int arrow, float distance) {
        // Grabs the arrow three quarters of the way from the hotspot to its tip on screen, then
        // moves the pointer along the screen arrow by distance / length of it. For example, with
        // an arrow 400 long, a drag of 500 moves 1.25 screen arrow lengths. Because the scale
        // comes from the arrow itself, the drag works at any zoom. The release is sent back at the
        // grab point.
        float length = model.HotSpotManager.getArrowLength();
        PVector start = hotSpot.getCanvasPosition();
        PVector tip = model.modelToScreen(PVector.add(hotSpot.getModelPosition(), PVector.mult(hotSpot.getArrowDirection(arrow), length)));
        PVector grab = PVector.lerp(start, tip, 0.75f);
        pointer(libVars.EVENT.MouseDown, grab);
        pointer(libVars.EVENT.MouseMove, PVector.add(grab, PVector.sub(tip, start).mult(distance / length)));
        pointer(libVars.EVENT.MouseUp, grab);
    }

    /** Clicks the value editor and types the value, then Enter. */
    static void type(libGui.GValueEditor editor, String value) {
        // A press at the editor's own top-left corner starts editing. Each character then goes
        // through gui.keyEvent as a press, and the newline ends the entry.
        editor.onPress(editor.m_iLeft, editor.m_iTop);
        for (char c : (value + "\n").toCharArray()) gui.keyEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, c, c, false));
    }

    // ---- through the program -------------------------------------------------------------

    @Test
    void aClickedRevealDragsItsWindowWiderAndTheWallHoldsItBack() throws Exception {
        on(() -> {
            // Clicking the reveal's centre on screen selects that facet of the room.
            lib3D.Shape3D reveal = room().getFacet(5); // window 1's side reveal at its max x
            PVector centre = new PVector();
            reveal.getGeometricCenter(centre);
            click(model.modelToScreen(centre));
            assertSame(reveal, gui.SelectionManager.getSelectedElement().getFacet());
            assertSame(room(), gui.SelectionManager.getSelectedGeometry());
            float before = df(1125, 2875);
            // Dragging arrow 0 by 500 moves the reveal along x, giving the window a max x of 1500
            // while its min x is -1000.
            dragArrow(gui.SelectionManager.getHotSpot(), 0, 500);
            assertEquals(1500, roomModel().m_pWindow1.ptMax.x, 0.01);
            assertEquals(-1000, roomModel().m_pWindow1.ptMin.x, 0.01);
            assertTrue(df(1125, 2875) > before, "more daylight beside the widened window");
            type(gui.editHotSpotZ, "5000"); // displacement typed in the selection panel
            // A typed 5000 would carry the reveal past the wall, so the window's max x stops at
            // 3000, the inner face of the wall, and the room's vertex 18 follows it.
            assertEquals(3000, roomModel().m_pWindow1.ptMax.x, 0.01, "checkModelRoom keeps the window in its wall");
            assertEquals(3000, room().VertexList.get(18).x, 0.01);
            return null;
        });
    }

    @Test
    void takingTheSensorDropsTheRoomSelectionAndNoDragOrTypedValuePutsItBelowGround() throws Exception {
        on(() -> {
            lib3D.HotSpot3D sensor = gui.hotspotSensor;
            // A room facet is selected first, so the test can check that taking the sensor drops
            // it.
            gui.SelectionManager.selectObject("ROOM", 23);
            click(sensor.getCanvasPosition());
            assertTrue(model.HotSpotManager.isActiveHotSpot(sensor));
            assertFalse(gui.SelectionManager.hasSelection(), "released from Selected to Hovered, it drops the room's selection");
            // Arrow 2 moves the sensor in z. A drag of 2000 down from 755 stops at 0, and a typed
            // -300 stops there too.
            dragArrow(sensor, 2, -2000);
            assertEquals(0, sensor.getModelPosition().z, 0.01, "dragged down from 755");
            type(gui.editHotSpotZ, "-300");
            assertEquals(0, sensor.getModelPosition().z, 0.01, "typed");
            return null;
        });
    }

    @Test
    void wallThicknessReachesTheRoomAndTheGrid() throws Exception {
        on(() -> {
            float before = df(0, 2875);
            // At 400, the outer face moves to -3400, which is the inner -3000 less 400, and window
            // 1 reaches out to y 3400. The grid keeps the inner extents, but its values change.
            gui.sliderWallThickness.setValue(400);
            assertEquals(-3400, room().VertexList.get(8).x, 0.01);
            assertEquals(3400, roomModel().m_pWindow1.ptMax.y, 0.01);
            assertEquals(-3000, grid.getExtents().ptMin.x, 0.01);
            assertNotEquals(before, df(0, 2875));
            return null;
        });
    }

    @Test
    void theRoomWithShadesKeepsItsShadeRulesAndResets() throws Exception {
        on(() -> {
            DaylightAnalysis.ShadingModelRectRoomWithShades shades = withShades();
            lib3D.Geometry3D top = model.Scene.getChildAsGeometry3D(1);
            assertSame(top, model.getById("EXAMPLE_FACE"));
            assertEquals(2200, top.getExtents().ptMin.z, 0.01);
            // Moves face 1 of the top shade 5000 down; the shade stops at the floor at z 0 and
            // stays 100 thick.
            gui.SelectionManager.selectObject("EXAMPLE_FACE", 1); // its upper face
            gui.SelectionManager.moveSelection(0, 0, -5000);
            assertEquals(0, shades.m_ptShadeTopMin.z, 0.01, "the shade stops at the floor");
            assertEquals(100, top.VertexList.get(4).z, 0.01, "and keeps its thickness");
            // With a 400 wall, the shade moves out to y 3400 and the opening runs through the wall
            // from 2600 to 3000.
            shades.setWallThickness(400);
            assertEquals(3400, shades.m_ptShadeTopMin.y, 0.01);
            assertEquals(2600, shades.m_pWindow1.ptMin.y, 0.01, "the opening is as deep as the wall");
            assertEquals(3000, shades.m_pWindow1.ptMax.y, 0.01);
            // Reset puts the shade back at z 2200 and y 3250.
            shades.reset();
            assertEquals(2200, top.getExtents().ptMin.z, 0.01);
            assertEquals(3250, top.getExtents().ptMin.y, 0.01);
            // Object mode moves the whole rear wall, which moves the room up 100 without changing
            // its plan. Facet mode is then put back.
            gui.SelectionManager.setSelectionMode(DaylightAnalysis.ajmSelection.SELECT_Object);
            gui.SelectionManager.selectObject("REAR_WALL", 0);
            gui.SelectionManager.moveSelection(0, 0, 100);
            gui.SelectionManager.setSelectionMode(DaylightAnalysis.ajmSelection.SELECT_Facet);
            assertEquals(100, shades.m_ptRoomMin.z, 0.01, "the room moved up");
            assertEquals(-3000, shades.m_ptRoomMin.y, 0.01, "and kept its plan");
            assertEquals(3000, shades.m_ptRoomMax.x, 0.01);
            return null;
        });
    }

    /** Builds the room with shades as loadWindowModel builds a shading model. */
    static DaylightAnalysis.ShadingModelRectRoomWithShades withShades() {
        model.Scene.clearChildren();
        DaylightAnalysis.ShadingModelRectRoomWithShades shades = sketch.new ShadingModelRectRoomWithShades(model);
        model.Scene.addChild(grid);
        shades.updateExtents(grid);
        gui.ShadingModel = shades;
        return shades;
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    void aLockedFacetCannotBeDraggedOrMovedByAValue() throws Exception {
        // Facet 9 of the room with shades gets a disabled hotspot, and a typed Z of 500 leaves
        // vertex 5 where it was.
        on(() -> {
            withShades();
            gui.SelectionManager.selectObject(0, room(), room().getFacet(9), null);
            assertFalse(gui.SelectionManager.getHotSpot().isEnabled());
            // nor can a typed value move it
            PVector before = room().VertexList.get(5).copy();
            type(gui.editHotSpotZ, "500");
            assertEquals(before, room().VertexList.get(5));
            return null;
        });
    }
}
