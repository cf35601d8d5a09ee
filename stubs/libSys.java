/*
 * Stand-in, written from its callers in DaylightAnalysis, for a library of the program's maker
 * that no package registry serves: the application's title and copyright notice, and the user
 * preference store (UserPrefs) over java.util.prefs.
 */
import processing.core.*;
import java.util.*;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class libSys {
    private static String appTitle = "";
    private static String copyright = "";

    public static String getAppTitle() { return appTitle; }
    public static String getCopyright() { return copyright; }
    public static void setAppTitle(String a) { appTitle = (a != null) ? a : ""; }
    public static void setCopyright(String a) { copyright = (a != null) ? a : ""; }

    /**
     * The user preference store: the node Preferences.userRoot().node(path + "/" + keyName), e.g.
     * "/performativedesign/javatools/daylight_analysis". open() prepares it for reading: when the
     * node does not exist yet nothing is created and every get* returns its default. edit()
     * prepares it for writing and creates the node when needed. Both return false when the backing
     * store cannot be reached. put* calls before a successful open() or edit() are ignored.
     */
    public static class UserPrefs {
        private static String path = "/";
        private static String keyName = "";
        private static Preferences prefs = null;

        public static void setPath(String a) { path = (a != null) ? a : "/"; prefs = null; }
        public static void setKeyName(String a) { keyName = (a != null) ? a : ""; prefs = null; }

        /** The absolute node path made from path and keyName, with single separators. */
        private static String nodePath() {
            StringBuilder sb = new StringBuilder();
            for (String part : (path + "/" + keyName).split("/")) {
                if (!part.isEmpty()) sb.append('/').append(part);
            }
            return (sb.length() > 0) ? sb.toString() : "/";
        }

        public static boolean open() {
            try {
                Preferences root = Preferences.userRoot();
                String node = nodePath();
                prefs = root.nodeExists(node) ? root.node(node) : null;
                return true;
            } catch (BackingStoreException | IllegalStateException | IllegalArgumentException | SecurityException e) {
                prefs = null;
                return false;
            }
        }

        public static boolean edit() {
            try {
                prefs = Preferences.userRoot().node(nodePath());
                return true;
            } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
                prefs = null;
                return false;
            }
        }

        /** The node opened by the last successful open() or edit(); null when none is open. */
        public static Preferences getPrefs() { return prefs; }

        public static boolean getBoolean(String a, boolean b) { return (prefs != null) ? prefs.getBoolean(a, b) : b; }
        public static double getDouble(String a, double b) { return (prefs != null) ? prefs.getDouble(a, b) : b; }
        public static float getFloat(String a, float b) { return (prefs != null) ? prefs.getFloat(a, b) : b; }
        public static int getInt(String a, int b) { return (prefs != null) ? prefs.getInt(a, b) : b; }
        public static void putBoolean(String a, boolean b) { if (prefs != null) prefs.putBoolean(a, b); }
        public static void putDouble(String a, double b) { if (prefs != null) prefs.putDouble(a, b); }
        public static void putFloat(String a, float b) { if (prefs != null) prefs.putFloat(a, b); }
        public static void putInt(String a, int b) { if (prefs != null) prefs.putInt(a, b); }
    }
}
