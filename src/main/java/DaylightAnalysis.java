import processing.core.PApplet;
import processing.core.PGraphics;

/**
 * Processing sketch that hosts the daylight analysis interface; the gui field is filled in when an
 * ajmGui is constructed.
 */
public class DaylightAnalysis extends PApplet
{
    //libGui renderer is set during the class constructor.
    ajmGui      gui                     = null;     //Global reference to the gui panel.

    //Geometry shading model interface.
    public interface IShadingModel
    {
        /**
         * Builds the shading geometry for the given lib3D model.
         */
        public void generate(lib3D Model);
        public void useGeometryListeners(boolean bUse);
        /**
         * Takes a lib3D.Geometry3D; the constructor passes the DaylightGrid here, so an ajmGrid is
         * accepted.
         */
        public void updateExtents(lib3D.Geometry3D gridObject);
        public void setWallThickness(float fWallThk);
        /**
         * Getter paired with setWallThickness.
         */
        public float getWallThickness();
        public void reset();
    }

    /**
     * Interface panel that owns the 3D model, the daylight grid, the sun position, the shading
     * model and every control built by createInterfaceItems.
     */
    public class ajmGui extends libGui
    {
        // class variables
        public final lib3D Model;
        public IShadingModel ShadingModel       = null;     //The model shading geometry object.
        public ajmGrid DaylightGrid             = null;     //The daylight illuminance grid object.
        public libSolar SunPos                  = null;     //The sun position object.
        public ajmSelection SelectionManager    = null;     //The selection event manager object.
        public lib3D.HotSpot3D hotspotSensor    = null;     //The hotspot object

        // Images
        public ajmLegendImage legendImage       = null;

        // Interface objects

        // Panel: Right side interface.
        public libGui.GInfoPanel panelSelection         = null;
        public libGui.GValueEditor editHotSpotX         = null;
        public libGui.GValueEditor editHotSpotY         = null;
        public libGui.GValueEditor editHotSpotZ         = null;
        public libGui.GButton buttonHotSpotRel          = null;
        public libGui.GTabList tablistHotSpotType       = null;
        public libGui.GPanel panelHotSpotType           = null;
        public libGui.GGlyph glyphAbs                   = null;
        public libGui.GGlyph glyphRel                   = null;
        // Panel: Left side interface.
        public libGui.GButton buttonOptions             = null;
        public libGui.GButton buttonModel               = null;
        public libGui.GButton buttonColour              = null;
        public libGui.GButton buttonSelect              = null;
        public libGui.GButton buttonViewSelector        = null;
        public libGui.GButton buttonDisplay             = null;
        public libGui.GButton buttonHelp                = null;
        public libGui.GButton buttonDaylightSettings    = null;
        public libGui.GButton buttonInternalReflections = null;
        public libGui.GButton buttonProtractors         = null;
        public libGui.GButton buttonOverlay3D           = null;
        public libGui.GButton buttonDisplaceGrid        = null;
        // Panel: Options menu interface.
        public libGui.GMenu menuOptions                 = null;
        /**
         * Menu item indices start at -1 until the options menu items are set up.
         */
        public int iMenuItemOptionsCalc                 = -1;
        public int iMenuItemOptionsCmds                 = -1;
        public int iMenuItemOptionsPref                 = -1;
        public int iMenuItemColors                      = -1;
        // Panel: Model menu interface.
        public libGui.GMenu menuModel                   = null;
        // Panel: Colour menu interface.
        public libGui.GMenu menuColour                  = null;
        // Panel: Select menu interface.
        public libGui.GMenu menuSelect                  = null;
        // Panel: Help menu interface.
        public libGui.GMenu menuHelp                    = null;
        // Panel: View selector interface.
        public libGui.GPanel panelViewSelector          = null;
        public libGui.GButton buttonViewPersp           = null;
        public libGui.GButton buttonViewDown            = null;
        public libGui.GButton buttonViewAxon            = null;
        public libGui.GButton buttonViewPlan            = null;
        public libGui.GButton buttonViewLeft            = null;
        public libGui.GButton buttonViewRight           = null;
        public libGui.GButton buttonViewFront           = null;
        public libGui.GButton buttonViewRear            = null;
        public libGui.GButton buttonViewFit             = null;
        public libGui.GButton buttonViewReset           = null;
        public libGui.GSlider sliderViewAzi             = null;
        public libGui.GSlider sliderViewAlt             = null;
        public libGui.GSlider sliderViewZoom            = null;
        public libGui.GSlider sliderViewAngle           = null;
        public libGui.GButton buttonAutoRotate          = null;
        public libGui.GButton buttonSlowDown            = null;
        // Panel: Display settings interface.
        public libGui.GTabPanel panelDisplay                = null;
        // Group: User interface parameters
        public libGui.GLabel labelShadows                   = null;
        public libGui.GCheckBox toggleGroundShadows         = null;
        public libGui.GCheckBox toggleDiffuseShadows        = null;
        public libGui.GButtonSlider sliderGroundShadows     = null;
        public libGui.GLabel labelGndGrid                   = null;
        public libGui.GCheckBox toggleGndGrid               = null;
        public libGui.GCheckBox toggleGndGrid2D             = null;
        public libGui.GButtonSlider sliderGndGrid           = null;
        public libGui.GButtonSlider sliderGndGridSecondLines = null;
        public libGui.GLabel labelSurface                   = null;
        public libGui.GCheckBox toggleLights                = null;
        public libGui.GButtonSlider sliderDirect            = null;
        public libGui.GButtonSlider sliderAmbient           = null;
        public libGui.GButtonSlider sliderGlobalTransparency = null;
        public libGui.GLabel labelOutlines                  = null;
        public libGui.GCheckBox toggleSilhouette            = null;
        public libGui.GButtonSlider sliderSilhouetteWeight  = null;
        public libGui.GButtonSlider sliderStrokeWeight      = null;
        public libGui.GLabel labelOpenGL                    = null;
        public libGui.GCheckBox toggleLineOffset            = null;
        public libGui.GLabel labelDrafting                  = null;
        public libGui.GCheckBox toggleDrafting              = null;
        public libGui.GCheckBox toggleDraftOverlay          = null;
        public libGui.GButtonSlider sliderDraftExtensions   = null;
        public libGui.GButtonSlider sliderDraftOpacity      = null;
        public libGui.GLabel labelSketchiness               = null;
        public libGui.GCheckBox toggleSketch                = null;
        public libGui.GCheckBox toggleSketchAnimate         = null;
        public libGui.GButtonSlider sliderSegments          = null;
        public libGui.GButtonSlider sliderJitter            = null;
        public libGui.GLabel labelDimensions                = null;
        public libGui.GCheckBox toggleDimSphere             = null;
        public libGui.GCheckBox toggleDimViewFollow         = null;
        public libGui.GLabel labelDimFormat                 = null;
        public libGui.GCheckBox toggleDimImperial           = null;
        public libGui.GButtonSlider sliderDimDecimals       = null;
        public libGui.GButtonSlider sliderDimColor          = null;
        public libGui.GButtonSlider sliderDimTextColor      = null;
        public libGui.GLabel labelDimSize                   = null;
        public libGui.GButtonSlider sliderDimTextSize       = null;
        public libGui.GCheckBox toggleDimViewDistance       = null;
        public libGui.GCheckBox toggleDimViewZoom           = null;

        // Panel: About
        public libGui.GPanel panelAbout                 = null;
        public libGui.GImage imageAbout                 = null;
        // Panel: Daylight settings interface
        public libGui.GPanel panelDaylightSettings  = null;
        public libGui.GSlider sliderWorkPlaneHeight = null;
        public libGui.GSlider sliderWallThickness   = null;
        public libGui.GSlider sliderLegendMin       = null;
        public libGui.GSlider sliderLegendMax       = null;
        public ajmFreqChartImage freqChartImage      = null;
        // Panel: Internal reflections settings interface
        public libGui.GPanel panelInternalReflections  = null;
        public libGui.GSlider sliderWallReflectance    = null;
        public libGui.GSlider sliderCeilingReflectance = null;
        public libGui.GSlider sliderFloorReflectance   = null;
        public libGui.GSlider sliderWindowTransmittance = null;
        // Panel: Protractor settings interface
        public libGui.GPanel panelProtractors          = null;
        // Panel: Notification panel
        public libGui.GInfoPanel panelNotification      = null;
        public libGui.GLabel labelNotification          = null;

        public int iGap = 5;

        // Hotspot position type (absolute values or relative to the raster grid)
        private boolean m_bHotSpotEditRelative      = false;    //The hotspot parameter display type.
        
        // class booleans
        private boolean bInterfaceItemsCreated      = false;

        // misc class parameters
        private float zoomFactor    = 1.0F;
        /**
         * This default, and dayOfYear's below, hold only until the constructor replaces them with
         * the values read from SunPos.
         */
        private float timeOfDay     = 10.0F;
        private float dayOfYear     = 80.0F;
        int m_iLastHotSpotType      = -1;

        /**
         * Construction order matters: each step uses objects created by the steps before it, so
         * reorder with care.
         */
        public ajmGui(final PApplet applet, PGraphics buffer)
        {
            // The libGui superclass must be initialised first, as Java requires, before any of its
            // methods below are called.
            super(applet, buffer);

            // Specify the event handler listener for the libGui controls.
            setSystemEventListener(new ajmSystemEventListener());

            // Store a global reference to this object.
            gui = this;

            // Create and initialise the solar calculation object.
            SunPos = new libSolar(applet, "Perth, Aus.", -32.0, 116.0, 8.0);

            // Set the initial time of day and daynumber.
            timeOfDay = (float)SunPos.getLocalTime();
            // Seeds time and day from the solar object, so the light vector set below matches the
            // starting sun position.
            dayOfYear = SunPos.getDayOfTheYear();

            // lib3D model.
            Model = new lib3D(this);

            // Set the initial light vector.
            Model.DisplaySettings.setDirectLightVector((float)SunPos.getSunAzimuthCCWFromX(), (float)SunPos.getSunAltitude());

            //Initialise the viewing camera.
            Model.View.setView(libVars.VIEW.Persp, PI/4, PI/6, zoomFactor);

            // Set a suitable hotspot scale.
            Model.HotSpotManager.setAxisArrowSize(isAndroidMode() ? -2.5f : -1.5f);
            Model.HotSpotManager.setCoordinateSnap(50.0f);

            // Link the lib3D object to the libGui.
            setModel3D( Model );

            // Initialise the scene selection manager.
            SelectionManager = new ajmSelection(Model);

            // Initialise the look and feel of the 3D model.
            initialiseLookAndFeel(Model);

            //Create the illuminance grid geometry object.
            DaylightGrid = new ajmGrid(Model);
            // Android mode always turns interactive grid updates off.
            DaylightGrid.setInteractiveUpdate(!isAndroidMode()); //Note: no interactive updates in Android mode.
            // The grid is added to the scene before the shading model is created, so it already
            // exists when updateExtents receives it.
            Model.Scene.addChild(DaylightGrid);

            //Create the model shading object and generate a default shading model.
            ShadingModel = new ShadingModelRectRoom(Model, 3);
            // The new shading model's extents come from the daylight grid, so DaylightGrid must
            // not be null at this point.
            ShadingModel.updateExtents(DaylightGrid);

            // Create the interface objects.
            createInterfaceItems();

            // Read and apply the app settings.
            readSettings();

            // Handle the initial canvas resize.
            handleResize(buffer.width, buffer.height);

            // Initialise various menus and objects.
            updateViewItems(Model.View.getCameraViewType());
            // These run last, after the controls exist, the settings have been applied and the
            // first resize has been handled, so they act on the final state.
            updateInterfaceItems();
            updateSelectionPanel();
        }
    }

}
