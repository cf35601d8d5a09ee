import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import processing.core.PVector;

/**
 * The daylight-factor rules the grid rests on, through a grid of the running sketch's model
 * over a 4 x 3 x 2.5 m room with known openings; expected values worked out by hand.
 */
class DaylightFactorsTest {
    DaylightAnalysis s;
    DaylightAnalysis.ajmGrid grid;
    DaylightAnalysis.ajmGrid.DaylightFactors df;

    @BeforeEach
    void newGridOverARoom() throws Exception {
        s = SketchRunner.start();
        grid = SketchRunner.call(() -> {
            DaylightAnalysis.ajmGrid g = s.new ajmGrid(s.gui.Model);
            g.setExtents(box(0, 0, 0, 4000, 3000, 2500, libVars.PLANE_AXIS.XZ));
            return g;
        });
        df = grid.m_pDaylightFactor;
        assertEquals(750, grid.getWorkingPlane());
    }

    lib3D.BoundingBox3D box(float x0, float y0, float z0, float x1, float y1, float z1, libVars.PLANE_AXIS axis) {
        lib3D.BoundingBox3D b = s.gui.Model.new BoundingBox3D();
        b.ptMin.set(x0, y0, z0);
        b.ptMax.set(x1, y1, z1);
        b.Axis = axis;
        return b;
    }

    /** 2 m wide in the max-y wall (250 deep), from 500 to 2100 high: across the 750 working plane. */
    lib3D.BoundingBox3D northOpening() { return box(1000, 3000, 500, 3000, 3250, 2100, libVars.PLANE_AXIS.XZ); }

    float at(float x, float y) { return df.calculateAtPoint(new PVector(x, y, 750)); }

    @Test
    void surfaceAreasSplitAnOpeningAcrossTheWorkingPlaneAndGiveTheInternallyReflectedComponent() {
        grid.removeOpenings().addOpening(northOpening());
        df.calculateSurfaceAreas();
        // walls 2 x (4 + 3) x 2.5 = 35 m2 (24.5 above the plane, 10.5 below); floor = ceiling = 12;
        // window 2 x 1.6 = 3.2 (2.7 above, 0.5 below)
        assertEquals(3.2f, df.fAreaWindow, 1e-4f);
        assertEquals(35 + 12 + 12, df.fAreaTotal, 1e-3f);
        float r = (31.8f * 0.6f + 12 * 0.7f + 12 * 0.4f) / (31.8f + 24);
        float above = (21.8f * 0.6f + 12 * 0.7f) / (21.8f + 12);
        float below = (10.0f * 0.6f + 12 * 0.4f) / (10.0f + 12);
        assertEquals(r, df.fReflectanceTotal, 1e-5f);
        assertEquals(above, df.fReflectanceAbove, 1e-5f);
        assertEquals(below, df.fReflectanceBelow, 1e-5f);
        // split flux: IRC = 0.85 W / (A (1 - R)) x (C Rbelow + 5 Rabove), C = 39 with no obstruction
        float irc = 0.85f * 3.2f / (59 * (1 - r)) * (39 * below + 5 * above);
        assertEquals(irc, df.fInternallyReflectedComponent, 1e-4f);
        // an opening wholly above the plane (900 to 2100) counts its own 2.4 m2 above, none below
        grid.removeOpenings().addOpening(box(1000, 3000, 900, 3000, 3250, 2100, libVars.PLANE_AXIS.XZ));
        df.calculateSurfaceAreas();
        assertEquals((22.1f * 0.6f + 12 * 0.7f) / (22.1f + 12), df.fReflectanceAbove, 1e-5f);
        assertEquals((10.5f * 0.6f + 12 * 0.4f) / (10.5f + 12), df.fReflectanceBelow, 1e-5f);
        // a 1 x 1 m rooflight, 100 deep in the ceiling, counts its plan area
        grid.removeOpenings().addOpening(box(1500, 1000, 2500, 2500, 2000, 2600, libVars.PLANE_AXIS.XY));
        df.calculateSurfaceAreas();
        assertEquals(1.0f, df.fAreaWindow, 1e-4f);
        assertEquals((23.5f * 0.6f + 12 * 0.7f) / (23.5f + 12), df.fReflectanceAbove, 1e-5f);
        // without openings there is no daylight at all
        grid.removeOpenings();
        df.calculateSurfaceAreas();
        assertEquals(0, df.fInternallyReflectedComponent);
        assertEquals(0, at(2000, 1500));
    }

    @Test
    void aPointFacingAnOpeningGetsMoreThanOneBesideIt() {
        grid.removeOpenings().addOpening(northOpening());
        df.calculateSurfaceAreas();
        float irc = df.fInternallyReflectedComponent, facing = at(2000, 1500), beside = at(3800, 1500);
        assertTrue(irc < beside && beside < facing, irc + " < " + beside + " < " + facing);
        assertEquals(at(1500, 1500), at(2500, 1500), 1e-4f);
        assertTrue(at(2000, 2500) > facing);
    }

    @Test
    void anOpeningGivesTheSameValueFromEachOfTheFourWalls() {
        // 1 m wide, 900 to 2100 high, the point 1 m in front of its centre
        float[] values = {
            valueWith(box(1500, 3000, 900, 2500, 3250, 2100, libVars.PLANE_AXIS.XZ), 2000, 2000),
            valueWith(box(1500, -250, 900, 2500, 0, 2100, libVars.PLANE_AXIS.XZ), 2000, 1000),
            valueWith(box(4000, 1000, 900, 4250, 2000, 2100, libVars.PLANE_AXIS.YZ), 3000, 1500),
            valueWith(box(-250, 1000, 900, 0, 2000, 2100, libVars.PLANE_AXIS.YZ), 1000, 1500) };
        assertTrue(values[0] > df.fInternallyReflectedComponent);
        for (float v : values) assertEquals(values[0], v, 1e-4f);
    }

    float valueWith(lib3D.BoundingBox3D opening, float x, float y) {
        grid.removeOpenings().addOpening(opening);
        df.calculateSurfaceAreas();
        return at(x, y);
    }

    @Test
    void valuesAreClampedTo100() {
        // reflectances at the Internal Reflections sliders' top (0.999) make 1 - R nearly 0
        df.fReflectanceWalls = df.fReflectanceCeiling = df.fReflectanceFloor = 0.999f;
        grid.removeOpenings().addOpening(northOpening());
        df.calculateSurfaceAreas();
        assertEquals(100, df.fInternallyReflectedComponent);
        assertEquals(100, at(2000, 1500));
        // the grid's figures follow
        grid.recalculate(true);
        assertEquals(100, grid.m_fDataMin);
        assertEquals(100, grid.m_fDataMax);
    }
}
