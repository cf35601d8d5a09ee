/*
 * Stand-in, written from its callers in DaylightAnalysis, for the on-canvas widget library of the
 * program's maker, which no package registry serves. Widgets are drawn with the sketch's canvas over the 3D scene, laid out along the
 * workspace edges and inside panels, and fed with Processing's mouse and key events. Pointer events
 * over no widget go to the 3D model's hotspots; keys that no widget takes go to the system event
 * listener.
 */
import processing.core.*;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;
import java.util.*;

public class libGui extends libVars {
    /** Density chosen at start-up from the "large_buttons" preference (see setSize). */
    private static PixelDensity s_eDensity = PixelDensity.DENSITY_MEDIUM;
    /** Time the pointer must rest on a widget before its description shows (milliseconds). */
    private static final int TOOLTIP_DELAY = 600;

    public GEvent ActiveEvent = new GEvent();
    public GWorkspace ActiveWorkspace = new GWorkspace();
    public GColorScheme DefaultColorScheme = new GColorScheme();
    public GLookAndFeel LookAndFeel = new GLookAndFeel();
    public GFont TextFontNormal = new GFont(12);
    public GFont TextFontSmall = new GFont(10);
    public boolean m_bLineDrawingOffset;
    protected PApplet m_pApplet;
    protected PGraphics m_pCanvas;
    protected lib3D m_pModel;
    protected GSystemEventListener m_pSystemListener;
    /** Short names of the loaded icons (the file prefix without "icon_"), shown while an icon is blank. */
    protected final Map<PImage, String> m_pImageNames = new IdentityHashMap<>();
    /** Widget that got the last press (it gets the drags and the release), and the one under the pointer. */
    protected GWidget<?> m_pCaptured, m_pHover;
    protected GValueEditor m_pFocus;
    protected boolean m_bPointerIn3D, m_bShowHelp;
    protected int m_iHoverTime, m_iCanvasWidth, m_iCanvasHeight, m_iPointerButton;
    protected final ArrayList<DelayedEvent> m_aDelayed = new ArrayList<>();

    public libGui(PApplet applet, PGraphics canvas) {
        m_pApplet = applet;
        m_pCanvas = canvas;
        m_iCanvasWidth = canvas.width;
        m_iCanvasHeight = canvas.height;
        applet.registerMethod("pre", this);
        applet.registerMethod("mouseEvent", this);
        applet.registerMethod("keyEvent", this);
        if (applet.getSurface() != null) applet.getSurface().setResizable(true);
    }

    /** Reads the "large_buttons" preference the Options menu writes, then opens a 1280 x 800 P3D canvas. */
    public static void setSize(PApplet applet) {
        boolean large = libSys.UserPrefs.open() && libSys.UserPrefs.getInt("large_buttons", 0) == 1;
        s_eDensity = large ? PixelDensity.DENSITY_HIGH : PixelDensity.DENSITY_MEDIUM;
        applet.size(1280, 800, PConstants.P3D);
    }

    public static PixelDensity getPixelDensity() { return s_eDensity; }
    private static boolean large() { return s_eDensity.toIndex() > PixelDensity.DENSITY_MEDIUM.toIndex(); }
    public boolean usingLargeHiResDisplay() { return large(); }
    public int getAppropriatePointSize() { return large() ? 7 : 5; }
    public int getAppropriateItemSize() { return large() ? 42 : 30; }
    public int getAppropriateDragThreshold() { return large() ? 4 : 3; }
    public boolean isAndroidMode() { return false; }
    public boolean usingOpenGL() { return m_pCanvas instanceof PGraphicsOpenGL; }
    public static int ceil(float value) { return (int) Math.ceil(value); }
    public static int round(float value) { return Math.round(value); }
    public double degreesToRadians(double degrees) { return Math.toRadians(degrees); }
    /** printf formatting; a value that rounds to zero prints without a minus sign ("-0.0" from 1e-7 below zero). */
    public static String formatValue(float value, String format) { return String.format(format, value).replaceFirst("^-(?=0(\\.0*+)?+(?!\\d))", ""); }
    public GColorScheme getDefaultColors() { return DefaultColorScheme; }
    public PGraphics getGraphicsCanvas() { return m_pCanvas; }
    public void setModel3D(lib3D model) { m_pModel = model; }
    public void setSystemEventListener(GSystemEventListener listener) { m_pSystemListener = listener; }
    public void setLineDrawingOffset(boolean offset) { m_bLineDrawingOffset = offset; }
    /** The sketch draws every frame; this only matters if looping was stopped. */
    public void refreshDisplay() { m_pApplet.redraw(); }
    /** A key with a modifier (PConstants CONTROL) as one shortcut code. */
    public int key(char keyChar, int modifier) { return (modifier << 16) | Character.toUpperCase(keyChar); }

    /** Loads prefix + size token + extension, the token following the pixel density ("24" or "32"). */
    public PImage loadAppropriateImageSize(String prefix, String extension) {
        PImage image = m_pApplet.loadImage(prefix + (large() ? "32" : "24") + extension);
        if (image != null) m_pImageNames.put(image, prefix.replaceFirst("^icon_(view_|hotspot_|select_|move_|model_|color_)?", "").replaceAll("_$", ""));
        return image;
    }

    /**
     * Creates the interface fonts from the machine's fonts: the regular and the bold name give
     * TextFontNormal and TextFontSmall (bold for captions starting with "\b"). The font names are
     * the prefixes without their "MT-" size suffix; missing fonts fall back to Java's default. The
     * sketch (hand-lettering) fonts are not used by any widget.
     */
    public void loadAppropriateFontSizes(String regular, String bold, String sketch, String sketchBold) {
        TextFontNormal.create(fontFamily(regular), fontFamily(bold), large() ? 16 : 12);
        TextFontSmall.create(fontFamily(regular), fontFamily(bold), large() ? 13 : 10);
    }

    /** The family named by the prefix, else an installed one with the same metrics as Arial, else Java's default. */
    private static String fontFamily(String prefix) {
        List<String> installed = Arrays.asList(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        for (String f : new String[] { prefix.replaceAll("(-Bold)?(MT)?-?$", ""), "Liberation Sans", "Arimo", "Nimbus Sans" }) if (installed.contains(f)) return f;
        return java.awt.Font.SANS_SERIF;
    }

    /** Removes every widget, dialog and pending event from the workspace. */
    public void clearWidgets() {
        ActiveWorkspace.m_aChildren.clear();
        ActiveWorkspace.m_pDialog = null;
        m_aDelayed.clear();
        m_pCaptured = m_pHover = null;
        m_pFocus = null;
    }

    /** Called when the canvas size changes (libGui notices it before each frame); lays the widgets out again. */
    public boolean handleResize(int width, int height) {
        m_iCanvasWidth = width;
        m_iCanvasHeight = height;
        ActiveWorkspace.layoutAll();
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Frame: events before the frame, then the scene and the widgets over it
    // ---------------------------------------------------------------------------------------

    /** Processing calls this before each frame: resize check, delayed events, held buttons, pre-draw. */
    public void pre() {
        if (m_pApplet.width != m_iCanvasWidth || m_pApplet.height != m_iCanvasHeight) handleResize(m_pApplet.width, m_pApplet.height);
        int now = m_pApplet.millis();
        for (DelayedEvent d : new ArrayList<>(m_aDelayed)) {
            if (now < d.m_iDue) continue;
            m_aDelayed.remove(d);
            if (d.m_pWidget.m_pListener != null) d.m_pWidget.m_pListener.handleEvent(d.m_eEvent);
        }
        ActiveWorkspace.update(now);
        if (m_pSystemListener != null) m_pSystemListener.managePreDraw(m_pCanvas);
    }

    /** Draws the 3D scene, then the widgets, tooltip and help captions in screen coordinates. */
    public void drawIfRequired() {
        PGraphics g = m_pCanvas;
        if (m_pModel != null) m_pModel.drawScene();
        else g.background(0);
        g.pushStyle();
        g.hint(PConstants.DISABLE_DEPTH_TEST);
        g.hint(PConstants.DISABLE_OPTIMIZED_STROKE);  // lines in drawing order, not after all fills
        g.camera();
        g.perspective();
        g.noLights();
        ActiveWorkspace.layoutAll();
        ActiveWorkspace.draw(g);
        if (m_bShowHelp) drawHelp(g);
        else if (m_pHover != null && m_pCaptured == null && m_pApplet.millis() - m_iHoverTime > TOOLTIP_DELAY) {
            String tip = m_pHover.getTooltip(m_pApplet.mouseX, m_pApplet.mouseY);
            if (!tip.isEmpty()) drawTextBox(g, tip, m_pApplet.mouseX + 12, m_pApplet.mouseY + 18, PConstants.LEFT, PConstants.TOP);
        }
        g.hint(PConstants.ENABLE_OPTIMIZED_STROKE);
        g.hint(PConstants.ENABLE_DEPTH_TEST);
        g.popStyle();
    }

    /** Help overlay: a line from each button's target point to its description, as its GHelpInfo places them. */
    protected void drawHelp(PGraphics g) {
        g.noStroke();
        paintFill(g, DefaultColorScheme.ColorShadow);
        g.rect(0, 0, g.width, g.height);
        for (GButton b : ActiveWorkspace.<GButton>collect(GButton.class, new ArrayList<>(), true)) {
            GHelpInfo h = b.m_pHelp;
            if (h == null || b.m_strDescription.isEmpty()) continue;
            int[] t = anchor(b.m_iLeft, b.m_iTop, b.m_iWidth, b.m_iHeight, h.m_eTarget);
            int tx = t[0] + h.m_iTargetX, ty = t[1] + h.m_iTargetY, cx = tx + h.m_iDistanceX, cy = ty + h.m_iDistanceY;
            paintStroke(g, DefaultColorScheme.TextHilite);
            g.strokeWeight(1);
            g.line(tx, ty, cx, cy);
            g.noStroke();
            paintFill(g, DefaultColorScheme.TextHilite);
            g.ellipse(tx, ty, 5, 5);
            int[] a = alignOf(h.m_eTracker);
            drawTextBox(g, b.m_strDescription, cx + h.m_iTrackerX, cy + h.m_iTrackerY, a[0], a[1]);
        }
    }

    /** A point of the rectangle named by the alignment (e.g. BottomCenter is the middle of the bottom edge). */
    protected static int[] anchor(int x, int y, int w, int h, ALIGN align) {
        int[] al = alignOf(align);
        return new int[] { al[0] == PConstants.LEFT ? x : al[0] == PConstants.RIGHT ? x + w : x + w / 2,
                           al[1] == PConstants.TOP ? y : al[1] == PConstants.BOTTOM ? y + h : y + h / 2 };
    }

    /** The alignment as PConstants horizontal and vertical alignments. */
    protected static int[] alignOf(ALIGN align) {
        String n = align.name();
        return new int[] { n.endsWith("Left") ? PConstants.LEFT : n.endsWith("Right") ? PConstants.RIGHT : PConstants.CENTER,
                           n.startsWith("Top") ? PConstants.TOP : n.startsWith("Bottom") ? PConstants.BOTTOM : PConstants.CENTER };
    }

    /** A tooltip-coloured box holding the text, its corner given by the alignment, kept on the canvas. */
    protected void drawTextBox(PGraphics g, String text, int x, int y, int alignX, int alignY) {
        GFont f = TextFontNormal;
        int w = (int) f.width(text) + 10, h = f.getLineHeight() * text.split("\n").length + 6;
        x -= alignX == PConstants.RIGHT ? w : alignX == PConstants.CENTER ? w / 2 : 0;
        y -= alignY == PConstants.BOTTOM ? h : alignY == PConstants.CENTER ? h / 2 : 0;
        x = Math.max(0, Math.min(x, g.width - w));
        y = Math.max(0, Math.min(y, g.height - h));
        paintStroke(g, DefaultColorScheme.BorderToolTip);
        paintFill(g, DefaultColorScheme.BackgroundToolTip);
        g.rect(x, y, w, h, 3);
        f.draw(g, text, x + 5, y + 3, PConstants.LEFT, PConstants.TOP, DefaultColorScheme.TextToolTip);
    }

    // ---------------------------------------------------------------------------------------
    // Input: Processing's mouse and key events
    // ---------------------------------------------------------------------------------------

    /** Processing's mouse events: widgets first, otherwise the 3D model's hotspots. */
    public void mouseEvent(MouseEvent e) {
        int x = e.getX(), y = e.getY();
        ActiveEvent.update(e.getModifiers(), x, y);
        switch (e.getAction()) {
            case MouseEvent.PRESS: pointerPressed(x, y, e.getButton()); break;
            case MouseEvent.DRAG: pointerDragged(x, y); break;
            case MouseEvent.RELEASE: pointerReleased(x, y); break;
            case MouseEvent.MOVE: pointerMoved(x, y); break;
            case MouseEvent.EXIT: m_pHover = null; break;  // no tooltip left behind
            default: break;
        }
    }

    protected void pointerPressed(int x, int y, int button) {
        m_iPointerButton = button;
        m_pHover = null;
        if (m_bShowHelp) { m_bShowHelp = false; return; }
        GWidget<?> hit = ActiveWorkspace.hitTest(x, y);
        if (m_pFocus != null && hit != m_pFocus) m_pFocus.commit();
        GWidget<?> dialog = ActiveWorkspace.m_pDialog;
        if (dialog != null && dialog.m_bVisible && !dialog.contains(hit)) { dialog.m_bVisible = false; return; }
        boolean closed = false;
        for (GWidget<?> p : ActiveWorkspace.popups()) {
            if (p.contains(hit)) continue;
            p.m_bVisible = false;
            if (p.m_pParentButton.contains(hit)) return;
            closed = true;
        }
        GWidget<?> target = hit;
        while (target != null && !target.acceptsPointer()) target = target.m_pParent;
        if (target != null) {
            m_pCaptured = target;
            if (target.m_pListener != null) target.m_pListener.handleEvent(EVENT.POINTER_PRESSED);
            target.onPress(x, y);
        } else if (hit == null && !closed) {
            m_bPointerIn3D = true;
            to3D(EVENT.MouseDown, button, x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (m_pCaptured != null) m_pCaptured.onDrag(x, y);
        else if (m_bPointerIn3D) to3D(EVENT.MouseMove, m_iPointerButton, x, y);
    }

    protected void pointerReleased(int x, int y) {
        GWidget<?> w = m_pCaptured;
        m_pCaptured = null;
        if (w != null) w.onRelease(x, y, w.contains(ActiveWorkspace.hitTest(x, y)));
        else if (m_bPointerIn3D) to3D(EVENT.MouseUp, m_iPointerButton, x, y);
        m_bPointerIn3D = false;
    }

    protected void pointerMoved(int x, int y) {
        GWidget<?> hit = ActiveWorkspace.hitTest(x, y);
        if (hit != m_pHover) { m_pHover = hit; m_iHoverTime = m_pApplet.millis(); }
        if (hit == null) to3D(EVENT.MouseMove, 0, x, y);
    }

    protected void to3D(EVENT event, int button, int x, int y) {
        if (m_pModel != null) m_pModel.HotSpotManager.handlePointerEvent(event, button, x, y);
    }

    /**
     * Processing's key events. A focused value editor takes the keys; Esc closes the open pop-ups
     * or dialog; then the shortcuts of buttons and menu items (with Control first); other keys go
     * to the system event listener as key codes (Esc as 27). Esc never closes the window.
     */
    public void keyEvent(KeyEvent e) {
        ActiveEvent.m_iModifiers = e.getModifiers();
        if (e.getAction() != KeyEvent.PRESS) return;
        int code = e.getKeyCode();
        // the OpenGL (NEWT) window codes F1 to F12 as 97 to 108; shortcuts use the AWT codes 112 to 123
        if (e.getKey() == PConstants.CODED && code >= 97 && code <= 108) code += 15;
        if (e.getKey() == PConstants.ESC) {
            m_pApplet.key = 0;  // PApplet quits on an unhandled Esc
            code = PConstants.ESC;
        }
        m_bShowHelp = false;
        if (m_pFocus != null) { m_pFocus.typeKey(e.getKey(), code); return; }
        if (code == PConstants.ESC && closePopups()) return;
        if ((e.isControlDown() || e.isMetaDown()) && runShortcut(key((char) code, PConstants.CONTROL))) return;
        if (runShortcut(code)) return;
        if (m_pSystemListener != null) m_pSystemListener.manageKeyEvent(code);
    }

    /** Runs the handler of the first button or menu item (not itself hidden) with this shortcut. */
    protected boolean runShortcut(int code) {
        for (GWidget<?> w : ActiveWorkspace.<GWidget<?>>collect(GWidget.class, new ArrayList<>(), false)) {
            if (w instanceof GButton) {
                GButton b = (GButton) w;
                if (b.m_bVisible && b.m_bEnabled && (b.m_iShortcutKey == code || b.m_iShortcutCode == code)) { b.click(); return true; }
            } else if (w instanceof GMenu) {
                GMenu m = (GMenu) w;
                for (int i = 0; i < m.m_aItems.size(); i++) {
                    if (m.m_aItems.get(i).m_iShortcut == code && m.m_aItems.get(i).m_bEnabled) { m.activate(i); return true; }
                }
            }
        }
        return false;
    }

    /** Hides the active dialog and the open pop-ups; false if none was open. */
    protected boolean closePopups() {
        boolean closed = false;
        GWidget<?> d = ActiveWorkspace.m_pDialog;
        if (d != null && d.m_bVisible) { d.m_bVisible = false; closed = true; }
        for (GWidget<?> p : ActiveWorkspace.popups()) { p.m_bVisible = false; closed = true; }
        return closed;
    }

    /** Shows the button's pop-up next to it, closing the other pop-ups. */
    protected void openPopup(GButton button) {
        for (GWidget<?> p : ActiveWorkspace.popups()) if (p != button.m_pPopup) p.m_bVisible = false;
        button.m_pPopup.m_bVisible = true;
        alignPopup(button.m_pPopup);
    }

    /**
     * Places a pop-up beside its parent button. The pop-up's alignment names the button corner it
     * hangs from: Bottom... opens below the button, Top... above it; ...Left lines up the left
     * edges, ...Right the right edges; the offsets shift it from there. Kept on the canvas.
     */
    protected void alignPopup(GWidget<?> p) {
        GButton b = p.m_pParentButton;
        p.measure();
        ALIGN a = p.m_eAlignment != null ? p.m_eAlignment : ALIGN.BottomLeft;
        int[] al = alignOf(a);
        int x = al[0] == PConstants.RIGHT ? b.m_iLeft + b.m_iWidth - p.m_iWidth : b.m_iLeft;
        int y = al[1] == PConstants.TOP ? b.m_iTop - p.m_iHeight : b.m_iTop + b.m_iHeight + (p instanceof GMenu ? 2 : 0);
        x = Math.max(0, Math.min(x + p.m_iAlignX, m_iCanvasWidth - p.m_iWidth));
        y = Math.max(0, Math.min(y + p.m_iAlignY, m_iCanvasHeight - p.m_iHeight));
        p.place(x, y);
    }

    // ---------------------------------------------------------------------------------------
    // Drawing helpers
    // ---------------------------------------------------------------------------------------

    /** Text colour for a widget state (0 normal, 1 hover, 2 pressed, 3 disabled). */
    protected int textColor(int state) {
        GColorScheme c = DefaultColorScheme;
        return state == 3 ? c.TextDisabled : state == 2 ? c.TextPressed : state == 1 ? c.TextHover : c.TextNormal;
    }

    protected int backgroundColor(int state) {
        GColorScheme c = DefaultColorScheme;
        return state == 3 ? c.BackgroundDisabled : state == 2 ? c.BackgroundPressed : state == 1 ? c.BackgroundHover : c.BackgroundNormal;
    }

    protected int borderColor(int state) {
        GColorScheme c = DefaultColorScheme;
        return state == 3 ? c.BorderDisabled : state == 2 ? c.BorderPressed : state == 1 ? c.BorderHover : c.BorderNormal;
    }

    /** Fill and stroke with an ARGB colour; alpha 0 draws nothing (PGraphics would read a small value as a grey). */
    protected static void paintFill(PGraphics g, int color) { if ((color >>> 24) == 0) g.noFill(); else g.fill(color); }
    protected static void paintStroke(PGraphics g, int color) { if ((color >>> 24) == 0) g.noStroke(); else g.stroke(color); }

    /** A widget-shaped box in the colours of the state. */
    protected void drawBox(PGraphics g, int x, int y, int w, int h, int state) {
        g.strokeWeight(1);
        paintStroke(g, borderColor(state));
        paintFill(g, backgroundColor(state));
        g.rect(x, y, w, h, 2);
    }

    /**
     * Draws a glyph centred in the box: its image (the state row of a strip), and, because the
     * shipped icons are blank, a tick box for state glyphs, the sign of a vector glyph, or the
     * icon's short name when the widget has no caption to show.
     */
    protected void drawGlyph(PGraphics g, GGlyph glyph, int x, int y, int w, int h, boolean checked, boolean enabled, int color, boolean named) {
        if (glyph == null) return;
        int size = Math.min(h - 2, glyph.height()), cx = x + w / 2, cy = y + h / 2;
        if (glyph.m_pImage != null) {
            int rows = glyph.m_iStates, row = Math.min(rows - 1, (checked ? 1 : 0) + (enabled ? 0 : 2)), ih = glyph.m_pImage.height / rows;
            int iw = glyph.m_pImage.width * size / Math.max(1, ih);
            g.image(glyph.m_pImage, cx - iw / 2, cy - size / 2, iw, size, 0, row * ih, glyph.m_pImage.width, (row + 1) * ih);
        }
        paintStroke(g, color);
        g.strokeWeight(1.5f);
        g.noFill();
        int s = Math.max(6, size - 4 - 2 * glyph.m_iMargin);
        if (glyph instanceof GVectorGlyph) {
            g.line(cx - s / 2, cy, cx + s / 2, cy);
            if (((GVectorGlyph) glyph).m_eType == VECTOR_GLYPH.PlusSign) g.line(cx, cy - s / 2, cx, cy + s / 2);
        } else if (glyph.m_iStates > 1) {
            g.strokeWeight(1);
            g.rect(cx - s / 2, cy - s / 2, s, s);
            if (checked) {
                g.strokeWeight(2);
                g.line(cx - s / 3, cy, cx - s / 10, cy + s / 4);
                g.line(cx - s / 10, cy + s / 4, cx + s / 3, cy - s / 4);
            }
        } else if (named) {
            String name = m_pImageNames.getOrDefault(glyph.m_pImage, "");
            TextFontSmall.drawFitted(g, name, cx, cy, w - 4, color);
        }
        g.strokeWeight(1);
    }

    // ---------------------------------------------------------------------------------------
    // Widgets
    // ---------------------------------------------------------------------------------------

    /**
     * Common base of the widgets: placement (addTo with an alignment or a rectangle), size, the
     * layout of its children (Column, Row, Grid, or the workspace's Alignment), visibility,
     * enabled state, caption, description (tooltip) and handlers. Positions are canvas pixels,
     * worked out again before each frame.
     */
    public abstract class GWidget<T extends GWidget<T>> {
        protected abstract T getThis();
        protected GWidget<?> m_pParent;
        protected final ArrayList<GWidget<?>> m_aChildren = new ArrayList<>();
        protected int m_iLeft, m_iTop, m_iWidth, m_iHeight, m_iSetWidth, m_iSetHeight;
        /** Position in the parent (left, top) from addTo(parent, l, t, r, b) or addChild; null when laid out. */
        protected int[] m_aiPlace;
        /** Cell (column, row, columns, rows) in a Grid layout. */
        protected int[] m_aiCell;
        protected ALIGN m_eAlign = ALIGN.None, m_eAlignContent = ALIGN.None, m_eAlignment;
        protected int m_iAlignX, m_iAlignY;
        protected LAYOUT m_eLayout;
        protected int m_iLayoutParam, m_iSpacing = -1, m_iPadding, m_iMarginTop, m_iMarginBottom;
        protected boolean m_bVisible = true, m_bEnabled = true, m_bBackground, m_bPressed;
        protected String m_strCaption = "", m_strDescription = "";
        protected int m_iCaptionAlignX = PConstants.CENTER, m_iCaptionAlignY = PConstants.CENTER, m_iCaptionX, m_iCaptionY;
        protected float m_fArrowSize;
        protected GActionHandler m_pAction;
        protected GWidgetEventListener m_pListener;
        protected GButton m_pParentButton;
        protected LINK_STYLE m_eLink;

        public T addTo(GWidget<?> parent, ALIGN align) {
            attach(parent);
            m_eAlign = align;
            m_aiPlace = null;
            relayout();
            return getThis();
        }

        /** Places the widget at the rectangle (left, top, right, bottom) of the parent. */
        public T addTo(GWidget<?> parent, int left, int top, int right, int bottom) {
            attach(parent);
            m_aiPlace = new int[] { left, top };
            m_iSetWidth = m_iWidth = right - left;
            m_iSetHeight = m_iHeight = bottom - top;
            m_iLeft = parent.m_iLeft + left;
            m_iTop = parent.m_iTop + top;
            relayout();
            return getThis();
        }

        protected void attach(GWidget<?> parent) {
            if (m_pParent != null) m_pParent.m_aChildren.remove(this);
            m_pParent = parent;
            parent.m_aChildren.add(this);
        }

        /** Lays the whole workspace out again if this widget is on it. */
        protected void relayout() {
            GWidget<?> w = this;
            while (w.m_pParent != null) w = w.m_pParent;
            if (w == ActiveWorkspace) ActiveWorkspace.layoutAll();
        }

        public int getLeft() { return m_iLeft; }
        public int getTop() { return m_iTop; }
        public int getWidth() { return m_iWidth; }
        public int getHeight() { return m_iHeight; }
        public boolean isVisible() { return m_bVisible; }
        public T hide() { m_bVisible = false; relayout(); return getThis(); }
        public T setActionHandler(GActionHandler handler) { m_pAction = handler; return getThis(); }
        public T setAlignContent(ALIGN align) { m_eAlignContent = align; return getThis(); }
        /** Where a pop-up hangs from its button or a dialog sits on the canvas, with an offset. */
        public T setAlignment(ALIGN alignment, int dx, int dy) { m_eAlignment = alignment; m_iAlignX = dx; m_iAlignY = dy; return getThis(); }
        public T setArrowSize(float size) { m_fArrowSize = size; return getThis(); }
        public T setCaption(String caption) { m_strCaption = caption; return getThis(); }
        public T setCaptionAlignment(int x, int y) { m_iCaptionAlignX = x; m_iCaptionAlignY = y; return getThis(); }
        public T setDescription(String description) { m_strDescription = description; return getThis(); }
        public T setEnabled(boolean enabled) { m_bEnabled = enabled; return getThis(); }
        public T setEventListener(GWidgetEventListener listener) { m_pListener = listener; return getThis(); }
        public T setHeight(int height) { m_iSetHeight = m_iHeight = height; relayout(); return getThis(); }
        public T setLayoutSpacing(int spacing) { m_iSpacing = spacing; return getThis(); }
        /** The number is the column count of a Grid, otherwise the spacing (negative: the default spacing); the option is not used. */
        public T setLayoutStrategy(LAYOUT layout, int n, boolean option) {
            m_eLayout = layout;
            m_iLayoutParam = n;
            if (layout != LAYOUT.Grid && n >= 0) m_iSpacing = n;
            return getThis();
        }
        public T setPadding(int padding) { m_iPadding = padding; return getThis(); }
        /** Makes the widget a pop-up of the button (closed until the button invokes it). */
        public T setParentButton(GButton button, LINK_STYLE style) {
            m_pParentButton = button;
            m_eLink = style;
            button.m_pPopup = this;
            m_bVisible = false;
            return getThis();
        }
        public T setSize(int w, int h) { m_iSetWidth = m_iWidth = w; m_iSetHeight = m_iHeight = h; relayout(); return getThis(); }
        public T showBackground(boolean show) { m_bBackground = show; return getThis(); }

        protected int spacing() { return m_iSpacing >= 0 ? m_iSpacing : getAppropriatePointSize(); }
        protected int captionHeight() { return 0; }
        protected boolean inFlow(GWidget<?> child) { return child.m_bVisible && child.m_aiPlace == null && child.m_pParentButton == null; }

        /** Sizes the children, then fits a container with a layout around them (never below its set size). */
        protected void measure() {
            for (GWidget<?> c : m_aChildren) if (c.m_bVisible) c.measure();
            m_iWidth = m_iSetWidth;
            m_iHeight = m_iSetHeight;
            if (m_eLayout != LAYOUT.Column && m_eLayout != LAYOUT.Row) return;
            int w = 0, h = 0, n = 0;
            for (GWidget<?> c : m_aChildren) {
                if (!inFlow(c)) continue;
                int ch = c.m_iMarginTop + c.m_iHeight + c.m_iMarginBottom, gap = n++ > 0 ? spacing() : 0;
                if (m_eLayout == LAYOUT.Column) { w = Math.max(w, c.m_iWidth); h += ch + gap; }
                else { w += c.m_iWidth + gap; h = Math.max(h, ch); }
            }
            m_iWidth = Math.max(m_iSetWidth, w + 2 * m_iPadding);
            m_iHeight = Math.max(m_iSetHeight, h + 2 * m_iPadding + captionHeight());
        }

        /** Moves the widget to (x, y) and places its children by the layout. */
        protected void place(int x, int y) {
            m_iLeft = x;
            m_iTop = y;
            int x0 = x + m_iPadding, y0 = y + m_iPadding + captionHeight();
            int innerW = m_iWidth - 2 * m_iPadding, innerH = m_iHeight - 2 * m_iPadding - captionHeight(), s = spacing();
            int cols = Math.max(1, m_iLayoutParam), rows = 1;
            for (GWidget<?> c : m_aChildren) if (c.m_aiCell != null) rows = Math.max(rows, c.m_aiCell[1] + c.m_aiCell[3]);
            int cellW = (innerW - (cols - 1) * s) / cols, cellH = (innerH - (rows - 1) * s) / rows;
            for (GWidget<?> c : m_aChildren) {
                if (!c.m_bVisible || c.m_pParentButton != null) continue;
                if (c.m_aiPlace != null) { c.place(x + c.m_aiPlace[0], y + c.m_aiPlace[1]); continue; }
                if (m_eLayout == LAYOUT.Column) {
                    if (c.m_iSetWidth == 0) c.m_iWidth = innerW;
                    y0 += c.m_iMarginTop;
                    c.place(x0, y0);
                    y0 += c.m_iHeight + c.m_iMarginBottom + s;
                } else if (m_eLayout == LAYOUT.Row) {
                    if (c.m_iSetHeight == 0) c.m_iHeight = innerH;
                    c.place(x0, y0 + c.m_iMarginTop);
                    x0 += c.m_iWidth + s;
                } else if (m_eLayout == LAYOUT.Grid && c.m_aiCell != null) {
                    int[] cell = c.m_aiCell;
                    if (c.m_iSetWidth == 0) c.m_iWidth = cell[2] * cellW + (cell[2] - 1) * s;
                    if (c.m_iSetHeight == 0) c.m_iHeight = cell[3] * cellH + (cell[3] - 1) * s;
                    c.place(x0 + cell[0] * (cellW + s), y0 + cell[1] * (cellH + s));
                } else c.place(x0, y0);
            }
        }

        /** Per-frame work of widgets that move by themselves (held increment buttons, momentum). */
        protected void update(int now) {
            for (GWidget<?> c : m_aChildren) c.update(now);
        }

        protected void draw(PGraphics g) {
            if (!m_bVisible) return;
            drawSelf(g);
            for (GWidget<?> c : m_aChildren) if (c.m_pParentButton == null) c.draw(g);
        }

        protected void drawSelf(PGraphics g) { }

        /** Deepest visible widget at the point, or null when the point is outside this one. */
        protected GWidget<?> hitTest(int x, int y) {
            if (!m_bVisible || x < m_iLeft || y < m_iTop || x >= m_iLeft + m_iWidth || y >= m_iTop + m_iHeight) return null;
            for (int i = m_aChildren.size() - 1; i >= 0; i--) {
                GWidget<?> c = m_aChildren.get(i);
                if (c.m_pParentButton != null) continue;
                GWidget<?> hit = c.hitTest(x, y);
                if (hit != null) return hit;
            }
            return this;
        }

        /** True when the widget is this one or inside it. */
        protected boolean contains(GWidget<?> w) {
            for (; w != null; w = w.m_pParent) if (w == this) return true;
            return false;
        }

        /** Whether a press on the widget stops at it (otherwise it goes to the parent). */
        protected boolean acceptsPointer() { return m_pListener != null; }
        protected void onPress(int x, int y) { }
        protected void onDrag(int x, int y) { }
        protected void onRelease(int x, int y, boolean inside) { }
        protected String getTooltip(int x, int y) { return m_strDescription; }

        /** 0 normal, 1 under the pointer, 2 pressed, 3 disabled. */
        protected int state() { return !m_bEnabled ? 3 : m_bPressed ? 2 : m_pHover == this ? 1 : 0; }

        protected boolean notify(ACTION action) { return m_pAction != null && m_pAction.handleAction(action); }

        /** Collects this widget and those below it (pop-ups included) that are of the class. */
        @SuppressWarnings("unchecked")
        protected <W> ArrayList<W> collect(Class<?> type, ArrayList<W> list, boolean visibleOnly) {
            if (visibleOnly && !m_bVisible) return list;
            if (type.isInstance(this)) list.add((W) this);
            for (GWidget<?> c : m_aChildren) c.collect(type, list, visibleOnly);
            return list;
        }

        /** Panel background, frame and caption. */
        protected void drawPanel(PGraphics g, boolean opaque) {
            if (m_bBackground) {
                if (opaque) { g.noStroke(); paintFill(g, DefaultColorScheme.ColorShadow); g.rect(m_iLeft + 3, m_iTop + 3, m_iWidth, m_iHeight, 3); }
                g.strokeWeight(1);
                paintStroke(g, DefaultColorScheme.BorderNormal);
                paintFill(g, opaque ? DefaultColorScheme.Background : DefaultColorScheme.BackgroundNormal);
                g.rect(m_iLeft, m_iTop, m_iWidth, m_iHeight, 3);
            }
            if (!m_strCaption.isEmpty()) TextFontNormal.draw(g, m_strCaption, m_iLeft + m_iPadding, m_iTop + m_iPadding / 2, PConstants.LEFT, PConstants.TOP, DefaultColorScheme.TextHover);
            if (m_eLink == LINK_STYLE.Outline && m_pParentButton != null) {
                // a small arrow on the edge facing the button
                GButton b = m_pParentButton;
                int bx = Math.max(m_iLeft + 8, Math.min(b.m_iLeft + b.m_iWidth / 2, m_iLeft + m_iWidth - 8));
                int s = m_fArrowSize > 0 ? (int) m_fArrowSize : 6;
                boolean below = b.m_iTop < m_iTop;
                int ey = below ? m_iTop : m_iTop + m_iHeight;
                g.noStroke();
                paintFill(g, DefaultColorScheme.BorderNormal);
                g.triangle(bx - s, ey, bx + s, ey, bx, below ? ey - s : ey + s);
            }
        }
    }

    /** Container widgets: panels show their caption above their content. */
    protected abstract class GPanelBase<T extends GPanelBase<T>> extends GWidget<T> {
        GPanelBase(String caption, boolean background) { m_strCaption = caption == null ? "" : caption; m_bBackground = background; }
        @Override protected int captionHeight() { return m_strCaption.isEmpty() ? 0 : TextFontNormal.getLineHeight() + m_iPadding / 2; }
        @Override protected void drawSelf(PGraphics g) { drawPanel(g, m_pParentButton != null || this == ActiveWorkspace.m_pDialog); }
    }

    /** Image widget whose subclasses draw their contents inside the frame. */
    public abstract class GBaseImage<T extends GBaseImage<T>> extends GWidget<T> {
        public GBaseImage() { }
        public void drawContents() { }
        public int getBorderColor(int state) { return borderColor(state); }
        public int getDynamicState() { return state(); }
        @Override protected void drawSelf(PGraphics g) {
            g.pushStyle();
            g.noFill();
            g.strokeWeight(1);
            paintStroke(g, getBorderColor(getDynamicState()));
            g.rect(m_iLeft, m_iTop, m_iWidth, m_iHeight);
            drawContents();
            g.popStyle();
        }
    }

    public class GButton extends GWidget<GButton> {
        protected GButton getThis() { return this; }
        public GRect Extents = new GRect();
        protected GGlyph m_pGlyph;
        protected int m_iGlyphAlignX = -1, m_iGlyphAlignY = PConstants.CENTER, m_iGlyphX, m_iGlyphY;
        protected int m_iShortcutKey = -1, m_iShortcutCode = -1;
        protected boolean m_bChecked;
        protected GWidget<?> m_pPopup;
        protected GHelpInfo m_pHelp;
        public GButton() { }
        public GButton(String caption) { m_strCaption = caption; }

        /** Places the panel beside this button as its pop-up. */
        public void alignAsDropDown(GWidget<?> panel) { if (panel.m_pParentButton == this) alignPopup(panel); }
        public GGlyph getGlyph() { return m_pGlyph; }
        public void invokePopup() { if (m_pPopup != null) openPopup(this); }
        public GButton setActionHandler(char key, GActionHandler h) { m_iShortcutKey = Character.toUpperCase(key); m_pAction = h; return this; }
        /** A letter and an F-key code (112 = F1) as shortcuts. */
        public GButton setActionHandler(char key, int keyCode, GActionHandler h) { m_iShortcutCode = keyCode; return setActionHandler(key, h); }
        public GButton setActionHandler(int keyCode, GActionHandler h) { m_iShortcutCode = keyCode; m_pAction = h; return this; }
        public void setCheckedWithoutNotifying(boolean checked) { m_bChecked = checked; }
        public GButton setGlyph(GGlyph glyph) { m_pGlyph = glyph; return this; }
        public GButton setGlyph(GGlyph glyph, int alignX, int alignY, int dx, int dy) { m_pGlyph = glyph; return setGlyphAlignment(alignX, alignY, dx, dy); }
        public GButton setGlyphAlignment(int alignX, int alignY, int dx, int dy) { m_iGlyphAlignX = alignX; m_iGlyphAlignY = alignY; m_iGlyphX = dx; m_iGlyphY = dy; return this; }
        /** Help caption: target alignment, caption box alignment, and the caption's distance from the target. */
        public GButton setHelpInfo(ALIGN target, ALIGN tracker, int dx, int dy) { return setHelpInfo(new GHelpInfo().setTargetAlignment(target, 0, 0).setTrackerAlignment(tracker, 0, 0).setCaptionDistance(dx, dy)); }
        public GButton setHelpInfo(GHelpInfo helpInfo) { m_pHelp = helpInfo; return this; }
        public GButton setLayoutCell(int col, int row, int cols, int rows) { m_aiCell = new int[] { col, row, cols, rows }; return this; }

        /** Runs the handler; if it does not handle the click, the button opens its pop-up. */
        protected void click() {
            if (!notify(ACTION.CLICKED) && m_pPopup != null) invokePopup();
        }

        @Override protected boolean acceptsPointer() { return m_bEnabled; }
        @Override protected void onPress(int x, int y) { m_bPressed = true; }
        @Override protected void onRelease(int x, int y, boolean inside) { m_bPressed = false; if (inside) click(); }
        @Override protected void place(int x, int y) { super.place(x, y); Extents.Bottom = y + m_iHeight; }
        @Override protected int state() { int s = super.state(); return s < 2 && m_pPopup != null && m_pPopup.m_bVisible ? 2 : s; }

        @Override protected void drawSelf(PGraphics g) {
            int st = state(), color = textColor(st), x = m_iLeft, w = m_iWidth;
            drawBox(g, m_iLeft, m_iTop, m_iWidth, m_iHeight, st);
            if (m_pGlyph != null) {
                int alignX = m_iGlyphAlignX >= 0 ? m_iGlyphAlignX : m_strCaption.isEmpty() ? PConstants.CENTER : PConstants.LEFT;
                int gw = alignX == PConstants.CENTER ? m_iWidth : m_iHeight;
                int gx = alignX == PConstants.LEFT ? m_iLeft + 2 : alignX == PConstants.RIGHT ? m_iLeft + m_iWidth - gw - 2 : m_iLeft;
                drawGlyph(g, m_pGlyph, gx + m_iGlyphX, m_iTop + m_iGlyphY, gw, m_iHeight, m_bChecked, m_bEnabled, color, m_strCaption.isEmpty());
                if (alignX == PConstants.LEFT) { x += gw; w -= gw; }
            }
            int tx = m_iCaptionAlignX == PConstants.LEFT ? x + 8 : x + w / 2;
            TextFontNormal.draw(g, m_strCaption, tx, m_iTop + m_iHeight / 2, m_iCaptionAlignX == PConstants.LEFT ? PConstants.LEFT : PConstants.CENTER, PConstants.CENTER, color);
        }
    }

    public class GCheckBox extends GWidget<GCheckBox> {
        protected GCheckBox getThis() { return this; }
        protected GGlyph m_pGlyph;
        protected boolean m_bChecked;
        public GCheckBox(GGlyph glyph, String caption) { m_pGlyph = glyph; m_strCaption = caption; }
        public boolean isChecked() { return m_bChecked; }
        public void setCheckedWithoutNotifying(boolean checked) { m_bChecked = checked; }
        @Override protected boolean acceptsPointer() { return m_bEnabled; }
        @Override protected void onPress(int x, int y) { m_bPressed = true; }
        @Override protected void onRelease(int x, int y, boolean inside) {
            m_bPressed = false;
            if (inside) { m_bChecked = !m_bChecked; notify(ACTION.VALUE_CHANGED); }
        }
        @Override protected void drawSelf(PGraphics g) {
            int st = state(), color = textColor(st == 2 ? 1 : st);
            if (st == 1 || st == 2) { g.noStroke(); paintFill(g, backgroundColor(1)); g.rect(m_iLeft, m_iTop, m_iWidth, m_iHeight, 2); }
            drawGlyph(g, m_pGlyph, m_iLeft, m_iTop, m_iHeight, m_iHeight, m_bChecked, m_bEnabled, color, false);
            TextFontNormal.draw(g, m_strCaption, m_iLeft + m_iHeight + 4, m_iTop + m_iHeight / 2, PConstants.LEFT, PConstants.CENTER, color);
        }
    }

    public class GLabel extends GWidget<GLabel> {
        protected GLabel getThis() { return this; }
        protected int m_iColor;
        protected boolean m_bColorSet, m_bClickable;
        public GLabel(String caption) { m_strCaption = caption; }
        public GLabel(String caption, int color, int alignX, int alignY) { this(caption); setColor(color); setCaptionAlignment(alignX, alignY); }
        public GLabel setCaptionOffset(int dx, int dy) { m_iCaptionX = dx; m_iCaptionY = dy; return this; }
        public GLabel setClickable(boolean clickable) { m_bClickable = clickable; return this; }
        public GLabel setColor(int color) { m_iColor = color; m_bColorSet = true; return this; }
        public GLabel setMarginTop(int margin) { m_iMarginTop = margin; relayout(); return this; }
        /** Without a set width the label takes its text's size (the notification's lines). */
        @Override protected void measure() {
            super.measure();
            if (m_iSetWidth > 0) return;
            m_iWidth = (int) TextFontNormal.width(m_strCaption);
            m_iHeight = Math.max(m_iHeight, TextFontNormal.getLineHeight() * m_strCaption.split("\n").length);
        }
        @Override protected boolean acceptsPointer() { return m_bClickable && m_bEnabled; }
        @Override protected void onPress(int x, int y) { m_bPressed = true; }
        @Override protected void onRelease(int x, int y, boolean inside) { m_bPressed = false; if (inside) notify(ACTION.CLICKED); }
        @Override protected void drawSelf(PGraphics g) {
            int st = state();
            int color = st == 3 ? DefaultColorScheme.TextDisabled : m_bClickable && st > 0 ? DefaultColorScheme.TextHilite : m_bColorSet ? m_iColor : DefaultColorScheme.TextNormal;
            int ax = m_iCaptionAlignX, ay = m_iCaptionAlignY;
            int x = ax == PConstants.LEFT ? m_iLeft : ax == PConstants.RIGHT ? m_iLeft + m_iWidth : m_iLeft + m_iWidth / 2;
            int y = ay == PConstants.TOP ? m_iTop : ay == PConstants.BOTTOM ? m_iTop + m_iHeight : m_iTop + m_iHeight / 2;
            TextFontNormal.draw(g, m_strCaption, x + m_iCaptionX, y + m_iCaptionY, ax, ay, color);
        }
    }

    /**
     * Value widgets share a range, a precision (values are rounded to it), increments (minor for a
     * step, major for a step with Shift; dragged values snap to the minor increment when asked),
     * increment buttons that repeat while held, and wrapping at the limits.
     */
    protected abstract class GValueWidget<T extends GValueWidget<T>> extends GWidget<T> {
        protected float m_fValue, m_fMin, m_fMax = 100, m_fPrecision = 1, m_fMinorInc = 1, m_fMajorInc = 10, m_fVelocity;
        protected boolean m_bSnap, m_bWrap, m_bShowIncrements, m_bIncrementing, m_bMomentum;
        protected String m_strFormat = "%.1f";
        protected int m_iRepeatDir, m_iRepeatTime, m_iDragTime;

        public float getValue() { return m_fValue; }
        public void setValueWithoutNotifying(float value) { m_fValue = value; }
        protected void range(float value, float min, float max) { m_fMin = min; m_fMax = max; m_fValue = value; }
        protected void increments(float minor, float major, boolean snap) { m_fMinorInc = minor; m_fMajorInc = major; m_bSnap = snap; }

        /** Sets the value (wrapped or clamped, rounded to the precision); notifies when it changed. */
        protected void changeValue(float v, boolean wrap) {
            float span = m_fMax - m_fMin;
            if (wrap && m_bWrap && span > 0) { while (v > m_fMax) v -= span; while (v < m_fMin) v += span; }
            v = Math.max(m_fMin, Math.min(m_fMax, v));
            if (m_fPrecision > 0) v = Math.round(v / m_fPrecision) * m_fPrecision;
            if (v == m_fValue) return;
            m_fValue = v;
            notify(ACTION.VALUE_CHANGED);
        }

        protected void step(int dir) {
            changeValue(m_fValue + dir * (ActiveEvent.isModifierKeyPressed(PConstants.SHIFT) ? m_fMajorInc : m_fMinorInc), true);
        }

        protected void startRepeat(int dir) {
            m_bIncrementing = true;
            m_iRepeatDir = dir;
            m_iRepeatTime = m_pApplet.millis() + 400;
            step(dir);
        }

        /** Dragged values snap to the minor increment when asked. */
        protected float snapDrag(float v) { return m_bSnap && m_fMinorInc > 0 ? Math.round(v / m_fMinorInc) * m_fMinorInc : v; }

        @Override protected void update(int now) {
            if (m_bIncrementing && now >= m_iRepeatTime) { step(m_iRepeatDir); m_iRepeatTime = now + 80; }
            if (!m_bPressed && m_fVelocity != 0) {
                changeValue(m_fValue + m_fVelocity, true);
                m_fVelocity *= 0.85f;
                if (Math.abs(m_fVelocity) < Math.max(m_fPrecision, m_fMinorInc * 0.1f)) m_fVelocity = 0;
            }
        }

        @Override protected boolean acceptsPointer() { return m_bEnabled; }
        @Override protected void onRelease(int x, int y, boolean inside) {
            if (!m_bMomentum || m_pApplet.millis() - m_iDragTime > 100) m_fVelocity = 0;
            m_bPressed = m_bIncrementing = false;
        }
        protected String valueText() { return formatValue(m_fValue, m_strFormat, m_fPrecision); }
    }

    /**
     * Formats with a printf pattern; the token "<?pi>" stands for the value printed with as many
     * decimals as the precision has (0.1 gives one).
     */
    protected static String formatValue(float value, String format, float precision) {
        int decimals = Math.max(0, (int) Math.ceil(-Math.log10(precision) - 1e-6));
        return formatValue(value, format.replace("<?pi>", "%." + decimals + "f"));
    }

    public class GSlider extends GValueWidget<GSlider> {
        protected GSlider getThis() { return this; }
        protected String m_strPrefix = "";
        protected float m_fTickMinor, m_fTickMajor;
        protected boolean m_bTicks, m_bHint;
        public GSlider() { }
        public boolean getIncremented() { return m_bIncrementing; }
        public boolean isPressed() { return m_bPressed; }
        public GSlider setFormat(String caption, String format, float precision) { m_strPrefix = caption; m_strFormat = format; m_fPrecision = precision; return this; }
        public GSlider setHasMomentum(boolean momentum) { m_bMomentum = momentum; return this; }
        /** Horizontal inset of the track and space below the slider. */
        public GSlider setMargin(int x, int y) { m_iTrackInset = x; m_iMarginBottom = y; return this; }
        public GSlider setShowHint(boolean show) { m_bHint = show; return this; }
        public GSlider setShowIncrementButtons(boolean show) { m_bShowIncrements = show; return this; }
        public GSlider setTickIncrements(float minor, float major, boolean show) { m_fTickMinor = minor; m_fTickMajor = major; m_bTicks = show; return this; }
        public void setValue(float value) { changeValue(value, false); }
        public GSlider setValueIncrements(float minor, float major, boolean snap) { increments(minor, major, snap); return this; }
        public GSlider setValueRange(float value, float min, float max) { range(value, min, max); return this; }
        public GSlider setWrapAtLimits(boolean wrap) { m_bWrap = wrap; return this; }
        protected int m_iTrackInset;

        protected int textHeight() { return TextFontSmall.getLineHeight() + 1; }
        protected int trackLeft() { return m_iLeft + m_iTrackInset + 4; }
        protected int trackRight() { return m_iLeft + m_iWidth - m_iTrackInset - 4; }
        /** Increment button -1 (left) or +1 (right) at the point, 0 for none. */
        protected int incrementAt(int x, int y) {
            int s = textHeight();
            if (!m_bShowIncrements || y > m_iTop + s) return 0;
            int right = m_iLeft + m_iWidth;
            return x >= right - s ? 1 : x >= right - 2 * s - 2 ? -1 : 0;
        }
        protected void dragTo(int x) {
            float f = (x - trackLeft()) / (float) Math.max(1, trackRight() - trackLeft());
            float old = m_fValue;
            changeValue(snapDrag(m_fMin + f * (m_fMax - m_fMin)), false);
            m_fVelocity = Math.max(-(m_fMax - m_fMin) / 20, Math.min((m_fMax - m_fMin) / 20, m_fValue - old));
            m_iDragTime = m_pApplet.millis();
        }
        @Override protected void onPress(int x, int y) {
            int inc = incrementAt(x, y);
            if (inc != 0) startRepeat(inc);
            else { m_bPressed = true; dragTo(x); m_fVelocity = 0; }
        }
        @Override protected void onDrag(int x, int y) { if (m_bPressed) dragTo(x); }

        @Override protected void drawSelf(PGraphics g) {
            int st = state(), color = textColor(st), s = textHeight();
            TextFontSmall.draw(g, m_strPrefix + valueText(), trackLeft(), m_iTop, PConstants.LEFT, PConstants.TOP, color);
            if (m_bShowIncrements) {
                int right = m_iLeft + m_iWidth;
                for (int dir = -1; dir <= 1; dir += 2) {
                    int bx = dir < 0 ? right - 2 * s - 2 : right - s;
                    drawBox(g, bx, m_iTop, s, s - 1, m_bIncrementing && m_iRepeatDir == dir ? 2 : st == 3 ? 3 : 0);
                    paintStroke(g, color);
                    g.line(bx + 3, m_iTop + s / 2, bx + s - 3, m_iTop + s / 2);
                    if (dir > 0) g.line(bx + s / 2, m_iTop + 3, bx + s / 2, m_iTop + s - 4);
                }
            }
            int x0 = trackLeft(), x1 = trackRight(), ty = m_iTop + s + (m_iHeight - s) / 2;
            float span = m_fMax - m_fMin, scale = (x1 - x0) / (span == 0 ? 1 : span);
            g.strokeWeight(1);
            paintStroke(g, borderColor(st));
            if (m_bTicks && m_fTickMinor > 0 && m_fTickMinor * scale >= 3) {
                for (float v = (float) Math.ceil(m_fMin / m_fTickMinor) * m_fTickMinor; v <= m_fMax + 1e-4f; v += m_fTickMinor) {
                    boolean major = m_fTickMajor > 0 && Math.abs(v / m_fTickMajor - Math.round(v / m_fTickMajor)) < 1e-3f;
                    float tx = x0 + (v - m_fMin) * scale;
                    g.line(tx, ty + 3, tx, ty + (major ? 7 : 5));
                }
            }
            paintStroke(g, DefaultColorScheme.ColorLowered);
            g.strokeWeight(3);
            g.line(x0, ty, x1, ty);
            g.strokeWeight(1);
            float vx = x0 + (m_fValue - m_fMin) * scale;
            paintStroke(g, borderColor(st));
            paintFill(g, st == 3 ? DefaultColorScheme.BackgroundDisabled : st > 0 ? DefaultColorScheme.TextPressed : DefaultColorScheme.ColorRaised);
            g.rect(vx - 3, ty - 5, 6, 10, 2);
            if (m_bHint && m_bPressed) drawTextBox(g, valueText(), (int) vx, ty - 8, PConstants.CENTER, PConstants.BOTTOM);
        }
    }

    /** A button showing a caption and a value: dragging sideways changes the value, its end arrows step it. */
    public class GButtonSlider extends GValueWidget<GButtonSlider> {
        protected GButtonSlider getThis() { return this; }
        protected int m_iPressX;
        protected float m_fPressValue;
        public GButtonSlider(String caption) { m_strCaption = caption; }
        public GButtonSlider(String caption, String format, float value, float min, float max, float precision) {
            this(caption);
            setValueFormat(format, precision);
            range(value, min, max);
        }
        public GButtonSlider(String caption, String format, float value, float min, float max, float precision, float minor, float major, boolean snap) {
            this(caption, format, value, min, max, precision);
            increments(minor, major, snap);
        }
        public GButtonSlider setValueFormat(String format, float precision) { m_strFormat = format; m_fPrecision = precision; return this; }
        public GButtonSlider setValueIncrements(float minor, float major, boolean snap) { increments(minor, major, snap); return this; }
        public GButtonSlider setValueRange(float value, float min, float max) { range(value, min, max); return this; }

        protected int endWidth() { return Math.min(m_iHeight, 16); }
        @Override protected void onPress(int x, int y) {
            if (x < m_iLeft + endWidth()) startRepeat(-1);
            else if (x >= m_iLeft + m_iWidth - endWidth()) startRepeat(1);
            else { m_bPressed = true; m_iPressX = x; m_fPressValue = m_fValue; }
        }
        @Override protected void onDrag(int x, int y) {
            if (m_bPressed) changeValue(snapDrag(m_fPressValue + (x - m_iPressX) * (m_fMax - m_fMin) / Math.max(1, m_iWidth)), false);
        }
        @Override protected void drawSelf(PGraphics g) {
            int st = m_bIncrementing ? 2 : state(), color = textColor(st), e = endWidth(), cy = m_iTop + m_iHeight / 2;
            drawBox(g, m_iLeft, m_iTop, m_iWidth, m_iHeight, st);
            float f = (m_fValue - m_fMin) / (m_fMax == m_fMin ? 1 : m_fMax - m_fMin);
            g.noStroke();
            paintFill(g, transparentColor(color, 48));
            g.rect(m_iLeft + 1, m_iTop + 1, (m_iWidth - 2) * Math.max(0, Math.min(1, f)), m_iHeight - 2);
            paintFill(g, color);
            g.triangle(m_iLeft + e - 5, cy - 4, m_iLeft + e - 5, cy + 4, m_iLeft + 4, cy);
            int r = m_iLeft + m_iWidth;
            g.triangle(r - e + 5, cy - 4, r - e + 5, cy + 4, r - 4, cy);
            TextFontSmall.draw(g, m_strCaption, m_iLeft + e + 2, cy, PConstants.LEFT, PConstants.CENTER, color);
            TextFontSmall.draw(g, valueText(), r - e - 2, cy, PConstants.RIGHT, PConstants.CENTER, color);
        }
    }

    /**
     * A captioned number with increment buttons; a click on the number lets a value be typed
     * (Enter takes it, Esc drops it). Dimension values are millimetres, shown and typed in inches
     * while the model shows imperial dimensions.
     */
    public class GValueEditor extends GValueWidget<GValueEditor> {
        protected GValueEditor getThis() { return this; }
        protected boolean m_bDimension;
        protected float m_fSnap;
        protected StringBuilder m_pTyped;
        public GValueEditor() { }
        public GValueEditor setDimensionValue(boolean dimension) { m_bDimension = dimension; return this; }
        public GValueEditor setFormat(String caption, String format, float precision) { m_strCaption = caption; m_strFormat = format; m_fPrecision = precision; return this; }
        public GValueEditor setShowIncrementButtons(boolean show) { m_bShowIncrements = show; return this; }
        public GValueEditor setValueIncrements(float minor, float major, boolean snap) { increments(minor, major, snap); return this; }
        public GValueEditor setValueRange(float value, float min, float max) { range(value, min, max); return this; }
        /** Typed values are rounded to this step (in the shown unit). */
        public void setValueSnap(float snap) { m_fSnap = snap; }

        protected boolean imperial() { return m_bDimension && m_pModel != null && m_pModel.DisplaySettings.getDimensionsAsImperial(); }
        protected int buttonWidth() { return m_bShowIncrements ? m_iHeight * 2 / 3 : 0; }
        @Override protected String valueText() {
            return imperial() ? formatValue(m_fValue / 25.4f, m_strFormat) + "\"" : formatValue(m_fValue, m_strFormat, m_fPrecision);
        }
        @Override protected void onPress(int x, int y) {
            if (x >= m_iLeft + m_iWidth - buttonWidth()) startRepeat(y < m_iTop + m_iHeight / 2 ? 1 : -1);
            else if (m_pFocus != this) { m_pFocus = this; m_pTyped = new StringBuilder(); }
        }
        /** Keys while the editor has the focus. */
        protected void typeKey(char key, int code) {
            if (code == PConstants.ESC) { m_pFocus = null; return; }
            if (key == PConstants.ENTER || key == PConstants.RETURN) { commit(); return; }
            if (key == PConstants.BACKSPACE) { if (m_pTyped.length() > 0) m_pTyped.setLength(m_pTyped.length() - 1); return; }
            if (Character.isDigit(key) || key == '.' || key == '-') m_pTyped.append(key);
        }
        /** Takes the typed number (if any) as the new value and gives the focus up. */
        protected void commit() {
            m_pFocus = null;
            try {
                float v = Float.parseFloat(m_pTyped.toString());
                if (m_fSnap > 0) v = Math.round(v / m_fSnap) * m_fSnap;
                changeValue(imperial() ? v * 25.4f : v, false);
            } catch (NumberFormatException e) { /* nothing typed or not a number: the value stays */ }
        }
        @Override protected void drawSelf(PGraphics g) {
            int st = m_pFocus == this ? 1 : state(), color = textColor(st), bw = buttonWidth(), h2 = m_iHeight / 2;
            drawBox(g, m_iLeft, m_iTop, m_iWidth, m_iHeight, st);
            String[] caption = m_strCaption.split("\n");
            TextFontSmall.draw(g, caption.length > 0 ? caption[0] : "", m_iLeft + 4, m_iTop + 2, PConstants.LEFT, PConstants.TOP, color);
            if (m_pFocus == this) {
                g.noStroke();
                paintFill(g, DefaultColorScheme.BackgroundFocus);
                g.rect(m_iLeft + 2, m_iTop + h2, m_iWidth - bw - 4, h2 - 2);
            }
            String value = m_pFocus == this ? m_pTyped + "|" : valueText();
            TextFontNormal.draw(g, value, m_iLeft + m_iWidth - bw - 4, m_iTop + m_iHeight - 2, PConstants.RIGHT, PConstants.BOTTOM, m_pFocus == this ? DefaultColorScheme.TextFocus : color);
            if (bw > 0) {
                int bx = m_iLeft + m_iWidth - bw, cx = bx + bw / 2;
                drawBox(g, bx, m_iTop, bw, h2, m_bIncrementing && m_iRepeatDir > 0 ? 2 : st == 3 ? 3 : 0);
                drawBox(g, bx, m_iTop + h2, bw, m_iHeight - h2, m_bIncrementing && m_iRepeatDir < 0 ? 2 : st == 3 ? 3 : 0);
                paintStroke(g, color);
                g.line(cx - 3, m_iTop + h2 / 2, cx + 3, m_iTop + h2 / 2);
                g.line(cx, m_iTop + h2 / 2 - 3, cx, m_iTop + h2 / 2 + 3);
                g.line(cx - 3, m_iTop + h2 + h2 / 2, cx + 3, m_iTop + h2 + h2 / 2);
            }
        }
    }

    /** A row of selectable items (tabs); the selected one is marked with an arrow. */
    public class GTabList extends GWidget<GTabList> {
        protected GTabList getThis() { return this; }
        protected final ArrayList<GListItem> m_aItems = new ArrayList<>();
        protected int m_iSelected = -1, m_iArrowAlign = PConstants.BOTTOM;
        public GTabList() { }
        public void addItem(GGlyph glyph, String caption, LISTITEM_TYPE type, int size, String description) {
            GListItem item = new GListItem(glyph, caption, type, size);
            item.m_strDescription = description;
            m_aItems.add(item);
        }
        public int getSelectedItemIndex() { return m_iSelected; }
        public GTabList setArrowAlign(int align) { m_iArrowAlign = align; return this; }
        public GTabList setMarginBottom(int margin) { m_iMarginBottom = margin; relayout(); return this; }
        public void setSelectedItemIndex(int index, boolean notifying) {
            if (index == m_iSelected) return;
            m_iSelected = index;
            if (notifying) notify(ACTION.VALUE_CHANGED);
        }
        protected int itemsLeft() {
            int w = 0;
            for (GListItem i : m_aItems) w += i.m_iSize;
            return m_eAlignContent == ALIGN.Center ? m_iLeft + (m_iWidth - w) / 2 : m_iLeft;
        }
        protected int itemAt(int x) {
            int ix = itemsLeft();
            for (int i = 0; i < m_aItems.size(); i++) {
                if (x >= ix && x < ix + m_aItems.get(i).m_iSize) return i;
                ix += m_aItems.get(i).m_iSize;
            }
            return -1;
        }
        @Override protected boolean acceptsPointer() { return m_bEnabled; }
        @Override protected void onRelease(int x, int y, boolean inside) {
            int i = itemAt(x);
            if (inside && i >= 0 && m_aItems.get(i).m_eType == LISTITEM_TYPE.Selectable) setSelectedItemIndex(i, true);
        }
        @Override protected String getTooltip(int x, int y) {
            int i = itemAt(x);
            return i >= 0 ? m_aItems.get(i).m_strDescription : m_strDescription;
        }
        @Override protected void drawSelf(PGraphics g) {
            int ix = itemsLeft(), hover = m_pHover == this ? itemAt(m_pApplet.mouseX) : -1;
            for (int i = 0; i < m_aItems.size(); i++) {
                GListItem item = m_aItems.get(i);
                int st = !m_bEnabled ? 3 : i == m_iSelected ? 2 : i == hover ? 1 : 0, color = textColor(st);
                drawBox(g, ix, m_iTop, item.m_iSize, m_iHeight, st);
                drawGlyph(g, item.m_pGlyph, ix, m_iTop, item.m_iSize, m_iHeight, false, m_bEnabled, color, item.m_strCaption.isEmpty());
                if (i == m_iSelected && m_fArrowSize != 0) {
                    int s = (int) Math.abs(m_fArrowSize * (m_fArrowSize < 0 ? getAppropriatePointSize() : 1)), cx = ix + item.m_iSize / 2;
                    int y = m_iArrowAlign == PConstants.TOP ? m_iTop : m_iTop + m_iHeight, d = m_iArrowAlign == PConstants.TOP ? -s : s;
                    g.noStroke();
                    paintFill(g, borderColor(st));
                    g.triangle(cx - s, y, cx + s, y, cx, y + d);
                }
                ix += item.m_iSize;
            }
        }
    }

    /** Pages under a row of tabs; one page shows at a time. */
    public class GTabPanel extends GPanelBase<GTabPanel> {
        protected GTabPanel getThis() { return this; }
        protected int m_iPage, m_iTabHeight = getAppropriateItemSize();
        public GTabPanel(String caption) { super(caption, true); }
        public void addPage(GContainer page) { page.attach(this); updatePanelTabs(); }
        public int getLayoutSpacing() { return spacing(); }
        public int getPaddingBottom() { return m_iPadding; }
        public int getPaddingTop() { return m_iPadding; }
        public void setTabHeight(int height) { m_iTabHeight = height; }
        /** Lays the panel out again (it always fits its selected page). */
        public void updateLayout(boolean resize) { relayout(); if (m_bVisible && m_pParentButton != null) alignPopup(this); }
        /** Shows the selected page only. */
        public void updatePanelTabs() { for (int i = 0; i < m_aChildren.size(); i++) m_aChildren.get(i).m_bVisible = i == m_iPage; }

        @Override protected void measure() {
            updatePanelTabs();
            super.measure();
            int h = 0;
            for (GWidget<?> c : m_aChildren) if (c.m_bVisible) h = c.m_iHeight;
            m_iHeight = 2 * m_iPadding + captionHeight() + m_iTabHeight + spacing() + h;
        }
        @Override protected void place(int x, int y) {
            m_iLeft = x;
            m_iTop = y;
            for (GWidget<?> c : m_aChildren) {
                if (!c.m_bVisible) continue;
                if (c.m_iSetWidth == 0) c.m_iWidth = m_iWidth - 2 * m_iPadding;
                c.place(x + m_iPadding, y + m_iPadding + captionHeight() + m_iTabHeight + spacing());
            }
        }
        protected int tabAt(int x, int y) {
            int top = m_iTop + m_iPadding + captionHeight(), n = m_aChildren.size();
            if (n == 0 || y < top || y >= top + m_iTabHeight) return -1;
            return Math.max(0, Math.min(n - 1, (x - m_iLeft - m_iPadding) * n / Math.max(1, m_iWidth - 2 * m_iPadding)));
        }
        @Override protected boolean acceptsPointer() { return true; }
        @Override protected void onPress(int x, int y) { int t = tabAt(x, y); if (t >= 0) { m_iPage = t; updateLayout(true); } }
        @Override protected String getTooltip(int x, int y) { int t = tabAt(x, y); return t >= 0 ? m_aChildren.get(t).m_strDescription : m_strDescription; }
        @Override protected void drawSelf(PGraphics g) {
            super.drawSelf(g);
            int n = m_aChildren.size(), top = m_iTop + m_iPadding + captionHeight(), w = (m_iWidth - 2 * m_iPadding) / Math.max(1, n);
            int hover = m_pHover == this ? tabAt(m_pApplet.mouseX, m_pApplet.mouseY) : -1;
            for (int i = 0; i < n; i++) {
                int st = i == m_iPage ? 2 : i == hover ? 1 : 0, x = m_iLeft + m_iPadding + i * w;
                drawBox(g, x, top, w, m_iTabHeight, st);
                TextFontNormal.draw(g, m_aChildren.get(i).m_strCaption, x + w / 2, top + m_iTabHeight / 2, PConstants.CENTER, PConstants.CENTER, textColor(st));
            }
        }
    }

    public class GPanel extends GPanelBase<GPanel> {
        protected GPanel getThis() { return this; }
        public GPanel() { super("", true); }
        public GPanel(String caption) { super(caption, true); }
        /** Adds the widget at (x, y) of the panel, with its own size. */
        public void addChild(GWidget<?> w, int x, int y) { w.attach(this); w.m_aiPlace = new int[] { x, y }; relayout(); }
    }

    public class GInfoPanel extends GPanelBase<GInfoPanel> {
        protected GInfoPanel getThis() { return this; }
        public GInfoPanel(String caption) { super(caption, true); }
        public void setVisible(boolean visible) { m_bVisible = visible; }
    }

    public class GContainer extends GPanelBase<GContainer> {
        protected GContainer getThis() { return this; }
        /** A page's caption is its tab's, not drawn above the content. */
        public GContainer(String caption) { super(caption, false); }
        @Override protected int captionHeight() { return 0; }
        @Override protected void drawSelf(PGraphics g) { }
        public void addChildToLayout(GWidget<?> w, int width, int height) { w.setSize(width, height); w.addTo(this, ALIGN.TopLeft); }
    }

    /**
     * The canvas-sized root. Its Alignment layout lines widgets up along the edges in the order
     * they are added (TopLeft from the left, TopRight and BottomRight ending at the right edge,
     * BottomLeft, CenterRight); pop-ups hang from their buttons; the active dialog is centred.
     */
    public class GWorkspace extends GWidget<GWorkspace> {
        protected GWorkspace getThis() { return this; }
        protected GWidget<?> m_pDialog;

        /** Delivers the event to the widget's GWidgetEventListener after the delay, replacing a pending one. */
        public void addOrReplaceDelayedEvent(GWidget<?> w, EVENT e, int delay) {
            m_aDelayed.removeIf(delayed -> delayed.m_pWidget == w && delayed.m_eEvent == e);
            m_aDelayed.add(new DelayedEvent(w, e, m_pApplet.millis() + delay));
        }
        /** Shows the panel over everything, placed by the alignment; a click outside closes it. */
        public void setActiveDialog(GWidget<?> w, ALIGN align) {
            closePopups();
            if (w.m_pParent != this) w.attach(this);
            w.m_aiPlace = null;
            if (w.m_eAlignment == null) w.m_eAlignment = align;
            w.m_bVisible = true;
            m_pDialog = w;
            layoutAll();
        }
        /** Shows each help caption where its GHelpInfo places it, until the next click or key. */
        public void showHelpInformation(boolean show) { m_bShowHelp = show; }

        protected List<GWidget<?>> popups() {
            List<GWidget<?>> list = new ArrayList<>();
            for (GWidget<?> c : m_aChildren) if (c.m_pParentButton != null && c.m_bVisible) list.add(c);
            return list;
        }

        protected void layoutAll() {
            m_iSetWidth = m_iCanvasWidth;
            m_iSetHeight = m_iCanvasHeight;
            measure();
            place(0, 0);
        }

        @Override protected void place(int x, int y) {
            int s = spacing(), w = m_iWidth, h = m_iHeight, topLeft = s, bottomLeft = s;
            List<GWidget<?>> topRight = new ArrayList<>(), bottomRight = new ArrayList<>();
            for (GWidget<?> c : m_aChildren) {
                if (!c.m_bVisible || c.m_pParentButton != null || c == m_pDialog) continue;
                if (c.m_aiPlace != null) { c.place(c.m_aiPlace[0], c.m_aiPlace[1]); continue; }
                switch (c.m_eAlign) {
                    case TopLeft: c.place(topLeft, s); topLeft += c.m_iWidth + s; break;
                    case BottomLeft: c.place(bottomLeft, h - s - c.m_iHeight); bottomLeft += c.m_iWidth + s; break;
                    case TopRight: topRight.add(c); break;
                    case BottomRight: bottomRight.add(c); break;
                    case CenterRight: c.place(w - s - c.m_iWidth, (h - c.m_iHeight) / 2); break;
                    default: c.place((w - c.m_iWidth) / 2, (h - c.m_iHeight) / 2); break;
                }
            }
            placeRow(topRight, true);
            placeRow(bottomRight, false);
            for (GWidget<?> p : popups()) alignPopup(p);
            if (m_pDialog != null && m_pDialog.m_bVisible) {
                int[] a = anchor(0, 0, w - m_pDialog.m_iWidth, h - m_pDialog.m_iHeight, m_pDialog.m_eAlignment);
                m_pDialog.place(a[0] + m_pDialog.m_iAlignX, a[1] + m_pDialog.m_iAlignY);
            }
        }

        /** Widgets of a right-hand group in the order added, the last one at the right edge. */
        protected void placeRow(List<GWidget<?>> row, boolean top) {
            int s = spacing(), x = m_iWidth;
            for (GWidget<?> c : row) x -= c.m_iWidth + s;
            for (GWidget<?> c : row) { c.place(x, top ? s : m_iHeight - s - c.m_iHeight); x += c.m_iWidth + s; }
        }

        @Override protected void measure() {
            for (GWidget<?> c : m_aChildren) if (c.m_bVisible) c.measure();
            m_iWidth = m_iSetWidth;
            m_iHeight = m_iSetHeight;
        }

        @Override protected void draw(PGraphics g) {
            for (GWidget<?> c : m_aChildren) if (c.m_pParentButton == null && c != m_pDialog) c.draw(g);
            for (GWidget<?> p : popups()) p.draw(g);
            if (m_pDialog != null) m_pDialog.draw(g);
        }

        /** The dialog first, then the pop-ups, then the others (last added on top); null over no widget. */
        @Override protected GWidget<?> hitTest(int x, int y) {
            if (m_pDialog != null && m_pDialog.m_bVisible) { GWidget<?> hit = m_pDialog.hitTest(x, y); if (hit != null) return hit; }
            List<GWidget<?>> popups = popups();
            for (int i = popups.size() - 1; i >= 0; i--) { GWidget<?> hit = popups.get(i).hitTest(x, y); if (hit != null) return hit; }
            for (int i = m_aChildren.size() - 1; i >= 0; i--) {
                GWidget<?> c = m_aChildren.get(i);
                if (c.m_pParentButton != null || c == m_pDialog) continue;
                GWidget<?> hit = c.hitTest(x, y);
                if (hit != null) return hit;
            }
            return null;
        }

    }

    /** A pop-up list of items; an item's own handler runs when chosen, else the menu's. */
    public class GMenu extends GPanelBase<GMenu> {
        protected GMenu getThis() { return this; }
        protected final ArrayList<GListItem> m_aItems = new ArrayList<>();
        protected int m_iSelected = -1, m_iPressedItem = -1;
        public GMenu() { super("", true); m_iPadding = 2; }
        public int addItem(GGlyph glyph, String caption, LISTITEM_TYPE type, int height) { m_aItems.add(new GListItem(glyph, caption, type, height)); return m_aItems.size() - 1; }
        public int addItem(String caption, LISTITEM_TYPE type, int height) { return addItem(null, caption, type, height); }
        public GGlyph getItemImage(int i) { return m_aItems.get(i).m_pGlyph; }
        public GListItem getLastItem() { return m_aItems.get(m_aItems.size() - 1); }
        public int getSelectedItemIndex() { return m_iSelected; }
        public GMenu setAlignment(ALIGN alignment) { return setAlignment(alignment, 0, 0); }
        public GMenu setAsPopupMenu(GButton button) { return setAsPopupMenu(button, null); }
        public GMenu setAsPopupMenu(GButton button, LINK_STYLE style) {
            attach(ActiveWorkspace);
            return setParentButton(button, style);
        }
        public void setItemCheckedWithoutNotifying(int i, boolean checked) { m_aItems.get(i).m_bChecked = checked; }
        public void setItemEnabled(int i, boolean enabled) { m_aItems.get(i).m_bEnabled = enabled; }
        public GMenu setWidth(int width) { m_iSetWidth = m_iWidth = width; return this; }

        /** Closes the menu and runs the item's handler (or the menu's). */
        protected void activate(int i) {
            m_iSelected = i;
            m_bVisible = false;
            GActionHandler h = m_aItems.get(i).m_pAction != null ? m_aItems.get(i).m_pAction : m_pAction;
            if (h != null) h.handleAction(ACTION.CLICKED);
        }
        protected int itemAt(int y) {
            int iy = m_iTop + m_iPadding;
            for (int i = 0; i < m_aItems.size(); i++) {
                if (y >= iy && y < iy + m_aItems.get(i).m_iSize) return i;
                iy += m_aItems.get(i).m_iSize;
            }
            return -1;
        }
        @Override protected void measure() {
            m_iWidth = m_iSetWidth;
            m_iHeight = 2 * m_iPadding;
            for (GListItem i : m_aItems) m_iHeight += i.m_iSize;
        }
        @Override protected boolean acceptsPointer() { return true; }
        @Override protected void onPress(int x, int y) { m_iPressedItem = itemAt(y); }
        @Override protected void onRelease(int x, int y, boolean inside) {
            int i = itemAt(y);
            if (inside && i >= 0 && i == m_iPressedItem) {
                GListItem item = m_aItems.get(i);
                if (item.m_eType == LISTITEM_TYPE.Selectable && item.m_bEnabled) activate(i);
            }
            m_iPressedItem = -1;
        }
        @Override protected void drawSelf(PGraphics g) {
            drawPanel(g, true);
            int iy = m_iTop + m_iPadding, x = m_iLeft + m_iPadding, w = m_iWidth - 2 * m_iPadding;
            int hover = m_pHover == this ? itemAt(m_pApplet.mouseY) : -1;
            for (int i = 0; i < m_aItems.size(); i++) {
                GListItem item = m_aItems.get(i);
                int h = item.m_iSize, cy = iy + h / 2;
                if (item.m_eType == LISTITEM_TYPE.Separator) {
                    if (item.m_strCaption.isEmpty()) { paintStroke(g, DefaultColorScheme.BorderNormal); g.line(x + 4, cy, x + w - 4, cy); }
                    else TextFontSmall.draw(g, item.m_strCaption, x + 6, cy, PConstants.LEFT, PConstants.CENTER, DefaultColorScheme.TextHover);
                } else {
                    int st = !item.m_bEnabled ? 3 : i == hover ? (m_iPressedItem == i ? 2 : 1) : 0, color = textColor(st);
                    if (st == 1 || st == 2) { g.noStroke(); paintFill(g, backgroundColor(st)); g.rect(x, iy, w, h); }
                    drawGlyph(g, item.m_pGlyph, x, iy, h, h, item.m_bChecked, item.m_bEnabled, color, false);
                    TextFontNormal.draw(g, item.m_strCaption, x + h + 2, cy, PConstants.LEFT, PConstants.CENTER, color);
                    TextFontSmall.draw(g, item.m_strHint, x + w - 6, cy, PConstants.RIGHT, PConstants.CENTER, color);
                }
                iy += h;
            }
        }
    }

    /** An item of a menu or tab list; a "{...}" in its caption is the shortcut hint shown at the right. */
    public class GListItem {
        protected GGlyph m_pGlyph;
        protected String m_strCaption, m_strHint = "", m_strDescription = "";
        protected LISTITEM_TYPE m_eType;
        protected int m_iSize, m_iShortcut = -1;
        protected boolean m_bChecked, m_bEnabled = true;
        protected GActionHandler m_pAction;
        protected GListItem(GGlyph glyph, String caption, LISTITEM_TYPE type, int size) {
            m_pGlyph = glyph;
            m_eType = type;
            m_iSize = size;
            int brace = caption.indexOf('{');
            m_strCaption = brace < 0 ? caption : caption.substring(0, brace).trim();
            if (brace >= 0) m_strHint = caption.substring(brace + 1, caption.indexOf('}', brace)).replace("^", "Ctrl+");
        }
        public void setActionHandler(GActionHandler handler) { m_pAction = handler; }
        public void setActionHandler(char key, GActionHandler handler) { m_iShortcut = Character.toUpperCase(key); m_pAction = handler; }
        /** A shortcut code from key(char, modifier). */
        public void setActionHandler(int code, GActionHandler handler) { m_iShortcut = code; m_pAction = handler; }
    }

    public class GImage extends GWidget<GImage> {
        protected GImage getThis() { return this; }
        protected PImage m_pImage;
        public GImage(String file) {
            m_pImage = m_pApplet.loadImage(file);
            if (m_pImage != null) { m_iSetWidth = m_iWidth = m_pImage.width; m_iSetHeight = m_iHeight = m_pImage.height; }
        }
        public void resize(float f) {
            setSize(Math.round(m_iWidth * f), Math.round(m_iHeight * f));
            if (m_pImage != null) m_pImage.resize(m_iWidth, m_iHeight);
        }
        @Override protected void drawSelf(PGraphics g) {
            if (m_pImage != null) g.image(m_pImage, m_iLeft, m_iTop, m_iWidth, m_iHeight);
        }
    }

    /** A shape in its rectangle; kind LINE (the only one used) draws from the top-left to the bottom-right corner. */
    public class GShape extends GWidget<GShape> {
        protected GShape getThis() { return this; }
        protected int m_iKind, m_iStroke;
        public GShape(int kind) { m_iKind = kind; }
        public GShape setStrokeColor(int color) { m_iStroke = color; return this; }
        @Override protected void drawSelf(PGraphics g) {
            paintStroke(g, m_iStroke);
            g.strokeWeight(1);
            if (m_iKind == PConstants.LINE) g.line(m_iLeft, m_iTop, m_iLeft + m_iWidth, m_iTop + m_iHeight);
        }
    }

    /** An icon; a strip of several states stacked vertically when the state count is above one. */
    public class GGlyph {
        protected PImage m_pImage;
        protected int m_iStates = 1, m_iMargin;
        public GGlyph(PImage image) { m_pImage = image; }
        public GGlyph setTransparentMargin(int margin) { m_iMargin = margin; return this; }
        public GGlyph setVerticalStateCount(int count) { m_iStates = Math.max(1, count); return this; }
        protected int height() { return m_pImage != null ? m_pImage.height / m_iStates : getAppropriateItemSize() * 2 / 3; }
    }

    public class GVectorGlyph extends GGlyph {
        protected VECTOR_GLYPH m_eType;
        public GVectorGlyph(VECTOR_GLYPH type) { super(null); m_eType = type; }
    }

    /**
     * Where a help caption goes: a line from the target point (alignment on the widget plus offset)
     * over the caption distance, ending at the caption box, whose corner the tracker alignment names.
     */
    public class GHelpInfo {
        protected ALIGN m_eTarget = ALIGN.BottomCenter, m_eTracker = ALIGN.TopLeft;
        protected int m_iTargetX, m_iTargetY, m_iTrackerX, m_iTrackerY, m_iDistanceX, m_iDistanceY;
        public GHelpInfo() { }
        public GHelpInfo setCaptionDistance(int dx, int dy) { m_iDistanceX = dx; m_iDistanceY = dy; return this; }
        public GHelpInfo setTargetAlignment(ALIGN alignment, int dx, int dy) { m_eTarget = alignment; m_iTargetX = dx; m_iTargetY = dy; return this; }
        public GHelpInfo setTrackerAlignment(ALIGN alignment, int dx, int dy) { m_eTracker = alignment; m_iTrackerX = dx; m_iTrackerY = dy; return this; }
    }

    /** ARGB colours of the widgets (initialiseLookAndFeel writes them). */
    public class GColorScheme {
        public int Background;
        public int BackgroundDisabled;
        public int BackgroundFocus;
        public int BackgroundHover;
        public int BackgroundNormal;
        public int BackgroundPressed;
        public int BackgroundToolTip;
        public int BorderDisabled;
        public int BorderFocus;
        public int BorderHover;
        public int BorderNormal;
        public int BorderPressed;
        public int BorderToolTip;
        public int ColorError;
        public int ColorLowered;
        public int ColorRaised;
        public int ColorShadow;
        public int TextDisabled;
        public int TextFocus;
        public int TextHilite;
        public int TextHover;
        public int TextNormal;
        public int TextPressed;
        public int TextToolTip;
    }

    /** A font size in a regular and a bold face; text starting with "\b" is drawn bold. */
    public class GFont {
        protected PFont m_pRegular, m_pBold;
        protected int m_iSize, m_iColor = 0xffffffff;
        protected GFont(int size) { m_iSize = size; }
        protected void create(String regular, String bold, int size) {
            m_iSize = size;
            m_pRegular = new PFont(new java.awt.Font(regular, java.awt.Font.PLAIN, size), true);
            m_pBold = new PFont(new java.awt.Font(bold, java.awt.Font.BOLD, size), true);
        }
        public void drawAligned(String text, int x, int y, int alignX, int alignY) { draw(m_pCanvas, text, x, y, alignX, alignY, m_iColor); }
        public int getLineHeight() { return Math.round(m_iSize * 1.3f); }
        public void setColor(int color) { m_iColor = color; }

        protected boolean select(PGraphics g, String text) {
            boolean bold = text.startsWith("\b");
            PFont f = bold ? m_pBold : m_pRegular;
            if (f != null) g.textFont(f, m_iSize);
            else g.textSize(m_iSize);
            g.textLeading(getLineHeight());
            return bold;
        }
        protected void draw(PGraphics g, String text, float x, float y, int alignX, int alignY, int color) {
            if (text == null || text.isEmpty()) return;
            if (select(g, text)) text = text.substring(1);
            paintFill(g, color);
            g.textAlign(alignX, alignY);
            g.text(text, x, y);
        }
        protected float width(String text) {
            float w = 0;
            select(m_pCanvas, text);
            for (String line : text.replace("\b", "").split("\n")) w = Math.max(w, m_pCanvas.textWidth(line));
            return w;
        }
        /** One line centred at (x, y), in a smaller size when it is wider than w. */
        protected void drawFitted(PGraphics g, String text, float x, float y, int w, int color) {
            select(g, text);
            float tw = g.textWidth(text);
            if (tw > w) g.textSize(m_iSize * w / tw);
            paintFill(g, color);
            g.textAlign(PConstants.CENTER, PConstants.CENTER);
            g.text(text, x, y);
        }
    }

    public class GLookAndFeel {
        protected ARROW_HEAD m_eArrowHead = ARROW_HEAD.Architectural;
        protected float m_fArrowAngle, m_fArrowSize;
        /** Starts drawing crisp 2D lines (shifted half a pixel when setLineDrawingOffset asked for it). */
        public void beginLineDrawing() {
            m_pCanvas.pushMatrix();
            if (m_bLineDrawingOffset) m_pCanvas.translate(0.5f, 0.5f);
        }
        public void endLineDrawing() { m_pCanvas.popMatrix(); }
        /** Style of the 3D arrow heads (angle in radians, size relative to the arrow). */
        public void setArrowHeadStyle(ARROW_HEAD style, float angle, float size) { m_eArrowHead = style; m_fArrowAngle = angle; m_fArrowSize = size; }
    }

    /** The last pointer position, its movement and the modifier keys (Processing's Event flags). */
    public class GEvent {
        protected int m_iX, m_iY, m_iDX, m_iDY, m_iModifiers;
        protected void update(int modifiers, int x, int y) {
            m_iModifiers = modifiers;
            m_iDX = x - m_iX;
            m_iDY = y - m_iY;
            m_iX = x;
            m_iY = y;
        }
        /** Pointer movement since the last event, right and down counting positive. */
        public int getPointerDelta() { return m_iDX + m_iDY; }
        public boolean isControlKeyPressed() { return (m_iModifiers & (Event.CTRL | Event.META)) != 0; }
        /** For PConstants SHIFT or CONTROL. */
        public boolean isModifierKeyPressed(int key) { return key == PConstants.SHIFT ? (m_iModifiers & Event.SHIFT) != 0 : isControlKeyPressed(); }
    }

    public class GRect {
        public int Bottom;
    }

    /** Receives the keys no widget takes (as key codes) and a call before each frame. */
    public class GSystemEventListener {
        public GSystemEventListener() { }
        public boolean manageKeyEvent(int keyCode) { return false; }
        public void managePreDraw(PGraphics canvas) { }
    }

    public interface GActionHandler {
        boolean handleAction(ACTION action);
    }

    public interface GWidgetEventListener {
        boolean handleEvent(EVENT event);
    }

    protected static final class DelayedEvent {
        final GWidget<?> m_pWidget;
        final EVENT m_eEvent;
        final int m_iDue;
        DelayedEvent(GWidget<?> w, EVENT e, int due) { m_pWidget = w; m_eEvent = e; m_iDue = due; }
    }

    public enum ALIGN { None, TopLeft, Center, BottomCenter, TopRight, BottomRight, BottomLeft, TopCenter, CenterRight }
    public enum LAYOUT { Alignment, Column, Row, Grid }
    public enum LISTITEM_TYPE { Selectable, Separator }
    public enum LINK_STYLE { Outline }
    public enum VECTOR_GLYPH { MinusSign, PlusSign }
    /** VALUE_CHANGED for value widgets, CLICKED for buttons, menu items and clickable labels. */
    public enum ACTION { VALUE_CHANGED, CLICKED }
}
