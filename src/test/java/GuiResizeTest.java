import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Resizing: libGui notices a resized window and the program lays its interface out again for it. */
class GuiResizeTest {

    @Test
    void resizingTheWindowLaysTheInterfaceOutAgainAndShrinksTheDisplayPanel() throws Exception {
        DaylightAnalysis s = SketchRunner.start();
        DaylightAnalysis.ajmGui gui = s.gui;
        int legend = gui.legendImage.getHeight(), item = gui.getAppropriateItemSize(), gap = gui.getAppropriatePointSize();
        assertEquals(item, gui.sliderDirect.getHeight());

        s.windowResize(1000, 320);  // from this thread: the OpenGL window waits for the X server
        long end = System.currentTimeMillis() + 10000;
        while ((s.width != 1000 || s.height != 320) && System.currentTimeMillis() < end) Thread.sleep(50);
        SketchRunner.run(() -> { }, 3);

        SketchRunner.call(() -> {
            // the toolbars keep to the new edges, the legend gets shorter
            libGui.GButton displace = gui.buttonDisplaceGrid;
            assertEquals(1000 - gap, displace.getLeft() + displace.getWidth());
            assertEquals(320 - gap, displace.getTop() + displace.getHeight());
            assertTrue(gui.legendImage.getHeight() < legend);
            // the display panel's rows shrink to fit the short canvas
            assertTrue(gui.sliderDirect.getHeight() < item);
            return null;
        });
    }
}
