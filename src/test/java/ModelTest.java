import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import processing.core.PConstants;
import processing.core.PVector;
import processing.event.KeyEvent;

/**
 * The room, its selection and the hotspots, through the started program: jobs 3 to 7 and 15,
 * then the geometry and picking rules they rest on.
 */
public class ModelTest {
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
        SketchRunner.run(() -> {
            gui.loadWindowModel(3);
            model.HotSpotManager.setActiveHotSpot(null);
        }, 2);
    }

    static <T> T on(Callable<T> call) throws Exception { return SketchRunner.call(call); }

    static DaylightAnalysis.ShadingModelRectRoom roomModel() { return (DaylightAnalysis.ShadingModelRectRoom) gui.ShadingModel; }

    static lib3D.Geometry3D room() { return model.Scene.getChildAsGeometry3D(0); }

    /** The daylight factor of the grid cell holding the point (x, y). */
    static float df(float x, float y) {
        lib3D.BoundingBox3D e = grid.getExtents();
        int i = (int) ((x - e.ptMin.x) / e.getSizeX() * grid.m_iCellCountX);
        int j = (int) ((y - e.ptMin.y) / e.getSizeY() * grid.m_iCellCountY);
        return grid.m_aafData[i][j];
    }

    /** A pointer event at the canvas point, as libGui hands it on when no widget is under the pointer. */
    static boolean pointer(libVars.EVENT event, PVector at) {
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
        editor.onPress(editor.m_iLeft, editor.m_iTop);
        for (char c : (value + "\n").toCharArray()) key(c, 0);
    }

    static void key(int code, int modifiers) {
        gui.keyEvent(new KeyEvent(null, 0, KeyEvent.PRESS, modifiers, (char) code, code, false));
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    void oneWindowMenuLeavesOneOpeningAndTheGridRecomputes() throws Exception {
        on(() -> {
            float beforeWest = df(-2875, 0);
            gui.loadWindowModel(1);
            assertEquals(1, grid.m_pOpeningList.size());
            assertSame(model.getById("ROOM"), room());
            assertEquals(24, room().getVertexCount());
            assertSame(grid, model.Scene.getChildAsGeometry3D(1));
            assertEquals(-3000, grid.getExtents().ptMin.x, 0.01);
            assertTrue(df(-2875, 0) < beforeWest, "the west window has gone");
            assertTrue(df(0, 2875) > df(0, -2875), "the north window stays");
            return null;
        });
    }

    @Test
    void aClickedRevealDragsItsWindowWiderAndTheWallHoldsItBack() throws Exception {
        on(() -> {
            lib3D.Shape3D reveal = room().getFacet(5); // window 1's side reveal at its max x
            PVector centre = new PVector();
            reveal.getGeometricCenter(centre);
            click(model.modelToScreen(centre));
            assertSame(reveal, gui.SelectionManager.getSelectedElement().getFacet());
            assertSame(room(), gui.SelectionManager.getSelectedGeometry());
            float before = df(1125, 2875);
            dragArrow(gui.SelectionManager.getHotSpot(), 0, 500);
            assertEquals(1500, roomModel().m_pWindow1.ptMax.x, 0.01);
            assertEquals(-1000, roomModel().m_pWindow1.ptMin.x, 0.01);
            assertTrue(df(1125, 2875) > before, "more daylight beside the widened window");
            type(gui.editHotSpotZ, "5000"); // displacement typed in the selection panel
            assertEquals(3000, roomModel().m_pWindow1.ptMax.x, 0.01, "checkModelRoom keeps the window in its wall");
            assertEquals(3000, room().VertexList.get(18).x, 0.01);
            return null;
        });
    }

    @Test
    void theSensorMovesByKeysEditorsAndDragButNeverBelowGround() throws Exception {
        on(() -> {
            lib3D.HotSpot3D sensor = gui.hotspotSensor;
            gui.SelectionManager.selectObject("ROOM", 23);
            click(sensor.getCanvasPosition());
            assertTrue(model.HotSpotManager.isActiveHotSpot(sensor));
            assertFalse(gui.SelectionManager.hasSelection(), "released from Selected to Hovered, it drops the room's selection");
            key('Z', 0);
            assertEquals(805, sensor.getModelPosition().z, 0.01);
            key('X', KeyEvent.SHIFT);
            assertEquals(-50, sensor.getModelPosition().x, 0.01);
            dragArrow(sensor, 2, -300);
            assertEquals(505, sensor.getModelPosition().z, 0.01);
            dragArrow(sensor, 2, -2000);
            assertEquals(0, sensor.getModelPosition().z, 0.01);
            type(gui.editHotSpotY, "1000");
            type(gui.editHotSpotZ, "-300");
            assertEquals(new PVector(-50, 1000, 0), sensor.getModelPosition());
            return null;
        });
    }

    @Test
    void wallThicknessAndWorkingPlaneReachTheGrid() throws Exception {
        on(() -> {
            float beforeCell = df(0, 2875);
            gui.sliderWallThickness.setValue(400);
            assertEquals(-3400, room().VertexList.get(8).x, 0.01);
            assertEquals(3400, roomModel().m_pWindow1.ptMax.y, 0.01);
            assertEquals(-3000, grid.getExtents().ptMin.x, 0.01);
            assertNotEquals(beforeCell, df(0, 2875));
            float thickCell = df(0, 2875);
            try {
                gui.sliderWorkPlaneHeight.setValue(1200);
                assertEquals(1200, grid.getWorkingPlane(), 0.01);
                assertNotEquals(thickCell, df(0, 2875));
            } finally {
                gui.sliderWorkPlaneHeight.setValue(750);
            }
            return null;
        });
    }

    @Test
    void aWallReflectanceChangeReachesTheGrid() throws Exception {
        on(() -> {
            float average = grid.m_fDataAvg;
            try {
                gui.sliderWallReflectance.setValue(0.2f);
                assertTrue(grid.m_fDataAvg < average);
            } finally {
                gui.sliderWallReflectance.setValue(0.6f);
            }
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
            gui.SelectionManager.selectObject("EXAMPLE_FACE", 1); // its upper face
            gui.SelectionManager.moveSelection(0, 0, -5000);
            assertEquals(0, shades.m_ptShadeTopMin.z, 0.01, "the shade stops at the floor");
            assertEquals(100, top.VertexList.get(4).z, 0.01, "and keeps its thickness");
            shades.setWallThickness(400);
            assertEquals(3400, shades.m_ptShadeTopMin.y, 0.01);
            shades.reset();
            assertEquals(2200, top.getExtents().ptMin.z, 0.01);
            assertEquals(3250, top.getExtents().ptMin.y, 0.01);
            gui.SelectionManager.setSelectionMode(0);
            gui.SelectionManager.selectObject("REAR_WALL", 0);
            gui.SelectionManager.moveSelection(0, 0, 100);
            gui.SelectionManager.setSelectionMode(1);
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
    void facetCentreNormalAndPlanarity() throws Exception {
        on(() -> {
            lib3D.Shape3D floor = room().getFacet(23), wall = room().getFacet(0), reveal = room().getFacet(5);
            PVector centre = new PVector(), normal = new PVector();
            floor.getGeometricCenter(centre);
            floor.getSurfaceNormal(normal);
            assertEquals(new PVector(0, 0, 0), centre);
            assertEquals(new PVector(0, 0, -1), normal, "clockwise seen from above");
            reveal.getSurfaceNormal(normal);
            assertEquals(new PVector(1, 0, 0), normal, "reversed");
            wall.getGeometricCenter(centre);
            assertEquals(new PVector(0, 3000, 1375), centre, "the mean of the wall's and its window's corners");
            assertTrue(wall.isPlanar());
            room().VertexList.get(0).moveBy(0, 0, 100);
            assertFalse(floor.isPlanar());
            room().updateVertices();
            assertTrue(floor.isPlanar());
            return null;
        });
    }

    @Test
    void edgesComeFromFacetOutlinesAndSelectabilityFollowsTheFacets() throws Exception {
        on(() -> {
            lib3D.Geometry3D room = room();
            lib3D.Vertex3D v4 = room.VertexList.get(4), v5 = room.VertexList.get(5), v12 = room.VertexList.get(12);
            lib3D.Edge3D top = null;
            for (lib3D.Edge3D e : room.m_pEdges) {
                assertFalse(e.joins(v4, v12), "a strip's inner rungs are no edges");
                if (e.joins(v4, v5)) top = e;
            }
            assertEquals(3, top.m_pFacets.size(), "wall, top of the walls and ceiling");
            assertFalse(room.getFacet(0).m_bSelectable || room.getFacet(1).m_bSelectable, "a wall's two faces");
            assertTrue(room.getFacet(2).m_bSelectable, "its window's reveals");
            PVector mid = new PVector();
            top.getMidPoint(mid);
            assertEquals(new PVector(0, -3000, 2500), mid);
            return null;
        });
    }

    @Test
    void picksListSelectableHitsNearestFirst() throws Exception {
        on(() -> {
            withShades();
            lib3D.Geometry3D top = model.Scene.getChildAsGeometry3D(1);
            gui.SelectionManager.setSelectionMode(1);
            // the top shade's upper face, in front of the room (which the scene holds first)
            PVector at = model.modelToScreen(new PVector(0, 3750, 2300));
            pointer(libVars.EVENT.MouseDown, at);
            int hits = model.Selection.getHitCount();
            assertSame(top.getFacet(1), model.Selection.getHitResult(0).m_pHitFacet);
            boolean room = false;
            for (int i = 0; i < hits; i++) {
                lib3D.HitTestResult3D hit = model.Selection.getHitResult(i);
                if (i > 0) assertTrue(hit.m_fDistance >= model.Selection.getHitResult(i - 1).m_fDistance);
                assertTrue(hit.m_pHitFacet.m_bSelectable);
                assertNotSame(grid, hit.m_pHitGeometry);
                room |= hit.m_pHitGeometry == room();
            }
            assertTrue(room, "the room behind it");
            pointer(libVars.EVENT.MouseUp, at);
            assertSame(top, gui.SelectionManager.getSelectedGeometry());
            return null;
        });
    }

    @Test
    void aLockedFacetRefusesToMove() throws Exception {
        on(() -> {
            withShades();
            lib3D.Geometry3D room = room();
            lib3D.Shape3D locked = room.getFacet(9);
            assertTrue(room.getFacet(8).getShapePositionLocked() && locked.getShapePositionLocked());
            assertFalse(room.getFacet(7).getShapePositionLocked() || room.getFacet(10).getShapePositionLocked());
            gui.SelectionManager.selectObject(0, room, locked, null);
            assertFalse(gui.SelectionManager.getHotSpot().isEnabled(), "its hotspot cannot be dragged");
            PVector before = room.VertexList.get(5).copy(), unlocked = room.VertexList.get(6).copy();
            locked.moveBy(0, 0, 500);
            assertEquals(before, room.VertexList.get(5));
            room.getFacet(10).moveBy(0, 0, 500);
            assertEquals(unlocked.z + 500, room.VertexList.get(6).z, 0.01);
            return null;
        });
    }
}
