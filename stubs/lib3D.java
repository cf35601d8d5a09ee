/*
 * Stand-in, written from its callers in DaylightAnalysis, for the 3D library of the program's maker
 * that no package registry serves: the scene and its geometry (vertices, facets, edges, extents and
 * their update listeners), picking, hotspots, the camera views and the display settings. It draws
 * with plain Processing P3D calls; it is not a rebuilt renderer.
 */
import processing.core.*;
import java.util.*;

public class lib3D extends libVars {
    public DefaultDisplaySettings DisplaySettings = new DefaultDisplaySettings();
    public HotSpotManager3D HotSpotManager = new HotSpotManager3D();
    public Scene3D Scene = new Scene3D();
    public Selection3D Selection = new Selection3D();
    public View3D View = new View3D();
    public static final PVector Z_Axis = new PVector(0, 0, 1);
    protected libGui m_pGui;
    /** The camera of the last drawn frame (written by drawScene, read for picking and hotspots). */
    protected PMatrix3D m_pProjection = new PMatrix3D(), m_pModelView = new PMatrix3D();
    protected int m_iViewportWidth, m_iViewportHeight;
    /** Model units per canvas pixel at the view's centre, for the last drawn frame. */
    protected float m_fUnitsPerPixel = 10.0f;
    protected int m_iSketchinessRefreshRate;
    protected PImage m_pDiffuseShadowTexture;
    public lib3D(libGui gui) { m_pGui = gui; }
    /** Geometry that casts a diffuse shadow on the ground, in the order added (dropped with the scene's children). */
    protected ArrayList<Geometry3D> m_pGroundShadows = new ArrayList<Geometry3D>();
    /** Called at the end of each frame, in the order added. */
    protected ArrayList<IEndDrawEventListener> m_pEndDrawListeners = new ArrayList<IEndDrawEventListener>();
    /** Scene geometry by name (dropped with the scene's children). */
    protected HashMap<String, Geometry3D> m_pIdMap = new HashMap<String, Geometry3D>();
    public void addDiffuseGroundShadow(Geometry3D geometry) { m_pGroundShadows.add(geometry); }
    public void addEndDrawEventListener(IEndDrawEventListener listener) { m_pEndDrawListeners.add(listener); }
    public void addIdToMap(String id, Geometry3D geometry) { m_pIdMap.put(id, geometry); }
    /**
     * Canvas position of a model point through the camera of the last drawn frame: x and y in
     * pixels (y down), z the depth (-1 at the near plane, 1 at the far plane).
     */
    public PVector modelToScreen(PVector p) {
        PMatrix3D m = new PMatrix3D(m_pProjection);
        m.apply(m_pModelView);
        float[] c = m.mult(new float[] { p.x, p.y, p.z, 1 }, new float[4]);
        float w = (c[3] == 0) ? 1 : c[3];
        return new PVector(m_iViewportWidth * (1 + c[0] / w) / 2, m_iViewportHeight * (1 - c[1] / w) / 2, c[2] / w);
    }
    /** Returns the angle (radians) at the first point between the directions to the other two. */
    public static float angleBetweenPoints3D(PVector origin, PVector p1, PVector p2) {
        return PVector.angleBetween(PVector.sub(p1, origin), PVector.sub(p2, origin));
    }
    /** Sets the canvas's line weight (in pixels; P3D draws lines in screen space). */
    public void canvasStrokeWeight(float weight) { getGraphicsCanvas().strokeWeight(weight); }
    public HotSpot3D createHotSpot3D() { return new HotSpot3D(); }
    public HotSpotPolar3D createHotSpotPolar3D() { return new HotSpotPolar3D(); }
    /** Turns the depth test off until drawScene turns it on again after the current hotspot or listener. */
    public void disableDepthTest() { getGraphicsCanvas().hint(PConstants.DISABLE_DEPTH_TEST); }
    /** The geometry mapped to the id, or null for an unknown id. */
    public IGeometry getById(String id) { return m_pIdMap.get(id); }
    public PImage getDiffuseShadowTexture() { return m_pDiffuseShadowTexture; }
    public PGraphics getGraphicsCanvas() { return m_pGui.getGraphicsCanvas(); }
    /** The model size of a display point at the view's centre: a hundredth of the canvas's shorter side. */
    public float getRelativePointSize() {
        PGraphics canvas = getGraphicsCanvas();
        return m_fUnitsPerPixel * Math.min(canvas.width, canvas.height) / 100.0f;
    }
    public int getSketchinessRefreshRate() { return m_iSketchinessRefreshRate; }
    /**
     * Fits the extents of the scene's children in the canvas (the view then looks at their centre).
     * The callers always pass true as the option, which is not used.
     */
    public void initialiseModelInView(boolean option) {
        PVector min = new PVector(), max = new PVector();
        if (sceneExtents(min, max)) View.fit(min, max);
    }
    public void popStyle() { getGraphicsCanvas().popStyle(); }
    /** Formats a length in model units (millimetres): metric with the metric format, or feet and inches to a sixteenth. */
    protected String formatLength(float length) {
        if (!DisplaySettings.m_bDimensionsAsImperial) return String.format(DisplaySettings.m_strDimensionMetricFormat, length);
        int sixteenths = Math.round(Math.abs(length) / 25.4f * 16.0f), feet = sixteenths / 192, inches = (sixteenths % 192) / 16, part = sixteenths % 16, over = 16;
        for (; part > 0 && part % 2 == 0; part /= 2) over /= 2;
        return (length < 0 ? "-" : "") + feet + "' " + inches + (part > 0 ? " " + part + "/" + over : "") + "\"";
    }
    /**
     * Draws a dimension of the segment from-to: extension lines out to the dimension line at the offset,
     * ticks or spheres at its ends and the length as text at its middle, in the dimension colours.
     */
    protected void drawDimension(PVector from, PVector to, PVector offset) {
        PGraphics c = getGraphicsCanvas();
        DefaultDisplaySettings ds = DisplaySettings;
        float pt = getRelativePointSize();
        PVector a2 = PVector.add(from, offset), b2 = PVector.add(to, offset), dir = PVector.sub(to, from).normalize(), out = offset.copy().normalize();
        c.pushStyle();
        c.noLights();
        c.stroke(ds.m_iDimensionColor);
        c.strokeWeight(1.0f);
        c.line(from.x, from.y, from.z, a2.x, a2.y, a2.z);
        c.line(to.x, to.y, to.z, b2.x, b2.y, b2.z);
        c.line(a2.x, a2.y, a2.z, b2.x, b2.y, b2.z);
        for (PVector end : new PVector[] { a2, b2 }) {
            if (ds.m_bDimensionTick) {
                PVector t = PVector.add(dir, out).setMag(pt);
                c.line(end.x - t.x, end.y - t.y, end.z - t.z, end.x + t.x, end.y + t.y, end.z + t.z);
            } else {
                c.pushMatrix();
                c.translate(end.x, end.y, end.z);
                c.noStroke();
                c.fill(ds.m_iDimensionColor);
                c.sphere(pt * 0.5f);
                c.stroke(ds.m_iDimensionColor);
                c.popMatrix();
            }
        }
        // the text frame: along the screen when the text follows the view, else along the dimension line
        PVector[] frame = ds.m_bDimensionTextFollowsView ? screenFrame() : new PVector[] { dir, PVector.mult(out, -1) };
        PVector mid = PVector.add(a2, b2).mult(0.5f);
        float size = Math.abs(ds.m_fDimensionTextSize3D) * pt * (ds.m_fDimensionTextSize3D > 0 ? View.m_fCameraZoomFactor : 1.0f);
        // readable text: in perspective, far text grows and near text shrinks to the size at the view's centre
        if (ds.m_bDimensionTextReadbility && View.m_eViewType == VIEW.Persp) size *= PVector.dist(View.m_ptEye, mid) / PVector.dist(View.m_ptEye, View.m_ptTarget);
        c.fill(ds.m_iDimensionTextColor);
        drawText3D(formatLength(PVector.dist(from, to)), mid, frame, size);
        c.popStyle();
    }
    /** The model directions of the canvas's right and down for the last drawn frame. */
    protected PVector[] screenFrame() {
        // the camera's x row points left: drawScene mirrors x in the projection
        return new PVector[] { new PVector(-m_pModelView.m00, -m_pModelView.m01, -m_pModelView.m02), new PVector(m_pModelView.m10, m_pModelView.m11, m_pModelView.m12) };
    }
    /** Draws text of the given height centred above the point, its lines along frame[0] and its down along frame[1], in the current fill. */
    protected void drawText3D(String text, PVector at, PVector[] frame, float size) {
        PGraphics c = getGraphicsCanvas();
        PVector x = frame[0], y = frame[1], z = x.cross(y);
        c.pushMatrix();
        c.translate(at.x, at.y, at.z);
        c.applyMatrix(x.x, y.x, z.x, 0, x.y, y.y, z.y, 0, x.z, y.z, z.z, 0, 0, 0, 0, 1);
        c.scale(size / 16.0f);
        c.textSize(16.0f);
        c.textAlign(PConstants.CENTER, PConstants.BOTTOM);
        c.text(text, 0, -4);
        c.popMatrix();
    }
    /** Draws the dimensions of a box: its x, y and z extents, set off from it by a few display points. */
    protected void drawBoxDimensions(PVector min, PVector max) {
        float gap = 4.0f * getRelativePointSize();
        drawDimension(new PVector(min.x, min.y, min.z), new PVector(max.x, min.y, min.z), new PVector(0, -gap, 0));
        drawDimension(new PVector(max.x, min.y, min.z), new PVector(max.x, max.y, min.z), new PVector(gap, 0, 0));
        drawDimension(new PVector(min.x, min.y, min.z), new PVector(min.x, min.y, max.z), new PVector(-gap, -gap, 0).mult(0.7071f));
    }
    /** Puts the box around the extents of the scene's children in min and max; false for an empty scene. */
    protected boolean sceneExtents(PVector min, PVector max) {
        min.set(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        max.set(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (Geometry3D child : Scene.m_pChildren) {
            BoundingBox3D box = child.getExtents();
            min.set(Math.min(min.x, box.ptMin.x), Math.min(min.y, box.ptMin.y), Math.min(min.z, box.ptMin.z));
            max.set(Math.max(max.x, box.ptMax.x), Math.max(max.y, box.ptMax.y), Math.max(max.z, box.ptMax.z));
        }
        return min.x <= max.x;
    }
    /**
     * Draws one frame of the scene (libGui.drawIfRequired calls it before drawing the widgets):
     * background, camera, ground grid and shadows, lights, the children's surfaces (one pass; a
     * see-through surface writes no depth), their outlines and overlays, then the
     * hotspots and the end-draw listeners.
     */
    public void drawScene() {
        PGraphics canvas = getGraphicsCanvas();
        DefaultDisplaySettings ds = DisplaySettings;
        if (!View.m_bFitted) initialiseModelInView(true);
        canvas.background(ds.m_iBackgroundColor);
        canvas.hint(PConstants.ENABLE_DEPTH_TEST);
        View.apply(canvas);
        PVector min = new PVector(), max = new PVector();
        boolean extents = sceneExtents(min, max);
        canvas.pushStyle();
        canvas.noLights();
        if (extents && ds.m_bGroundGrid) drawGroundGrid(canvas, min, max);
        if (extents && ds.m_bGroundShadows && ds.m_pLightVector.z > 0.01f) drawGroundShadows(canvas, min.z + ds.m_fGroundGridHeight);
        ds.applyLights(canvas);
        for (Geometry3D child : Scene.m_pChildren) child.draw(RENDER_MODE.Surface, RENDER_COLOR.Material);
        canvas.noLights();
        for (RENDER_MODE mode : new RENDER_MODE[] { RENDER_MODE.Outline, RENDER_MODE.Overlay }) {
            for (Geometry3D child : Scene.m_pChildren) {
                canvas.stroke(ds.m_iOutlineColor);
                canvas.strokeWeight(ds.m_fStrokeWeight);
                child.draw(mode, RENDER_COLOR.Material);
            }
        }
        canvas.popStyle();
        for (IHotSpot3D hotSpot : HotSpotManager.m_pHotSpots) {
            if (!hotSpot.isVisible()) continue;
            canvas.pushStyle();
            hotSpot.drawModelPosition();
            hotSpot.drawArrows();
            canvas.popStyle();
            canvas.hint(PConstants.ENABLE_DEPTH_TEST);
        }
        for (IEndDrawEventListener listener : m_pEndDrawListeners) {
            canvas.pushStyle();
            listener.handleEndDraw(this, canvas);
            canvas.popStyle();
            canvas.hint(PConstants.ENABLE_DEPTH_TEST);
        }
    }
    /**
     * Draws the ground grid: lines at multiples of the grid size under the scene, reaching the
     * padding beyond its extents, every (secondary lines + 1)th line a primary one. The 2D grid is
     * drawn without the depth test, as a background the model always covers.
     */
    protected void drawGroundGrid(PGraphics canvas, PVector min, PVector max) {
        DefaultDisplaySettings ds = DisplaySettings;
        float size = ds.m_fGroundGridSize, pad = ds.m_fGroundGridPadding, z = min.z + ds.m_fGroundGridHeight;
        if (size <= 0) return;
        int every = Math.max(1, ds.m_iGroundGridSecondaryLines + 1);
        int i0 = PApplet.floor((min.x - pad) / size), i1 = PApplet.ceil((max.x + pad) / size);
        int j0 = PApplet.floor((min.y - pad) / size), j1 = PApplet.ceil((max.y + pad) / size);
        int primary = ds.m_iGroundGridColor, secondary = transparentColor(primary, (primary >>> 24) / 2);
        if (ds.m_bGroundGrid2D) canvas.hint(PConstants.DISABLE_DEPTH_TEST);
        canvas.strokeWeight(1.0f);
        canvas.beginShape(PConstants.LINES);
        for (int i = i0; i <= i1; ++i) {
            canvas.stroke(i % every == 0 ? primary : secondary);
            canvas.vertex(i * size, j0 * size, z);
            canvas.vertex(i * size, j1 * size, z);
        }
        for (int j = j0; j <= j1; ++j) {
            canvas.stroke(j % every == 0 ? primary : secondary);
            canvas.vertex(i0 * size, j * size, z);
            canvas.vertex(i1 * size, j * size, z);
        }
        canvas.endShape();
        canvas.hint(PConstants.ENABLE_DEPTH_TEST);
    }
    /** Draws the children's surfaces flattened onto the plane z = height along the light vector, in the shadow colour. */
    protected void drawGroundShadows(PGraphics canvas, float height) {
        PVector l = DisplaySettings.m_pLightVector;
        canvas.pushMatrix();
        canvas.applyMatrix(1, 0, -l.x / l.z, l.x / l.z * height,
                           0, 1, -l.y / l.z, l.y / l.z * height,
                           0, 0, 0, height,
                           0, 0, 0, 1);
        canvas.noStroke();
        canvas.fill(DisplaySettings.m_iGroundShadowColor);
        for (Geometry3D child : Scene.m_pChildren) child.draw(RENDER_MODE.Shadow, RENDER_COLOR.None);
        canvas.popMatrix();
    }
    public void pushStyle() { getGraphicsCanvas().pushStyle(); }
    public void setDiffuseShadowTexture(PImage texture) { m_pDiffuseShadowTexture = texture; }
    public void setSketchinessRefreshRate(int rate) { m_iSketchinessRefreshRate = rate; }
    /** Returns the multiple of step nearest to value; a step of 0 leaves the value as it is. */
    public static float snapTo(float value, float step) {
        return (step == 0.0f) ? value : Math.round(value / step) * step;
    }
    /**
     * How the scene is drawn. Colours are ARGB, light levels 0..255. The global transparency
     * (0..255) makes the scene's surfaces see-through: their alpha is 255 minus it. Sketchiness,
     * silhouettes, draft-line extension, standard lighting, better opacity, depth sorting, the
     * window colour and the background colours for day, dusk and night have no counterpart in this
     * plain renderer: they are kept and handed back, not drawn.
     */
    public class DefaultDisplaySettings {
        protected boolean m_bUseLights = true, m_bUseStandardLighting, m_bBetterOpacity, m_bDepthSort;
        protected float m_fStrokeWeight = 1.0f;
        protected float m_fSketchSegmentSize;
        protected float m_fSketchLineJitter;
        protected int m_iSilhouetteStrokeWeight;
        protected boolean m_bShowSketchLines;
        protected boolean m_bShowSilhouette;
        protected boolean m_bShowDraftOutline;
        protected boolean m_bLeftHanded;
        protected boolean m_bGroundShadows;
        protected float m_fGroundGridSize = 250.0f, m_fGroundGridPadding, m_fGroundGridHeight;
        protected int m_iGroundGridSecondaryLines;
        protected boolean m_bGroundGrid2D;
        protected boolean m_bGroundGrid;
        protected int m_iGlobalTransparency;
        protected boolean m_bDraftOutlinesOnTop;
        protected float m_fDraftOutlineExtension;
        protected int m_iDraftOutlineColor;
        protected int m_iDirectLightValue = 128;
        protected boolean m_bDimensionsAsImperial;
        protected boolean m_bDimensionTick = true;
        protected float m_fDimensionTextSize3D = 2.0f;
        protected boolean m_bDimensionTextReadbility;
        protected boolean m_bDimensionTextFollowsView = true;
        protected String m_strDimensionMetricFormat = "%.0f";
        protected int m_iCursorColor = 0xFFEEEEEE;
        protected int m_iBackgroundColor = 0xFF808080, m_iBackgroundColorDay, m_iBackgroundColorDusk, m_iBackgroundColorNight;
        protected int m_iAmbientLightValue = 128;
        protected int m_iSurfaceColor = 0xFFCCCCCC, m_iWindowColor, m_iOutlineColor = 0xFF000000, m_iGroundGridColor = 0x33FFFFFF;
        protected int m_iGroundShadowColor = 0xFF404040, m_iDimensionColor = 0xFFFFFF44, m_iDimensionTextColor = 0xFFFFFF44, m_iHiliteColor;
        /** Unit vector from the model towards the sun (the direct light comes from there). */
        protected PVector m_pLightVector = new PVector(0, 0, 1);
        /** The size of a display point in model units (millimetres); the display panel scales its sliders by it. */
        protected float m_fPointSize = 50.0f;

        /** Sets the canvas's lights: ambient and direct light from the light vector, or none. */
        protected void applyLights(PGraphics canvas) {
            canvas.noLights();
            if (!m_bUseLights) return;
            canvas.ambientLight(m_iAmbientLightValue, m_iAmbientLightValue, m_iAmbientLightValue);
            canvas.directionalLight(m_iDirectLightValue, m_iDirectLightValue, m_iDirectLightValue, -m_pLightVector.x, -m_pLightVector.y, -m_pLightVector.z);
        }
        /** The colour of the scene's surfaces with the global transparency applied. */
        protected int surfaceFill() { return transparentColor(m_iSurfaceColor, 255 - m_iGlobalTransparency); }
        public int getAmbientLightValue() { return m_iAmbientLightValue; }
        public int getBackgroundColor() { return m_iBackgroundColor; }
        public int getCursorColor() { return m_iCursorColor; }
        public boolean getDimensionTextFollowsView() { return m_bDimensionTextFollowsView; }
        public boolean getDimensionTextReadbility() { return m_bDimensionTextReadbility; }
        public float getDimensionTextSize3D() { return m_fDimensionTextSize3D; }
        public boolean getDimensionTick() { return m_bDimensionTick; }
        public boolean getDimensionsAsImperial() { return m_bDimensionsAsImperial; }
        public int getDirectLightValue() { return m_iDirectLightValue; }
        public int getDraftOutlineColor() { return m_iDraftOutlineColor; }
        public float getDraftOutlineExtension() { return m_fDraftOutlineExtension; }
        public boolean getDraftOutlinesOnTop() { return m_bDraftOutlinesOnTop; }
        public int getGlobalTransparency() { return m_iGlobalTransparency; }
        public boolean getGroundGrid() { return m_bGroundGrid; }
        public boolean getGroundGrid2D() { return m_bGroundGrid2D; }
        public int getGroundGridSecondaryLines() { return m_iGroundGridSecondaryLines; }
        public float getGroundGridSize() { return m_fGroundGridSize; }
        public boolean getGroundShadows() { return m_bGroundShadows; }
        public boolean getLeftHanded() { return m_bLeftHanded; }
        public float getPointSize() { return m_fPointSize; }
        public boolean getShowDraftOutline() { return m_bShowDraftOutline; }
        public boolean getShowSilhouette() { return m_bShowSilhouette; }
        public boolean getShowSketchLines() { return m_bShowSketchLines; }
        public int getSilhouetteStrokeWeight() { return m_iSilhouetteStrokeWeight; }
        public float getSketchLineJitter() { return m_fSketchLineJitter; }
        public float getSketchSegmentSize() { return m_fSketchSegmentSize; }
        public float getStrokeWeight() { return m_fStrokeWeight; }
        public boolean getUseLights() { return m_bUseLights; }
        public void setAmbientLightValue(int value) { m_iAmbientLightValue = value; }
        public void setBackgroundColor(int color) { m_iBackgroundColor = color; }
        public void setBackgroundColorDay(int color) { m_iBackgroundColorDay = color; }
        public void setBackgroundColorDusk(int color) { m_iBackgroundColorDusk = color; }
        public void setBackgroundColorNight(int color) { m_iBackgroundColorNight = color; }
        public void setBetterOpacity(boolean better) { m_bBetterOpacity = better; }
        public void setCursorColor(int color) { m_iCursorColor = color; }
        public void setDepthSort(boolean sort) { m_bDepthSort = sort; }
        public void setDimensionColor(int color) { m_iDimensionColor = color; }
        /** A printf pattern for metric dimensions, e.g. "%.2f". */
        public void setDimensionMetricFormat(String format) { m_strDimensionMetricFormat = format; }
        public void setDimensionTextColor(int color) { m_iDimensionTextColor = color; }
        public void setDimensionTextFollowsView(boolean follows) { m_bDimensionTextFollowsView = follows; }
        public void setDimensionTextReadbility(boolean readable) { m_bDimensionTextReadbility = readable; }
        /** Dimension text height in display points; negative keeps the text's size on screen whatever the zoom. */
        public void setDimensionTextSize3D(float size) { m_fDimensionTextSize3D = size; }
        public void setDimensionTick(boolean tick) { m_bDimensionTick = tick; }
        public void setDimensionsAsImperial(boolean imperial) { m_bDimensionsAsImperial = imperial; }
        public void setDirectLightValue(int value) { m_iDirectLightValue = value; }
        /** Sets the direction of the direct light from the sun's azimuth (counter-clockwise from +X) and altitude, in radians. */
        public void setDirectLightVector(float azimuth, float altitude) {
            m_pLightVector.set(PApplet.cos(altitude) * PApplet.cos(azimuth), PApplet.cos(altitude) * PApplet.sin(azimuth), PApplet.sin(altitude));
        }
        public void setDraftOutlineColor(int color) { m_iDraftOutlineColor = color; }
        public void setDraftOutlineExtension(float extension) { m_fDraftOutlineExtension = extension; }
        public void setDraftOutlinesOnTop(boolean onTop) { m_bDraftOutlinesOnTop = onTop; }
        public void setGlobalTransparency(int transparency) { m_iGlobalTransparency = transparency; }
        public void setGroundGrid(boolean show) { m_bGroundGrid = show; }
        public void setGroundGrid2D(boolean flat) { m_bGroundGrid2D = flat; }
        public void setGroundGridColor(int color) { m_iGroundGridColor = color; }
        /** The ground grid's height relative to the bottom of the scene. */
        public void setGroundGridHeight(float height) { m_fGroundGridHeight = height; }
        /** How far the ground grid reaches beyond the scene's extents. */
        public void setGroundGridPadding(float padding) { m_fGroundGridPadding = padding; }
        /** The number of secondary lines between two primary lines. */
        public void setGroundGridSecondaryLines(int lines) { m_iGroundGridSecondaryLines = lines; }
        public void setGroundGridSize(float size) { m_fGroundGridSize = size; }
        public void setGroundShadowColor(int color) { m_iGroundShadowColor = color; }
        public void setGroundShadows(boolean show) { m_bGroundShadows = show; }
        public void setHiliteColor(int color) { m_iHiliteColor = color; }
        public void setLeftHanded(boolean leftHanded) { m_bLeftHanded = leftHanded; }
        public void setOutlineColor(int color) { m_iOutlineColor = color; }
        public void setShowDraftOutline(boolean show) { m_bShowDraftOutline = show; }
        public void setShowSilhouette(boolean show) { m_bShowSilhouette = show; }
        public void setShowSketchLines(boolean show) { m_bShowSketchLines = show; }
        public void setSilhouetteStrokeWeight(int weight) { m_iSilhouetteStrokeWeight = weight; }
        public void setSketchLineJitter(float jitter) { m_fSketchLineJitter = jitter; }
        public void setSketchSegmentSize(float size) { m_fSketchSegmentSize = size; }
        public void setStrokeWeight(float weight) { m_fStrokeWeight = weight; }
        public void setSurfaceColor(int color) { m_iSurfaceColor = color; }
        public void setUseLights(boolean use) { m_bUseLights = use; }
        public void setUseStandardLighting(boolean use) { m_bUseStandardLighting = use; }
        public void setWindowColor(int color) { m_iWindowColor = color; }
    }
    /**
     * The camera: it orbits the centre of the scene's extents. Azimuth is the camera's direction
     * from that centre, counter-clockwise from +X, altitude its angle above the XY plane (radians).
     * Persp uses a perspective projection with the camera angle as its field of view; the other
     * views are orthographic and add their own direction to the angles they are given. The zoom
     * factor scales the fitted view (2 shows the model twice as large).
     */
    public class View3D {
        protected float m_fTweenIncrement = 0.075f;
        protected float m_fCameraZoomFactor = 1.0f;
        protected float m_fCameraAzimuth;
        protected float m_fCameraAngle = PConstants.THIRD_PI;
        protected float m_fCameraAltitude;
        protected boolean m_bAutoRotate;
        /** Kept for the caller: this renderer draws every frame anyway. */
        protected boolean m_bModified;
        protected VIEW m_eViewType = VIEW.Persp;
        /** The angles of the first setView (the start-up view), which reset() returns to. */
        protected float m_fHomeAzimuth, m_fHomeAltitude;
        protected boolean m_bHomeSet;
        /** Tween state: start and target azimuth/altitude/zoom, and progress 0..1 (1 = idle). */
        protected float[] m_afTweenFrom = new float[3], m_afTweenTo = new float[3];
        protected float m_fTweenProgress = 1.0f;
        /** The fitted scene: centre and bounding-sphere radius (model units); the eye of the last drawn frame. */
        protected PVector m_ptTarget = new PVector(), m_ptEye = new PVector();
        protected float m_fRadius = 5000.0f;
        protected boolean m_bFitted;

        /** The view's own direction (azimuth, altitude), added to the angles it is given. */
        protected float[] baseAngles(VIEW view) {
            switch (view) {
                case Axon: return new float[] { PConstants.QUARTER_PI, (float)Math.atan(Math.sqrt(0.5)) };
                case Plan: return new float[] { -PConstants.HALF_PI, PConstants.HALF_PI };
                case Left: return new float[] { PConstants.PI, 0 };
                case Front: return new float[] { -PConstants.HALF_PI, 0 };
                case Rear: return new float[] { PConstants.HALF_PI, 0 };
                default: return new float[] { 0, 0 };
            }
        }
        public void animateTo(VIEW view, float zoom) { animateTo(view, m_fCameraAzimuth, m_fCameraAltitude, zoom, false); }
        public void animateTo(VIEW view, float azimuth, float altitude, float zoom) { animateTo(view, azimuth, altitude, zoom, true); }
        /** Starts a tween to the view; the angles are relative to the view's own direction when relative is set. */
        protected void animateTo(VIEW view, float azimuth, float altitude, float zoom, boolean relative) {
            float[] base = relative ? baseAngles(view) : new float[2];
            m_eViewType = view;
            m_afTweenFrom[0] = m_fCameraAzimuth; m_afTweenFrom[1] = m_fCameraAltitude; m_afTweenFrom[2] = m_fCameraZoomFactor;
            m_afTweenTo[0] = wrapAngle(base[0] + azimuth); m_afTweenTo[1] = base[1] + altitude; m_afTweenTo[2] = zoom;
            // the azimuth turns the short way round
            m_afTweenFrom[0] = m_afTweenTo[0] - wrapAngle(m_afTweenTo[0] - m_afTweenFrom[0]);
            m_fTweenProgress = 0.0f;
        }
        /** Advances the tween by the tween increment and the auto-rotation by one step (once a frame). */
        protected void step() {
            if (m_fTweenProgress < 1.0f) {
                m_fTweenProgress = Math.min(1.0f, m_fTweenProgress + m_fTweenIncrement);
                float t = m_fTweenProgress * m_fTweenProgress * (3.0f - 2.0f * m_fTweenProgress);
                m_fCameraAzimuth = wrapAngle(PApplet.lerp(m_afTweenFrom[0], m_afTweenTo[0], t));
                m_fCameraAltitude = PApplet.lerp(m_afTweenFrom[1], m_afTweenTo[1], t);
                m_fCameraZoomFactor = PApplet.lerp(m_afTweenFrom[2], m_afTweenTo[2], t);
            }
            if (m_bAutoRotate) {
                m_fCameraAzimuth = wrapAngle(m_fCameraAzimuth + PApplet.radians(0.5f));
            }
        }
        /** The angle in -PI..PI. */
        protected float wrapAngle(float angle) {
            return angle - PConstants.TWO_PI * (float)Math.floor((angle + PConstants.PI) / PConstants.TWO_PI);
        }
        public boolean getAutoRotate() { return m_bAutoRotate; }
        public float getCameraAltitude() { return m_fCameraAltitude; }
        public float getCameraAngle() { return m_fCameraAngle; }
        public float getCameraAzimuth() { return m_fCameraAzimuth; }
        public VIEW getCameraViewType() { return m_eViewType; }
        public float getCameraZoomFactor() { return m_fCameraZoomFactor; }
        public float getTweenIncrement() { return m_fTweenIncrement; }
        /** Widens the field of view by the given angle (the view-angle slider passes new minus old). */
        public void incrementCameraAngle(float angle) { m_fCameraAngle += angle; }
        /** Returns to the start-up view's angles in perspective at zoom 1 with the default angle; stops tweens and rotation. */
        public void reset() {
            m_bAutoRotate = false;
            m_fCameraAngle = PConstants.THIRD_PI;
            setView(VIEW.Persp, m_fHomeAzimuth, m_fHomeAltitude, 1.0f);
        }
        public void setAutoRotate(boolean rotate) { m_bAutoRotate = rotate; }
        public void setCameraAltitude(float altitude) { m_fCameraAltitude = altitude; m_fTweenProgress = 1.0f; }
        public void setCameraAngle(float angle) { m_fCameraAngle = angle; }
        public void setCameraAzimuth(float azimuth) { m_fCameraAzimuth = wrapAngle(azimuth); m_fTweenProgress = 1.0f; }
        public void setCameraZoomFactor(float zoom) { m_fCameraZoomFactor = zoom; m_fTweenProgress = 1.0f; }
        /**
         * View From Above stores the angles it leaves; nothing returns to them, as reset()'s callers
         * (the Windows menu, Return to Factory Settings) want the start-up view.
         */
        public void setLastStoredAngles(float azimuth, float altitude) { }
        public void setModified(boolean modified) { m_bModified = modified; }
        public void setTweenIncrement(float increment) { m_fTweenIncrement = increment; }
        /** Jumps to the view; the angles are relative to the view's own direction. */
        public void setView(VIEW view, float azimuth, float altitude, float zoom) {
            float[] base = baseAngles(view);
            if (!m_bHomeSet) { m_fHomeAzimuth = azimuth; m_fHomeAltitude = altitude; m_bHomeSet = true; }
            m_eViewType = view;
            m_fCameraAzimuth = wrapAngle(base[0] + azimuth);
            m_fCameraAltitude = base[1] + altitude;
            m_fCameraZoomFactor = zoom;
            m_fTweenProgress = 1.0f;
        }
        /** Fits the sphere around the box in the view. */
        protected void fit(PVector min, PVector max) {
            m_ptTarget.set(PVector.add(min, max).mult(0.5f));
            m_fRadius = Math.max(1.0f, PVector.dist(min, max) * 0.5f);
            m_bFitted = true;
        }
        /** Sets the canvas's projection and camera for this frame and keeps copies in the model. */
        protected void apply(PGraphics canvas) {
            step();
            float aspect = (float)canvas.width / Math.max(1, canvas.height);
            float ca = PApplet.cos(m_fCameraAltitude), sa = PApplet.sin(m_fCameraAltitude);
            float cz = PApplet.cos(m_fCameraAzimuth), sz = PApplet.sin(m_fCameraAzimuth);
            PVector back = new PVector(ca * cz, ca * sz, sa);          // from the target to the eye
            PVector right = new PVector(-sz, cz, 0);
            PVector up = back.cross(right);                             // = right x forward
            float fov = PApplet.constrain(m_fCameraAngle, 0.01f, PConstants.PI - 0.01f);
            // the sphere fits both the canvas height and its width
            float halfFov = Math.min(fov, 2.0f * (float)Math.atan(Math.tan(fov * 0.5f) * aspect)) * 0.5f;
            float zoom = Math.max(m_fCameraZoomFactor, 1e-4f);
            float dist = m_fRadius / PApplet.sin(halfFov) / zoom;
            PVector eye = m_ptEye.set(m_ptTarget).add(PVector.mult(back, dist));
            // Processing's camera space has y pointing down the screen; the up vector given here is
            // that direction. Its right vector comes out mirrored for a right-handed model, so the
            // projection flips x back.
            canvas.camera(eye.x, eye.y, eye.z, m_ptTarget.x, m_ptTarget.y, m_ptTarget.z, -up.x, -up.y, -up.z);
            if (m_eViewType == VIEW.Persp) {
                canvas.perspective(fov, aspect, dist * 0.01f, dist + m_fRadius * 50.0f);
            } else {
                float half = m_fRadius / zoom / Math.min(1.0f, aspect);
                canvas.ortho(-half * aspect, half * aspect, -half, half, dist * 0.01f, dist + m_fRadius * 50.0f);
            }
            PMatrix3D projection = ((processing.opengl.PGraphicsOpenGL)canvas).projection.get();
            projection.apply(-1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
            ((processing.opengl.PGraphicsOpenGL)canvas).setProjection(projection);
            m_pProjection.set(projection);
            m_pModelView.set(((processing.opengl.PGraphicsOpenGL)canvas).modelview);
            m_iViewportWidth = canvas.width;
            m_iViewportHeight = canvas.height;
            m_fUnitsPerPixel = 2.0f * (m_eViewType == VIEW.Persp ? dist * (float)Math.tan(fov * 0.5f) : m_fRadius / zoom / Math.min(1.0f, aspect)) / Math.max(1, canvas.height);
        }
    }
    /**
     * Holds the hotspots (m_pHotSpots, in the order added; the view draws them in that order) and
     * the active one, whose arrows are shown and dragged. Pointer events not taken by a widget come
     * here and go to each hotspot in turn until one consumes them.
     */
    public class HotSpotManager3D {
        protected float m_fCoordinateSnap;
        protected BaseHotSpot3D m_pActiveHotSpot;
        protected ArrayList<IHotSpot3D> m_pHotSpots = new ArrayList<IHotSpot3D>();
        /** Arrow length: a negative size is in canvas pixels (times 40), a positive one in model units. */
        protected float m_fAxisArrowSize = -1.5f;
        public void add(IHotSpot3D hotSpot) { m_pHotSpots.add(hotSpot); }
        /** The number of axes the active hotspot is being dragged along (0 when it is not dragged). */
        public int getActiveAxisArrows() { return (m_pActiveHotSpot != null && m_pActiveHotSpot.m_iDragArrow >= 0) ? 1 : 0; }
        public IHotSpot3D getActiveHotSpot() { return m_pActiveHotSpot; }
        public float getCoordinateSnap() { return m_fCoordinateSnap; }
        public boolean hasActiveHotSpot() { return m_pActiveHotSpot != null; }
        public boolean isActiveHotSpot(BaseHotSpot3D hotSpot) { return hotSpot != null && hotSpot == m_pActiveHotSpot; }
        /** Makes the hotspot active (null for none); a hotspot left inactive stops any drag. */
        public void setActiveHotSpot(BaseHotSpot3D hotSpot) {
            if (m_pActiveHotSpot != null && m_pActiveHotSpot != hotSpot) m_pActiveHotSpot.m_iDragArrow = -1;
            m_pActiveHotSpot = hotSpot;
        }
        public void setAxisArrowSize(float size) { m_fAxisArrowSize = size; }
        public void setCoordinateSnap(float snap) { m_fCoordinateSnap = snap; }
        /** Arrow length in model units at the current view. */
        protected float getArrowLength() { return (m_fAxisArrowSize < 0) ? -m_fAxisArrowSize * 40.0f * m_fUnitsPerPixel : m_fAxisArrowSize; }
        /** Hands the pointer event to the hotspots in turn; true when one of them consumed it. */
        public boolean handlePointerEvent(EVENT event, int button, int x, int y) {
            for (IHotSpot3D h : m_pHotSpots) {
                if (h.handlePointerEvent(event, button, x, y)) return true;
            }
            return false;
        }
    }
    /**
     * The scene's geometry. m_pChildren keeps the children in the order they were added (the view
     * draws them in that order); the shading models add the room first and then its shades, and
     * the daylight grid is added after them.
     */
    public class Scene3D {
        protected ArrayList<Geometry3D> m_pChildren = new ArrayList<Geometry3D>();
        public void addChild(Geometry3D child) { m_pChildren.add(child); }
        public Geometry3D addChildAsGeometry3D() { Geometry3D g = new Geometry3D(); m_pChildren.add(g); return g; }
        /** Removes every child, and with them the names and ground shadows given to them. */
        public void clearChildren() { m_pChildren.clear(); m_pIdMap.clear(); m_pGroundShadows.clear(); }
        /** The child at the index, or null when there is no such child. */
        public Geometry3D getChildAsGeometry3D(int index) { return (index >= 0 && index < m_pChildren.size()) ? m_pChildren.get(index) : null; }
        /** Updates every child (update(recalculate)), so that their listeners run. */
        public void updateChildren(boolean recalculate) {
            for (Geometry3D g : m_pChildren) g.update(recalculate);
        }
    }
    /**
     * Pick selection: a ray from the pointer through the camera of the last drawn frame, tested
     * against the scene's children; the hits are kept nearest first.
     */
    public class Selection3D {
        protected HitTestRay3D m_pRay = new HitTestRay3D();
        public int getHitCount() { return m_pRay.m_pHits.size(); }
        /** The hit at the index (0 is the nearest), or null when there is no such hit. */
        public HitTestResult3D getHitResult(int index) { return (index >= 0 && index < m_pRay.m_pHits.size()) ? m_pRay.m_pHits.get(index) : null; }
        /** Casts the ray from the pointer, lists the hits nearest first and returns their number. */
        public int pickSelect() {
            PApplet applet = m_pGui.m_pApplet;
            m_pRay.set(applet.mouseX, applet.mouseY);
            for (Geometry3D g : Scene.m_pChildren) g.select(m_pRay);
            m_pRay.m_pHits.sort((first, second) -> Float.compare(first.m_fDistance, second.m_fDistance));
            return m_pRay.m_pHits.size();
        }
        /** The kinds of element the next pick lists. */
        public void setGeometryFilters(GEOM_FILTER... filters) {
            m_pRay.m_pFilters = EnumSet.noneOf(GEOM_FILTER.class);
            m_pRay.m_pFilters.addAll(Arrays.asList(filters));
        }
    }
    /** A model point that places itself in update() (its subclasses read the model's data there). */
    public abstract class Vertex3D extends PVector {
        public Vertex3D() { }
        /** Moves the point; its next update() puts it back where the model's data says. */
        public void moveBy(float dx, float dy, float dz) { add(dx, dy, dz); }
        public void update() { }
    }
    /** An axis-aligned box; a reset (invalid) box becomes the first point update() gives it. */
    public class BoundingBox3D {
        public PLANE_AXIS Axis;
        public PVector ptMax = new PVector();
        public PVector ptMin = new PVector();
        protected boolean m_bValid, m_bAxisInitialised;
        public BoundingBox3D() { }
        /** Draws the box's x, y and z dimensions; with outline set, also its edges. */
        public void drawDimensions(boolean outline) {
            if (outline) {
                PGraphics c = getGraphicsCanvas();
                c.pushStyle();
                c.noFill();
                c.stroke(DisplaySettings.m_iDimensionColor);
                c.pushMatrix();
                c.translate((ptMin.x + ptMax.x) / 2, (ptMin.y + ptMax.y) / 2, (ptMin.z + ptMax.z) / 2);
                c.box(ptMax.x - ptMin.x, ptMax.y - ptMin.y, ptMax.z - ptMin.z);
                c.popMatrix();
                c.popStyle();
            }
            drawBoxDimensions(ptMin, ptMax);
        }
        public float getSizeX() { return ptMax.x - ptMin.x; }
        public float getSizeY() { return ptMax.y - ptMin.y; }
        public float getSizeZ() { return ptMax.z - ptMin.z; }
        public void reset() { ptMin.set(0, 0, 0); ptMax.set(0, 0, 0); m_bValid = false; }
        public void set(BoundingBox3D box) {
            ptMin.set(box.ptMin);
            ptMax.set(box.ptMax);
            Axis = box.Axis;
            m_bValid = box.m_bValid;
            m_bAxisInitialised = box.m_bAxisInitialised;
        }
        public void setAxisInitialised(boolean initialised) { m_bAxisInitialised = initialised; }
        public void setValid(boolean valid) { m_bValid = valid; }
        /** Grows the box to take in the point. */
        public void update(float x, float y, float z) {
            if (!m_bValid) {
                ptMin.set(x, y, z);
                ptMax.set(x, y, z);
                m_bValid = true;
                return;
            }
            ptMin.set(Math.min(ptMin.x, x), Math.min(ptMin.y, y), Math.min(ptMin.z, z));
            ptMax.set(Math.max(ptMax.x, x), Math.max(ptMax.y, y), Math.max(ptMax.z, z));
        }
    }
    /** Geometry made of vertices; m_pExtents is the box round them. */
    public class BaseGeometry3D {
        /** The vertices in the order addVertex received them (the callers index them by that order). */
        public ArrayList<Vertex3D> VertexList = new ArrayList<Vertex3D>();
        public BoundingBox3D m_pExtents = new BoundingBox3D();
        /** Labels the vertices (only the facet's, when one is given) with their index in VertexList. */
        public void drawVertexNumbers(Shape3D facet) {
            PGraphics c = getGraphicsCanvas();
            c.pushStyle();
            c.fill(DisplaySettings.m_iDimensionTextColor);
            for (Vertex3D v : (facet == null) ? VertexList : facet.getDistinctVertices()) {
                drawText3D(Integer.toString(VertexList.indexOf(v)), v, screenFrame(), 2.0f * getRelativePointSize());
            }
            c.popStyle();
        }
        public int getVertexCount() { return VertexList.size(); }
        /** Places every vertex (its update()) and recomputes the extents; the listeners are not called. */
        public void updateVertices() {
            for (Vertex3D v : VertexList) v.update();
            updateExtents();
        }
        /** Recomputes the extents from the vertices (geometry without vertices keeps the extents it was given). */
        protected void updateExtents() {
            if (VertexList.isEmpty()) return;
            m_pExtents.reset();
            for (Vertex3D v : VertexList) m_pExtents.update(v.x, v.y, v.z);
        }
    }
    /**
     * Scene geometry: vertices, the facets (Shape3D) built on them, the edges found from the facets,
     * and the listeners told of its updates.
     */
    public class Geometry3D extends BaseGeometry3D implements IGeometry {
        /**
         * The index setFacetSelectable and setFacetPositionLocked take for the last two facets added.
         * The callers pass it right after adding the two faces of one wall (its inner and outer
         * face, or the two faces round a window opening), never after a single facet; the window
         * reveals added after them stay selectable.
         */
        public static final int LAST_TWO_FACETS = -97;
        protected ArrayList<Shape3D> m_pFacets = new ArrayList<Shape3D>();
        protected ArrayList<Edge3D> m_pEdges = new ArrayList<Edge3D>();
        protected ArrayList<IGeometryEventListener> m_pListeners = new ArrayList<IGeometryEventListener>();
        /** The mean of the vertices. */
        public void getGeometricCenter(PVector result) { meanOf(VertexList, result); }
        /** True when every vertex lies on the plane through the centre across the surface normal. */
        public boolean isPlanar() {
            PVector c = new PVector();
            getGeometricCenter(c);
            return onPlane(VertexList, c, getSurfaceNormal(null));
        }
        public void moveBy(float dx, float dy, float dz) { for (Vertex3D v : VertexList) v.moveBy(dx, dy, dz); }
        public Geometry3D() { }
        /**
         * Adds a facet on the vertices with the given indices: kind QUADS (17) takes each four as a
         * quad, QUAD_STRIP (18) takes pairs, each pair and the next making a quad (a strip ending on
         * its first pair closes round a hole).
         */
        public Shape3D addFacet(int kind, int... indices) {
            Vertex3D[] vertices = new Vertex3D[indices.length];
            for (int i = 0; i < indices.length; i++) vertices[i] = VertexList.get(indices[i]);
            Shape3D facet = new Shape3D(kind, vertices);
            m_pFacets.add(facet);
            return facet;
        }
        public void addGeometryEventListener(IGeometryEventListener listener) { m_pListeners.add(listener); }
        /** Adds the vertex, placed by its update(), and takes it into the extents. */
        public void addVertex(Vertex3D vertex) {
            vertex.update();
            VertexList.add(vertex);
            updateExtents();
        }
        public void clearGeometryEventListeners() { m_pListeners.clear(); }
        /** Builds the edges: each side of a facet's outline once, with the facets it bounds. */
        public void detectEdges() {
            m_pEdges.clear();
            for (Shape3D facet : m_pFacets) {
                for (Vertex3D[] side : facet.getOutline()) {
                    Edge3D edge = null;
                    for (Edge3D e : m_pEdges) if (e.joins(side[0], side[1])) edge = e;
                    if (edge == null) m_pEdges.add(edge = new Edge3D(side[0], side[1]));
                    edge.m_pFacets.add(facet);
                }
            }
        }
        /**
         * Draws one pass: surfaces in Shadow and Surface, edges in Outline. With RENDER_COLOR.None
         * the canvas's current fill and stroke are used; otherwise the surfaces take the surface
         * colour with the global transparency (a see-through surface writes no depth, so what is
         * drawn after it still shows), and the drafting lines follow the outline when shown.
         * False when not visible.
         */
        public boolean draw(RENDER_MODE mode, RENDER_COLOR colour) {
            if (!isVisible()) return false;
            PGraphics c = getGraphicsCanvas();
            DefaultDisplaySettings ds = DisplaySettings;
            boolean own = colour != RENDER_COLOR.None;
            switch (mode) {
                case Shadow:
                    drawSurface();
                    break;
                case Surface:
                    c.pushStyle();
                    if (own) {
                        c.noStroke();
                        c.fill(ds.surfaceFill());
                        if (ds.m_iGlobalTransparency > 0) c.hint(PConstants.DISABLE_DEPTH_MASK);
                    }
                    drawSurface();
                    c.hint(PConstants.ENABLE_DEPTH_MASK);
                    c.popStyle();
                    break;
                case Outline:
                    drawOutline();
                    if (!own || !ds.m_bShowDraftOutline) break;
                    c.pushStyle();
                    c.stroke(ds.m_iDraftOutlineColor);
                    c.strokeWeight(1.0f);
                    if (ds.m_bDraftOutlinesOnTop) c.hint(PConstants.DISABLE_DEPTH_TEST);
                    drawDraftOutline();
                    c.hint(PConstants.ENABLE_DEPTH_TEST);
                    c.popStyle();
                    break;
                default:
                    break;
            }
            return true;
        }
        /** Drafting lines in a plain renderer: the edges, with no extension, in the canvas's stroke. */
        public void drawDraftOutline() { drawOutline(); }
        /** Draws the dimensions of the facet's extents, or of the geometry's when facet is null. */
        public void drawOuterDimensions(Shape3D facet) {
            if (facet == null) {
                drawBoxDimensions(m_pExtents.ptMin, m_pExtents.ptMax);
                return;
            }
            PVector min = new PVector(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE), max = PVector.mult(min, -1);
            for (Vertex3D v : facet.getDistinctVertices()) {
                min.set(Math.min(min.x, v.x), Math.min(min.y, v.y), Math.min(min.z, v.z));
                max.set(Math.max(max.x, v.x), Math.max(max.y, v.y), Math.max(max.z, v.z));
            }
            drawBoxDimensions(min, max);
        }
        /** Draws the edges in the canvas's stroke. */
        public void drawOutline() {
            PGraphics c = getGraphicsCanvas();
            c.beginShape(PConstants.LINES);
            for (Edge3D e : m_pEdges) {
                c.vertex(e.m_pStart.x, e.m_pStart.y, e.m_pStart.z);
                c.vertex(e.m_pEnd.x, e.m_pEnd.y, e.m_pEnd.z);
            }
            c.endShape();
        }
        /** Draws the facets, except those whose surface is hidden, in the canvas's fill. */
        public void drawSurface() {
            for (Shape3D facet : m_pFacets) if (!facet.m_bHideSurface) facet.drawSurface();
        }
        public BoundingBox3D getExtents() { return m_pExtents; }
        /** The facet at the index in the order added, or null when there is no such facet. */
        public Shape3D getFacet(int index) { return (index >= 0 && index < m_pFacets.size()) ? m_pFacets.get(index) : null; }
        /** The unit sum of the facets' area vectors (zero for a closed solid) in result, or a new vector when result is null. */
        public PVector getSurfaceNormal(PVector result) {
            PVector sum = new PVector();
            for (Shape3D facet : m_pFacets) sum.add(facet.getAreaVector());
            return ((result == null) ? new PVector() : result).set(sum.normalize());
        }
        /** Adds the ray's hits on the facets, edges and vertices that pass its filters; returns their number. */
        public int intersect(HitTestRay3D ray) { return hitTest(ray, false); }
        /** Geometry is always drawn (the program never hides any). */
        public boolean isVisible() { return true; }
        /** As intersect, on selectable facets and on the edges and vertices of selectable facets only. */
        public int select(HitTestRay3D ray) { return hitTest(ray, true); }
        public void setExtents(BoundingBox3D extents) { m_pExtents.set(extents); }
        public void setFacetPositionLocked(int index, boolean locked) { for (Shape3D facet : facetsAt(index)) facet.m_bPositionLocked = locked; }
        public void setFacetSelectable(int index, boolean selectable) { for (Shape3D facet : facetsAt(index)) facet.m_bSelectable = selectable; }
        /**
         * Tells each listener of the update (a listener may put vertices back by the model's rules;
         * the extents still hold their previous value while it runs), then recomputes the extents.
         */
        public void update(boolean recalculate) {
            for (IGeometryEventListener listener : m_pListeners) listener.handleUpdate(this, recalculate);
            updateExtents();
        }
        /** The facet at the index, or the last two facets for LAST_TWO_FACETS. */
        protected List<Shape3D> facetsAt(int index) {
            int n = m_pFacets.size();
            if (index == LAST_TWO_FACETS) return m_pFacets.subList(Math.max(0, n - 2), n);
            Shape3D facet = getFacet(index);
            return (facet == null) ? Collections.<Shape3D>emptyList() : Collections.singletonList(facet);
        }
        protected int hitTest(HitTestRay3D ray, boolean selectableOnly) {
            int count = ray.m_pHits.size();
            ArrayList<Vertex3D> vertices = selectableOnly ? new ArrayList<Vertex3D>() : VertexList;
            for (Shape3D facet : m_pFacets) {
                if (selectableOnly && !facet.m_bSelectable) continue;
                if (ray.m_pFilters.contains(GEOM_FILTER.Facets)) ray.addHit(this, facet, null, null, facet.intersect(ray));
                if (selectableOnly) for (Vertex3D v : facet.m_pVertices) if (!containsVertex(vertices, v)) vertices.add(v);
            }
            if (ray.m_pFilters.contains(GEOM_FILTER.Edges)) {
                for (Edge3D e : m_pEdges) {
                    if (!selectableOnly || e.isSelectable()) ray.addHit(this, null, e, null, ray.pickSegment(e.m_pStart, e.m_pEnd));
                }
            }
            if (ray.m_pFilters.contains(GEOM_FILTER.Vertices)) {
                for (Vertex3D v : vertices) ray.addHit(this, null, null, v, ray.pickPoint(v));
            }
            return ray.m_pHits.size() - count;
        }
    }
    public interface IGeometry {
        boolean draw(RENDER_MODE mode, RENDER_COLOR colour);
        BoundingBox3D getExtents();
        void getGeometricCenter(PVector result);
        PVector getSurfaceNormal(PVector result);
        boolean isPlanar();
        void moveBy(float dx, float dy, float dz);
        void update(boolean recalculate);
    }
    public interface IGeometryEventListener {
        void handleUpdate(IGeometry geometry, boolean recalculate);
    }
    public interface IEndDrawEventListener {
        void handleEndDraw(lib3D model, PGraphics canvas);
    }
    /**
     * A point of the model that the pointer hovers, selects and drags. While it is the active
     * hotspot its arrows show (getArrowDirection, of the manager's arrow length); dragging one moves
     * it along the arrow in coordinate-snap steps. Every move goes through the event handler's
     * handlePositionChanging, which may change the new position or refuse the move.
     */
    public class BaseHotSpot3D implements IHotSpot3D {
        /** Canvas pixels within which the pointer is over the hotspot or one of its arrows. */
        protected static final float HOVER_RADIUS = 8.0f;
        protected static final int POINT = -1, NOTHING = -2;
        public PVector m_pModelPosition = new PVector();
        /** Where the current movement started: set by setModelPosition and initialise. */
        protected PVector m_pPreviousModelPosition = new PVector();
        protected boolean m_bVisible = true;
        protected boolean m_bEnabled = true;
        protected HOTSPOT_STATUS m_eStatus = HOTSPOT_STATUS.Normal;
        protected HotSpotEventHandler m_pEventHandler;
        protected boolean m_bShowOnlySelectedArrowOnMove;
        /** The arrow under the pointer and the arrow being dragged (-1 for none). */
        protected int m_iHoverArrow = -1, m_iDragArrow = -1;
        protected boolean m_bPressed;
        /** -1 turns the x arrow round for left-handed use (taken by initialise). */
        protected float m_fHandedness = 1.0f;
        /** At the start of a drag: the pointer and the model position; then the last position asked for. */
        protected PVector m_ptDragPointer = new PVector(), m_ptDragStart = new PVector(), m_ptDragTarget = new PVector();
        protected BoundingBox3D m_pExtents;
        /** The movement since the previous model position. */
        public PVector calcMovementVector() { return PVector.sub(m_pModelPosition, m_pPreviousModelPosition); }
        /**
         * Draws the arrows of the active hotspot over the scene: the axis colours (the arrow under
         * the pointer or being dragged in white), only the dragged one when so set.
         */
        public void drawArrows() {
            if (!m_bVisible || !HotSpotManager.isActiveHotSpot(this)) return;
            PGraphics c = getGraphicsCanvas();
            int[] colours = { 0xFFEE3333, 0xFF33CC33, 0xFF3377FF };
            // the head as the look and feel sets it: its length a fraction of the arrow, its angle at the tip
            float length = HotSpotManager.getArrowLength(), head = m_pGui.LookAndFeel.m_fArrowSize * length;
            float halfWidth = head * (float)Math.tan(m_pGui.LookAndFeel.m_fArrowAngle * 0.5f);
            PVector p = m_pModelPosition, back = new PVector(m_pModelView.m20, m_pModelView.m21, m_pModelView.m22);
            c.pushStyle();
            c.hint(PConstants.DISABLE_DEPTH_TEST);
            for (int i = 0; i < getArrowCount(); i++) {
                if (m_bShowOnlySelectedArrowOnMove && m_iDragArrow >= 0 && i != m_iDragArrow) continue;
                int colour = (i == m_iDragArrow || (m_iDragArrow < 0 && i == m_iHoverArrow)) ? 0xFFFFFFFF : colours[i % 3];
                PVector dir = getArrowDirection(i), tip = PVector.add(p, PVector.mult(dir, length)), base = PVector.sub(tip, PVector.mult(dir, head));
                // the head lies across the arrow in the canvas's plane
                PVector side = dir.cross(back).normalize().mult(halfWidth);
                c.stroke(colour);
                c.strokeWeight(3.0f);
                c.line(p.x, p.y, p.z, base.x, base.y, base.z);
                c.noStroke();
                c.fill(colour);
                c.beginShape(PConstants.TRIANGLES);
                c.vertex(tip.x, tip.y, tip.z);
                c.vertex(base.x + side.x, base.y + side.y, base.z + side.z);
                c.vertex(base.x - side.x, base.y - side.y, base.z - side.z);
                c.endShape();
            }
            c.popStyle();
        }
        /** Draws the hotspot as a lit sphere the size of its hover radius: the highlight colour when hovered or active. */
        public void drawModelPosition() {
            if (!m_bVisible) return;
            PGraphics c = getGraphicsCanvas();
            boolean hot = m_eStatus == HOTSPOT_STATUS.Hovered || HotSpotManager.isActiveHotSpot(this);
            c.pushStyle();
            DisplaySettings.applyLights(c);
            c.noStroke();
            c.fill(hot ? DisplaySettings.m_iHiliteColor : DisplaySettings.m_iCursorColor);
            c.pushMatrix();
            c.translate(m_pModelPosition.x, m_pModelPosition.y, m_pModelPosition.z);
            c.sphere(HOVER_RADIUS * m_fUnitsPerPixel);
            c.popMatrix();
            c.noLights();
            c.popStyle();
        }
        public PVector getCanvasPosition() { return modelToScreen(m_pModelPosition); }
        public PVector getModelPosition() { return m_pModelPosition; }
        public PVector getPreviousModelPosition() { return m_pPreviousModelPosition; }
        public HOTSPOT_STATUS getStatus() { return m_eStatus; }
        /**
         * MouseMove hovers (or drags while pressed), a left MouseDown on the hotspot makes it the
         * active one (on one of its arrows it starts a drag), MouseUp ends the press. True when the
         * event was for this hotspot.
         */
        public boolean handlePointerEvent(EVENT event, int button, int x, int y) {
            if (!m_bVisible || !m_bEnabled) return false;
            int part = partAt(x, y);
            switch (event) {
                case MouseDown:
                    if (button != PConstants.LEFT || part == NOTHING) return false;
                    HotSpotManager.setActiveHotSpot(this);
                    m_bPressed = true;
                    m_iDragArrow = part;
                    m_ptDragPointer.set(x, y);
                    m_ptDragStart.set(m_pModelPosition);
                    m_ptDragTarget.set(m_pModelPosition);
                    setStatus(HOTSPOT_STATUS.Selected);
                    return true;
                case MouseMove:
                    if (m_bPressed) {
                        if (m_iDragArrow >= 0) dragTo(x, y);
                        return true;
                    }
                    m_iHoverArrow = Math.max(part, -1);
                    setStatus((part == NOTHING) ? HOTSPOT_STATUS.Normal : HOTSPOT_STATUS.Hovered);
                    return false;
                case MouseUp:
                    if (!m_bPressed) return false;
                    m_bPressed = false;
                    m_iDragArrow = -1;
                    setStatus((part == NOTHING) ? HOTSPOT_STATUS.Normal : HOTSPOT_STATUS.Hovered);
                    return true;
                default:
                    return false;
            }
        }
        /** Starts a new movement from the current position, with the handedness of the display settings. */
        public void initialise() {
            m_pPreviousModelPosition.set(m_pModelPosition);
            m_iDragArrow = -1;
            m_fHandedness = DisplaySettings.getLeftHanded() ? -1.0f : 1.0f;
        }
        public boolean isEnabled() { return m_bEnabled; }
        public boolean isVisible() { return m_bVisible; }
        public boolean moveBy(PVector movement) { return moveTo(PVector.add(m_pModelPosition, movement)); }
        /** Moves to the position as the event handler allows; false when it refuses. */
        public boolean moveTo(PVector newPosition) {
            PVector position = newPosition.copy();
            if (m_pEventHandler != null && !m_pEventHandler.handlePositionChanging(this, position)) return false;
            m_pModelPosition.set(position);
            setStatus(HOTSPOT_STATUS.Moved);
            return true;
        }
        public BaseHotSpot3D setEnabled(boolean enabled) { m_bEnabled = enabled; return this; }
        /** Places the hotspot (a copy of the position) without telling the event handler. */
        public BaseHotSpot3D setModelPosition(PVector position) {
            m_pModelPosition.set(position);
            m_pPreviousModelPosition.set(position);
            return this;
        }
        public BaseHotSpot3D setVisible(boolean visible) { m_bVisible = visible; return this; }
        public void updateExtents(BoundingBox3D extents) { m_pExtents = extents; }
        protected int getArrowCount() { return 0; }
        /** The unit model direction of arrow i. */
        protected PVector getArrowDirection(int i) { return new PVector(); }
        /** Sets the status and tells the event handler: each move, and any other status when it changes. */
        protected void setStatus(HOTSPOT_STATUS status) {
            HOTSPOT_STATUS old = m_eStatus;
            m_eStatus = status;
            if (m_pEventHandler != null && (old != status || status == HOTSPOT_STATUS.Moved)) m_pEventHandler.handleStatusChanged(this, old, status);
        }
        /** What is at the canvas point: POINT, an arrow's index (arrows of the active hotspot only) or NOTHING. */
        protected int partAt(float x, float y) {
            PVector p = getCanvasPosition(), pointer = new PVector(x, y);
            if (PApplet.dist(x, y, p.x, p.y) <= HOVER_RADIUS) return POINT;
            if (!HotSpotManager.isActiveHotSpot(this)) return NOTHING;
            for (int i = 0; i < getArrowCount(); i++) {
                PVector tip = modelToScreen(PVector.add(m_pModelPosition, PVector.mult(getArrowDirection(i), HotSpotManager.getArrowLength())));
                float t = nearestOnSegment(pointer, p, tip);
                if (PApplet.dist(x, y, PApplet.lerp(p.x, tip.x, t), PApplet.lerp(p.y, tip.y, t)) <= HOVER_RADIUS) return i;
            }
            return NOTHING;
        }
        /** Moves along the dragged arrow by the pointer's movement along it on the canvas, in coordinate-snap steps. */
        protected void dragTo(float x, float y) {
            PVector direction = getArrowDirection(m_iDragArrow);
            float length = HotSpotManager.getArrowLength();
            PVector start = modelToScreen(m_ptDragStart), tip = modelToScreen(PVector.add(m_ptDragStart, PVector.mult(direction, length)));
            PVector along = new PVector(tip.x - start.x, tip.y - start.y);
            // an arrow pointing at the viewer has no length on the canvas to drag along
            if (along.magSq() < 1.0f) return;
            float distance = new PVector(x - m_ptDragPointer.x, y - m_ptDragPointer.y).dot(along) / along.magSq() * length;
            PVector target = PVector.add(m_ptDragStart, direction.mult(snapTo(distance, HotSpotManager.getCoordinateSnap())));
            if (target.equals(m_ptDragTarget)) return;
            m_ptDragTarget.set(target);
            moveTo(target);
        }
    }
    /** A hotspot with an arrow along each axis (the x arrow turned round for left-handed use). */
    public class HotSpot3D extends BaseHotSpot3D {
        public HotSpot3D() { }
        public HotSpot3D setEventHandler(HotSpotEventHandler handler) { m_pEventHandler = handler; return this; }
        public HotSpot3D setModelPosition(PVector position) { super.setModelPosition(position); return this; }
        public HotSpot3D setModelPosition(float x, float y, float z) { return setModelPosition(new PVector(x, y, z)); }
        public HotSpot3D setShowOnlySelectedArrowOnMove(boolean show) { m_bShowOnlySelectedArrowOnMove = show; return this; }
        public HotSpot3D setVisible(boolean visible) { super.setVisible(visible); return this; }
        protected int getArrowCount() { return 3; }
        protected PVector getArrowDirection(int i) { return (i == 0) ? new PVector(m_fHandedness, 0, 0) : (i == 1) ? new PVector(0, 1, 0) : new PVector(0, 0, 1); }
    }
    /**
     * A hotspot with one arrow, along its vector; it moves only along the line of the vector. The
     * angles are radians: azimuth counter-clockwise from +x, altitude above the xy plane; the
     * relative ones are measured from the vector at initialise.
     */
    public class HotSpotPolar3D extends BaseHotSpot3D {
        protected boolean m_bEditable;
        protected PVector m_pVector = new PVector(0, 0, 1), m_pInitialVector = new PVector(0, 0, 1);
        public float getAbsoluteAltitudeAngle() { return altitude(m_pVector); }
        public float getAbsoluteAzimuthAngle() { return azimuth(m_pVector); }
        public boolean getIsEditable() { return m_bEditable; }
        public float getRelativeAltitudeAngle() { return altitude(m_pVector) - altitude(m_pInitialVector); }
        public float getRelativeAzimuthAngle() { return azimuth(m_pVector) - azimuth(m_pInitialVector); }
        public HotSpotPolar3D setEventHandler(HotSpotEventHandler handler) { m_pEventHandler = handler; return this; }
        public HotSpotPolar3D setIsEditable(boolean editable) { m_bEditable = editable; return this; }
        public HotSpotPolar3D setModelPosition(PVector position) { super.setModelPosition(position); return this; }
        public HotSpotPolar3D setShowOnlySelectedArrowOnMove(boolean show) { m_bShowOnlySelectedArrowOnMove = show; return this; }
        /** Takes the direction of the vector. */
        public void setVector(PVector vector) { m_pVector.set(vector).normalize(); }
        public HotSpotPolar3D setVisible(boolean visible) { super.setVisible(visible); return this; }
        public void initialise() {
            super.initialise();
            m_pInitialVector.set(m_pVector);
        }
        /** Moves to the point of the vector's line through the hotspot that is nearest to the position. */
        public boolean moveTo(PVector newPosition) {
            return super.moveTo(PVector.add(m_pModelPosition, PVector.mult(m_pVector, PVector.sub(newPosition, m_pModelPosition).dot(m_pVector))));
        }
        protected int getArrowCount() { return 1; }
        protected PVector getArrowDirection(int i) { return m_pVector.copy(); }
        protected float azimuth(PVector v) { return (float)Math.atan2(v.y, v.x); }
        protected float altitude(PVector v) { return (float)Math.atan2(v.z, Math.hypot(v.x, v.y)); }
    }
    /** Told of a hotspot's moves (which it may change or refuse) and of its status changes. */
    public class HotSpotEventHandler {
        public HotSpotEventHandler() { }
        /** Returns false to refuse the move; may change the new position in place. Accepts it as it is here. */
        public boolean handlePositionChanging(IHotSpot3D hotSpot, PVector newPosition) { return true; }
        public void handleStatusChanged(IHotSpot3D hotSpot, HOTSPOT_STATUS oldStatus, HOTSPOT_STATUS newStatus) { }
    }
    /** One element the pick ray met, and the distance to it along the ray. */
    public class HitTestResult3D {
        public float m_fDistance;
        public Edge3D m_pHitEdge;
        public Shape3D m_pHitFacet;
        public IGeometry m_pHitGeometry;
        public Vertex3D m_pHitVertex;
    }
    /**
     * A pick ray from the near plane through a canvas point, the kinds of element it picks and its
     * hits. Facets are hit where the ray crosses them; edges and vertices when the pointer is within
     * PICK_RADIUS pixels of them on the canvas.
     */
    public class HitTestRay3D {
        protected static final float PICK_RADIUS = 6.0f;
        protected PVector m_ptOrigin = new PVector(), m_vDirection = new PVector(0, 0, -1), m_ptPointer = new PVector();
        protected EnumSet<GEOM_FILTER> m_pFilters = EnumSet.allOf(GEOM_FILTER.class);
        protected ArrayList<HitTestResult3D> m_pHits = new ArrayList<HitTestResult3D>();
        /** Aims the ray through the canvas point, through the camera of the last drawn frame, and clears the hits. */
        protected void set(float x, float y) {
            PMatrix3D inverse = new PMatrix3D(m_pProjection);
            inverse.apply(m_pModelView);
            inverse.invert();
            float nx = 2 * x / m_iViewportWidth - 1, ny = 1 - 2 * y / m_iViewportHeight;
            m_ptOrigin.set(unproject(inverse, nx, ny, -1));
            m_vDirection.set(unproject(inverse, nx, ny, 1)).sub(m_ptOrigin).normalize();
            m_ptPointer.set(x, y);
            m_pHits.clear();
        }
        protected PVector unproject(PMatrix3D inverse, float x, float y, float z) {
            float[] c = inverse.mult(new float[] { x, y, z, 1 }, new float[4]);
            return new PVector(c[0] / c[3], c[1] / c[3], c[2] / c[3]);
        }
        /** Distance along the ray to the triangle, or -1 when the ray misses it. */
        protected float intersectTriangle(PVector p0, PVector p1, PVector p2) {
            PVector e1 = PVector.sub(p1, p0), e2 = PVector.sub(p2, p0), p = m_vDirection.cross(e2);
            float det = e1.dot(p);
            if (det == 0) return -1;
            PVector s = PVector.sub(m_ptOrigin, p0), q = s.cross(e1);
            float u = s.dot(p) / det, v = m_vDirection.dot(q) / det;
            return (u < 0 || v < 0 || u + v > 1) ? -1 : e2.dot(q) / det;
        }
        /** Distance along the ray to the point when the pointer is near it on the canvas, -1 otherwise. */
        protected float pickPoint(PVector p) {
            PVector s = modelToScreen(p);
            if (Math.abs(s.z) > 1 || PApplet.dist(s.x, s.y, m_ptPointer.x, m_ptPointer.y) > PICK_RADIUS) return -1;
            return PVector.sub(p, m_ptOrigin).dot(m_vDirection);
        }
        /** Distance along the ray to the segment's point nearest the pointer when that is near on the canvas, -1 otherwise. */
        protected float pickSegment(PVector start, PVector end) {
            PVector sa = modelToScreen(start), sb = modelToScreen(end);
            if (Math.abs(sa.z) > 1 || Math.abs(sb.z) > 1) return -1;
            float t = nearestOnSegment(m_ptPointer, sa, sb);
            if (PApplet.dist(PApplet.lerp(sa.x, sb.x, t), PApplet.lerp(sa.y, sb.y, t), m_ptPointer.x, m_ptPointer.y) > PICK_RADIUS) return -1;
            return PVector.sub(PVector.lerp(start, end, t), m_ptOrigin).dot(m_vDirection);
        }
        /** Keeps a hit in front of the ray's origin. */
        protected void addHit(IGeometry g, Shape3D facet, Edge3D edge, Vertex3D vertex, float distance) {
            if (distance <= 0) return;
            HitTestResult3D hit = new HitTestResult3D();
            hit.m_pHitGeometry = g;
            hit.m_pHitFacet = facet;
            hit.m_pHitEdge = edge;
            hit.m_pHitVertex = vertex;
            hit.m_fDistance = distance;
            m_pHits.add(hit);
        }
    }
    /**
     * A facet: QUADS (17), each four vertices a quad, or QUAD_STRIP (18), pairs of vertices, each
     * pair and the next a quad. Its normal follows the right-hand rule on that order.
     */
    public class Shape3D {
        protected int m_iKind;
        /** The vertices in the order given (a closed strip repeats its first pair at the end). */
        protected Vertex3D[] m_pVertices;
        protected boolean m_bSelectable = true, m_bHideSurface, m_bPositionLocked;
        public Shape3D(int kind, Vertex3D[] vertices) { m_iKind = kind; m_pVertices = vertices; }
        /** Draws the sides of the facet's outline in the canvas's stroke. */
        public void drawOutline() {
            PGraphics c = getGraphicsCanvas();
            c.beginShape(PConstants.LINES);
            for (Vertex3D[] side : getOutline()) {
                c.vertex(side[0].x, side[0].y, side[0].z);
                c.vertex(side[1].x, side[1].y, side[1].z);
            }
            c.endShape();
        }
        /** Draws the facet's quads with its normal, in the canvas's fill. */
        public void drawSurface() {
            PGraphics c = getGraphicsCanvas();
            PVector n = new PVector();
            getSurfaceNormal(n);
            c.beginShape(PConstants.QUADS);
            c.normal(n.x, n.y, n.z);
            for (Vertex3D[] q : getQuads()) for (Vertex3D v : q) c.vertex(v.x, v.y, v.z);
            c.endShape();
        }
        /** The mean of the facet's vertices. */
        public void getGeometricCenter(PVector result) { meanOf(getDistinctVertices(), result); }
        public boolean getShapePositionLocked() { return m_bPositionLocked; }
        /** The unit normal (zero for a facet without area). */
        public void getSurfaceNormal(PVector result) { result.set(getAreaVector().normalize()); }
        public boolean isPlanar() {
            PVector c = new PVector(), n = new PVector();
            getGeometricCenter(c);
            getSurfaceNormal(n);
            return onPlane(getDistinctVertices(), c, n);
        }
        /** Moves the facet's vertices, unless its position is locked. */
        public void moveBy(float dx, float dy, float dz) {
            if (m_bPositionLocked) return;
            for (Vertex3D v : getDistinctVertices()) v.moveBy(dx, dy, dz);
        }
        /** Flips the facet: reverses each quad (QUADS) or each pair (QUAD_STRIP). */
        public void reverse() {
            int group = (m_iKind == PConstants.QUAD_STRIP) ? 2 : 4;
            for (int i = 0; i + group <= m_pVertices.length; i += group) Collections.reverse(Arrays.asList(m_pVertices).subList(i, i + group));
        }
        public Shape3D setHideSurface(boolean hide) { m_bHideSurface = hide; return this; }
        public void setShapeSelectable(boolean selectable) { m_bSelectable = selectable; }
        /** The quads, each as four vertices round its edge. */
        protected ArrayList<Vertex3D[]> getQuads() {
            ArrayList<Vertex3D[]> quads = new ArrayList<Vertex3D[]>();
            Vertex3D[] v = m_pVertices;
            boolean strip = (m_iKind == PConstants.QUAD_STRIP);
            for (int i = 0; i + 3 < v.length; i += strip ? 2 : 4) {
                quads.add(strip ? new Vertex3D[] { v[i], v[i + 1], v[i + 3], v[i + 2] } : new Vertex3D[] { v[i], v[i + 1], v[i + 2], v[i + 3] });
            }
            return quads;
        }
        /** The outline: the sides of the quads that no other quad of the facet shares. */
        protected ArrayList<Vertex3D[]> getOutline() {
            ArrayList<Vertex3D[]> sides = new ArrayList<Vertex3D[]>();
            for (Vertex3D[] q : getQuads()) {
                for (int i = 0; i < 4; i++) {
                    Vertex3D a = q[i], b = q[(i + 1) % 4];
                    Vertex3D[] shared = null;
                    for (Vertex3D[] side : sides) if ((side[0] == a && side[1] == b) || (side[0] == b && side[1] == a)) shared = side;
                    if (shared != null) sides.remove(shared); else sides.add(new Vertex3D[] { a, b });
                }
            }
            return sides;
        }
        /** The area vector: over the quads, half the cross product of their diagonals. */
        protected PVector getAreaVector() {
            PVector sum = new PVector();
            for (Vertex3D[] q : getQuads()) sum.add(PVector.sub(q[2], q[0]).cross(PVector.sub(q[3], q[1])).mult(0.5f));
            return sum;
        }
        protected ArrayList<Vertex3D> getDistinctVertices() {
            ArrayList<Vertex3D> list = new ArrayList<Vertex3D>();
            for (Vertex3D v : m_pVertices) if (!containsVertex(list, v)) list.add(v);
            return list;
        }
        /** Distance along the ray to the facet, or -1 when the ray misses it. */
        protected float intersect(HitTestRay3D ray) {
            float nearest = -1;
            for (Vertex3D[] q : getQuads()) {
                float t = ray.intersectTriangle(q[0], q[1], q[2]);
                if (t < 0) t = ray.intersectTriangle(q[0], q[2], q[3]);
                if (t > 0 && (nearest < 0 || t < nearest)) nearest = t;
            }
            return nearest;
        }
    }
    /** A side of one or more facets, between two vertices. */
    public class Edge3D {
        protected Vertex3D m_pStart, m_pEnd;
        /** The facets it bounds. */
        protected ArrayList<Shape3D> m_pFacets = new ArrayList<Shape3D>();
        public Edge3D(Vertex3D start, Vertex3D end) { m_pStart = start; m_pEnd = end; }
        /** Draws the edge in the canvas's stroke. */
        public void drawOutline() { getGraphicsCanvas().line(m_pStart.x, m_pStart.y, m_pStart.z, m_pEnd.x, m_pEnd.y, m_pEnd.z); }
        public void getMidPoint(PVector result) { result.set(m_pStart).add(m_pEnd).mult(0.5f); }
        public void moveBy(float dx, float dy, float dz) {
            m_pStart.moveBy(dx, dy, dz);
            m_pEnd.moveBy(dx, dy, dz);
        }
        protected boolean joins(Vertex3D start, Vertex3D end) { return (m_pStart == start && m_pEnd == end) || (m_pStart == end && m_pEnd == start); }
        protected boolean isSelectable() {
            for (Shape3D facet : m_pFacets) if (facet.m_bSelectable) return true;
            return false;
        }
    }
    /** Sets result to the mean of the points. */
    protected static void meanOf(List<? extends PVector> points, PVector result) {
        result.set(0, 0, 0);
        for (PVector p : points) result.add(p);
        if (!points.isEmpty()) result.div(points.size());
    }
    /** True when the normal is not zero and every point lies within veryClose of the plane through the center across it. */
    protected static boolean onPlane(List<? extends PVector> points, PVector center, PVector normal) {
        if (normal.magSq() == 0) return false;
        for (PVector p : points) if (!veryClose(PVector.sub(p, center).dot(normal), 0)) return false;
        return true;
    }
    /** Whether the list holds this very vertex (PVector.equals compares positions only). */
    protected static boolean containsVertex(List<Vertex3D> list, Vertex3D v) {
        for (Vertex3D w : list) if (w == v) return true;
        return false;
    }
    /** The parameter (0 to 1) of the point of segment start-end nearest to p, in x and y. */
    protected static float nearestOnSegment(PVector p, PVector start, PVector end) {
        float dx = end.x - start.x, dy = end.y - start.y, d2 = dx * dx + dy * dy;
        return (d2 == 0) ? 0 : PApplet.constrain(((p.x - start.x) * dx + (p.y - start.y) * dy) / d2, 0, 1);
    }
}
