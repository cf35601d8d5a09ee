/*
 * Saves the settings, changes some of them, reads them back and checks that the saved values
 * return. It then clears the store and checks that a read leaves the current values as they are.
 * Everything runs in one call on the animation thread, against the temporary preference folder
 * that SketchRunner sets up.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;
import org.junit.jupiter.api.Test;

/** The preferences: saved, read back as on start-up, cleared to the defaults. */
class PrefsTest {
    @Test
    void savedSettingsAreReadBackAndClearedSettingsLeaveTheDefaults() throws Exception {
        DaylightAnalysis s = SketchRunner.start();
        DaylightAnalysis.ajmGui gui = s.gui;
        Preferences store = Preferences.userRoot().node("/performativedesign/javatools/daylight_analysis");
        SketchRunner.call(() -> {
            boolean stepped = gui.DaylightGrid.getSteppedScale();
            float gridSize = gui.Model.DisplaySettings.getGroundGridSize();
            // A save marks the store as holding valid preferences.
            assertTrue(gui.saveSettings());
            assertTrue(store.getBoolean("valid_preferences", false));

            gui.DaylightGrid.setSteppedScale(!stepped);
            gui.Model.DisplaySettings.setGroundGridSize(gridSize * 2);
            // The site is changed after the save, so the read has to bring back the saved
            // latitude, longitude and time zone.
            gui.SunPos.setLocation(Math.toRadians(51.5), Math.toRadians(-0.1), Math.toRadians(0));
            assertTrue(gui.readSettings());
            assertEquals(stepped, gui.DaylightGrid.getSteppedScale());
            assertEquals(gridSize, gui.Model.DisplaySettings.getGroundGridSize());
            // the site is stored in degrees and hours, read back through radians
            assertEquals(-32.0, gui.SunPos.getLatitudeInDegrees(), 1e-6);
            assertEquals(116.0, gui.SunPos.getLongitudeInDegrees(), 1e-6);
            assertEquals(8.0, gui.SunPos.getTimeZone(), 1e-6);

            // Clearing empties the node. A read that follows still returns true and keeps the
            // stepped scale that was set just before it.
            assertTrue(gui.clearSettings());
            assertEquals(0, store.keys().length);
            gui.DaylightGrid.setSteppedScale(!stepped);
            assertTrue(gui.readSettings());
            assertEquals(!stepped, gui.DaylightGrid.getSteppedScale());
            return null;
        });
    }
}
