import processing.core.*;
import java.util.*;

public class libGui extends libVars {
    public GEvent ActiveEvent = new GEvent();
    public GWorkspace ActiveWorkspace = new GWorkspace();
    public GColorScheme DefaultColorScheme = new GColorScheme();
    public GLookAndFeel LookAndFeel = new GLookAndFeel();
    protected PApplet m_pApplet;
    protected PGraphics m_pCanvas;
    protected lib3D m_pModel;
    public GFont TextFontNormal = new GFont();
    public GFont TextFontSmall = new GFont();
    public boolean m_bLineDrawingOffset;
    public libGui(PApplet a, PGraphics b) { m_pApplet = a; m_pCanvas = b; }
    public static int ceil(float a) { return 0; }
    public void clearWidgets() { }
    public double degreesToRadians(double a) { return 0; }
    public void drawIfRequired() { m_pCanvas.background(0); }
    public static String formatValue(float a, String b) { return String.format(b, a); }
    public int getAppropriateDragThreshold() { return 0; }
    public int getAppropriateItemSize() { return 0; }
    public int getAppropriatePointSize() { return 0; }
    public GColorScheme getDefaultColors() { return DefaultColorScheme; }
    public PGraphics getGraphicsCanvas() { return m_pCanvas; }
    public static PixelDensity getPixelDensity() { return PixelDensity.DENSITY_HIGH; }
    public boolean handleResize(int a, int b) { return false; }
    public boolean isAndroidMode() { return false; }
    public int key(char a, int b) { return 0; }
    public void loadAppropriateFontSizes(String a, String b, String c, String d) { }
    public PImage loadAppropriateImageSize(String a, String b) { return null; }
    public void refreshDisplay() { }
    public static int round(float a) { return 0; }
    public void setLineDrawingOffset(boolean a) { }
    public void setModel3D(lib3D a) { m_pModel = a; }
    public static void setSize(PApplet a) { a.size(1280, 800, PConstants.P3D); }
    public void setSystemEventListener(GSystemEventListener a) { }
    public boolean usingLargeHiResDisplay() { return false; }
    public boolean usingOpenGL() { return false; }
    public abstract class GWidget<T extends GWidget<T>> {
        protected abstract T getThis();
        protected int m_height;
        public T addTo(GWidget<?> a, ALIGN b) { return getThis(); }
        public T addTo(GWidget<?> a, int b, int c, int d, int e) { return getThis(); }
        public int getHeight() { return m_height; }
        public int getTop() { return 0; }
        public int getWidth() { return 0; }
        public T hide() { return getThis(); }
        public boolean isVisible() { return false; }
        public T setActionHandler(GActionHandler a) { return getThis(); }
        public T setAlignContent(ALIGN a) { return getThis(); }
        public T setAlignment(ALIGN a, int b, int c) { return getThis(); }
        public T setArrowSize(float a) { return getThis(); }
        public T setCaption(String a) { return getThis(); }
        public T setCaptionAlignment(int a, int b) { return getThis(); }
        public T setDescription(String a) { return getThis(); }
        public T setEnabled(boolean a) { return getThis(); }
        public T setEventListener(GWidgetEventListener a) { return getThis(); }
        public T setHeight(int a) { m_height = a; return getThis(); }
        public T setLayoutSpacing(int a) { return getThis(); }
        public T setLayoutStrategy(LAYOUT a, int b, boolean c) { return getThis(); }
        public T setPadding(int a) { return getThis(); }
        public T setParentButton(GButton a, LINK_STYLE b) { return getThis(); }
        public T setSize(int a, int b) { return getThis(); }
        public T showBackground(boolean a) { return getThis(); }
    }
    public abstract class GBaseImage<T extends GBaseImage<T>> extends GWidget<T> {
        public GBaseImage() { }
        public void drawContents() { }
        public int getBorderColor(int a) { return 0; }
        public int getDynamicState() { return 0; }
        public int getLeft() { return 0; }
    }
    public class GButton extends GWidget<GButton> {
        protected GButton getThis() { return this; }
        public GRect Extents = new GRect();
        protected GGlyph m_glyph;
        public GButton() { }
        public GButton(String a) { }
        public void alignAsDropDown(GWidget<?> a) { }
        public GGlyph getGlyph() { return m_glyph; }
        public void invokePopup() { }
        public GButton setActionHandler(char a, GActionHandler b) { return this; }
        public GButton setActionHandler(char a, int b, GActionHandler c) { return this; }
        public GButton setActionHandler(int a, GActionHandler b) { return this; }
        public void setCheckedWithoutNotifying(boolean a) { }
        public GButton setGlyph(GGlyph a) { m_glyph = a; return this; }
        public GButton setGlyph(GGlyph a, int b, int c, int d, int e) { return this; }
        public GButton setGlyphAlignment(int a, int b, int c, int d) { return this; }
        public GButton setHelpInfo(ALIGN a, ALIGN b, int c, int d) { return this; }
        public GButton setHelpInfo(GHelpInfo a) { return this; }
        public GButton setLayoutCell(int a, int b, int c, int d) { return this; }
    }
    public class GCheckBox extends GWidget<GCheckBox> {
        protected GCheckBox getThis() { return this; }
        public GCheckBox(GGlyph a, String b) { }
        public boolean isChecked() { return false; }
        public void setCheckedWithoutNotifying(boolean a) { }
    }
    public class GLabel extends GWidget<GLabel> {
        protected GLabel getThis() { return this; }
        public GLabel(String a) { }
        public GLabel(String a, int b, int c, int d) { }
        public GLabel setCaptionOffset(int a, int b) { return this; }
        public GLabel setClickable(boolean a) { return this; }
        public GLabel setColor(int a) { return this; }
        public GLabel setMarginTop(int a) { return this; }
    }
    public class GSlider extends GWidget<GSlider> {
        protected GSlider getThis() { return this; }
        protected float m_value;
        public GSlider() { }
        public boolean getIncremented() { return false; }
        public float getValue() { return m_value; }
        public boolean isPressed() { return false; }
        public GSlider setFormat(String a, String b, float c) { return this; }
        public GSlider setHasMomentum(boolean a) { return this; }
        public GSlider setMargin(int a, int b) { return this; }
        public GSlider setShowHint(boolean a) { return this; }
        public GSlider setShowIncrementButtons(boolean a) { return this; }
        public GSlider setTickIncrements(float a, float b, boolean c) { return this; }
        public void setValue(float a) { m_value = a; }
        public GSlider setValueIncrements(float a, float b, boolean c) { return this; }
        public GSlider setValueRange(float a, float b, float c) { return this; }
        public void setValueWithoutNotifying(float a) { }
        public GSlider setWrapAtLimits(boolean a) { return this; }
    }
    public class GButtonSlider extends GWidget<GButtonSlider> {
        protected GButtonSlider getThis() { return this; }
        public GButtonSlider(String a) { }
        public GButtonSlider(String a, String b, float c, float d, float e, float f) { }
        public GButtonSlider(String a, String b, float c, float d, float e, float f, float g, float h, boolean i) { }
        public float getValue() { return 0; }
        public GButtonSlider setValueFormat(String a, float b) { return this; }
        public GButtonSlider setValueIncrements(float a, float b, boolean c) { return this; }
        public GButtonSlider setValueRange(float a, float b, float c) { return this; }
        public void setValueWithoutNotifying(float a) { }
    }
    public class GValueEditor extends GWidget<GValueEditor> {
        protected GValueEditor getThis() { return this; }
        public GValueEditor() { }
        public float getValue() { return 0; }
        public GValueEditor setDimensionValue(boolean a) { return this; }
        public GValueEditor setFormat(String a, String b, float c) { return this; }
        public GValueEditor setShowIncrementButtons(boolean a) { return this; }
        public GValueEditor setValueIncrements(float a, float b, boolean c) { return this; }
        public GValueEditor setValueRange(float a, float b, float c) { return this; }
        public void setValueSnap(float a) { }
        public void setValueWithoutNotifying(float a) { }
    }
    public class GTabList extends GWidget<GTabList> {
        protected GTabList getThis() { return this; }
        public GTabList() { }
        public void addItem(GGlyph a, String b, LISTITEM_TYPE c, int d, String e) { }
        public int getSelectedItemIndex() { return 0; }
        public GTabList setArrowAlign(int a) { return this; }
        public GTabList setMarginBottom(int a) { return this; }
        public void setSelectedItemIndex(int a, boolean b) { }
    }
    public class GTabPanel extends GWidget<GTabPanel> {
        protected GTabPanel getThis() { return this; }
        public GTabPanel(String a) { }
        public void addPage(GContainer a) { }
        public int getLayoutSpacing() { return 0; }
        public int getPaddingBottom() { return 0; }
        public int getPaddingTop() { return 0; }
        public void setTabHeight(int a) { }
        public void updateLayout(boolean a) { }
        public void updatePanelTabs() { }
    }
    public class GPanel extends GWidget<GPanel> {
        protected GPanel getThis() { return this; }
        public GPanel() { }
        public GPanel(String a) { }
        public void addChild(GWidget<?> a, int b, int c) { }
    }
    public class GInfoPanel extends GWidget<GInfoPanel> {
        protected GInfoPanel getThis() { return this; }
        public GInfoPanel(String a) { }
        public void setVisible(boolean a) { }
    }
    public class GContainer extends GWidget<GContainer> {
        protected GContainer getThis() { return this; }
        public GContainer(String a) { }
        public void addChildToLayout(GWidget<?> a, int b, int c) { }
    }
    public class GWorkspace extends GWidget<GWorkspace> {
        protected GWorkspace getThis() { return this; }
        public void addOrReplaceDelayedEvent(GWidget<?> a, EVENT b, int c) { }
        public void setActiveDialog(GWidget<?> a, ALIGN b) { }
        public void showHelpInformation(boolean a) { }
    }
    public class GMenu extends GWidget<GMenu> {
        protected GMenu getThis() { return this; }
        public GMenu() { }
        public int addItem(GGlyph a, String b, LISTITEM_TYPE c, int d) { return 0; }
        public int addItem(String a, LISTITEM_TYPE b, int c) { return 0; }
        public GGlyph getItemImage(int a) { return null; }
        public GListItem getLastItem() { return new GListItem(); }
        public int getSelectedItemIndex() { return 0; }
        public GMenu setAlignment(ALIGN a) { return this; }
        public GMenu setAsPopupMenu(GButton a) { return this; }
        public GMenu setAsPopupMenu(GButton a, LINK_STYLE b) { return this; }
        public void setItemCheckedWithoutNotifying(int a, boolean b) { }
        public void setItemEnabled(int a, boolean b) { }
        public GMenu setWidth(int a) { return this; }
    }
    public class GListItem {
        public void setActionHandler(GActionHandler a) { }
        public void setActionHandler(char a, GActionHandler b) { }
        public void setActionHandler(int a, GActionHandler b) { }
    }
    public class GImage extends GWidget<GImage> {
        protected GImage getThis() { return this; }
        public GImage(String a) { }
        public void resize(float a) { }
    }
    public class GShape extends GWidget<GShape> {
        protected GShape getThis() { return this; }
        public GShape(int a) { }
        public GShape setStrokeColor(int a) { return this; }
    }
    public class GGlyph {
        public GGlyph(PImage a) { }
        public GGlyph setTransparentMargin(int a) { return this; }
        public GGlyph setVerticalStateCount(int a) { return this; }
    }
    public class GVectorGlyph extends GGlyph {
        public GVectorGlyph(VECTOR_GLYPH a) { super(null); }
    }
    public class GHelpInfo {
        public GHelpInfo() { }
        public GHelpInfo setCaptionDistance(int a, int b) { return this; }
        public GHelpInfo setTargetAlignment(ALIGN a, int b, int c) { return this; }
        public GHelpInfo setTrackerAlignment(ALIGN a, int b, int c) { return this; }
    }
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
    public class GFont {
        public void drawAligned(String a, int b, int c, int d, int e) { }
        public int getLineHeight() { return 0; }
        public void setColor(int a) { }
    }
    public class GLookAndFeel {
        public void beginLineDrawing() { }
        public void endLineDrawing() { }
        public void setArrowHeadStyle(ARROW_HEAD a, float b, float c) { }
    }
    public class GEvent {
        public int getPointerDelta() { return 0; }
        public boolean isControlKeyPressed() { return false; }
        public boolean isModifierKeyPressed(int a) { return false; }
    }
    public class GRect {
        public int Bottom;
    }
    public class GSystemEventListener {
        public GSystemEventListener() { }
        public boolean manageKeyEvent(int a) { return false; }
        public void managePreDraw(PGraphics a) { }
    }
    public interface GActionHandler {
        boolean handleAction(ACTION a);
    }
    public interface GWidgetEventListener {
        boolean handleEvent(EVENT a);
    }
    public enum ALIGN { None, TopLeft, Center, BottomCenter, TopRight, BottomRight, BottomLeft, TopCenter, CenterRight }
    public enum LAYOUT { Alignment, Column, Row, Grid }
    public enum LISTITEM_TYPE { Selectable, Separator }
    public enum LINK_STYLE { Outline }
    public enum VECTOR_GLYPH { MinusSign, PlusSign }
    public enum ACTION { VALUE_CHANGED }
}
