import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Start: the sketch run as main runs it, with the daylight factor grid computed for its room. */
class StartTest {

    @Test
    void startsWithTheThreeWindowRoomGivingTheGridItsExtentsAndDaylightFactors() throws Exception {
        DaylightAnalysis s = SketchRunner.start();
        DaylightAnalysis.ajmGrid grid = s.gui.DaylightGrid;
        SketchRunner.call(() -> {
            // the room's inner box, 6 x 6 x 2.5 m with the floor at z = 0, and its three openings
            lib3D.BoundingBox3D box = grid.m_pExtents;
            assertArrayEquals(new float[] { -3000, -3000, 0, 3000, 3000, 2500 },
                new float[] { box.ptMin.x, box.ptMin.y, box.ptMin.z, box.ptMax.x, box.ptMax.y, box.ptMax.z });
            assertEquals(3, grid.m_pOpeningList.size());

            // 250 mm cells; window 1 is centred in the max-y wall, the min-y wall has none
            assertEquals(24, grid.m_iCellCountX);
            assertEquals(24, grid.m_iCellCountY);
            float[][] data = grid.m_aafData;
            assertTrue(data[12][23] > data[12][0], data[12][23] + " <= " + data[12][0]);

            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, sum = 0;
            for (float[] column : data) {
                for (float df : column) { min = Math.min(min, df); max = Math.max(max, df); sum += df; }
            }
            assertEquals(min, grid.m_fDataMin, 1e-4f);
            assertEquals(max, grid.m_fDataMax, 1e-4f);
            assertEquals(sum / (24 * 24), grid.m_fDataAvg, 1e-3f);
            assertTrue(min > 0 && min < grid.m_fDataAvg && grid.m_fDataAvg < max && max <= 100);

            // the light falls from the sun's position
            float altitude = (float) s.gui.SunPos.getSunAltitude();
            assertEquals(Math.sin(altitude), s.gui.Model.DisplaySettings.m_pLightVector.z, 1e-4);
            return null;
        });
        // the window stays up, drawing frames
        int frame = s.frameCount;
        SketchRunner.run(() -> { }, 3);
        assertTrue(s.frameCount >= frame + 3);
    }
}
