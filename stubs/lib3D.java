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
    protected int m_sketchinessRefreshRate;
    protected PImage m_diffuseShadowTexture;
    public lib3D(libGui a) { m_pGui = a; }
    public void addDiffuseGroundShadow(Geometry3D a) { }
    public void addEndDrawEventListener(IEndDrawEventListener a) { }
    public void addIdToMap(String a, Geometry3D b) { }
    /** Returns the angle (radians) at the first point between the directions to the other two. */
    public static float angleBetweenPoints3D(PVector origin, PVector p1, PVector p2) {
        return PVector.angleBetween(PVector.sub(p1, origin), PVector.sub(p2, origin));
    }
    public void canvasStrokeWeight(float a) { }
    public HotSpot3D createHotSpot3D() { return new HotSpot3D(); }
    public HotSpotPolar3D createHotSpotPolar3D() { return new HotSpotPolar3D(); }
    public void disableDepthTest() { }
    public IGeometry getById(String a) { return null; }
    public PImage getDiffuseShadowTexture() { return m_diffuseShadowTexture; }
    public PGraphics getGraphicsCanvas() { return m_pGui.getGraphicsCanvas(); }
    public float getRelativePointSize() { return 0; }
    public int getSketchinessRefreshRate() { return m_sketchinessRefreshRate; }
    public void initialiseModelInView(boolean a) { }
    public void popStyle() { }
    public void pushStyle() { }
    public void setDiffuseShadowTexture(PImage a) { m_diffuseShadowTexture = a; }
    public void setSketchinessRefreshRate(int a) { m_sketchinessRefreshRate = a; }
    /** Returns the multiple of step nearest to value; a step of 0 leaves the value as it is. */
    public static float snapTo(float value, float step) {
        return (step == 0.0f) ? value : Math.round(value / step) * step;
    }
    public class DefaultDisplaySettings {
        protected boolean m_useLights;
        protected float m_strokeWeight;
        protected float m_sketchSegmentSize;
        protected float m_sketchLineJitter;
        protected int m_silhouetteStrokeWeight;
        protected boolean m_showSketchLines;
        protected boolean m_showSilhouette;
        protected boolean m_showDraftOutline;
        protected boolean m_leftHanded;
        protected boolean m_groundShadows;
        protected float m_groundGridSize;
        protected int m_groundGridSecondaryLines;
        protected boolean m_groundGrid2D;
        protected boolean m_groundGrid;
        protected int m_globalTransparency;
        protected boolean m_draftOutlinesOnTop;
        protected float m_draftOutlineExtension;
        protected int m_draftOutlineColor;
        protected int m_directLightValue;
        protected boolean m_dimensionsAsImperial;
        protected boolean m_dimensionTick;
        protected float m_dimensionTextSize3D;
        protected boolean m_dimensionTextReadbility;
        protected boolean m_dimensionTextFollowsView;
        protected int m_cursorColor;
        protected int m_backgroundColor;
        protected int m_ambientLightValue;
        public int getAmbientLightValue() { return m_ambientLightValue; }
        public int getBackgroundColor() { return m_backgroundColor; }
        public int getCursorColor() { return m_cursorColor; }
        public boolean getDimensionTextFollowsView() { return m_dimensionTextFollowsView; }
        public boolean getDimensionTextReadbility() { return m_dimensionTextReadbility; }
        public float getDimensionTextSize3D() { return m_dimensionTextSize3D; }
        public boolean getDimensionTick() { return m_dimensionTick; }
        public boolean getDimensionsAsImperial() { return m_dimensionsAsImperial; }
        public int getDirectLightValue() { return m_directLightValue; }
        public int getDraftOutlineColor() { return m_draftOutlineColor; }
        public float getDraftOutlineExtension() { return m_draftOutlineExtension; }
        public boolean getDraftOutlinesOnTop() { return m_draftOutlinesOnTop; }
        public int getGlobalTransparency() { return m_globalTransparency; }
        public boolean getGroundGrid() { return m_groundGrid; }
        public boolean getGroundGrid2D() { return m_groundGrid2D; }
        public int getGroundGridSecondaryLines() { return m_groundGridSecondaryLines; }
        public float getGroundGridSize() { return m_groundGridSize; }
        public boolean getGroundShadows() { return m_groundShadows; }
        public boolean getLeftHanded() { return m_leftHanded; }
        public float getPointSize() { return 0; }
        public boolean getShowDraftOutline() { return m_showDraftOutline; }
        public boolean getShowSilhouette() { return m_showSilhouette; }
        public boolean getShowSketchLines() { return m_showSketchLines; }
        public int getSilhouetteStrokeWeight() { return m_silhouetteStrokeWeight; }
        public float getSketchLineJitter() { return m_sketchLineJitter; }
        public float getSketchSegmentSize() { return m_sketchSegmentSize; }
        public float getStrokeWeight() { return m_strokeWeight; }
        public boolean getUseLights() { return m_useLights; }
        public void setAmbientLightValue(int a) { m_ambientLightValue = a; }
        public void setBackgroundColor(int a) { m_backgroundColor = a; }
        public void setBackgroundColorDay(int a) { }
        public void setBackgroundColorDusk(int a) { }
        public void setBackgroundColorNight(int a) { }
        public void setBetterOpacity(boolean a) { }
        public void setCursorColor(int a) { m_cursorColor = a; }
        public void setDepthSort(boolean a) { }
        public void setDimensionColor(int a) { }
        public void setDimensionMetricFormat(String a) { }
        public void setDimensionTextColor(int a) { }
        public void setDimensionTextFollowsView(boolean a) { m_dimensionTextFollowsView = a; }
        public void setDimensionTextReadbility(boolean a) { m_dimensionTextReadbility = a; }
        public void setDimensionTextSize3D(float a) { m_dimensionTextSize3D = a; }
        public void setDimensionTick(boolean a) { m_dimensionTick = a; }
        public void setDimensionsAsImperial(boolean a) { m_dimensionsAsImperial = a; }
        public void setDirectLightValue(int a) { m_directLightValue = a; }
        public void setDirectLightVector(float a, float b) { }
        public void setDraftOutlineColor(int a) { m_draftOutlineColor = a; }
        public void setDraftOutlineExtension(float a) { m_draftOutlineExtension = a; }
        public void setDraftOutlinesOnTop(boolean a) { m_draftOutlinesOnTop = a; }
        public void setGlobalTransparency(int a) { m_globalTransparency = a; }
        public void setGroundGrid(boolean a) { m_groundGrid = a; }
        public void setGroundGrid2D(boolean a) { m_groundGrid2D = a; }
        public void setGroundGridColor(int a) { }
        public void setGroundGridHeight(float a) { }
        public void setGroundGridPadding(float a) { }
        public void setGroundGridSecondaryLines(int a) { m_groundGridSecondaryLines = a; }
        public void setGroundGridSize(float a) { m_groundGridSize = a; }
        public void setGroundShadowColor(int a) { }
        public void setGroundShadows(boolean a) { m_groundShadows = a; }
        public void setHiliteColor(int a) { }
        public void setLeftHanded(boolean a) { m_leftHanded = a; }
        public void setOutlineColor(int a) { }
        public void setShowDraftOutline(boolean a) { m_showDraftOutline = a; }
        public void setShowSilhouette(boolean a) { m_showSilhouette = a; }
        public void setShowSketchLines(boolean a) { m_showSketchLines = a; }
        public void setSilhouetteStrokeWeight(int a) { m_silhouetteStrokeWeight = a; }
        public void setSketchLineJitter(float a) { m_sketchLineJitter = a; }
        public void setSketchSegmentSize(float a) { m_sketchSegmentSize = a; }
        public void setStrokeWeight(float a) { m_strokeWeight = a; }
        public void setSurfaceColor(int a) { }
        public void setUseLights(boolean a) { m_useLights = a; }
        public void setUseStandardLighting(boolean a) { }
        public void setWindowColor(int a) { }
    }
    public class View3D {
        protected float m_tweenIncrement;
        protected float m_cameraZoomFactor;
        protected float m_cameraAzimuth;
        protected float m_cameraAngle;
        protected float m_cameraAltitude;
        protected boolean m_autoRotate;
        public void animateTo(VIEW a, float b) { }
        public void animateTo(VIEW a, float b, float c, float d) { }
        public boolean getAutoRotate() { return m_autoRotate; }
        public float getCameraAltitude() { return m_cameraAltitude; }
        public float getCameraAngle() { return m_cameraAngle; }
        public float getCameraAzimuth() { return m_cameraAzimuth; }
        protected VIEW m_viewType = VIEW.Persp;
        public VIEW getCameraViewType() { return m_viewType; }
        public float getCameraZoomFactor() { return m_cameraZoomFactor; }
        public float getTweenIncrement() { return m_tweenIncrement; }
        public void incrementCameraAngle(float a) { }
        public void reset() { }
        public void setAutoRotate(boolean a) { m_autoRotate = a; }
        public void setCameraAltitude(float a) { m_cameraAltitude = a; }
        public void setCameraAngle(float a) { m_cameraAngle = a; }
        public void setCameraAzimuth(float a) { m_cameraAzimuth = a; }
        public void setCameraZoomFactor(float a) { m_cameraZoomFactor = a; }
        public void setLastStoredAngles(float a, float b) { }
        public void setModified(boolean a) { }
        public void setTweenIncrement(float a) { m_tweenIncrement = a; }
        public void setView(VIEW a, float b, float c, float d) { m_viewType = a; m_cameraAzimuth = b; m_cameraAltitude = c; m_cameraZoomFactor = d; }
    }
    public class HotSpotManager3D {
        protected float m_coordinateSnap;
        protected BaseHotSpot3D m_activeHotSpot;
        public void add(IHotSpot3D a) { }
        public int getActiveAxisArrows() { return 0; }
        public IHotSpot3D getActiveHotSpot() { return m_activeHotSpot; }
        public float getCoordinateSnap() { return m_coordinateSnap; }
        public boolean hasActiveHotSpot() { return false; }
        public boolean isActiveHotSpot(BaseHotSpot3D a) { return false; }
        public void setActiveHotSpot(BaseHotSpot3D a) { m_activeHotSpot = a; }
        public void setAxisArrowSize(float a) { }
        public void setCoordinateSnap(float a) { m_coordinateSnap = a; }
    }
    public class Scene3D {
        protected ArrayList<Geometry3D> m_pChildren = new ArrayList<Geometry3D>();
        public void addChild(Geometry3D a) { m_pChildren.add(a); }
        public Geometry3D addChildAsGeometry3D() { Geometry3D g = new Geometry3D(); m_pChildren.add(g); return g; }
        public void clearChildren() { m_pChildren.clear(); }
        public Geometry3D getChildAsGeometry3D(int a) { return m_pChildren.get(a); }
        public void updateChildren(boolean a) { }
    }
    public class Selection3D {
        public int getHitCount() { return 0; }
        public HitTestResult3D getHitResult(int a) { return null; }
        public int pickSelect() { return 0; }
        public void setGeometryFilters(GEOM_FILTER... a) { }
    }
    public abstract class Vertex3D extends PVector {
        public Vertex3D() { }
        public void moveBy(float a, float b, float c) { }
        public void update() { }
    }
    public class BoundingBox3D {
        public PLANE_AXIS Axis;
        public PVector ptMax = new PVector();
        public PVector ptMin = new PVector();
        public BoundingBox3D() { }
        public void drawDimensions(boolean a) { }
        public float getSizeX() { return 0; }
        public float getSizeY() { return 0; }
        public float getSizeZ() { return 0; }
        public void reset() { }
        public void set(BoundingBox3D a) { }
        public void setAxisInitialised(boolean a) { }
        public void setValid(boolean a) { }
        public void update(float a, float b, float c) { }
    }
    public class BaseGeometry3D {
        public ArrayList<Vertex3D> VertexList = new ArrayList<Vertex3D>();
        public void drawVertexNumbers(Shape3D a) { }
        public int getVertexCount() { return 0; }
        public void updateVertices() { }
    }
    public class Geometry3D extends BaseGeometry3D implements IGeometry {
        public void getGeometricCenter(PVector a) { }
        public boolean isPlanar() { return false; }
        public void moveBy(float a, float b, float c) { }
        public BoundingBox3D m_pExtents = new BoundingBox3D();
        public Geometry3D() { }
        public Shape3D addFacet(int... a) { return new Shape3D(); }
        public void addGeometryEventListener(IGeometryEventListener a) { }
        public void addVertex(Vertex3D a) { }
        public void clearGeometryEventListeners() { }
        public void detectEdges() { }
        public boolean draw(RENDER_MODE a, RENDER_COLOR b) { return false; }
        public void drawDraftOutline() { }
        public void drawOuterDimensions(Shape3D a) { }
        public void drawOutline() { }
        public void drawSurface() { }
        public BoundingBox3D getExtents() { return m_pExtents; }
        public Shape3D getFacet(int a) { return null; }
        public PVector getSurfaceNormal(PVector a) { return null; }
        public int intersect(HitTestRay3D a) { return 0; }
        public boolean isVisible() { return false; }
        public int select(HitTestRay3D a) { return 0; }
        public void setExtents(BoundingBox3D a) { m_pExtents.set(a); }
        public void setFacetPositionLocked(int a, boolean b) { }
        public void setFacetSelectable(int a, boolean b) { }
        public void update(boolean a) { }
    }
    public interface IGeometry {
        boolean draw(RENDER_MODE a, RENDER_COLOR b);
        BoundingBox3D getExtents();
        void getGeometricCenter(PVector a);
        PVector getSurfaceNormal(PVector a);
        boolean isPlanar();
        void moveBy(float a, float b, float c);
        void update(boolean a);
    }
    public interface IGeometryEventListener {
        void handleUpdate(IGeometry a, boolean b);
    }
    public interface IEndDrawEventListener {
        void handleEndDraw(lib3D a, PGraphics b);
    }
    public class BaseHotSpot3D implements IHotSpot3D {
        public PVector m_pModelPosition = new PVector();
        protected boolean m_visible;
        protected boolean m_enabled;
        protected PVector m_modelPosition;
        public PVector calcMovementVector() { return null; }
        public void drawArrows() { }
        public void drawModelPosition() { }
        public PVector getCanvasPosition() { return null; }
        public PVector getModelPosition() { return m_modelPosition; }
        public PVector getPreviousModelPosition() { return null; }
        public HOTSPOT_STATUS getStatus() { return null; }
        public boolean handlePointerEvent(EVENT a, int b, int c, int d) { return false; }
        public void initialise() { }
        public boolean isEnabled() { return m_enabled; }
        public boolean isVisible() { return m_visible; }
        public boolean moveBy(PVector a) { return false; }
        public boolean moveTo(PVector a) { return false; }
        public BaseHotSpot3D setEnabled(boolean a) { m_enabled = a; return this; }
        public BaseHotSpot3D setModelPosition(PVector a) { m_modelPosition = a; return this; }
        public BaseHotSpot3D setVisible(boolean a) { m_visible = a; return this; }
        public void updateExtents(BoundingBox3D a) { }
    }
    public class HotSpot3D extends BaseHotSpot3D {
        public HotSpot3D() { }
        public HotSpot3D setEventHandler(HotSpotEventHandler a) { return this; }
        public HotSpot3D setModelPosition(PVector a) { return this; }
        public HotSpot3D setModelPosition(float a, float b, float c) { return this; }
        public HotSpot3D setShowOnlySelectedArrowOnMove(boolean a) { return this; }
        public HotSpot3D setVisible(boolean a) { return this; }
    }
    public class HotSpotPolar3D extends BaseHotSpot3D {
        protected boolean m_isEditable;
        public float getAbsoluteAltitudeAngle() { return 0; }
        public float getAbsoluteAzimuthAngle() { return 0; }
        public boolean getIsEditable() { return m_isEditable; }
        public float getRelativeAltitudeAngle() { return 0; }
        public float getRelativeAzimuthAngle() { return 0; }
        public HotSpotPolar3D setEventHandler(HotSpotEventHandler a) { return this; }
        public HotSpotPolar3D setIsEditable(boolean a) { m_isEditable = a; return this; }
        public HotSpotPolar3D setModelPosition(PVector a) { return this; }
        public HotSpotPolar3D setShowOnlySelectedArrowOnMove(boolean a) { return this; }
        public void setVector(PVector a) { }
        public HotSpotPolar3D setVisible(boolean a) { return this; }
    }
    public class HotSpotEventHandler {
        public HotSpotEventHandler() { }
        public boolean handlePositionChanging(IHotSpot3D a, PVector b) { return false; }
        public void handleStatusChanged(IHotSpot3D a, HOTSPOT_STATUS b, HOTSPOT_STATUS c) { }
    }
    public class HitTestResult3D {
        public float m_fDistance;
        public Edge3D m_pHitEdge;
        public Shape3D m_pHitFacet;
        public IGeometry m_pHitGeometry;
        public Vertex3D m_pHitVertex;
    }
    public class HitTestRay3D {

    }
    public class Shape3D {
        public void drawOutline() { }
        public void drawSurface() { }
        public void getGeometricCenter(PVector a) { }
        public boolean getShapePositionLocked() { return false; }
        public void getSurfaceNormal(PVector a) { }
        public boolean isPlanar() { return false; }
        public void moveBy(float a, float b, float c) { }
        public void reverse() { }
        public Shape3D setHideSurface(boolean a) { return this; }
        public void setShapeSelectable(boolean a) { }
    }
    public class Edge3D {
        public void drawOutline() { }
        public void getMidPoint(PVector a) { }
        public void moveBy(float a, float b, float c) { }
    }
}
