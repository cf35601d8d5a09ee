/*
 * Drives the shared sketch with posted mouse and key events and checks the model, grid, camera,
 * panels and preferences those events change. Every test uses the one sketch that
 * SketchRunner.start gives back, so a room, toggle, selection or open panel left by one test
 * carries into the next unless it is put back. Widget positions and model fields are read on the
 * animation thread through on(). Events are posted from the test thread and are handled by the
 * sketch in its own frames, so each helper lets frames run before anything is checked. The helpers
 * build on each other: mouse() posts one event, click() presses and releases at a point, a widget
 * or a menu item, and key() presses and releases a key.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;
import java.util.prefs.Preferences;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PConstants;
import processing.core.PVector;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * The menus, panels and keys driven as a user drives them: mouse and key events posted to the
 * sketch, which hands them to libGui's own event entry points before the next frame.
 */
class GuiTest {
    /**
     * The sketch shared by every test in this class, set once in start.
     */
    static DaylightAnalysis s;
    /**
     * The sketch's gui field, whose widgets, model and grid the tests drive and read.
     */
    static DaylightAnalysis.ajmGui gui;

    @BeforeAll
    static void start() throws Exception {
        // SketchRunner.start launches the sketch only for its first caller in the JVM, and every
        // other test class gets the same instance back.
        s = SketchRunner.start();
        gui = s.gui;
    }

    /**
     * Runs the callable on the animation thread before the next frame and returns its value. An
     * assertion that fails inside it comes back out of here wrapped by the future.
     */
    static <T> T on(Callable<T> call) throws Exception { return SketchRunner.call(call); }
    /**
     * Queues an empty action, then waits until n more frames are drawn so that posted events have
     * been handled. It stops waiting after 30 seconds without failing.
     */
    static void frames(int n) throws Exception { SketchRunner.run(() -> { }, n); }

    static void mouse(int action, int x, int y, int modifiers) {
        // A left-button event with a click count of 1 and no native source; the sketch handles it
        // during a later frame, not inside this call.
        s.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, modifiers, x, y, PConstants.LEFT, 1));
    }

    /**
     * A press and a release at the same point with no drag between them. The two frames afterwards
     * let the release be handled before the caller checks anything.
     */
    static void click(int x, int y, int modifiers) throws Exception {
        mouse(MouseEvent.PRESS, x, y, modifiers);
        mouse(MouseEvent.RELEASE, x, y, modifiers);
        frames(2);
    }

    static void click(libGui.GWidget<?> w) throws Exception {
        // Aims at the widget's centre and rounds down, so a widget 41 px wide at left 100 is
        // clicked at x 120.
        int[] p = on(() -> new int[] { w.getLeft() + w.getWidth() / 2, w.getTop() + w.getHeight() / 2 });
        click(p[0], p[1], 0);
    }

    /** Clicks the middle of a menu item. */
    static void clickItem(libGui.GMenu menu, int item) throws Exception {
        // Starts below the menu's top padding and adds the height of each earlier item, then aims
        // at the middle of the wanted item. For example, with a padding of 4 and items 20 high,
        // item 2 is clicked at top + 4 + 40 + 10, which is top + 54.
        int[] p = on(() -> {
            int y = menu.getTop() + menu.m_iPadding;
            for (int i = 0; i < item; i++) y += menu.m_aItems.get(i).m_iSize;
            return new int[] { menu.getLeft() + menu.getWidth() / 2, y + menu.m_aItems.get(item).m_iSize / 2 };
        });
        click(p[0], p[1], 0);
    }

    /** A key as the OpenGL window posts it: letters by their upper-case code, F-keys coded 97 on. */
    static void key(char key, int code, int modifiers) throws Exception {
        // Both events carry the same key and code; for a coded key the char is CODED and only the
        // code names the key.
        s.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, modifiers, key, code, false));
        s.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, modifiers, key, code, false));
        frames(2);
    }

    @Test
    void windowsMenuRebuildsTheRoomWithFewerOpeningsAndTheGridRecomputes() throws Exception {
        // This cell lies next to the minimum-x wall, halfway along y, and is kept so it can be
        // compared after the rebuild.
        float west = on(() -> gui.DaylightGrid.m_aafData[0][12]);  // 24 x 24 cells of 250 mm, x then y
        // A selection is made first so that a later step can check it does not come back after the
        // rebuild.
        on(() -> gui.SelectionManager.selectObject("ROOM", 0));
        click(gui.buttonModel);
        assertTrue(gui.menuModel.isVisible());
        // Item 2 of the model menu gives a room with one opening, as the checks below show, and
        // choosing it hides the menu.
        clickItem(gui.menuModel, 2);
        assertFalse(gui.menuModel.isVisible());
        on(() -> {
            float[][] df = gui.DaylightGrid.m_aafData;
            assertEquals(1, gui.DaylightGrid.m_pOpeningList.size());
            assertEquals(24, gui.Model.Scene.getChildAsGeometry3D(0).getVertexCount());
            // A lower value in the same cell shows that the grid was computed again for the new
            // room.
            assertTrue(df[0][12] < west, "the west window has gone");
            assertTrue(df[12][23] > df[12][0], "the north window stays");
            return null;
        });
        // choosing a selection mode with nothing selected does not bring back the old room's selection
        click(gui.buttonSelect);
        clickItem(gui.menuSelect, DaylightAnalysis.ajmSelection.SELECT_Facet);
        assertFalse(gui.SelectionManager.hasSelection());

        // 115 - 15 is 100, the fourth code counting from 97. It reopens the model menu without a
        // click on its button, and item 0 then restores the three-opening room that later tests
        // start from.
        key((char) PConstants.CODED, 115 - 15, 0);  // F4
        assertTrue(gui.menuModel.isVisible());
        clickItem(gui.menuModel, 0);
        assertEquals(3, on(() -> gui.DaylightGrid.m_pOpeningList.size()));
    }

    @Test
    void selectMenuSetsTheModeAndNextHitMovesAlongThePickList() throws Exception {
        // 117 - 15 is 102, the sixth code from 97. Item 1 of the menu it opens selects by facet.
        key((char) PConstants.CODED, 117 - 15, 0);  // F6
        assertTrue(gui.menuSelect.isVisible());
        clickItem(gui.menuSelect, 1);
        assertEquals(DaylightAnalysis.ajmSelection.SELECT_Facet, gui.SelectionManager.getSelectionMode());

        // a click on the room's middle picks its faces (ceiling, then floor below it)
        PVector p = on(() -> gui.Model.modelToScreen(new PVector(0, 0, 0)));
        // Clicks the screen point of the model origin, where the room's faces lie one behind
        // another.
        click((int) p.x, (int) p.y, 0);
        assertTrue(gui.SelectionManager.hasSelection());
        // Keeps the hit that the click chose, so the test can check that the next step moves it on
        // by one.
        int first = gui.SelectionManager.m_iPickListIndex;

        click(gui.buttonSelect);
        // Item 6 is the one that steps along the pick list, and it has to be enabled for a click
        // on it to have any effect.
        assertTrue(on(() -> gui.menuSelect.m_aItems.get(6).m_bEnabled));
        clickItem(gui.menuSelect, 6);
        on(() -> {
            // The index wraps around. For example, with three hits and the first at 2, the next
            // index is (2 + 1) % 3, which is 0.
            int next = (first + 1) % gui.Model.Selection.getHitCount();
            assertEquals(next, gui.SelectionManager.m_iPickListIndex);
            assertSame(gui.Model.Selection.getHitResult(next).m_pHitFacet, gui.SelectionManager.getSelectedElement().getFacet());
            // The grid lies inside the room, so every hit in the list is checked against it.
            for (int i = 0; i < gui.Model.Selection.getHitCount(); i++) {
                assertNotSame(gui.DaylightGrid, gui.Model.Selection.getHitResult(i).m_pHitGeometry, "the grid is never picked");
            }
            return null;
        });

        // Esc with a selection and no panel open clears the selection.
        key(PConstants.ESC, PConstants.ESC, 0);
        assertFalse(gui.SelectionManager.hasSelection());
    }

    @Test
    void sensorTakesATypedValueAndTheXKeyNudgesIt() throws Exception {
        // A click on the sensor hotspot's canvas point makes it the active hotspot and shows the
        // selection panel with its coordinate editors.
        PVector p = on(() -> gui.hotspotSensor.getCanvasPosition());
        click((int) p.x, (int) p.y, 0);
        assertTrue(gui.Model.HotSpotManager.isActiveHotSpot(gui.hotspotSensor));
        assertTrue(gui.panelSelection.isVisible());

        // click the number of the X editor, type a value and Enter
        libGui.GValueEditor x = gui.editHotSpotX;
        // Clicks 10 px in from the editor's left edge and 4 px above its bottom edge, where its
        // number is drawn.
        click(x.getLeft() + 10, x.getTop() + x.getHeight() - 4, 0);
        // Each digit is sent with its own char as its code.
        for (char c : "1200".toCharArray()) key(c, c, 0);
        key(PConstants.ENTER, PConstants.ENTER, 0);
        assertEquals(1200, gui.hotspotSensor.getModelPosition().x, 1e-3f);
        assertEquals(1200, x.getValue(), 1e-3f);

        // Plain x moves the sensor 50 along x and shifted X moves it back 50: from 1200 to 1250,
        // then two shifted presses give 1150.
        key('x', 'X', 0);
        assertEquals(1250, gui.hotspotSensor.getModelPosition().x, 1e-3f);
        key('X', 'X', Event.SHIFT);
        key('X', 'X', Event.SHIFT);
        assertEquals(1150, gui.hotspotSensor.getModelPosition().x, 1e-3f);
        // the delayed click reaches the editor's listener half a second later
        Thread.sleep(700);
        frames(2);
        // The gui's queue of delayed actions must be empty by now, so no action is left waiting.
        assertTrue(on(() -> gui.m_aDelayed.isEmpty()));

        // Esc drops the active hotspot and hides the panel that came with it.
        key(PConstants.ESC, PConstants.ESC, 0);
        assertFalse(gui.Model.HotSpotManager.hasActiveHotSpot());
        assertFalse(gui.panelSelection.isVisible());
    }

    @Test
    void daylightAndReflectionSlidersFollowTheDrag() throws Exception {
        // The daylight settings button opens its panel, which holds the working plane slider.
        click(gui.buttonDaylightSettings);
        assertTrue(gui.panelDaylightSettings.isVisible());
        libGui.GSlider plane = gui.sliderWorkPlaneHeight;
        // Reads the two ends of the track and a y 4 px above the slider's bottom edge, which lies
        // on the track.
        int[] t = on(() -> new int[] { plane.trackLeft(), plane.trackRight(), plane.getTop() + plane.getHeight() - 4 });
        float planeAvg = on(() -> gui.DaylightGrid.m_fDataAvg);
        // Presses at the left end of the track and drags to its middle, moving the thumb along it.
        mouse(MouseEvent.PRESS, t[0], t[2], 0);
        mouse(MouseEvent.DRAG, (t[0] + t[1]) / 2, t[2], 0);
        mouse(MouseEvent.DRAG, (t[0] + t[1]) / 2, t[2], 0);  // held still before letting go: no momentum
        mouse(MouseEvent.RELEASE, (t[0] + t[1]) / 2, t[2], 0);
        frames(3);
        // Halfway along the track has to read 1250, give or take 50, and the grid's working plane
        // takes that exact value.
        assertEquals(1250, plane.getValue(), 50);
        assertEquals(plane.getValue(), gui.DaylightGrid.getWorkingPlane(), 1e-3f);
        // A changed average shows that the grid was computed again for the new plane height.
        assertNotEquals(planeAvg, on(() -> gui.DaylightGrid.m_fDataAvg));
        // the legend's upper scale slider sets the grid's legend
        float legendMax = gui.DaylightGrid.getLegendMax();
        on(() -> { gui.sliderLegendMax.setValue(50); return null; });
        assertEquals(50, gui.DaylightGrid.getLegendMax(), 0.01);
        on(() -> { gui.sliderLegendMax.setValue(legendMax); return null; });

        // opening the reflections panel closes the daylight panel; a click on a track sets the value
        click(gui.buttonInternalReflections);
        assertFalse(gui.panelDaylightSettings.isVisible());
        libGui.GSlider walls = gui.sliderWallReflectance;
        float before = on(() -> gui.DaylightGrid.m_fDataAvg);
        // Aims a tenth of the way along the wall reflectance track, so the value should come out
        // within 0.02 of 0.1.
        int[] w = on(() -> new int[] { walls.trackLeft() + (walls.trackRight() - walls.trackLeft()) / 10, walls.getTop() + walls.getHeight() - 4 });
        click(w[0], w[1], 0);
        assertEquals(0.1f, walls.getValue(), 0.02f);
        assertEquals(walls.getValue(), gui.DaylightGrid.m_pDaylightFactor.fReflectanceWalls, 1e-4f);
        // Lower wall reflectance gives a lower average daylight factor over the grid.
        assertTrue(on(() -> gui.DaylightGrid.m_fDataAvg) < before);
    }

    @Test
    void colourMenuOverlayAndDisplaceToggleTheGrid() throws Exception {
        // the Colour button's handler leaves the click unhandled, so the button opens its menu
        boolean stepped = gui.DaylightGrid.getSteppedScale();
        click(gui.buttonColour);
        assertTrue(gui.menuColour.isVisible());
        // The item at iMenuItemColors flips the stepped colour scale, and the item's check mark
        // follows the new value.
        clickItem(gui.menuColour, gui.iMenuItemColors);
        assertEquals(!stepped, gui.DaylightGrid.getSteppedScale());
        assertEquals(!stepped, on(() -> gui.menuColour.m_aItems.get(gui.iMenuItemColors).m_bChecked));

        boolean overlay = gui.DaylightGrid.getOverlayMesh();
        // The overlay button toggles the grid's mesh overlay, and the button's checked state
        // follows it.
        click(gui.buttonOverlay3D);
        assertEquals(!overlay, gui.DaylightGrid.getOverlayMesh());
        assertEquals(!overlay, gui.buttonOverlay3D.m_bChecked);

        boolean displace = gui.DaylightGrid.getDisplaceByValue();
        // The S key flips displacement by value with no panel open.
        key('s', 'S', 0);
        assertEquals(!displace, gui.DaylightGrid.getDisplaceByValue());
    }

    @Test
    void viewButtonsAndKeysSetTheCamera() throws Exception {
        // The view selector button opens its panel of view buttons.
        click(gui.buttonViewSelector);
        assertTrue(gui.panelViewSelector.isVisible());
        // Ctrl jumps straight to the view
        int[] p = on(() -> new int[] { gui.buttonViewPlan.getLeft() + 5, gui.buttonViewPlan.getTop() + 5 });
        click(p[0], p[1], Event.CTRL);
        assertEquals(libVars.VIEW.Plan, gui.Model.View.getCameraViewType());
        // The selector button takes on the glyph of the view that was chosen.
        assertSame(gui.buttonViewPlan.getGlyph(), gui.buttonViewSelector.getGlyph());
        // the sliders follow the camera each frame
        frames(2);
        // The slider shows the altitude in degrees while the camera holds it in radians.
        assertEquals(Math.toDegrees(gui.Model.View.getCameraAltitude()), gui.sliderViewAlt.getValue(), 0.1);

        // Ctrl+7 picks the right view directly by key.
        key('7', '7', Event.CTRL);
        assertEquals(libVars.VIEW.Right, gui.Model.View.getCameraViewType());
        // a click outside closes the panel
        click(640, 400, 0);
        assertFalse(gui.panelViewSelector.isVisible());
    }

    @Test
    void displayPanelCheckboxSwitchesTheGroundGrid() throws Exception {
        // The D key opens the display panel.
        key('d', 'D', 0);
        assertTrue(gui.panelDisplay.isVisible());
        boolean grid = gui.Model.DisplaySettings.getGroundGrid();
        click(gui.toggleGndGrid);
        assertEquals(!grid, gui.Model.DisplaySettings.getGroundGrid());
        assertEquals(!grid, gui.toggleGndGrid.isChecked());
    }

    @Test
    void optionsMenuTogglesUpdatesSavesAndResets() throws Exception {
        // This is the node the program writes its settings to, read here to see what Save and
        // Reset do. It lies in the temporary folder that SketchRunner sets up.
        Preferences store = Preferences.userRoot().node("/performativedesign/javatools/daylight_analysis");
        boolean interactive = gui.DaylightGrid.getInteractiveUpdate();
        click(gui.buttonOptions);
        // The calc item flips interactive update, and the U key then flips it back to where it
        // started.
        clickItem(gui.menuOptions, gui.iMenuItemOptionsCalc);
        assertEquals(!interactive, gui.DaylightGrid.getInteractiveUpdate());
        key('u', 'U', 0);
        assertEquals(interactive, gui.DaylightGrid.getInteractiveUpdate());

        // 114 - 15 is 99, the third code from 97. It opens the options menu, and the Pref item
        // saves the settings.
        key((char) PConstants.CODED, 114 - 15, 0);  // F3
        clickItem(gui.menuOptions, gui.iMenuItemOptionsPref);
        // A save marks the store as holding valid preferences.
        assertTrue(store.getBoolean("valid_preferences", false));

        // left-handed, switched on and back off
        boolean left = gui.Model.DisplaySettings.getLeftHanded();
        // The loop runs twice: the first round turns left-handed mode on and the second turns it
        // off, so later tests see the starting layout. Each round reopens the menu with O, because
        // choosing an item closes it.
        for (int i = 0; i < 2; i++) {
            key('o', 'O', 0);
            clickItem(gui.menuOptions, gui.iMenuItemOptionsCmds);
            assertEquals(i == 0 ? !left : left, gui.Model.DisplaySettings.getLeftHanded());
        }

        // large buttons: the preference is written and the notification shows
        key('o', 'O', 0);
        // The item after the commands item switches on large buttons, which is stored as the int
        // 1.
        clickItem(gui.menuOptions, gui.iMenuItemOptionsCmds + 1);
        assertEquals(1, store.getInt("large_buttons", 0));
        assertTrue(gui.panelNotification.isVisible());
        // A click near the left edge of the canvas dismisses the notification.
        click(5, 400, 0);
        assertFalse(gui.panelNotification.isVisible());

        // Return to Factory Settings puts back the sensor, the room and the view, and drops the selection
        on(() -> {
            gui.hotspotSensor.setModelPosition(500, 0, 755);
            gui.sliderWallThickness.setValue(450);
            gui.SelectionManager.selectObject("ROOM", 23);
            gui.Model.View.setView(libVars.VIEW.Plan, 0, 0, 1.0f);
            return null;
        });
        key('o', 'O', 0);
        // The item after Pref resets everything: it clears the valid flag and puts the sensor back
        // at (0, 0, 755), the walls back to 250 and the view back to perspective.
        clickItem(gui.menuOptions, gui.iMenuItemOptionsPref + 1);
        assertFalse(store.getBoolean("valid_preferences", false));
        assertEquals(new PVector(0, 0, 755), gui.hotspotSensor.getModelPosition());
        assertEquals(250, gui.ShadingModel.getWallThickness(), 0.01);
        assertFalse(gui.SelectionManager.hasSelection());
        assertEquals(libVars.VIEW.Persp, gui.Model.View.getCameraViewType());
    }

    @Test
    void escapeStopsAutoRotationWithoutClosingTheWindow() throws Exception {
        // The V key opens the view selector, which holds the auto-rotate button.
        key('v', 'V', 0);
        click(gui.buttonAutoRotate);
        assertTrue(gui.Model.View.getAutoRotate());
        // the first Esc closes the panel; the next ones reach the program, which clears the
        // selection, then the active hotspot, then the auto-rotation
        key(PConstants.ESC, PConstants.ESC, 0);
        assertFalse(gui.panelViewSelector.isVisible());
        PVector p = on(() -> gui.hotspotSensor.getCanvasPosition());
        click((int) p.x, (int) p.y, 0);
        assertTrue(gui.Model.HotSpotManager.hasActiveHotSpot());
        key(PConstants.ESC, PConstants.ESC, 0);
        assertFalse(gui.Model.HotSpotManager.hasActiveHotSpot());
        assertTrue(gui.Model.View.getAutoRotate());
        key(PConstants.ESC, PConstants.ESC, 0);
        assertFalse(gui.Model.View.getAutoRotate());
        // Frames still advance after three presses of Esc, so none of them ended the sketch as
        // Processing's default Esc handling would.
        int frame = s.frameCount;
        frames(3);
        assertTrue(s.frameCount > frame);
    }

    @Test
    void helpMenuShowsTheOverviewWhatTheProgramDoesAndTheAboutPanelUntilAClick() throws Exception {
        // Item 0 of the help menu shows the help overlay, and any click on the canvas hides it.
        click(gui.buttonHelp);
        clickItem(gui.menuHelp, 0);
        assertTrue(gui.m_bShowHelp);
        click(640, 400, 0);
        assertFalse(gui.m_bShowHelp);

        click(gui.buttonHelp);
        // Item 2 opens the app info panel as the active workspace's dialog, and a click on the
        // panel closes it.
        clickItem(gui.menuHelp, 2);
        assertSame(gui.panelAppInfo, gui.ActiveWorkspace.m_pDialog);
        assertTrue(gui.panelAppInfo.isVisible());
        click(gui.panelAppInfo);
        assertFalse(gui.panelAppInfo.isVisible());

        // Ctrl+A shows the about panel, and a click on it closes it.
        key('a', 'A', Event.CTRL);
        assertTrue(gui.panelAbout.isVisible());
        click(gui.panelAbout);
        assertFalse(gui.panelAbout.isVisible());
    }
}
