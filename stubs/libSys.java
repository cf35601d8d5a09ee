/*
 * Stand-in, written from its callers in DaylightAnalysis, for a library of the program's maker
 * that no package registry serves: the application's title and copyright notice, and the user
 * preference store (UserPrefs) over java.util.prefs.
 */
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class libSys {
    private static String s_strAppTitle = "";
    private static String s_strCopyright = "";

    public static String getAppTitle() { return s_strAppTitle; }
    public static String getCopyright() { return s_strCopyright; }
    public static void setAppTitle(String title) { s_strAppTitle = (title != null) ? title : ""; }
    public static void setCopyright(String copyright) { s_strCopyright = (copyright != null) ? copyright : ""; }

    /**
     * The user preference store: the node Preferences.userRoot().node(path + "/" + keyName), e.g.
     * "/performativedesign/javatools/daylight_analysis". open() prepares it for reading: when the
     * node does not exist yet nothing is created and every get* returns its default. edit()
     * prepares it for writing and creates the node when needed. Both return false when the backing
     * store cannot be reached. put* calls before a successful open() or edit() are ignored.
     */
    public static class UserPrefs {
        private static String s_strPath = "/";
        private static String s_strKeyName = "";
        private static Preferences s_pPrefs = null;

        public static void setPath(String path) { s_strPath = (path != null) ? path : "/"; s_pPrefs = null; }
        public static void setKeyName(String keyName) { s_strKeyName = (keyName != null) ? keyName : ""; s_pPrefs = null; }

        /** The absolute node path made from path and keyName, with single separators. */
        private static String nodePath() {
            StringBuilder sb = new StringBuilder();
            for (String part : (s_strPath + "/" + s_strKeyName).split("/")) {
                if (!part.isEmpty()) sb.append('/').append(part);
            }
            return (sb.length() > 0) ? sb.toString() : "/";
        }

        public static boolean open() {
            try {
                Preferences root = Preferences.userRoot();
                String node = nodePath();
                s_pPrefs = root.nodeExists(node) ? root.node(node) : null;
                return true;
            } catch (BackingStoreException | IllegalStateException | IllegalArgumentException | SecurityException e) {
                s_pPrefs = null;
                return false;
            }
        }

        public static boolean edit() {
            try {
                s_pPrefs = Preferences.userRoot().node(nodePath());
                return true;
            } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
                s_pPrefs = null;
                return false;
            }
        }

        /** The node opened by the last successful open() or edit(); null when none is open. */
        public static Preferences getPrefs() { return s_pPrefs; }

        public static boolean getBoolean(String key, boolean defaultValue) { return (s_pPrefs != null) ? s_pPrefs.getBoolean(key, defaultValue) : defaultValue; }
        public static double getDouble(String key, double defaultValue) { return (s_pPrefs != null) ? s_pPrefs.getDouble(key, defaultValue) : defaultValue; }
        public static float getFloat(String key, float defaultValue) { return (s_pPrefs != null) ? s_pPrefs.getFloat(key, defaultValue) : defaultValue; }
        public static int getInt(String key, int defaultValue) { return (s_pPrefs != null) ? s_pPrefs.getInt(key, defaultValue) : defaultValue; }
        public static void putBoolean(String key, boolean value) { if (s_pPrefs != null) s_pPrefs.putBoolean(key, value); }
        public static void putDouble(String key, double value) { if (s_pPrefs != null) s_pPrefs.putDouble(key, value); }
        public static void putFloat(String key, float value) { if (s_pPrefs != null) s_pPrefs.putFloat(key, value); }
        public static void putInt(String key, int value) { if (s_pPrefs != null) s_pPrefs.putInt(key, value); }
    }
}
