/*
 * Builds an interactive Processing sketch that models a rectangular room with one to three wall
 * openings. It computes a daylight factor at the centre of each cell of a grid laid at
 * working-plane height, and shows that grid coloured against a legend beside a frequency chart.
 * The ajmGui constructor creates, in order, the solar object, the lib3D model, the selection
 * manager, the grid and the room model, then the widgets, and then applies saved preferences. The
 * room model registers its window boxes with the grid. Each change to the geometry calls back into
 * the grid, which recalculates at once or leaves the work to draw() when interactive updates are
 * off.
 */
import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import java.util.ArrayList;
import processing.core.PConstants;


/**
 * The applet that hosts everything. Processing calls settings, setup and draw on it. The other
 * types are inner classes, so they reach gui, frameCount, frameRate and the drawing helpers of
 * this one instance directly.
 */
public class DaylightAnalysis extends PApplet
{
    /**
     * Shared handle to the interface object. The ajmGui constructor assigns it before it builds
     * the room model, because ShadingModelRectRoom.generate and initialiseLookAndFeel reach the
     * grid and GUI through this field. setup assigns the same object again once the constructor
     * returns.
     */
    ajmGui		gui=null;

    //Geometry shading model interface.
    public interface IShadingModel
    {
        /**
         * Builds the model's geometry into the lib3D scene and registers its window boxes as
         * openings on the grid. The implementations here add the room as the first scene child,
         * and their other methods look it up again as child 0.
         */
        public void generate(lib3D model);
		
		/**
		 * Sets whether the model geometry has its event listeners.
		 * @param use true to use the GeometryEventListeners
		 */
		public void useGeometryListeners(boolean use);
        /**
         * Hands the room's box to the given geometry's setExtents. For the daylight grid this
         * resizes the cell array to the room and starts a recalculation.
         */
        public void updateExtents(lib3D.Geometry3D gridObject);
		
		/**
		 * Sets the wall thickness.
		 * @param thick the new wall thickness.
		 */
		public void setWallThickness(float thick);
		
		/**
		 * Gets the wall thickness value
		 * @return  the wall thickness
		 */
		public float getWallThickness();
		
		/**
		 * Resets the instance to its initial state.
		 */
		public void reset();
    }

    /**
     * Owns the lib3D model, the grid, the current room model, the selection manager and every
     * widget. Its constructor wires these together, and its methods keep the widgets and the model
     * state in step with each other.
     */
    public class ajmGui extends libGui
    {
		//** Shortcuts for certain frequently used classes. */
		public final lib3D Model;
		/**
		 * Replaced wholesale by loadWindowModel. The widget handlers reach the room model only
		 * through this interface field, so they always act on whichever model is current.
		 */
		public IShadingModel ShadingModel = null;
		
		/**
		 * Created once in the constructor and kept when the window count changes. loadWindowModel
		 * clears the scene's children and then adds this same object back after the new room.
		 */
		public ajmGrid DaylightGrid = null;
        public libSolar SunPos                  = null;     //The sun position object.
        public ajmSelection SelectionManager    = null;     //The selection event manager object.
		/**
		 * Free-floating sensor hotspot. The Factory Settings handler and loadWindowModel both put
		 * it back at (0, 0, 755), and its event handler stops it from going below ground.
		 */
		public lib3D.HotSpot3D hotspotSensor = null;

        // Images
        public ajmLegendImage legendImage       = null;

        // Interface objects

        // Panel: Right side interface.
        public libGui.GInfoPanel panelSelection         = null;

    // UI components
    public libGui.GValueEditor editHotSpotX = null;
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
		 * Index of the interactive-update item, as returned by addItem; it stays -1 until
		 * createInterfaceItems runs. The +0 and +1 offsets used with these indices address the
		 * item itself and the item added right after it.
		 */
		public int iMenuItemOptionsCalc = -1;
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
        // Panel: What does this app do
        public libGui.GInfoPanel panelAppInfo           = null;

        /**
         * Base spacing unit for the layout. createInterfaceItems replaces the default with
         * getAppropriatePointSize before anything is sized, and most widths, margins and offsets
         * are multiples of it.
         */
        public int iGap = 5;

        // Hotspot position type (absolute values or relative to the raster grid)
        private boolean m_bHotSpotEditRelative      = false;    //The hotspot parameter display type.
		/**
		 * Set only as the last step of createInterfaceItems. handleResize and updateInterfaceItems
		 * check it, so any call that arrives before every widget exists returns without touching
		 * them.
		 */
		private boolean bInterfaceItemsCreated = false;

        // misc class parameters
        private float zoomFactor    = 1.0F;
        /**
         * Seeded from the solar object's local time. In this class it is read and written only by
         * readSettings and saveSettings, which carry it between sessions.
         */
        private float timeOfDay     = 10.0F;
        private float dayOfYear     = 80.0F;
        /**
         * Editor type (0, 1 or 2, numbered as in getHotSpotTypeIndex) whose captions the X, Y and
         * Z editors last received. The value -1 forces updateSelectionPanel to reformat them on
         * its next call.
         */
        int m_iLastHotSpotType      = -1;

        /**
         * Order matters here. gui is set before the room model is built because generate reaches
         * the grid through it. The grid exists before the room model registers openings on it. The
         * widgets are created before readSettings and the update calls, which write into them.
         */
        public ajmGui(final PApplet applet, PGraphics buffer)
        {
            super(applet, buffer);

            // Specify the event handler listener for the libGui controls.
            setSystemEventListener(new ajmSystemEventListener());

            // Store a global reference to this object.
            gui = this;

            // Create and initialise the solar calculation object.
            SunPos = new libSolar(applet, "Perth, Aus.", -32.0, 116.0, 8.0);

            // Set the initial time of day and daynumber.
            timeOfDay = (float)SunPos.getLocalTime();
            // timeOfDay and dayOfYear start from the solar object; readSettings may replace them
            // with saved values.
            dayOfYear = SunPos.getDayOfTheYear();

            // lib3D model.
            Model = new lib3D(this);

            // Set the initial light vector.
            Model.DisplaySettings.setDirectLightVector((float)SunPos.getSunAzimuthCCWFromX(), (float)SunPos.getSunAltitude());

            //Initialise the viewing camera.
            Model.View.setView(libVars.VIEW.Persp, PI/4, PI/6, zoomFactor);

            // Set a suitable hotspot scale.
            Model.HotSpotManager.setAxisArrowSize(isAndroidMode() ? -2.5f : -1.5f);
            // The snap step doubles as the keyboard nudge distance in ajmSystemEventListener and
            // as the minimum-size tolerance that the room's design-rule listener reads back. The
            // imperial checkbox switches it between 50 and 25.4.
            Model.HotSpotManager.setCoordinateSnap(50.0f);

            // Link the lib3D object to the libGui.
            setModel3D( Model );

            // Initialise the scene selection manager.
            SelectionManager = new ajmSelection(Model);

            // Initialise the look and feel of the 3D model.
            initialiseLookAndFeel(Model);

            //Create the illuminance grid geometry object.
            DaylightGrid = new ajmGrid(Model);
            // With interactive updates off, setWorkingPlane, the reflectance sliders and
            // resizeGrid only schedule a recalculation. draw() then runs it through checkToUpdate
            // some frames later.
            DaylightGrid.setInteractiveUpdate(!isAndroidMode()); //Note: no interactive updates in Android mode.

            //Create the model shading object and generate a default shading model.
            ShadingModel = new ShadingModelRectRoom(Model, 3);
            // updateExtents calls the grid's setExtents, which sizes the cell array to the room
            // and requests the first calculation.
            ShadingModel.updateExtents(DaylightGrid);
            // The grid is added after the room, which the shading model takes as scene child 0
            // (added first, the grid itself was child 0).
            Model.Scene.addChild(DaylightGrid);

            // Create the interface objects.
            createInterfaceItems();

            // Read and apply the app settings.
            readSettings();

            // Handle the initial canvas resize.
            handleResize(buffer.width, buffer.height);

            // Initialise various menus and objects.
            updateViewItems(Model.View.getCameraViewType());
            // Copies grid and model flags into the button and menu ticks and the Select glyph,
            // since readSettings may have changed them.
            updateInterfaceItems();
            // Hides the selection panel while no hotspot is active.
            updateSelectionPanel();
        }
		
		//Create all interface items
		public void createInterfaceItems() {
			//Icons
			GGlyph iconTick = new GGlyph(loadAppropriateImageSize("icon_tick_", ".png")).setVerticalStateCount(4);
			// Icons are loaded at a size chosen for the display density. The tick and check images
			// are split into four vertically stacked state frames.
			GGlyph iconCheck = new GGlyph(loadAppropriateImageSize("icon_check_", ".png")).setVerticalStateCount(4).setTransparentMargin(1);
			GGlyph iconBigTick = new GGlyph(loadAppropriateImageSize("icon_tick_bigger_", ".png")).setVerticalStateCount(4);
			GGlyph iconOptions = new GGlyph(loadAppropriateImageSize("icon_options_", ".png"));
			GGlyph iconModelSite = new GGlyph(loadAppropriateImageSize("icon_model_site_", ".png"));
			GGlyph iconModelWindow = new GGlyph(loadAppropriateImageSize("icon_model_window_", ".png"));
			GGlyph iconColorShade = new GGlyph(loadAppropriateImageSize("icon_color_shade_", ".png"));
			GGlyph iconColorObject = new GGlyph(loadAppropriateImageSize("icon_color_object_", ".png"));
			GGlyph iconColorSolar = new GGlyph(loadAppropriateImageSize("icon_color_solar_", ".png"));
			GGlyph iconSelectFace = new GGlyph(loadAppropriateImageSize("icon_select_face_", ".png"));
			GGlyph iconSelectObject = new GGlyph(loadAppropriateImageSize("icon_select_object_", ".png"));
			GGlyph iconViewPersp = new GGlyph(loadAppropriateImageSize("icon_view_persp_", ".png"));
			GGlyph iconViewOrtho = new GGlyph(loadAppropriateImageSize("icon_view_axon_", ".png"));
			GGlyph iconViewPlan = new GGlyph(loadAppropriateImageSize("icon_view_plan_", ".png"));
			GGlyph iconViewFront = new GGlyph(loadAppropriateImageSize("icon_view_front_", ".png"));
			GGlyph iconViewRight = new GGlyph(loadAppropriateImageSize("icon_view_right_", ".png"));
			GGlyph iconViewRear = new GGlyph(loadAppropriateImageSize("icon_view_rear_", ".png"));
			GGlyph iconViewLeft = new GGlyph(loadAppropriateImageSize("icon_view_left_", ".png"));
			GGlyph iconViewDown = new GGlyph(loadAppropriateImageSize("icon_view_down_", ".png"));
			GGlyph iconViewFit = new GGlyph(loadAppropriateImageSize("icon_view_fit_", ".png"));
			GGlyph iconViewReset = new GGlyph(loadAppropriateImageSize("icon_view_reset_", ".png"));
			GGlyph iconDisplay = new GGlyph(loadAppropriateImageSize("icon_display_", ".png"));
			GGlyph iconHelp = new GGlyph(loadAppropriateImageSize("icon_help_", ".png"));
			GGlyph iconNext = new GGlyph(loadAppropriateImageSize("icon_play_", ".png"));
			
			//Get the type of indicator icons
			glyphAbs = new GGlyph(loadAppropriateImageSize("icon_move_abs_", ".png"));
			// Swapped with glyphAbs on buttonHotSpotRel to show whether the editors take absolute
			// positions or relative movements.
			glyphRel = new GGlyph(loadAppropriateImageSize("icon_move_rel_", ".png"));
			
			//Get interface font sizes
			loadAppropriateFontSizes("ArialMT-", "Arial-BoldMT-", "Architect-", "Architect-");
			
			//Calculate appropriate dimensions
			iGap = getAppropriatePointSize();
			
			//Clear interface
			clearWidgets();

			//Base dimensions
			int iButtonItemHeight = getAppropriateItemSize();
			// Captured once at creation. The legend, settings and protractor panels are laid out
			// against this height, and handleResize later recomputes only the legend and
			// display-panel sizes.
			int iScreenHeight = height;
			
			//Workspace layout
			ActiveWorkspace.setLayoutStrategy(LAYOUT.Alignment,0,true).setLayoutSpacing(iGap);
			//-----------------------------------------------
			
			//Create hotspot sensor
			hotspotSensor = Model.new HotSpot3D().setModelPosition(0,0,755).setShowOnlySelectedArrowOnMove(true).
					setEventHandler(Model.new HotSpotEventHandler() {
				// Keeps the selection panel current. A Moved status refreshes the editors. A drop
				// from Selected back to Hovered first clears any geometry selection, then
				// refreshes the panel.
				@Override
				public void handleStatusChanged(IHotSpot3D hotspot, HOTSPOT_STATUS oldStatus, HOTSPOT_STATUS newStatus) {
					if (newStatus == HOTSPOT_STATUS.Moved) updateSelectionPanel();
					else if (newStatus == HOTSPOT_STATUS.Hovered && oldStatus == HOTSPOT_STATUS.Selected) {
						if (SelectionManager.hasSelection()) SelectionManager.clearSelection();
						updateSelectionPanel();
					}
				}
				// Clamps a proposed sensor position so that z is at least 0. newPosition is
				// changed in place, and returning true lets the move go ahead with the clamped
				// value.
				@Override
				public boolean handlePositionChanging(IHotSpot3D hotspot, PVector newPosition) {
					//Exclude any points below ground level
					if (newPosition.z<0) newPosition.z=0;
					return true; //Process normally
				}
			});
			
			//Add both sensor and selection manager to arrow controls
			Model.HotSpotManager.add(hotspotSensor);
			// The selection manager is registered as a hotspot too. It implements IHotSpot3D by
			// forwarding to whichever polar or 3D hotspot it is currently using.
			Model.HotSpotManager.add(SelectionManager);
			
			//Selection panel
			//----------------------------------------
			panelSelection = new GInfoPanel("\bSHADING SENSOR").addTo(ActiveWorkspace,iGap,iGap+iButtonItemHeight+iGap,iGap+5*iButtonItemHeight,iGap+iButtonItemHeight+4*iButtonItemHeight+iGap*3).setLayoutStrategy(LAYOUT.Column,-99,false).setPadding(iGap);
			panelHotSpotType = (GPanel)new GPanel().addTo(panelSelection, ALIGN.None).setLayoutStrategy(LAYOUT.Row, 0 , false).setHeight(iButtonItemHeight + 2*iGap).showBackground(false).setPadding(0);
			// Tab indices match getHotSpotTypeIndex: 0 is the vector editor (the non-editable
			// polar hotspot), 1 the editable polar one, and 2 the free 3D one.
			tablistHotSpotType = new GTabList().addTo(panelHotSpotType, ALIGN.TopLeft).setAlignContent(ALIGN.Center).setSize(iButtonItemHeight*4-iGap*3,iButtonItemHeight).setDescription("Editor type.").setMarginBottom(iGap*2).setArrowAlign(BOTTOM).setArrowSize(-1.5f).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					switch (tablistHotSpotType.getSelectedItemIndex()) {
						case 0 : SelectionManager.useHotSpotVector(); break;
						case 1 : SelectionManager.useHotSpotPolar(); break;
						case 2 : SelectionManager.useHotSpot3D(); break;
						default: break;
					}
					// Only the vector editor keeps the room's design-rule listener. In the polar
					// and 3D editors the listener is removed, so geometry moved there is not
					// pulled back into a rectangular room.
					ShadingModel.useGeometryListeners(tablistHotSpotType.getSelectedItemIndex() == 0);
					updateSelectionPanel();
					return true;
				}});
			// Toggles between absolute and relative editing; the glyph on the button shows the
			// mode.
			buttonHotSpotRel = (GButton)new GButton().addTo(panelHotSpotType, ALIGN.TopLeft).setSize(iButtonItemHeight,iButtonItemHeight).setDescription("Toggle absolute position\nor relative displacement.").setGlyph(glyphAbs).setGlyphAlignment(CENTER,CENTER,0,0).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Toggle mode and update
					m_bHotSpotEditRelative = !m_bHotSpotEditRelative;
					buttonHotSpotRel.setGlyph(m_bHotSpotEditRelative ? glyphRel : glyphAbs);
					// The editor type may be unchanged, but the captions depend on the relative
					// flag. Clearing the cache forces updateSelectionPanel to rewrite them.
					m_iLastHotSpotType = -1; //Invalidate type of last control
					updateSelectionPanel();
					return true;
				}});
	
			//Tabs for each type of editor
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_vector_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "Vector editor.");
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_polar_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "Polar editor.");
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_3d_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "3D editor.");
			// Starts on the vector tab, which matches the selection manager's initial non-editable
			// polar hotspot.
			tablistHotSpotType.setSelectedItemIndex(0,false);
			//-----------------------------------------------
			
			//Edit controls view direction and X-position
			editHotSpotX = (GValueEditor)new GValueEditor().addTo(panelSelection, ALIGN.None).
					setValueRange(0, -Float.MAX_VALUE, Float.MAX_VALUE).
					setValueIncrements(50, 500, false).
					setDescription("Absolute X position.").
					setFormat("X Position:\n","%.1f",0.1f).
					setShowIncrementButtons(true).
					setHeight(iButtonItemHeight).
					setDimensionValue(true).
					setActionHandler(new GActionHandler() {
				// Each edit is applied straight away. On VALUE_CHANGED it also queues, or
				// replaces, one POINTER_CLICKED on this editor after a delay of 500, so a run of
				// changes leads to a single display refresh from the listener below.
				@Override
				public boolean handleAction(ACTION action) {
					if (action == ACTION.VALUE_CHANGED) ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX,EVENT.POINTER_CLICKED,500);
					editHotSpotValue();
					return true;
				}}).setEventListener(new GWidgetEventListener() {
					// Refreshes the display when the delayed click arrives, and returns false for
					// every event.
					@Override //Redraw whenever value is set
					public boolean handleEvent(EVENT evt) {
						if (evt == EVENT.POINTER_CLICKED) refreshDisplay();
						return false;
					}});
			
			//Edit controls view direction and Y-position
			editHotSpotY = (GValueEditor)new GValueEditor().addTo(panelSelection, ALIGN.None).
					setValueRange(0, -Float.MAX_VALUE, Float.MAX_VALUE).
					setValueIncrements(50, 500, false).
					setDescription("Absolute Y position.").
					setFormat("Y Position:\n","%.1f",0.1f).
					setShowIncrementButtons(true).
					setHeight(iButtonItemHeight).
					setDimensionValue(true).
					setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The delayed event is queued on the X editor, because that editor carries the
					// listener that refreshes the display.
					if (action == ACTION.VALUE_CHANGED) ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX,EVENT.POINTER_CLICKED,500);
					editHotSpotValue();
					return true;
				}});
			
			//Edit control view altitude and Z-position
			editHotSpotZ = (GValueEditor)new GValueEditor().addTo(panelSelection, ALIGN.None).
					setValueRange(0, -Float.MAX_VALUE, Float.MAX_VALUE).
					setValueIncrements(50, 500, false).
					setDescription("Absolute Z position.").
					setFormat("Z Position:\n","%.1f",0.1f).
					setShowIncrementButtons(true).
					setHeight(iButtonItemHeight).
					setDimensionValue(true).
					setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Uses the same delayed refresh through the X editor as the Y editor does.
					if (action == ACTION.VALUE_CHANGED) ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX,EVENT.POINTER_CLICKED,500);
					editHotSpotValue();
					return true;
				}});
			
			//Toolbar options
			//----------------------------------------

			//Create toolbar options button
			buttonOptions = (GButton)new GButton("Options").addTo(ActiveWorkspace,ALIGN.TopLeft).setSize(iGap*20,iButtonItemHeight).setGlyph(iconOptions).setDescription("Set calculation and interface options.\nShortcut: F3 or O").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopLeft,-iGap*10,iGap).setCaptionDistance(0,iGap*35)).setActionHandler('O',114, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Set ticks to current setting
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCalc + 0, DaylightGrid.getInteractiveUpdate());
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCmds + 0, Model.DisplaySettings.getLeftHanded());
					// The item after the left-handed entry is "Use Large Buttons and Fonts". It is
					// ticked when the GUI runs at high pixel density.
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCmds + 1, libGui.getPixelDensity() == libVars.PixelDensity.DENSITY_HIGH);
					
					//Invoke menu
					buttonOptions.invokePopup();
					return true;
				}
			});
			
			//Model button
			buttonModel = (GButton)new GButton("Windows").addTo(ActiveWorkspace,ALIGN.TopLeft).setSize(iGap*20,iButtonItemHeight).setGlyph(iconModelWindow,LEFT,CENTER,0,0).setDescription("Select the number of windows in the daylight model.\nShortcut: F4 or W").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopLeft,-iGap*10,iGap).setCaptionDistance(0,iGap*25)).setActionHandler('W',115, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Invoke menu
					buttonModel.invokePopup();
					return true;
				}
			});

			//Colour button
			buttonColour = (GButton)new GButton("Colour").addTo(ActiveWorkspace,ALIGN.TopLeft).setSize(iGap*20,iButtonItemHeight).setGlyph(iconColorObject).setDescription("Set the daylight grid colour.\nShortcut: F5 or C").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopLeft,-iGap*10,iGap).setCaptionDistance(0,iGap*15)).setActionHandler('C',116, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					return false;
				}
			});
			
			//Select button
			buttonSelect = (GButton)new GButton("Select").addTo(ActiveWorkspace,ALIGN.TopLeft).setSize(iGap*20,iButtonItemHeight).setDescription("Choose how to select model.\nShortcut: F6 or Double-click").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopLeft,-iGap*10,iGap).setCaptionDistance(0,iGap*5)).setActionHandler(117, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					menuSelect.setItemEnabled(5,SelectionManager.hasSelection());
					menuSelect.setItemEnabled(6,SelectionManager.hasSelection());
					buttonSelect.invokePopup();
					return true;
				}
			});

			//Viewport selection panel
			//----------------------------------------
			//Viewport navigation button
			buttonViewSelector = (GButton)new GButton("View").addTo(ActiveWorkspace,ALIGN.TopRight).setSize(iGap*17,iButtonItemHeight).setGlyph(iconViewPersp,LEFT,CENTER,0,0).setDescription("Change current model view.\nDouble-click to pin to workspace.\nShortcut: F6 or V").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopRight,iGap*8,iGap).setCaptionDistance(0,iGap*5)).setActionHandler('V',113, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide the display panel
					if (panelDisplay.isVisible()) panelDisplay.hide();
					
					//Set ticks to current setting
					buttonAutoRotate.setCheckedWithoutNotifying(Model.View.getAutoRotate());
					// The Slow Down tick is on while the tween increment is below 0.05. Its
					// handler switches the increment between 0.025 and 0.075.
					buttonSlowDown.setCheckedWithoutNotifying(Model.View.getTweenIncrement() < 0.05f);
					
					//Invoke the view selection panel
					buttonViewSelector.invokePopup();
					return true;
				}
			});

			//Display settings button
			buttonDisplay = (GButton)new GButton("Display").addTo(ActiveWorkspace,ALIGN.TopRight).setSize(iGap*20,iButtonItemHeight).setGlyph(iconDisplay,LEFT,CENTER,0,0).setDescription("Show the display settings panel.\nDouble-click to pin to workspace.\nShortcut: F2 or D").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopRight,0,0).setCaptionDistance(-iGap*5,iGap*20)).setActionHandler('D',113, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide the viewport panel
					if (panelViewSelector.isVisible()) panelViewSelector.hide();
					
					//Invoke the display options panel
					buttonDisplay.invokePopup();
					
					//Update interface
					updateDisplayPanelItems();
					return true;
				}
			});

			//Help button
			buttonHelp = (GButton)new GButton().addTo(ActiveWorkspace,ALIGN.TopRight).setSize(iButtonItemHeight + iGap,iButtonItemHeight).setGlyph(iconHelp,CENTER,CENTER,-2,0).setDescription("Show help and instructions menu.\nShortcut: F1 or H").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.BottomCenter,0,0).setTrackerAlignment(ALIGN.TopRight,-0,0).setCaptionDistance(-iGap*15,iGap*35)).setActionHandler('H',112, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide the view and display panels
					if (panelDisplay.isVisible()) panelDisplay.hide();
					if (panelViewSelector.isVisible()) panelViewSelector.hide();
					
					//Invoke the help menu
					buttonHelp.invokePopup();
					return true;
				}
			});

			//Options button menu
			//----------------------------------------
			
			//Create options for the "Options" button
			menuOptions = (GMenu)new GMenu().setAsPopupMenu(buttonOptions).setWidth(iGap*51);
			menuOptions.addItem("\bCALCULATION SETTINGS",LISTITEM_TYPE.Separator,(int)(iButtonItemHeight*0.75f));
			// The returned index is kept so that later ticks can address this item.
			iMenuItemOptionsCalc = menuOptions.addItem(iconTick,"Update Shading Interactively {U}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler('U',new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Flips the grid's interactive flag. When it turns off, setInteractiveUpdate
					// records the current frame as a pending calculation.
					DaylightGrid.setInteractiveUpdate(!DaylightGrid.getInteractiveUpdate());
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCalc + 0, DaylightGrid.getInteractiveUpdate());
					return menuOptions.isVisible();
				}
			});
			menuOptions.addItem("\bUSER INTERFACE",LISTITEM_TYPE.Separator,(int)(iButtonItemHeight*0.75f));
			// Index saved: +0 is this item and +1 the large-button item that follows it.
			iMenuItemOptionsCmds = menuOptions.addItem(iconTick,"Configure for Left-Handed Use",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setLeftHanded(!Model.DisplaySettings.getLeftHanded());
					// The active hotspot is re-initialised after the handedness setting changes.
					if (Model.HotSpotManager.hasActiveHotSpot()) Model.HotSpotManager.getActiveHotSpot().initialise();
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCmds + 0, Model.DisplaySettings.getLeftHanded());
					return true;
				}
			});
			menuOptions.addItem(iconTick,"Use Large Buttons and Fonts",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					if (libSys.UserPrefs.edit()) {
						// Stores the opposite of the current density choice: 0 when already at
						// high density, 1 otherwise. The notification panel then asks the user to
						// reopen the application for it to take effect.
						libSys.UserPrefs.putInt("large_buttons",libGui.getPixelDensity() == libVars.PixelDensity.DENSITY_HIGH ? 0 : 1);
						ActiveWorkspace.setActiveDialog(panelNotification, ALIGN.Center);
					}
					return false;
				}
			});
			menuOptions.addItem("\bUSER PREFERENCES",LISTITEM_TYPE.Separator,(int)(iButtonItemHeight*0.75f));
			iMenuItemOptionsPref = menuOptions.addItem("Save Current Settings as Default",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Writes every tracked setting together with valid_preferences set to true, so
					// readSettings applies them at the next start.
					saveSettings();
					return false;
				}
			});
			menuOptions.addItem("Return to Factory Settings",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Order: preferences wiped, room geometry put back to default sizes, selection
					// cleared, model refitted to the view, sensor moved to its default spot,
					// widgets resynced, and finally the camera reset.
					clearSettings();
					ShadingModel.reset();
					SelectionManager.clearSelection();
					Model.initialiseModelInView(true);
					hotspotSensor.setModelPosition(0,0,755);
					updateInterfaceItems();
					Model.View.reset();
					return true;
				}
			});

			//Model options button
			//----------------------------------------
			
			//Create options for the "Windows" button
			menuModel = (GMenu)new GMenu().setAsPopupMenu(buttonModel).setWidth(iGap*41);
			menuModel.addItem(iconModelWindow,"Three Windows",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuModel.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					loadWindowModel(3);
					return true;
				}
			});
			menuModel.addItem(iconModelWindow,"Two Windows",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuModel.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					loadWindowModel(2);
					return true;
				}
			});
			menuModel.addItem(iconModelWindow,"One Window",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuModel.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					loadWindowModel(1);
					return true;
				}
			});

			//Colour options button
			//----------------------------------------
			
			//Create options for the "Colour" button
			menuColour = (GMenu)new GMenu().setAsPopupMenu(buttonColour).setWidth(iGap*41);
			// Index kept for updateInterfaceItems, which ticks this item from the grid's
			// stepped-scale flag.
			iMenuItemColors = menuColour.addItem(iconTick,"Use Stepped Color Scale",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuColour.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The same flag chooses blocks or smooth blending for both the grid surface
					// and the legend, so toggling it changes both.
					DaylightGrid.setSteppedScale(!DaylightGrid.getSteppedScale());
					updateInterfaceItems();
					return false;
				}
			});

			//Selection menu
			//----------------------------------------
			
			//Create options for the "Select" button
			menuSelect = (GMenu)new GMenu().setAsPopupMenu(buttonSelect).setWidth(iGap*30);
			menuSelect.addItem(iconSelectObject,"Select Object",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectFace,"Select Faces",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectFace,"Select Edges",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectFace,"Select Vertices",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Indices 0 to 3 are the selection modes, matching SELECT_Object through
					// SELECT_Vertex; the Previous and Next items carry their own handlers.
					if (menuSelect.getSelectedItemIndex() < 4) {
						SelectionManager.setSelectionMode(menuSelect.getSelectedItemIndex());
						buttonSelect.setGlyph(menuSelect.getItemImage(SelectionManager.getSelectionMode()),LEFT,CENTER,0,0);
						// With nothing selected it tries the object registered as "EXAMPLE_FACE",
						// facet 0. If no object has that id, selectObject falls back to the last
						// selected geometry, if there is one. Of the room models here, only
						// ShadingModelRectRoomWithShades registers that id.
						if (!SelectionManager.hasSelection()) SelectionManager.selectObject("EXAMPLE_FACE",0);
					}
					return true;
				}
			});
			// Separator at index 4, so the hit items land at indices 5 and 6 as the Select
			// button's handler expects.
			menuSelect.addItem("",LISTITEM_TYPE.Separator,iGap);
			menuSelect.addItem(new GVectorGlyph(VECTOR_GLYPH.MinusSign),"Previous Hit{P}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					SelectionManager.selectNextObject(false);
					return true;
				}
			});
			menuSelect.addItem(new GVectorGlyph(VECTOR_GLYPH.PlusSign),"Next Hit{N}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					SelectionManager.selectNextObject(true);
					return true;
				}
			});
			
			//Help options button
			//----------------------------------------
			
			//Calculate the width of the view options panel
			int iPanelWidth = buttonViewSelector.getWidth() + iGap + buttonDisplay.getWidth() + iGap + buttonHelp.getWidth();
			
			//Create options for the "Help" button
			menuHelp = (GMenu)new GMenu().setAsPopupMenu(buttonHelp,LINK_STYLE.Outline).setAlignment(ALIGN.BottomRight).setWidth(iPanelWidth);
			menuHelp.addItem("Interface Overview{^O}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuHelp.getLastItem().setActionHandler(key('O',CONTROL),new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					ActiveWorkspace.showHelpInformation(true);
					return true;
				}
			});
			menuHelp.addItem("",LISTITEM_TYPE.Separator,iGap);
			menuHelp.addItem("What Does This App Do?",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuHelp.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					ActiveWorkspace.setActiveDialog(panelAppInfo, ALIGN.Center);
					return true;
				}
			});
			menuHelp.addItem("",LISTITEM_TYPE.Separator,iGap);
			menuHelp.addItem("About this Applet...{^A}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuHelp.getLastItem().setActionHandler(key('A',CONTROL), new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					ActiveWorkspace.setActiveDialog(panelAbout, ALIGN.Center);
					return true;
				}
			});

			//Create the settings panel button
			buttonDaylightSettings = (GButton)new GButton("Daylight Settings").addTo(ActiveWorkspace,ALIGN.BottomLeft).setSize(iGap*25,iButtonItemHeight).setCaptionAlignment(LEFT,CENTER).setDescription("Display daylight settings panel\nDouble-click to pin to workspace.\nShortcut: F7 or A").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.TopCenter,0,0).setTrackerAlignment(ALIGN.BottomCenter,0,0).setCaptionDistance(0,-iGap*34)).setActionHandler('A',118, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide other panels
					if (panelDaylightSettings.isVisible()) panelDaylightSettings.hide();
					
					//Invoke the daylighting panel
					buttonDaylightSettings.invokePopup();
					
					//Update button check state
					updateInterfaceItems();
					return true;
				}
			});
			
			//Create the daylighting panel button
			buttonInternalReflections = (GButton)new GButton("Internal Reflections").addTo(ActiveWorkspace,ALIGN.BottomLeft).setSize(iGap*25,iButtonItemHeight).setCaptionAlignment(LEFT,CENTER).setDescription("Display internal reflections panel.\nDouble-click to pin to workspace.\nShortcut: F8 or R").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.TopCenter,0,0).setTrackerAlignment(ALIGN.BottomLeft,-iGap*11,-iGap).setCaptionDistance(0,-iGap*20)).setActionHandler('R',119, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide other panels
					if (panelInternalReflections.isVisible()) panelInternalReflections.hide();
					
					//Invoke the daylighting panel
					buttonInternalReflections.invokePopup();
					
					//Update button check state
					updateInterfaceItems();
					return true;
				}
			});

			//Create the protractor panel button
			buttonProtractors = (GButton)new GButton("Protractors").addTo(ActiveWorkspace,ALIGN.BottomLeft).setSize(iGap*25,iButtonItemHeight).setCaptionAlignment(LEFT,CENTER).setDescription("Display daylight protractor panel.\nDouble-click to pin to workspace.\nShortcut: F9 or T").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.TopCenter,0,0).setTrackerAlignment(ALIGN.BottomLeft,-iGap*11,-iGap).setCaptionDistance(0,-iGap*6)).setActionHandler('T',120, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Hide other panels
					if (panelProtractors.isVisible()) panelProtractors.hide();
					
					//Invoke the daylighting panel
					buttonProtractors.invokePopup();
					
					//Update check states
					updateInterfaceItems();
					return true;
				}
			}).hide();

			//Create 3D overlay button
			buttonOverlay3D = (GButton)new GButton("Overlay 3D").addTo(ActiveWorkspace,ALIGN.BottomRight).setSize(iGap*22,iButtonItemHeight).setGlyph(iconBigTick,LEFT,CENTER,0,0).setDescription("Overlay grid lines showing\ndisplaced values in the Z-axis.\nShortcut: F10 or V").setHelpInfo(new GHelpInfo().setTargetAlignment(ALIGN.TopCenter,0,0).setTrackerAlignment(ALIGN.BottomRight,iGap*11,-iGap).setCaptionDistance(0,-iGap*6)).setActionHandler('V',121, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Toggle the overlay mesh
					DaylightGrid.setOverlayMesh(!DaylightGrid.getOverlayMesh());
					updateInterfaceItems();
					return true;
				}
			});

			//Create displace grid button
			buttonDisplaceGrid = (GButton)new GButton("Displace").addTo(ActiveWorkspace,ALIGN.BottomRight).setSize(iGap*22,iButtonItemHeight).setGlyph(iconBigTick,LEFT,CENTER,0,0).setDescription("Displace grid values in the Z axis.\nShortcut: F11 or S").setHelpInfo(ALIGN.TopCenter, ALIGN.BottomRight, -iGap*6, -iGap*20).setActionHandler('S',122, new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Toggle grid displacement
					DaylightGrid.setDisplaceByValue(!DaylightGrid.getDisplaceByValue());
					updateInterfaceItems();
					return true;
				}
			});

			//Daylight value legend
			//----------------------------------------
			legendImage = new ajmLegendImage().addTo(ActiveWorkspace,ALIGN.CenterRight).setSize(iGap*5,min(iGap*50,round((iScreenHeight-iButtonItemHeight*2-iGap*2)*0.75f))).setDescription("Daylight value legend (%).");
			
			//View selection panel
			//----------------------------------------
			panelViewSelector = (GPanel)new GPanel("").addTo(ActiveWorkspace,width-iGap-iPanelWidth,buttonViewSelector.Extents.Bottom+iGap,width-iGap,buttonViewSelector.Extents.Bottom+iButtonItemHeight*2+iGap*3).setAlignment(ALIGN.BottomRight,iGap + buttonDisplay.getWidth() + iGap + buttonHelp.getWidth(),iGap).setParentButton(buttonViewSelector,LINK_STYLE.Outline).setLayoutStrategy(LAYOUT.Column,-99,false).setPadding(0);

			//Simple static grid
			GPanel view_panel = (GPanel)new GPanel("").setSize(iPanelWidth,iButtonItemHeight*2+iGap*3).addTo(panelViewSelector,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Grid,5,false).showBackground(false).setPadding(iGap);

			//Predifined view points
			buttonViewPersp = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewPersp,CENTER,CENTER,0,0).setDescription("Perspective View (3D)\nShortcut: 1").setLayoutCell(0,0,1,1).setActionHandler('1', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Persp,QUARTER_PI,PI/6,zoomFactor);
					else Model.View.animateTo(VIEW.Persp,QUARTER_PI,PI/6,zoomFactor);
					updateViewItems(VIEW.Persp);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewDown = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewDown,CENTER,CENTER,0,0).setDescription("View From Above (+Z)\nShortcut: 2").setLayoutCell(1,0,1,1).setActionHandler('2', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Update the view
					Model.View.setModified(true);
					Model.View.setLastStoredAngles(0,HALF_PI);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Persp,-HALF_PI,HALF_PI,zoomFactor);
					else Model.View.animateTo(VIEW.Persp,-HALF_PI,HALF_PI,zoomFactor);
					updateViewItems(VIEW.Persp);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewAxon = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewOrtho,CENTER,CENTER,0,0).setDescription("Axonometric View (3D)\nShortcut: 3").setLayoutCell(2,0,1,1).setActionHandler('3', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Axon,0,0,zoomFactor);
					else Model.View.animateTo(VIEW.Axon,0,0,zoomFactor);
					updateViewItems(VIEW.Axon);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewPlan = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewPlan,CENTER,CENTER,0,0).setDescription("Plan View (+Z)\nShortcut: 4").setLayoutCell(3,0,1,1).setActionHandler('4', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Plan,0,0,zoomFactor);
					else  Model.View.animateTo(VIEW.Plan,0,0,zoomFactor);
					updateViewItems(VIEW.Plan);
					updateInterfaceItems();
					return true;
				}
			});
			// Refits the model to the canvas and animates to the current view type at the GUI's
			// zoom factor.
			buttonViewFit = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewFit,CENTER,CENTER,0,0).setDescription("Fit View to Canvas\nShortcut: Ctrl+F").setLayoutCell(4,0,1,1).setActionHandler('F', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.initialiseModelInView(true);
					Model.View.animateTo(Model.View.getCameraViewType(),zoomFactor);
					return true;
				}
			});
			buttonViewLeft = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewLeft,CENTER,CENTER,0,0).setDescription("Left Elevation View (-X)\nShortcut: 5").setLayoutCell(0,1,1,1).setActionHandler('5', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Left,0,0,zoomFactor);
					else Model.View.animateTo(VIEW.Left,0,0,zoomFactor);
					updateViewItems(VIEW.Left);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewFront = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewFront,CENTER,CENTER,0,0).setDescription("Front Elevation View (-Y)\nShortcut: 6").setLayoutCell(1,1,1,1).setActionHandler('6', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Front,0,0,zoomFactor);
					else Model.View.animateTo(VIEW.Front,0,0,zoomFactor);
					updateViewItems(VIEW.Front);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewRight = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewRight,CENTER,CENTER,0,0).setDescription("Right Elevation View (+X)\nShortcut: 7").setLayoutCell(2,1,1,1).setActionHandler('7', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Right,0,0,zoomFactor);
					else Model.View.animateTo(VIEW.Right,0,0,zoomFactor);
					updateViewItems(VIEW.Right);
					updateInterfaceItems();
					return true;
				}
			});
			buttonViewRear = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewRear,CENTER,CENTER,0,0).setDescription("Rear Elevation View (+Y)\nShortcut: 8").setLayoutCell(3,1,1,1).setActionHandler('8', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setModified(true);
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Rear,0,0,zoomFactor);
					else Model.View.animateTo(VIEW.Rear,0,0,zoomFactor);
					updateViewItems(VIEW.Rear);
					updateInterfaceItems();
					return true;
				}
			});
			// Unlike the other view buttons this one always jumps with setView instead of
			// animating, and it restores a THIRD_PI camera angle first.
			buttonViewReset = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewReset,CENTER,CENTER,0,0).setDescription("Reset View").setLayoutCell(4,1,1,1).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.initialiseModelInView(true);
					Model.View.setCameraAngle(THIRD_PI);
					Model.View.setView(VIEW.Persp,QUARTER_PI,PI/6,zoomFactor);
					updateViewItems(VIEW.Persp);
					return true;
				}
			});

			//View Azimuth Slider
			sliderViewAzi = (GSlider)new GSlider().setSize(iPanelWidth,iButtonItemHeight-iGap).addTo(panelViewSelector,ALIGN.TopLeft).setFormat("View Azimuth: ","<?pi>\u00b0",0.1f).setValueRange(degrees(Model.View.getCameraAzimuth()),-180.0f,+180.0f).setTickIncrements(15,90,true).setValueIncrements(1,5,true).setShowIncrementButtons(true).setMargin(0,iGap).setWrapAtLimits(true).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setCameraAzimuth(radians(sliderViewAzi.getValue()));
					return true;
				}
			});

			//View Altitude Slider
			sliderViewAlt = (GSlider)new GSlider().setSize(iPanelWidth,iButtonItemHeight-iGap).addTo(panelViewSelector,ALIGN.TopLeft).setFormat("View Altitude: ","<?pi>\u00b0",0.1f).setValueRange(degrees(Model.View.getCameraAltitude()),-180.0f,+180.0f).setTickIncrements(15,90,true).setValueIncrements(1,5,true).setShowIncrementButtons(true).setMargin(0,iGap).setWrapAtLimits(true).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.View.setCameraAltitude(radians(sliderViewAlt.getValue()));
					return true;
				}
			});

			//View Camera Zoon Slider
			sliderViewZoom = (GSlider)new GSlider().setSize(iPanelWidth,iButtonItemHeight-iGap).addTo(panelViewSelector,ALIGN.TopLeft).setFormat("Zoom Factor: ","%.3f",0.001f).setValueRange(Model.View.getCameraZoomFactor(),-20,+20).setTickIncrements(2,10,true).setValueIncrements(0.01f,0.1f,true).setShowIncrementButtons(true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Maps the symmetric slider to a zoom factor: a value v of zero or more gives
					// 1 + v, and a value below zero gives 1 / (1 − v). For example, 2 gives 3 and
					// −1 gives 0.5. managePreDraw inverts this mapping.
					float fZoom = sliderViewZoom.getValue();
					if (fZoom < 0.0f) Model.View.setCameraZoomFactor(1.0f / abs(fZoom - 1.0f));
					else Model.View.setCameraZoomFactor(1.0f + fZoom);
					return true;
				}
			});

			//View Camera FOV Slider
			sliderViewAngle = (GSlider)new GSlider().setSize(iPanelWidth,iButtonItemHeight-iGap).addTo(panelViewSelector,ALIGN.TopLeft).setFormat("View Angle: ","%.1f\u00b0",0.1f).setValueRange(degrees(Model.View.getCameraAngle()),+20,+120).setTickIncrements(5,20,true).setValueIncrements(1,5,true).setShowIncrementButtons(true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Update current angle (incremental for tweening)
					float fAngle = radians(sliderViewAngle.getValue()) - Model.View.getCameraAngle();
					Model.View.incrementCameraAngle(fAngle);
					return true;
				}
			});

			//View Buttons
			GPanel button_panel = (GPanel)new GPanel("").setSize(iPanelWidth, iButtonItemHeight + iGap).addTo(panelViewSelector,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Row,-99,false).showBackground(false).setPadding(iGap);
			
			//Auto-rotate button
			buttonAutoRotate = (GButton)new GButton("Auto-Rotate").addTo(button_panel,ALIGN.TopLeft).setGlyph(iconBigTick,LEFT,CENTER,0,0).setSize((iPanelWidth-iGap*3)/2,iButtonItemHeight).setDescription("Set the view rotating automatically.").setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Switch auto rotate and update
					Model.View.setAutoRotate(!Model.View.getAutoRotate());
					buttonAutoRotate.setCheckedWithoutNotifying(Model.View.getAutoRotate());
					return true;
				}
			});
			
			//Transition button
			buttonSlowDown = (GButton)new GButton("Slow Down").addTo(button_panel,ALIGN.TopLeft).setGlyph(iconBigTick,LEFT,CENTER,0,0).setSize(buttonAutoRotate.getWidth(),iButtonItemHeight).setDescription("Toggles slow and fast view transitions.").setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Switch transition speed and update
					Model.View.setTweenIncrement(Model.View.getTweenIncrement() < 0.05f ? 0.075f : 0.025f);
					buttonSlowDown.setCheckedWithoutNotifying(Model.View.getTweenIncrement() < 0.05f);
					return true;
				}
			});

			//Display panel
			//----------------------------------------
			panelDisplay = new GTabPanel("").addTo(ActiveWorkspace,width-iGap-iPanelWidth,buttonDisplay.Extents.Bottom+iGap,width-iGap,buttonDisplay.Extents.Bottom+iGap*40+iGap).setAlignment(ALIGN.BottomRight,iGap + buttonHelp.getWidth(),iGap).setLayoutStrategy(LAYOUT.Column,-99,false).setParentButton(buttonDisplay,LINK_STYLE.Outline).setArrowSize(iGap+3).showBackground(true).setPadding(iGap).hide();
			// Page width leaves 12 pixels for the panel's inner margins.
			int iPageWidth = iPanelWidth - 12;
			int iWidgetHeight = (int)(iButtonItemHeight * 0.5f);
			int iOptionHeight = (int)(iButtonItemHeight * 0.5f);
			int iSliderHeight = iButtonItemHeight;
			// On screens under 500 high, the available height is shared out in 33 units:
			// checkboxes and labels take 2 units and sliders 3. For example, 330 available gives
			// 10 per unit, so 20 and 30.
			if (iScreenHeight < 500) {
				//Shrink widgets to fit the available height
				int iDisplayAvailable = iScreenHeight - panelDisplay.getTop() - panelDisplay.getPaddingTop() - panelDisplay.getPaddingBottom() - 14*panelDisplay.getLayoutSpacing() - iGap;
				float fUnitHeight = iDisplayAvailable/33.0f;
				iWidgetHeight = (int)(2.0f*fUnitHeight);
				iSliderHeight = (int)(3.0f*fUnitHeight);
				iOptionHeight = (int)(2.0f*fUnitHeight);
			}
			// Tabs use the slider height so they shrink along with the widgets.
			panelDisplay.setTabHeight(iSliderHeight);
			
			//Page 1: General Display
			//-----------------------
			GContainer page = new GContainer("\bDisplay").setLayoutStrategy(LAYOUT.Column,-99,false).setDescription("Select what information is displayed.").setPadding(0);
			panelDisplay.addPage(page);
			
			//Shadows
			labelShadows = (GLabel)new GLabel("\bShadow and Shading",DefaultColorScheme.TextHover,LEFT,CENTER).setSize(iPageWidth,iOptionHeight).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			// Starts disabled. updateDisplayPanelItems ticks it according to whether the model has
			// a diffuse shadow texture.
			toggleDiffuseShadows = (GCheckBox)new GCheckBox(iconCheck,"Show Diffuse Shading").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setEnabled(false).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Loads shadow.png when no texture is set, and removes the texture otherwise.
					if (Model.getDiffuseShadowTexture() == null) Model.setDiffuseShadowTexture(loadImage("shadow.png"));
					else Model.setDiffuseShadowTexture(null);
					updateDisplayPanelItems();
					return true;
				}
			});
			toggleGroundShadows = (GCheckBox)new GCheckBox(iconCheck,"Show Ground Shadows").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGroundShadows(toggleGroundShadows.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			// Blends the background colour toward opaque black by value / 100; at 20 the shadow
			// colour is 20% of the way to black.
			sliderGroundShadows = (GButtonSlider)new GButtonSlider("Ground Shadow Color","%.1f%%",20,0,100,0.1f,5,20,true).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGroundShadowColor(lib3D.interpolateColor(Model.DisplaySettings.getBackgroundColor(),0xFF000000,sliderGroundShadows.getValue()/100.0f));
					return true;
				}
			});

			//Ground Grids
			labelGndGrid = (GLabel)new GLabel("\bGround Grid",DefaultColorScheme.TextHover,LEFT,CENTER).setSize(iPageWidth,iOptionHeight).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			toggleGndGrid = (GCheckBox)new GCheckBox(iconCheck,"Show Grid Lines").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGroundGrid(toggleGndGrid.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			toggleGndGrid2D = (GCheckBox)new GCheckBox(iconCheck,"Draw Grid as Flat 2D Background").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGroundGrid2D(toggleGndGrid2D.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			// Size is the slider value times the model's point size. The slider starts disabled,
			// and updateDisplayPanelItems enables it together with the grid checkbox.
			sliderGndGrid = (GButtonSlider)new GButtonSlider("Ground Grid Size","%.1f%%",15,0,100,0.1f,5,25,true).setEnabled(false).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					float fValue = Model.DisplaySettings.getPointSize() * sliderGndGrid.getValue();
					Model.DisplaySettings.setGroundGridSize(fValue);
					return true;
				}
			});
			sliderGndGridSecondLines = (GButtonSlider)new GButtonSlider("Primary / Secondary Lines","%.0f",5,1,25,1).addTo(page,ALIGN.TopLeft).setSize(iPageWidth,iSliderHeight).setValueIncrements(1, 5, true).setEnabled(false).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGroundGridSecondaryLines((int)sliderGndGridSecondLines.getValue());
					return true;
				}
			});
			
			//OpenGL Tweaks
			labelOpenGL = (GLabel)new GLabel("\bOpenGL Tweaks").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setEnabled(usingOpenGL()).setCaptionOffset(0,1).setMarginTop(5);
			toggleLineOffset = (GCheckBox)new GCheckBox(iconCheck,"Offset Ortho Lines by Half a Pixel").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setEnabled(usingOpenGL()).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					setLineDrawingOffset(toggleLineOffset.isChecked());
					return true;
				}
			});
			
			//Page 2: Object Display
			//-----------------------
			page = new GContainer("\bObject").setLayoutStrategy(LAYOUT.Column,-99,false).setDescription("Choose how model objects are rendered.").setPadding(0);
			panelDisplay.addPage(page);

			//Object surface properties
			labelSurface = (GLabel)new GLabel("\bObject Surfaces").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			toggleLights = (GCheckBox)new GCheckBox(iconCheck,"Show Lighting Effects").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setUseLights(toggleLights.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			sliderDirect = (GButtonSlider)new GButtonSlider("Direct Light Level").setSize(iPageWidth,iSliderHeight).setValueRange(25,0,100).setValueIncrements(5,20,true).setValueFormat("%.1f%%",0.5f).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Converts the percentage to the model's 0–255 light value: 25% gives
					// (int)63.75 = 63. updateDisplayPanelItems divides by 2.55 to show it again.
					Model.DisplaySettings.setDirectLightValue((int)(sliderDirect.getValue()*2.55f));
					return true;
				}
			});
			sliderAmbient = (GButtonSlider)new GButtonSlider("Ambient Light Level").setSize(iPageWidth,iSliderHeight).setValueRange(25,0,100).setValueIncrements(5,20,true).setValueFormat("%.1f%%",0.5f).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setAmbientLightValue((int)(sliderAmbient.getValue()*2.55f));
					return true;
				}
			});
			// Raw 0–255 value, passed to the model unchanged.
			sliderGlobalTransparency = (GButtonSlider)new GButtonSlider("Global Transparency").setSize(iPageWidth,iSliderHeight).setValueRange(32,0,255).setValueIncrements(8,64,true).setValueFormat("%.0f",1.0f).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setGlobalTransparency((int)sliderGlobalTransparency.getValue());
					return true;
				}
			});

			//Object lines properties
			labelOutlines = (GLabel)new GLabel("\bObject Outlines").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			toggleSilhouette = (GCheckBox)new GCheckBox(iconCheck,"Show Silhouette").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setShowSilhouette(toggleSilhouette.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			// setValueRange after the constructor replaces the constructor's range, leaving 0 to
			// 20 with a start value of 5.
			sliderSilhouetteWeight = (GButtonSlider)new GButtonSlider("Silhouette Line Weight","%.0f ",25,0,100,1,5,20,false).setValueRange(5,0,20).setValueIncrements(1,5,true).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setSilhouetteStrokeWeight((int)sliderSilhouetteWeight.getValue());
					return true;
				}
			});
			sliderStrokeWeight = (GButtonSlider)new GButtonSlider("Outline Line Weight","%.0f ",3,0,10,1,1,5,false).setValueRange(3,0,10).setValueIncrements(1,5,true).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setStrokeWeight((int)sliderStrokeWeight.getValue());
					return true;
				}
			});

			//Page 3: Sketchy Rendering
			//-----------------------
			page = new GContainer("\bSketch").setLayoutStrategy(LAYOUT.Column,-99,false).setDescription("Select sketch rendering settings.").setPadding(0);
			panelDisplay.addPage(page);
			
			//Drafting lines properties
			labelDrafting = (GLabel)new GLabel("\bDrafting Lines").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			// These widgets are created first and then placed with addChildToLayout, which gives
			// each one the page width and its widget height.
			toggleDrafting = new GCheckBox(iconCheck,"Show Drafting Lines");
			page.addChildToLayout(toggleDrafting, iPageWidth, iWidgetHeight);
			toggleDrafting.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setShowDraftOutline(toggleDrafting.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			toggleDraftOverlay = new GCheckBox(iconCheck,"Drafting Lines Always on Top");
			page.addChildToLayout(toggleDraftOverlay, iPageWidth, iWidgetHeight);
			toggleDraftOverlay.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setDraftOutlinesOnTop(toggleDraftOverlay.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			sliderDraftExtensions = new GButtonSlider("Crossover Line Extensions","%.1f%%",25,0,100,0.5f,5,20,true);
			page.addChildToLayout(sliderDraftExtensions, iPageWidth, iSliderHeight);
			sliderDraftExtensions.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Stored as value × 0.1 × point size; with point size 2, 25% gives 5.
					// updateDisplayPanelItems reverses it by dividing by the point size and
					// multiplying by 10.
					Model.DisplaySettings.setDraftOutlineExtension(sliderDraftExtensions.getValue()*0.1f*Model.DisplaySettings.getPointSize());
					return true;
				}
			});
			sliderDraftOpacity = new GButtonSlider("Drafting Line Opacity","%.0f",32,0,255,1,8,64,true);
			page.addChildToLayout(sliderDraftOpacity, iPageWidth, iSliderHeight);
			sliderDraftOpacity.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Only the alpha of the current draft outline colour changes; its RGB part is
					// kept.
					int iDraftColour = Model.DisplaySettings.getDraftOutlineColor();
					iDraftColour = lib3D.transparentColor(iDraftColour,(int)sliderDraftOpacity.getValue());
					Model.DisplaySettings.setDraftOutlineColor(iDraftColour);
					return true;
				}
			});

			//General sketch properties
			labelSketchiness = new GLabel("\bSketchiness",DefaultColorScheme.TextHover,LEFT,CENTER);
			page.addChildToLayout(labelSketchiness, iPageWidth, iOptionHeight);
			labelSketchiness.setCaptionOffset(0,1);
			labelSketchiness.setMarginTop(5);
			toggleSketch = new GCheckBox(iconCheck,"Show Sketchy Lines");
			page.addChildToLayout(toggleSketch, iPageWidth, iWidgetHeight);
			toggleSketch.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setShowSketchLines(toggleSketch.isChecked());
					updateDisplayPanelItems();
					return true;
				}
			});
			toggleSketchAnimate = new GCheckBox(iconCheck,"Pulsating Sketchy Lines");
			page.addChildToLayout(toggleSketchAnimate, iPageWidth, iWidgetHeight);
			toggleSketchAnimate.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The refresh rate is a tenth of the frame rate, rounded up and held between 1
					// and 6, so 30 fps gives 3. If a rate above 0 is already set, it is switched
					// back to 0, which turns pulsing off.
					int iRefreshRate = constrain(ceil(frameRate/10.0f),1,6);
					Model.setSketchinessRefreshRate(Model.getSketchinessRefreshRate() > 0 ? 0 : iRefreshRate);
					updateDisplayPanelItems();
					return true;
				}
			});
			sliderSegments = new GButtonSlider("Sketchy Segment Size","%.1f%%",25,0,100,0.5f,5,20,true);
			page.addChildToLayout(sliderSegments, iPageWidth, iSliderHeight);
			sliderSegments.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Same scaling as the draft extension: value × 0.1 × point size.
					Model.DisplaySettings.setSketchSegmentSize(sliderSegments.getValue()*0.1f*Model.DisplaySettings.getPointSize());
					return true;
				}
			});
			sliderJitter = new GButtonSlider("Sketchy Jitter Amount","%.1f%%",25,0,100,0.5f,5,20,true);
			page.addChildToLayout(sliderJitter, iPageWidth, iSliderHeight);
			sliderJitter.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Jitter uses 0.02 × point size, so updateDisplayPanelItems multiplies by 50
					// to show it.
					Model.DisplaySettings.setSketchLineJitter(sliderJitter.getValue()*0.02f*Model.DisplaySettings.getPointSize());
					return true;
				}
			});

			//Page 4: Annotations
			//-----------------------
			page = new GContainer("\bDims").setLayoutStrategy(LAYOUT.Column,-99,false).setDescription("Choose how object dimensions are drawn.").setPadding(0);
			panelDisplay.addPage(page);

			//Dimension display properties
			labelDimensions = (GLabel)new GLabel("\bDimension/Annotation Settings").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			toggleDimSphere = (GCheckBox)new GCheckBox(iconCheck,"Use Spheres Instead of Ticks").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Checked means spheres, so the tick flag stored in the model is the inverse
					// of the checkbox.
					Model.DisplaySettings.setDimensionTick(!toggleDimSphere.isChecked());
					return true;
				}
			});
			toggleDimViewFollow = (GCheckBox)new GCheckBox(iconCheck,"Adjust Text Orientation with View").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setDimensionTextFollowsView(toggleDimViewFollow.isChecked());
					return true;
				}
			});
			toggleDimViewDistance = (GCheckBox)new GCheckBox(iconCheck,"Adjust Text with View Distance").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setDimensionTextReadbility(toggleDimViewDistance.isChecked());
					return true;
				}
			});
			toggleDimViewZoom = (GCheckBox)new GCheckBox(iconCheck,"Adjust Text with View Zoom").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Set text size, negated when not adjusting with zoom
					float fDimTextSize = sliderDimTextSize.getValue();
					// The model stores text size as a signed value, where negative means the text
					// does not follow zoom. updateDisplayPanelItems reads the checkbox back as
					// size > 0, and the size slider applies the same sign.
					if (!toggleDimViewZoom.isChecked()) fDimTextSize = - fDimTextSize;
					Model.DisplaySettings.setDimensionTextSize3D(fDimTextSize);
					return true;
				}
			});
			
			//Dimension format properties
			labelDimFormat = (GLabel)new GLabel("\bDimension Format").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			toggleDimImperial = (GCheckBox)new GCheckBox(iconCheck,"Imperial Dimensions").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setDimensionsAsImperial(toggleDimImperial.isChecked());
					// Imperial mode snaps hotspot moves to 25.4 (an inch in millimetres) instead
					// of 50. The editors step by one snap, with a major step of 12 snaps in
					// imperial mode and 10 otherwise.
					if (toggleDimImperial.isChecked()) Model.HotSpotManager.setCoordinateSnap(25.4f);
					else Model.HotSpotManager.setCoordinateSnap(50.0f);
					float fInc = Model.HotSpotManager.getCoordinateSnap(), fMaj = toggleDimImperial.isChecked() ? fInc*12 : fInc*10;
					editHotSpotX.setValueIncrements(fInc,fMaj,false);
					editHotSpotY.setValueIncrements(fInc,fMaj,false);
					editHotSpotZ.setValueIncrements(fInc,fMaj,false);
					// Editor values snap to 0.0625 in imperial mode and to 1 otherwise.
					float fSnap = toggleDimImperial.isChecked() ? 0.0625f : 1.0f;
					editHotSpotX.setValueSnap(fSnap);
					editHotSpotY.setValueSnap(fSnap);
					editHotSpotZ.setValueSnap(fSnap);
					updateDisplayPanelItems();
					return true;
				}
			});
			sliderDimDecimals = new GButtonSlider("Metric Decimals","%.0f",0,0,5,1,1,1,true);
			page.addChildToLayout(sliderDimDecimals, iPageWidth, iSliderHeight);
			sliderDimDecimals.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Builds the number format from the slider; a value of 2 gives "%.2f".
					String strDecimals = "%."+(int)sliderDimDecimals.getValue()+"f";
					Model.DisplaySettings.setDimensionMetricFormat(strDecimals);
					return true;
				}
			});
			
			//Dimension colour and size properties
			sliderDimColor = new GButtonSlider("Dimension Line Color","%.0f",128,0,255,1,8,64,true);
			page.addChildToLayout(sliderDimColor, iPageWidth, iSliderHeight);
			sliderDimColor.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// color() with a single int gives an opaque grey of that level.
					Model.DisplaySettings.setDimensionColor(color((int)sliderDimColor.getValue()));
					return true;
				}
			});
			sliderDimTextColor = new GButtonSlider("Dimension Text Color","%.0f",64,0,255,1,8,64,true);
			page.addChildToLayout(sliderDimTextColor, iPageWidth, iSliderHeight);
			sliderDimTextColor.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setDimensionTextColor(color((int)sliderDimTextColor.getValue()));
					return true;
				}
			});
			labelDimSize = (GLabel)new GLabel("\bDimension Size").setSize(iPageWidth,iOptionHeight).setCaptionAlignment(LEFT,CENTER).setColor(DefaultColorScheme.TextHover).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			// Starts from the model's current text size, which initialiseLookAndFeel sets to 2.
			sliderDimTextSize = new GButtonSlider("Relative Size","%.1f",Model.DisplaySettings.getDimensionTextSize3D(),0,10,0.1f,0.5f,2,true);
			page.addChildToLayout(sliderDimTextSize, iPageWidth, iSliderHeight);
			sliderDimTextSize.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					float fDimTextSize = sliderDimTextSize.getValue();
					if (!toggleDimViewZoom.isChecked()) fDimTextSize = - fDimTextSize;
					Model.DisplaySettings.setDimensionTextSize3D(fDimTextSize);
					return true;
				}
			});

			//About panel
			//----------------------------------------	
			imageAbout = new GImage("pointer-usage.png");
			// On densities above XHIGH the image is doubled in size.
			if (getPixelDensity().toIndex() > libVars.PixelDensity.DENSITY_XHIGH.toIndex()) imageAbout.resize(2.0f);
			// Running vertical offset. The image, a divider line and a text row are stacked below
			// the caption line, and this value advances past each one.
			int iAboutTop = TextFontNormal.getLineHeight() + iGap;
			iPanelWidth = 2*iGap + imageAbout.getWidth();
			// The height adds up the caption line, the image, 3 pixels either side of the divider
			// and one text row, plus gaps.
			panelAbout = new GPanel("\bAbout - " + libSys.getAppTitle()).setSize(iPanelWidth, iAboutTop + imageAbout.getHeight() + 3 + iGap + 3 + TextFontNormal.getLineHeight() + iGap).setAlignment(ALIGN.Center,0,0).setPadding(iGap).setEventListener(new GWidgetEventListener() {
				@Override
				public boolean handleEvent(EVENT evt) {
					//Hide when clicked
					if (evt == EVENT.POINTER_PRESSED) panelAbout.hide();
					return false;
				}
			});
					
			//Image usage
			panelAbout.addChild(imageAbout, 4,iAboutTop);
			iAboutTop += imageAbout.getHeight() + 3;
			new GShape(LINE).addTo(panelAbout,iGap,iAboutTop,iGap + imageAbout.getWidth(),iAboutTop).setStrokeColor(DefaultColorScheme.BorderNormal).setAlignContent(ALIGN.Center);
			iAboutTop += iGap + 3;
			
			//Main text and links
			GLabel label = (GLabel)new GLabel(libSys.getCopyright() + " - " + "http://author.example").addTo(panelAbout,iGap+1,iAboutTop,imageAbout.getWidth(),iAboutTop+TextFontNormal.getLineHeight()+4).setCaptionAlignment(LEFT,TOP).setClickable(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					link("http://author.example/");
					return true;
				}
			});
			
			//Daylight settings panel
			//----------------------------------------
			int iSliderWidth = 250; //Fixed slider width
			iPanelWidth = 550 + 6*iGap; //Fixed panel width = slider panel + chart panel
			// Placed just above the bottom button row and hidden until its button opens it.
			panelDaylightSettings = new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iButtonItemHeight*6-iGap*8,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,0,-iGap).setLayoutStrategy(LAYOUT.Row,-99,false).setParentButton(buttonDaylightSettings,LINK_STYLE.Outline).setCaption("\bDAYLIGHT SETTINGS").setLayoutSpacing(iGap*2).showBackground(true).setPadding(iGap).hide();

			//Daylighting properties
			GPanel df_slider_panel = (GPanel)new GPanel("").setSize(iSliderWidth+2*iGap,iSliderHeight*4).addTo(panelDaylightSettings,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Column,-99,false).showBackground(false).setPadding(iGap);
			
			//Working Plane Height
			sliderWorkPlaneHeight = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(df_slider_panel,ALIGN.TopLeft).setFormat("Working Plane Height: ","%.0f mm",1.0f).setValueRange(DaylightGrid.getWorkingPlane(),0.0f,2500.0f).setTickIncrements(100,500,true).setValueIncrements(5,50,true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.setWorkingPlane(sliderWorkPlaneHeight.getValue());
					return true;
				}
			});

			//Wall thickness properties
			sliderWallThickness = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(df_slider_panel,ALIGN.TopLeft).setFormat("Wall Thickness: ","%.0f mm",1.0f).setValueRange(ShadingModel.getWallThickness(),0.0f,1000.0f).setTickIncrements(50,250,true).setValueIncrements(5,50,true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					ShadingModel.setWallThickness(sliderWallThickness.getValue());
					return true;
				}
			});

			//Legend properties
			sliderLegendMin = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(df_slider_panel,ALIGN.TopLeft).setFormat("Daylight Factor Lower Scale: ","%.0f%%",1.0f).setValueRange(DaylightGrid.getLegendMin(),0.0f,100.0f).setTickIncrements(5,10,true).setValueIncrements(1,10,true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// setLegendRange may reorder or widen the range, so the other slider is
					// updated from the result. For example, moving min to 30 while max is 25 gives
					// min 25 and max 30.
					DaylightGrid.setLegendRange(sliderLegendMin.getValue(),DaylightGrid.getLegendMax());
					sliderLegendMax.setValue(DaylightGrid.getLegendMax());
					return true;
				}
			});
			sliderLegendMax = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(df_slider_panel,ALIGN.TopLeft).setFormat("Daylight Factor Upper Scale: ","%.0f%%",1.0f).setValueRange(DaylightGrid.getLegendMax(),0.0f,100.0f).setTickIncrements(5,10,true).setValueIncrements(1,10,true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Same for max: setting max to 5 while min is 10 gives min 5 and max 10, and
					// the min slider is updated.
					DaylightGrid.setLegendRange(DaylightGrid.getLegendMin(),sliderLegendMax.getValue());
					sliderLegendMin.setValue(DaylightGrid.getLegendMin());
					return true;
				}
			});
			
			//Frequency graph panel
			GPanel df_chart_panel = (GPanel)new GPanel("").setSize(300,250).addTo(panelDaylightSettings,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Column,-99,false).showBackground(false).setPadding(0);

			//Create the frequency chart
			freqChartImage = new ajmFreqChartImage().setSize(300,iSliderHeight*3).addTo(df_chart_panel,ALIGN.TopLeft);
			
			//Internal reflections panel
			//----------------------------------------
			panelInternalReflections = new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iButtonItemHeight*6-iGap*8,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,-iGap-buttonDaylightSettings.getWidth(),-iGap).setLayoutStrategy(LAYOUT.Row,-99,false).setParentButton(buttonInternalReflections,LINK_STYLE.Outline).setCaption("\bINTERNALLY REFLECTED COMPONENT").showBackground(true).setPadding(iGap).hide();
			
			//Internal reflection components
			GPanel ir_slider_panel = (GPanel)new GPanel("").setSize(iSliderWidth+2*iGap,iSliderHeight*4).addTo(panelInternalReflections,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Column,-99,false).showBackground(false).setPadding(iGap);
			
			//Reflectance properties
			sliderWallReflectance = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(ir_slider_panel,ALIGN.TopLeft).setFormat("Wall Reflectance: ","%.2f",0.01f).setValueRange(DaylightGrid.m_pDaylightFactor.fReflectanceWalls,0.0f,1.0f).setTickIncrements(0.05f,1.0f,true).setValueIncrements(0.01f,0.1f,true).setHasMomentum(true).setMargin(0,iGap).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Values are clamped to 0.001–0.999 before they are stored. recalculate(false)
					// runs at once in interactive mode and otherwise schedules a deferred
					// calculation.
					DaylightGrid.m_pDaylightFactor.fReflectanceWalls = constrain(sliderWallReflectance.getValue(),0.001f,0.999f);
					DaylightGrid.recalculate(false);
					return true;
				}
			});
			sliderCeilingReflectance = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(ir_slider_panel,ALIGN.TopLeft).setFormat("Ceiling Reflectance: ","%.2f",0.01f).setValueRange(DaylightGrid.m_pDaylightFactor.fReflectanceCeiling,0.0f,1.0f).setTickIncrements(0.05f,1.0f,true).setValueIncrements(0.01f,0.1f,true).setHasMomentum(true).setMargin(0,iGap).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.m_pDaylightFactor.fReflectanceCeiling = constrain(sliderCeilingReflectance.getValue(),0.001f,0.999f);
					DaylightGrid.recalculate(false);
					return true;
				}
			});
			sliderFloorReflectance = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(ir_slider_panel,ALIGN.TopLeft).setFormat("Floor Reflectance: ","%.2f",0.01f).setValueRange(DaylightGrid.m_pDaylightFactor.fReflectanceFloor,0.0f,1.0f).setTickIncrements(0.05f,1.0f,true).setValueIncrements(0.01f,0.1f,true).setHasMomentum(true).setMargin(0,iGap).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.m_pDaylightFactor.fReflectanceFloor = constrain(sliderFloorReflectance.getValue(),0.001f,0.999f);
					DaylightGrid.recalculate(false);
					return true;
				}
			});
			sliderWindowTransmittance = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(ir_slider_panel,ALIGN.TopLeft).setFormat("Window Transmittance: ","%.2f",0.01f).setValueRange(DaylightGrid.m_pDaylightFactor.fWindowTransmittance,0.0f,1.0f).setTickIncrements(0.05f,1.0f,true).setValueIncrements(0.01f,0.1f,true).setHasMomentum(true).setMargin(0,iGap).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.m_pDaylightFactor.fWindowTransmittance = constrain(sliderWindowTransmittance.getValue(),0.001f,0.999f);
					DaylightGrid.recalculate(false);
					return true;
				}
			});

			//Daylight factor protractor panel
			//----------------------------------------
			iPanelWidth = 600;
			panelProtractors = new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iGap-iButtonItemHeight-iGap-iSliderHeight*5-iGap*5,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,-iGap-buttonDaylightSettings.getWidth()-iGap-buttonInternalReflections.getWidth(),-iGap).setLayoutStrategy(LAYOUT.Column,-99,false).setParentButton(buttonProtractors,LINK_STYLE.Outline).setCaption("\bDAYLIGHT FACTOR PROTRACTORS").showBackground(true).setPadding(iGap).hide();

			//Notification panel
			//----------------------------------------	
			panelNotification = new GInfoPanel("\bNOTIFICATION").setSize(iButtonItemHeight*9,round(iButtonItemHeight*2.8f)).setLayoutStrategy(LAYOUT.Column,-99,false).setAlignment(ALIGN.Center,0,0).showBackground(true).setPadding(iGap*3);
			labelNotification = new GLabel("\bChanges to your preferences were successful.\nPlease REOPEN this application for these changes\nto take effect.").addTo(panelNotification,ALIGN.None).setHeight(iButtonItemHeight).setMarginTop(iGap*2);

			//What does this app do panel
			//----------------------------------------
			panelAppInfo = new GInfoPanel("\bWHAT DOES THIS APP DO?").setSize(iButtonItemHeight*12,round(iButtonItemHeight*4.4f)).setLayoutStrategy(LAYOUT.Column,-99,false).setAlignment(ALIGN.Center,0,0).showBackground(true).setPadding(iGap*3).setEventListener(new GWidgetEventListener() {
				@Override
				public boolean handleEvent(EVENT evt) {
					//Hide when clicked
					if (evt == EVENT.POINTER_PRESSED) panelAppInfo.hide();
					return false;
				}
			});
			new GLabel("It calculates the daylight factor at the centre of each cell of the\nworking plane in a room with one, two or three windows: the sky,\nexternally reflected and internally reflected components. The grid\nis coloured against the legend. Change the windows, the walls, the\nworking plane and the reflectances to see the effect.").addTo(panelAppInfo,ALIGN.None).setMarginTop(iGap*2);
			
			//Activate changes
			bInterfaceItemsCreated = true;
		}
		
		/**
		 * Returns false only when the preference store cannot be opened. If it opens but
		 * valid_preferences is absent or false, nothing is applied and the method still returns
		 * true. Each key defaults to the current value, so a missing key leaves that setting as it
		 * is.
		 */
		public boolean readSettings()
		{
			if (libSys.UserPrefs.open()) 
			{
				// saveSettings writes this flag as true. clearSettings removes all keys, so
				// afterwards the default false applies.
				if (libSys.UserPrefs.getBoolean("valid_preferences", false)) 
				{
					Model.DisplaySettings.setLeftHanded(libSys.UserPrefs.getBoolean("left_handed", 
							Model.DisplaySettings.getLeftHanded()));
					// Ticks the menu item again, since the option was changed without its handler
					// running.
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCmds + 0,
							Model.DisplaySettings.getLeftHanded());
					DaylightGrid.setInteractiveUpdate(libSys.UserPrefs.getBoolean("interactive_update",
							DaylightGrid.getInteractiveUpdate()));
					DaylightGrid.setSteppedScale(libSys.UserPrefs.getBoolean("stepped_color_scale",
							DaylightGrid.getSteppedScale()));
					// Latitude and longitude are stored in degrees and the time zone in hours. The
					// time zone is multiplied by 15 to turn hours into degrees, and then all three
					// are converted to radians.
					SunPos.setLocation(
							degreesToRadians(libSys.UserPrefs.getDouble(
									"site_latitude", SunPos.getLatitudeInDegrees())),
							degreesToRadians(libSys.UserPrefs.getDouble(
									"site_longitude", SunPos.getLongitudeInDegrees())), 
							degreesToRadians(libSys.UserPrefs.getDouble(
									"site_time_zone", SunPos.getTimeZone()) * 15.0));
					timeOfDay = libSys.UserPrefs.getFloat("time_of_day", timeOfDay);
					dayOfYear = libSys.UserPrefs.getFloat("day_of_year", dayOfYear);
					Model.DisplaySettings.setGroundShadows(libSys.UserPrefs.getBoolean(
							"display_ground_shadows", Model.DisplaySettings.getGroundShadows()));
					Model.DisplaySettings.setGroundGrid(libSys.UserPrefs.getBoolean(
							"display_grid_show", Model.DisplaySettings.getGroundGrid()));
					Model.DisplaySettings.setGroundGrid2D(libSys.UserPrefs.getBoolean(
							"display_grid_2D", Model.DisplaySettings.getGroundGrid2D()));
					Model.DisplaySettings.setGroundGridSize(libSys.UserPrefs.getFloat(
							"display_grid_size", Model.DisplaySettings.getGroundGridSize()));
					Model.DisplaySettings.setGroundGridSecondaryLines(libSys.UserPrefs.getInt(
							"display_grid_lines", Model.DisplaySettings.getGroundGridSecondaryLines()));
					Model.DisplaySettings.setUseLights(libSys.UserPrefs.getBoolean(
							"display_use_lights", Model.DisplaySettings.getUseLights()));
					Model.DisplaySettings.setDirectLightValue(libSys.UserPrefs.getInt(
							"display_direct_light", (Model.DisplaySettings.getDirectLightValue())));
					Model.DisplaySettings.setAmbientLightValue(libSys.UserPrefs.getInt(
							"display_ambient_light", (Model.DisplaySettings.getAmbientLightValue())));
					// The key spelling must match the one in saveSettings exactly; changing one
					// without the other loses the saved value.
					Model.DisplaySettings.setGlobalTransparency(libSys.UserPrefs.getInt(
							"display_global_transparancy", Model.DisplaySettings.getGlobalTransparency()));
					Model.DisplaySettings.setShowSilhouette(libSys.UserPrefs.getBoolean(
							"display_silhouette_show", Model.DisplaySettings.getShowSilhouette()));
					Model.DisplaySettings.setSilhouetteStrokeWeight(libSys.UserPrefs.getInt(
							"display_silhouette_weight", Model.DisplaySettings.getSilhouetteStrokeWeight()));
					Model.DisplaySettings.setStrokeWeight(libSys.UserPrefs.getFloat(
							"display_outline_weight", Model.DisplaySettings.getStrokeWeight()));
					Model.DisplaySettings.setShowDraftOutline(libSys.UserPrefs.getBoolean(
							"display_draftlines_show", Model.DisplaySettings.getShowDraftOutline()));
					Model.DisplaySettings.setDraftOutlinesOnTop(libSys.UserPrefs.getBoolean(
							"display_draftlines_top", Model.DisplaySettings.getDraftOutlinesOnTop()));
					Model.DisplaySettings.setDraftOutlineExtension(libSys.UserPrefs.getFloat(
							"display_draftlines_extension", Model.DisplaySettings.getDraftOutlineExtension()));
					Model.DisplaySettings.setDraftOutlineColor(libSys.UserPrefs.getInt(
							"display_draftlines_color", Model.DisplaySettings.getDraftOutlineColor()));
					Model.DisplaySettings.setShowSketchLines(libSys.UserPrefs.getBoolean(
							"display_sketchlines_show", Model.DisplaySettings.getShowSketchLines()));
					Model.DisplaySettings.setSketchSegmentSize(libSys.UserPrefs.getFloat(
							"display_sketchlines_size", Model.DisplaySettings.getSketchSegmentSize()));
					Model.DisplaySettings.setSketchLineJitter(libSys.UserPrefs.getFloat(
							"display_sketchlines_jitter", Model.DisplaySettings.getSketchLineJitter()));
					Model.DisplaySettings.setDimensionTick(libSys.UserPrefs.getBoolean(
							"display_dims_tick", Model.DisplaySettings.getDimensionTick()));
					Model.DisplaySettings.setDimensionTextFollowsView(libSys.UserPrefs.getBoolean(
							"display_dims_follow", Model.DisplaySettings.getDimensionTextFollowsView()));
					Model.DisplaySettings.setDimensionTextReadbility(libSys.UserPrefs.getBoolean(
							"display_dims_readability", 
							Model.DisplaySettings.getDimensionTextReadbility()));
					Model.DisplaySettings.setDimensionsAsImperial(libSys.UserPrefs.getBoolean(
							"display_dims_imperial", Model.DisplaySettings.getDimensionsAsImperial()));
					// The sign of the stored size carries the follow-zoom flag, so the flag
					// round-trips without a separate key.
					Model.DisplaySettings.setDimensionTextSize3D(libSys.UserPrefs.getFloat(
							"display_dims_text", Model.DisplaySettings.getDimensionTextSize3D()));
				}
				return true;
			} else return false; 
		}
		
		/**
		 * Writes the keys that readSettings reads, with valid_preferences set to true, then
		 * flushes. Returns false when the store cannot be edited, or, after printing the stack
		 * trace, when any write or the flush throws.
		 */
		public boolean saveSettings()
		{
			try 
			{
				if (!libSys.UserPrefs.edit()) return false;
				libSys.UserPrefs.putBoolean("valid_preferences", true);
				libSys.UserPrefs.putBoolean("left_handed", Model.DisplaySettings.getLeftHanded());
				libSys.UserPrefs.putBoolean("interactive_update", DaylightGrid.getInteractiveUpdate());
				libSys.UserPrefs.putBoolean("stepped_color_scale", DaylightGrid.getSteppedScale());
				libSys.UserPrefs.putDouble("site_latitude", SunPos.getLatitudeInDegrees());
				libSys.UserPrefs.putDouble("site_longitude", SunPos.getLongitudeInDegrees());
				libSys.UserPrefs.putDouble("site_time_zone", SunPos.getTimeZone());
				libSys.UserPrefs.putFloat("time_of_day", timeOfDay);
				libSys.UserPrefs.putFloat("day_of_year", dayOfYear);
				libSys.UserPrefs.putBoolean("display_ground_shadows", Model.DisplaySettings.getGroundShadows());
				libSys.UserPrefs.putBoolean("display_grid_show", Model.DisplaySettings.getGroundGrid());
				libSys.UserPrefs.putBoolean("display_grid_2D", Model.DisplaySettings.getGroundGrid2D());
				libSys.UserPrefs.putFloat("display_grid_size", Model.DisplaySettings.getGroundGridSize());
				libSys.UserPrefs.putInt("display_grid_lines", Model.DisplaySettings.getGroundGridSecondaryLines());
				libSys.UserPrefs.putBoolean("display_use_lights", Model.DisplaySettings.getUseLights());
				libSys.UserPrefs.putInt("display_direct_light", Model.DisplaySettings.getDirectLightValue());
				libSys.UserPrefs.putInt("display_ambient_light", Model.DisplaySettings.getAmbientLightValue());
				// Key spelling matches readSettings.
				libSys.UserPrefs.putInt("display_global_transparancy", Model.DisplaySettings.getGlobalTransparency());
				libSys.UserPrefs.putBoolean("display_silhouette_show", Model.DisplaySettings.getShowSilhouette());
				libSys.UserPrefs.putInt("display_silhouette_weight", Model.DisplaySettings.getSilhouetteStrokeWeight());
				libSys.UserPrefs.putFloat("display_outline_weight", Model.DisplaySettings.getStrokeWeight());
				libSys.UserPrefs.putBoolean("display_draftlines_show", Model.DisplaySettings.getShowDraftOutline());
				libSys.UserPrefs.putBoolean("display_draftlines_top", Model.DisplaySettings.getDraftOutlinesOnTop());
				libSys.UserPrefs.putFloat("display_draftlines_extension", 
						Model.DisplaySettings.getDraftOutlineExtension());
				libSys.UserPrefs.putInt("display_draftlines_color", Model.DisplaySettings.getDraftOutlineColor());
				libSys.UserPrefs.putBoolean("display_sketchlines_show", Model.DisplaySettings.getShowSketchLines());
				libSys.UserPrefs.putFloat("display_sketchlines_size", Model.DisplaySettings.getSketchSegmentSize());
				libSys.UserPrefs.putFloat("display_sketchlines_jitter", Model.DisplaySettings.getSketchLineJitter());
				libSys.UserPrefs.putBoolean("display_dims_tick", Model.DisplaySettings.getDimensionTick());
				libSys.UserPrefs.putBoolean("display_dims_follow", Model.DisplaySettings.getDimensionTextFollowsView());
				libSys.UserPrefs.putBoolean("display_dims_readability", 
						Model.DisplaySettings.getDimensionTextReadbility());
				libSys.UserPrefs.putBoolean("display_dims_imperial", Model.DisplaySettings.getDimensionsAsImperial());
				libSys.UserPrefs.putFloat("display_dims_text", Model.DisplaySettings.getDimensionTextSize3D());
				libSys.UserPrefs.getPrefs().flush();
				return true;
			} catch (Exception e) { e.printStackTrace(); return false; }
		}
		
		/**
		 * Returns false if the store cannot be edited or if an exception occurs.
		 */
		public boolean clearSettings()
		{
			try 
			{
				if (!libSys.UserPrefs.edit()) return false;
				libSys.UserPrefs.putBoolean("valid_preferences", false);
				// clear() removes every key, including the flag just written, and flush persists
				// that; readSettings then applies nothing.
				libSys.UserPrefs.getPrefs().clear();
				libSys.UserPrefs.getPrefs().flush();
				return true;
			} catch (Exception e) { e.printStackTrace(); return false; }
		}
		
		/**
		 * Always passes the snapped size to the superclass. Before the widgets exist it returns
		 * false. Afterwards it resizes the legend and the display-panel widgets, realigns open
		 * drop-down panels and returns true.
		 */
		@Override
		public boolean handleResize(int canvasWidth, int canvasHeight)
		{
			int buttonHeight = getAppropriateItemSize();
			// Both sides are snapped with granularity 2 before the superclass sees them.
			canvasWidth = libVars.snapTo(canvasWidth, 2);
			canvasHeight = libVars.snapTo(canvasHeight, 2);
			super.handleResize(canvasWidth, canvasHeight);
			if (bInterfaceItemsCreated && (DaylightGrid != null) )
			{
	            // Same formula as at creation, applied to the applet height: the smaller of 50
	            // gaps and three quarters of the space between the top and bottom button rows.
	            legendImage.setSize(5 * iGap, 
	            		min(50 * iGap, round((height - (2 * (buttonHeight + iGap))) * 0.75f)));
	            
				// Page width is taken from the panel's current width less 12, as at creation.
				int pageWidth = panelDisplay.getWidth() - 12;  // DISPLAY PANEL.
				
				int checkBoxHeight = (int)(buttonHeight * 0.5f);
				int labelHeight = (int)(buttonHeight * 0.5f);
				int sliderHeight = buttonHeight;
				
				// Height the display panel's pages need at full size: eight sliders, three
				// checkboxes and three labels, plus padding.
				int totalHt = panelDisplay.getTop() + panelDisplay.getPaddingTop() 
						+ (8 * sliderHeight) + (3 * checkBoxHeight) + (3 * labelHeight)
						+ panelDisplay.getPaddingBottom() + iGap;

				// Shrink the items to fit a canvas that is too short for the display panel.
				if (canvasHeight < totalHt)
				{
					// The available height is split into 36 equal units after padding and 15
					// layout spacings are taken off. Checkboxes and labels get 2 units and sliders
					// 3, with integer truncation. For example, panelHt 360 gives 10 per unit, so
					// checkboxes and labels are 20 high and sliders 30.
					int panelHt = canvasHeight - panelDisplay.getTop() - panelDisplay.getPaddingTop()
							- panelDisplay.getPaddingBottom() - (15 * panelDisplay.getLayoutSpacing())
							- iGap;
					float unitHeight = panelHt / 36.0f;
					checkBoxHeight = (int)(unitHeight * 2.0f);
					sliderHeight = (int)(unitHeight * 3.0f);
					labelHeight = (int)(unitHeight * 2.0f);
				}
				
				// Tab height follows the slider height.
				panelDisplay.setTabHeight(sliderHeight);
				
	            toggleLights.setSize(pageWidth, checkBoxHeight);
				sliderDirect.setSize(pageWidth, sliderHeight);  // RAW LIGHT SLIDERS.
				sliderAmbient.setSize(pageWidth, sliderHeight);
				sliderGlobalTransparency.setSize(pageWidth, sliderHeight);
				
				labelOutlines.setSize(pageWidth, labelHeight);    // OUTLINES.
				
				toggleSilhouette.setSize(pageWidth, checkBoxHeight);
				sliderSilhouetteWeight.setSize(pageWidth, sliderHeight);
				sliderStrokeWeight.setSize(pageWidth, sliderHeight);
				
				labelShadows.setSize(pageWidth, labelHeight);
				toggleGroundShadows.setSize(pageWidth, checkBoxHeight);
				
				toggleDiffuseShadows.setSize(pageWidth, checkBoxHeight);
				
				sliderGroundShadows.setSize(pageWidth, sliderHeight);
				
				labelGndGrid.setSize(pageWidth, labelHeight);
				toggleGndGrid.setSize(pageWidth, checkBoxHeight);
				
				toggleGndGrid2D.setSize(pageWidth, checkBoxHeight);
				
				sliderGndGrid.setSize(pageWidth, sliderHeight);
				
				labelDrafting.setSize(pageWidth, labelHeight);  // DRAFTING.
				
				toggleDrafting.setSize(pageWidth, checkBoxHeight);
				
				toggleDraftOverlay.setSize(pageWidth, checkBoxHeight);
				
				sliderDraftExtensions.setSize(pageWidth, sliderHeight);
				sliderDraftOpacity.setSize(pageWidth, sliderHeight);
				
				labelSketchiness.setSize(pageWidth, labelHeight);
				toggleSketch.setSize(pageWidth, checkBoxHeight);
				
				sliderSegments.setSize(pageWidth, sliderHeight);
				sliderJitter.setSize(pageWidth, sliderHeight);
				
				labelOpenGL.setSize(pageWidth, labelHeight);  // OPEN GL.
				toggleLineOffset.setSize(pageWidth, checkBoxHeight);
				
				labelDimensions.setSize(pageWidth, labelHeight);  // DIMS.
				toggleDimSphere.setSize(pageWidth, checkBoxHeight);
				
				toggleDimViewFollow.setSize(pageWidth, checkBoxHeight);
				
				labelDimFormat.setSize(pageWidth, labelHeight);
				toggleDimImperial.setSize(pageWidth, checkBoxHeight);
				
				sliderDimDecimals.setSize(pageWidth, sliderHeight);
				
				sliderDimColor.setSize(pageWidth, sliderHeight);
				sliderDimTextColor.setSize(pageWidth, sliderHeight);
				
				labelDimSize.setSize(pageWidth, labelHeight);
				sliderDimTextSize.setSize(pageWidth, sliderHeight);
				
				toggleDimViewDistance.setSize(pageWidth, checkBoxHeight);
				toggleDimViewZoom.setSize(pageWidth, checkBoxHeight);
				
	            // Drop-downs that are open are realigned to their buttons after the size change.
	            if (panelViewSelector.isVisible()) 
	            	buttonViewSelector.alignAsDropDown(panelViewSelector);
				
				// Height is set to 200 before the tabs and layout are recomputed.
				panelDisplay.setHeight(200);
				panelDisplay.updatePanelTabs();
	            if (panelDisplay.isVisible()) buttonDisplay.alignAsDropDown(panelDisplay);
				panelDisplay.updateLayout(true);
				
	            if (panelDaylightSettings.isVisible()) 
	            	buttonDaylightSettings.alignAsDropDown(panelDaylightSettings);
	            
	            if (panelInternalReflections.isVisible()) 
	            	buttonInternalReflections.alignAsDropDown(panelInternalReflections);
	            
	            if (panelProtractors.isVisible()) 
	            	buttonProtractors.alignAsDropDown(panelProtractors);
	            
	            return true;
			} else return false;
		}
		
		/**
		 * Does nothing until the widgets exist. Afterwards it copies grid and model flags into the
		 * button ticks, menu ticks and Select glyph without firing handlers.
		 */
		public void updateInterfaceItems()
		{
			if (bInterfaceItemsCreated && (DaylightGrid != null) )
			{
				// The glyph is the menu image at the selection-mode index, since menuSelect items
				// 0–3 are the modes in SELECT_ order.
				buttonSelect.setGlyph(menuSelect.getItemImage(
						SelectionManager.getSelectionMode()), LEFT, CENTER, 0, 0);
				buttonOverlay3D.setCheckedWithoutNotifying(
						DaylightGrid.getOverlayMesh());
				buttonDisplaceGrid.setCheckedWithoutNotifying(
						DaylightGrid.getDisplaceByValue());
				
				menuOptions.setItemCheckedWithoutNotifying(
						iMenuItemOptionsCalc + 0, DaylightGrid.getInteractiveUpdate());
				menuOptions.setItemCheckedWithoutNotifying(
						iMenuItemOptionsCmds + 0, Model.DisplaySettings.getLeftHanded());
				menuOptions.setItemCheckedWithoutNotifying(
						iMenuItemOptionsCmds + 1, (libGui.getPixelDensity() 
						== libVars.PixelDensity.DENSITY_HIGH) );
				
				menuColour.setItemCheckedWithoutNotifying(
						iMenuItemColors + 0, DaylightGrid.getSteppedScale());
			}
		}

		/**
		 * Copies model state into the display panel without notifying handlers, then enables
		 * dependent widgets from their controlling checkboxes. It does not check that the widgets
		 * exist; it is reached from widget handlers after they are created.
		 */
		public void updateDisplayPanelItems()
		{
			toggleLights.setCheckedWithoutNotifying(Model.DisplaySettings.getUseLights());
			// Inverse of the slider handler's × 2.55, so a model value of 64 shows as about 25.1%.
			sliderDirect.setValueWithoutNotifying(Model.DisplaySettings.getDirectLightValue()/2.55f);
			// Reads the checkbox set just above, so these sliders follow the model's lighting
			// flag.
			sliderDirect.setEnabled(toggleLights.isChecked());
			sliderAmbient.setValueWithoutNotifying(Model.DisplaySettings.getAmbientLightValue()/2.55f);
			sliderAmbient.setEnabled(toggleLights.isChecked());

			sliderGlobalTransparency.setValueWithoutNotifying(Model.DisplaySettings.getGlobalTransparency());

			toggleSilhouette.setCheckedWithoutNotifying(Model.DisplaySettings.getShowSilhouette());
			sliderSilhouetteWeight.setValueWithoutNotifying(Model.DisplaySettings.getSilhouetteStrokeWeight());
			sliderSilhouetteWeight.setEnabled(toggleSilhouette.isChecked());
			sliderStrokeWeight.setValueWithoutNotifying(Model.DisplaySettings.getStrokeWeight());

			toggleDiffuseShadows.setCheckedWithoutNotifying(Model.getDiffuseShadowTexture()!=null);

			toggleGroundShadows.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundShadows());
			sliderGroundShadows.setEnabled(toggleGroundShadows.isChecked());

			toggleGndGrid.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundGrid());
			toggleGndGrid2D.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundGrid2D());
			toggleGndGrid2D.setEnabled(toggleGndGrid.isChecked());
			sliderGndGrid.setEnabled(toggleGndGrid.isChecked());
			sliderGndGridSecondLines.setValueWithoutNotifying(Model.DisplaySettings.getGroundGridSecondaryLines());
			sliderGndGridSecondLines.setEnabled(toggleGndGrid.isChecked());

			// m_bLineDrawingOffset is a field inherited from libGui, which setLineDrawingOffset
			// writes.
			toggleLineOffset.setCheckedWithoutNotifying(m_bLineDrawingOffset);

			toggleDrafting.setCheckedWithoutNotifying(Model.DisplaySettings.getShowDraftOutline());
			toggleDraftOverlay.setCheckedWithoutNotifying(Model.DisplaySettings.getDraftOutlinesOnTop());
			toggleDraftOverlay.setEnabled(toggleDrafting.isChecked());
			// Inverts the handler's value × 0.1 × point size.
			sliderDraftExtensions.setValueWithoutNotifying(Model.DisplaySettings.getDraftOutlineExtension()/Model.DisplaySettings.getPointSize()*10);
			sliderDraftExtensions.setEnabled(toggleDrafting.isChecked());
			// alpha() gives the draft colour's opacity, 0–255, which matches the slider's range.
			sliderDraftOpacity.setValueWithoutNotifying(alpha(Model.DisplaySettings.getDraftOutlineColor()));
			sliderDraftOpacity.setEnabled(toggleDrafting.isChecked());

			toggleSketch.setCheckedWithoutNotifying(Model.DisplaySettings.getShowSketchLines());
			// Ticked whenever the sketchiness refresh rate is above 0.
			toggleSketchAnimate.setCheckedWithoutNotifying(Model.getSketchinessRefreshRate()>0);
			toggleSketchAnimate.setEnabled(toggleSketch.isChecked());
			sliderSegments.setValueWithoutNotifying(Model.DisplaySettings.getSketchSegmentSize()/Model.DisplaySettings.getPointSize()*10);
			sliderSegments.setEnabled(toggleSketch.isChecked());
			// Inverse of the handler's value × 0.02 × point size.
			sliderJitter.setValueWithoutNotifying(Model.DisplaySettings.getSketchLineJitter()/Model.DisplaySettings.getPointSize()*50);
			sliderJitter.setEnabled(toggleSketch.isChecked());

			// Inverse of the sphere handler: spheres are used when the tick flag is off.
			toggleDimSphere.setCheckedWithoutNotifying(!Model.DisplaySettings.getDimensionTick());
			toggleDimViewFollow.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextFollowsView());
			toggleDimImperial.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionsAsImperial());
			toggleDimViewDistance.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextReadbility());
			// A positive stored size means the text follows zoom.
			toggleDimViewZoom.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextSize3D()>0);
		}

		/**
		 * Copies the chosen view button's glyph onto the View button. Any type without its own
		 * case, including Persp, gets the perspective glyph.
		 */
		public void updateViewItems(libVars.VIEW view)
		{
			switch (view)
			{
				case Axon:
					buttonViewSelector.setGlyph(buttonViewAxon.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				case Plan:
					buttonViewSelector.setGlyph(buttonViewPlan.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				case Front:
					buttonViewSelector.setGlyph(buttonViewFront.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				case Right:
					buttonViewSelector.setGlyph(buttonViewRight.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				case Rear:
					buttonViewSelector.setGlyph(buttonViewRear.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				case Left:
					buttonViewSelector.setGlyph(buttonViewLeft.getGlyph(), LEFT, CENTER, 0, 0);
					break;

				default:
					buttonViewSelector.setGlyph(buttonViewPersp.getGlyph(), LEFT, CENTER, 0, 0);
					break;
			}
		}

		/**
		 * Called by the selection manager after each selection change.
		 */
		public void handleSelectionChanged()
		{
			// Update selection info panel.
			updateSelectionPanel();
		}

		/**
		 * Rebuilds the scene for a room with the given number of windows; the room model clamps
		 * the count to 1–3. The scene is cleared first, so the new room becomes child 0 and the
		 * grid, added after it, child 1.
		 */
		public void loadWindowModel(int windows)
		{
			// Remove old model.
			Model.Scene.clearChildren();

			// Add 3D items to scene.
			ShadingModel = new ShadingModelRectRoom(Model, windows);
			// After the room, which the shading model takes as scene child 0.
			Model.Scene.addChild(DaylightGrid);
			// Sizes the grid to the new room and requests a calculation with the new openings.
			ShadingModel.updateExtents(DaylightGrid);
			// The sensor goes back to its default position.
			hotspotSensor.setModelPosition(0, 0, 755.0f);

			// Update menu caption.
			buttonModel.setGlyph(menuModel.getItemImage(1), LEFT, CENTER, 0, 0);

			SelectionManager.clearSelection();
			// The last selected geometry has left the scene: choosing a selection mode must not
			// select it again.
			SelectionManager.m_pLastSelectedGeometry = null;

			// Fits the view to the new model; the camera itself is reset at the end.
			Model.initialiseModelInView(true);

			// TODO: Update any other interface items as needs be.
			updateInterfaceItems();
			updateSelectionPanel();

			Model.View.reset();
		}

		/**
		 * Applies the editor values to the active hotspot, or to the sensor when none is active.
		 * For the sensor and the 3D hotspot the values are a position, or in relative mode an
		 * offset. For the two polar types only the Z editor is used, as a displacement along the
		 * surface normal. Always returns true.
		 */
		public boolean editHotSpotValue()
		{
			lib3D.IHotSpot3D hotSpot = hotspotSensor;
			if (Model.HotSpotManager.hasActiveHotSpot())
			{
				hotSpot = Model.HotSpotManager.getActiveHotSpot();
			}

			// The sensor is always treated as free-floating; a selection hotspot reports its own
			// type.
			int type = hotSpot==hotspotSensor ? 2 : SelectionManager.getHotSpotTypeIndex();
			switch (type)
			{
				// The vector (0) and editable polar (1) types both move the selection by the Z
				// value along its normal. moveSelection measures that distance from where the
				// current move started.
				case 0: // Polar surface.
					if (SelectionManager.hasSelection()) SelectionManager.moveSelection(editHotSpotZ.getValue());
					break;
				case 1: // Facet selected.
					if (SelectionManager.hasSelection()) SelectionManager.moveSelection(editHotSpotZ.getValue());
					break;
				case 2: // Free-floating.
				default:
					if (m_bHotSpotEditRelative)
					{
						// Relative mode adds the editor values to the hotspot's previous position.
						// For example, previous (0, 0, 755) with edits (100, 0, −5) moves it to
						// (100, 0, 750).
						PVector prevPos = hotSpot.getPreviousModelPosition();
						hotSpot.moveTo(new PVector(prevPos.x+editHotSpotX.getValue(), prevPos.y+editHotSpotY.getValue(), prevPos.z+editHotSpotZ.getValue()));
					}
					else
					{
						hotSpot.moveTo(new PVector(editHotSpotX.getValue(), editHotSpotY.getValue(), editHotSpotZ.getValue()));
					}
			}

			updateSelectionPanel();

			return true;
		}

		/**
		 * Shows the panel only while a hotspot is active and captions it for the sensor or for a
		 * selection. It reformats the editors when the type or the relative flag has changed, then
		 * writes the current values in without notifying handlers.
		 */
		public void updateSelectionPanel()
		{
			// If no selection, hide and bail out.
			lib3D.IHotSpot3D hotSpot = Model.HotSpotManager.getActiveHotSpot();
			// With no active hotspot the panel is hidden and nothing else is updated.
			if (hotSpot==null)
			{
				panelSelection.setVisible(false);
				return;
			}

			// Else show selection panel, with appropriate caption.
			tablistHotSpotType.setEnabled(SelectionManager.getHotSpot().isVisible());
			panelSelection.setCaption(hotSpot==hotspotSensor ? "\bSHADING SENSOR" : "\bSELECTION");
			panelSelection.setVisible(true);

			// Update type panel formats (if type change).
			int type = hotSpot==hotspotSensor ? 2 : SelectionManager.getHotSpotTypeIndex();
			// Formats are rewritten only when the type differs from the cached one; the relative
			// toggle clears the cache to force a rewrite.
			if (m_iLastHotSpotType != type)
			{
				switch (type)
				{
					case 0: // Polar surface.
					case 1: // Facet selected.
						editHotSpotX.setFormat(m_bHotSpotEditRelative ? "Rel. Azimuth:\n" : "Abs. Azimuth:\n", "%.2f\u00b0", 0.01f);
						editHotSpotX.setDescription(m_bHotSpotEditRelative ? "Relative azimuth angle." : "Absolute azimuth angle.");
						editHotSpotX.setDimensionValue(false);
						// Azimuth and altitude can be edited only for type 1, the editable polar
						// hotspot; in vector mode only the displacement can be typed.
						editHotSpotX.setEnabled(type>0);
						editHotSpotY.setFormat(m_bHotSpotEditRelative ? "Rel. Altitude:\n" : "Abs. Altitude:\n", "%.2f\u00b0", 0.01f);
						editHotSpotY.setDescription(m_bHotSpotEditRelative ? "Relative altitude angle." : "Absolute altitude angle.");
						editHotSpotY.setDimensionValue(false);
						editHotSpotY.setEnabled(type>0);
						editHotSpotZ.setCaption("Displacement:\n");
						editHotSpotZ.setDescription("Displacement in normal direction.");
						editHotSpotZ.setEnabled(true);
						break;

					case 2: // Free-floating.
					default:
						editHotSpotX.setFormat(m_bHotSpotEditRelative ? "X Movement:\n" : "X Position:\n", "%.1f", 0.1f);
						editHotSpotX.setDescription(m_bHotSpotEditRelative ? "Relative X displacement." : "Absolute X position.");
						editHotSpotX.setDimensionValue(true);
						editHotSpotX.setEnabled(true);
						editHotSpotY.setFormat(m_bHotSpotEditRelative ? "Y Movement:\n" : "Y Position:\n", "%.1f", 0.1f);
						editHotSpotY.setDescription(m_bHotSpotEditRelative ? "Relative Y displacement." : "Absolute Y position.");
						editHotSpotY.setDimensionValue(true);
						editHotSpotY.setEnabled(true);
						editHotSpotZ.setCaption(m_bHotSpotEditRelative ? "Z Movement:\n" : "Z Position:\n");
						editHotSpotZ.setDescription(m_bHotSpotEditRelative ? "Relative Z displacement." : "Absolute Z position.");
						editHotSpotZ.setEnabled(true);
						break;
				}
				m_iLastHotSpotType = type;
			}

			// Display appropriate values for selection type.
			switch (type)
			{
				case 0: // Polar surface.
				case 1: // Facet selected.
					if (m_bHotSpotEditRelative)
					{
						editHotSpotX.setValueWithoutNotifying(degrees(SelectionManager.getHotSpotPolar().getRelativeAzimuthAngle()));
						editHotSpotY.setValueWithoutNotifying(degrees(SelectionManager.getHotSpotPolar().getRelativeAltitudeAngle()));
					}
					else
					{
						editHotSpotX.setValueWithoutNotifying(degrees(SelectionManager.getHotSpotPolar().getAbsoluteAzimuthAngle()));
						editHotSpotY.setValueWithoutNotifying(degrees(SelectionManager.getHotSpotPolar().getAbsoluteAltitudeAngle()));
					}
					// Signed distance moved along the normal since the move started.
					editHotSpotZ.setValueWithoutNotifying(SelectionManager.getMoveDistance());
					break;

				case 2: // Free-floating.
				default:
					if (m_bHotSpotEditRelative)
					{
						// Relative mode shows how far the hotspot has moved, as returned by
						// calcMovementVector.
						PVector vec = hotSpot.calcMovementVector();
						editHotSpotX.setValueWithoutNotifying(vec.x);
						editHotSpotY.setValueWithoutNotifying(vec.y);
						editHotSpotZ.setValueWithoutNotifying(vec.z);
					}
					else
					{
						PVector pos = hotSpot.getModelPosition();
						editHotSpotX.setValueWithoutNotifying(pos.x);
						editHotSpotY.setValueWithoutNotifying(pos.y);
						editHotSpotZ.setValueWithoutNotifying(pos.z);
					}
					break;
			}
		}

    /** Frequency distribution chart of the grid values */
    class ajmFreqChartImage extends libGui.GBaseImage<ajmFreqChartImage> {

      /**
       * Returns this as the concrete type, so the chained setters used on creation keep the
       * ajmFreqChartImage type.
       */
      @Override
      protected ajmFreqChartImage getThis() {
        return this;
      }

      public ajmFreqChartImage() {
        super();
      }

      /**
       * Draws the grid's value histogram into the widget's rectangle: a frame, faint grid lines,
       * the frequency steps, axis ticks and labels, a title above, and minimum, average and
       * maximum below. Everything is read from the grid's fields, so the chart shows the last
       * completed calculation.
       */
      @Override
      public void drawContents() {
        super.drawContents();
        PGraphics canvas = ajmGui.this.getGraphicsCanvas();
        // Nothing is drawn until the GUI has a canvas.
        if ( canvas != null ) {
          int x1 = getLeft();
          int x2 = x1 + getWidth();
          int y1 = getTop();
          int y2 = y1 + getHeight();
          // Pixels per unit of daylight factor: the width times the legend's colour scale. With a
          // 300-wide chart and a 0–25 legend, 300 × 0.04 = 12 pixels per DF%.
          float x_scale = getWidth() * DaylightGrid.m_fColorScale;
          // Pixels per unit of frequency, so a frequency equal to m_fDataFreqMax reaches the top
          // of the chart.
          float y_scale = getHeight() / DaylightGrid.m_fDataFreqMax;
          int line_color = getBorderColor(getDynamicState());

          // chart frame
          ajmGui.this.LookAndFeel.beginLineDrawing();
          canvas.noFill();
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          // The frame is drawn as one unfilled quad.
          canvas.beginShape(PConstants.QUADS);
          canvas.vertex(x1, y1);
          canvas.vertex(x2, y1);
          canvas.vertex(x2, y2);
          canvas.vertex(x1, y2);
          canvas.endShape();

          // faint grid lines
          canvas.beginShape(PConstants.LINES);
          canvas.strokeWeight(0.75f);
          canvas.stroke(ajmGui.transparentColor(line_color, 24));
          // Vertical grid lines go at x1 + tt × x_scale, with tt stepping by the bin width from
          // the legend minimum up to, but not including, the maximum.
          for ( float tt = DaylightGrid.m_fLegendMin; tt < DaylightGrid.m_fLegendMax; tt += DaylightGrid.m_fDataFreqIncr ) {
            float x = x1 + tt * x_scale;
            canvas.vertex(x, y1);
            canvas.vertex(x, y2);
          }
          // Ten horizontal lines, one at each tenth of the frequency maximum.
          float y_incr = DaylightGrid.m_fDataFreqMax / 10f;
          for ( float tt = 0f; tt < DaylightGrid.m_fDataFreqMax; tt += y_incr ) {
            float y = y2 - tt * y_scale;
            canvas.vertex(x1, y);
            canvas.vertex(x2, y);
          }
          canvas.endShape();

          // stepped frequency curve in yellow
          canvas.strokeWeight(1.5f);
          // Sets the curve colour, then starts a single open line strip.
          canvas.stroke(0xFFFFFF00);
          canvas.beginShape(PConstants.LINE_STRIP);
          float last_x = x1;
          // The strip starts at the left edge, at the level of bin 0.
          float last_y = y2 - DaylightGrid.m_aafDataFrequency[0] * y_scale;
          // Each bin adds a riser from the previous level to its own level, then a run one bin
          // wide clamped to the right edge, giving a step outline. Bins 0 to m_iDataFreqCount − 1
          // are drawn here.
          for ( int ii = 0; ii < DaylightGrid.m_iDataFreqCount; ii++ ) {
            float x = last_x + DaylightGrid.m_fDataFreqIncr * x_scale;
            if ( x > x2 ) {
              x = x2;
            }
            float y = y2 - DaylightGrid.m_aafDataFrequency[ii] * y_scale;
            canvas.vertex(last_x, last_y);
            canvas.vertex(last_x, y);
            canvas.vertex(x, y);
            last_x = x;
            last_y = y;
          }
          // Carries the final step level to the right edge; the strip is left open.
          canvas.vertex(x2, last_y);
          // Line-drawing mode ends before any text is drawn.
          canvas.endShape();
          ajmGui.this.LookAndFeel.endLineDrawing();

          // axis labels and tick marks
          int half_gap = ajmGui.ceil(iGap / 2f);
          // Number of bins across the legend. Labels go on every third tick when there are more
          // than 18, and on every second otherwise. For example, 0–25 with width 2 gives 13, so
          // every second tick.
          int text_count = ajmGui.round((DaylightGrid.m_fLegendMax - DaylightGrid.m_fLegendMin) / DaylightGrid.m_fDataFreqIncr);
          int text_mod = text_count > 18 ? 3 : 2;
          canvas.fill(line_color);
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          DaylightAnalysis.this.gui.TextFontSmall.setColor(line_color);
          // Top-right label showing the frequency maximum as a percentage; 0.5 shows as "50.0%".
          DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(DaylightGrid.m_fDataFreqMax * 100f, "%.1f%%"),
                                                              x2 - 4, y1 + 4, PConstants.RIGHT, PConstants.TOP);
          for ( int ii = 0; ii < DaylightGrid.m_iDataFreqCount - 1; ii++ ) {
            // Tick at the middle of bin ii. Labelled ticks are a full gap long and show legend min
            // + ii × bin width; the others are half a gap.
            float x = x1 + (ii + 0.5f) * DaylightGrid.m_fDataFreqIncr * x_scale;
            if ( ii % text_mod == 0 ) {
              DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(DaylightGrid.m_fLegendMin + ii * DaylightGrid.m_fDataFreqIncr, "%.1f"),
                                                                  (int) x, y2 + iGap, PConstants.CENTER, PConstants.TOP);
              canvas.line(x, y2, x, y2 + iGap);
            } else {
              canvas.line(x, y2, x, y2 + half_gap);
            }
          }

          // chart title
          DaylightAnalysis.this.gui.TextFontNormal.setColor(line_color);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\bFREQUENCY DISTRIBUTION (DF%)", x1, y1 - iGap + 1,
                                                               PConstants.LEFT, PConstants.BOTTOM);

          // summary values
          float x = (x1 + x2) / 2 + 2 * iGap;
          float y = y2 + 6 * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Min. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataMin, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
          y += 3.5f * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Avg. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataAvg, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
          y += 3.5f * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Max. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataMax, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
        }
      } // drawContents

    } // ajmFreqChartImage

    /** Color scale legend of the grid values */
    class ajmLegendImage extends libGui.GBaseImage<ajmLegendImage> {

      @Override
      protected ajmLegendImage getThis() {
        return this;
      }

      public ajmLegendImage() {
        super();
      }

      /**
       * Draws the colour legend down the widget from the legend maximum to the minimum in ten
       * equal value steps, with value labels to the left and a "DF%" title above. The stepped
       * branch draws eleven solid blocks; the smooth branch draws a gradient coloured per vertex.
       */
      @Override
      public void drawContents() {
        super.drawContents();
        PGraphics canvas = ajmGui.this.getGraphicsCanvas();
        if ( canvas != null ) {
          int x1 = getLeft();
          int x2 = x1 + getWidth();
          int y = getTop();
          float value = DaylightGrid.getLegendMax();
          // A tenth of the legend range; 0–25 gives 2.5, so the values run 25, 22.5 … 0.
          float incr = (DaylightGrid.getLegendMax() - DaylightGrid.getLegendMin()) / 10f;
          int segment_size = ajmGui.round(getHeight() / 10f);
          int line_color = getBorderColor(getDynamicState());
          ajmGui.this.LookAndFeel.beginLineDrawing();
          canvas.noFill();
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          DaylightAnalysis.this.gui.TextFontSmall.setColor(line_color);

          // Follows the same flag as the grid surface, so the legend and the grid agree.
          if ( DaylightGrid.getSteppedScale() ) {
            // one solid block of color per step
            canvas.beginShape(PConstants.QUADS);
            // Eleven blocks share the height, one per value from maximum to minimum.
            segment_size = ajmGui.round(getHeight() / 11f);
            for ( int ii = 0; ii < 11; ii++ ) {
              canvas.fill(DaylightGrid.getCellColor(value));
              canvas.vertex(x1, y);
              canvas.vertex(x2, y);
              y += segment_size;
              canvas.vertex(x2, y);
              canvas.vertex(x1, y);
              value -= incr;
            }
            canvas.endShape();
            ajmGui.this.LookAndFeel.endLineDrawing();

            // labels centred on each block
            y = getTop();
            DaylightAnalysis.this.gui.TextFontSmall.drawAligned("\bDF%", (x1 + x2) / 2, y - iGap, PConstants.CENTER, PConstants.BOTTOM);
            // Labels sit at the middle of each block, and the top one carries a "+".
            y += segment_size / 2;
            value = DaylightGrid.getLegendMax();
            canvas.fill(getBorderColor(getDynamicState()));
            for ( int ii = 0; ii < 11; ii++ ) {
              if ( ii == 0 ) {
                DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f+"),
                                                                    x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
              } else {
                DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f"),
                                                                    x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
              }
              y += segment_size;
              value -= incr;
            }
            // Returns so that the gradient code below is skipped.
            return;
          }

          // continuous color gradient
          canvas.beginShape(PConstants.QUAD_STRIP);
          // Eleven vertex rows spaced a tenth of the height apart give ten gradient bands. Each
          // row is filled with the colour of its value.
          for ( int ii = 0; ii < 11; ii++ ) {
            canvas.fill(DaylightGrid.getCellColor(value));
            canvas.vertex(x1, y);
            canvas.vertex(x2, y);
            y += segment_size;
            value -= incr;
          }
          canvas.endShape();
          ajmGui.this.LookAndFeel.endLineDrawing();

          // labels at each segment boundary
          y = getTop();
          value = DaylightGrid.getLegendMax();
          DaylightAnalysis.this.gui.TextFontSmall.drawAligned("\bDF%", (x1 + x2) / 2, y - iGap, PConstants.CENTER, PConstants.BOTTOM);
          canvas.fill(getBorderColor(getDynamicState()));
          // Labels at each row boundary, from the maximum at the top to the minimum at the bottom.
          for ( int ii = 0; ii < 11; ii++ ) {
            DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f"),
                                                                x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
            y += segment_size;
            value -= incr;
          }
        }
      } // drawContents

    } // ajmLegendImage

    /** Keyboard and pre-draw handling */
    class ajmSystemEventListener extends libGui.GSystemEventListener {

      ajmSystemEventListener() {
        super();
      }

      // holding SHIFT nudges in the negative direction
      protected float nudgeIncrement() {
        // SHIFT reverses the nudge direction. The step is the hotspot manager's coordinate snap:
        // 50, or 25.4 in imperial mode.
        if ( ajmGui.this.ActiveEvent.isModifierKeyPressed(PConstants.SHIFT) ) {
          return -Model.HotSpotManager.getCoordinateSnap();
        }
        return Model.HotSpotManager.getCoordinateSnap();
      }

      protected void nudgeHotSpot(PVector direction) {
        // Every caller here checks for an active hotspot first, since this dereferences it. When
        // the sensor moved, the X editor's delayed click refreshes the display.
        Model.HotSpotManager.getActiveHotSpot().moveBy(direction);
        if ( Model.HotSpotManager.isActiveHotSpot(hotspotSensor) ) {
          // refresh the sensor position editor shortly afterwards
          ajmGui.this.ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX, libVars.EVENT.POINTER_CLICKED, 500);
        }
      }

      /**
       * Returns true for keys it acted on. ESC with nothing to cancel, and keys not listed, return
       * false.
       */
      @Override
      public boolean manageKeyEvent(int keyCode) {
        boolean handled = true;
        switch ( keyCode ) {
          // Cancels one thing per press: the selection first, otherwise the active hotspot,
          // otherwise auto-rotation.
          case 3:
          case ESC:
            // clear selection, then active hotspot, then auto-rotation
            if ( SelectionManager.hasSelection() ) {
              SelectionManager.clearSelection();
              break;
            }
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              Model.HotSpotManager.setActiveHotSpot(null);
              ajmGui.this.updateSelectionPanel();
              break;
            }
            if ( Model.View.getAutoRotate() ) {
              Model.View.setAutoRotate(false);
              break;
            }
            handled = false;
            break;
          // Space steps to the next pick hit, as N does.
          case ' ':
            if ( SelectionManager.hasSelection() ) { }
            SelectionManager.selectNextObject(true);
            break;
          case 'N':
            SelectionManager.selectNextObject(true);
            break;
          case 'P':
            SelectionManager.selectNextObject(false);
            break;
          // X, Y and Z nudge the active hotspot by one snap step along that axis.
          case 'X':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(nudgeIncrement(), 0f, 0f));
            }
            break;
          case 'Y':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(0f, nudgeIncrement(), 0f));
            }
            break;
          case 'Z':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(0f, 0f, nudgeIncrement()));
            }
            break;
          default:
            handled = false;
            break;
        }
        return handled;
      } // manageKeyEvent

      @Override
      public void managePreDraw(PGraphics canvas) {
        // keep view sliders in step with the camera unless being dragged
        if ( panelViewSelector.isVisible() ) {
          // Each view slider follows the camera unless it is pressed or has just been stepped, so
          // the user's input is not overwritten.
          if ( !sliderViewAzi.isPressed() && !sliderViewAzi.getIncremented() ) {
            sliderViewAzi.setValueWithoutNotifying(degrees(Model.View.getCameraAzimuth()));
          }
          if ( !sliderViewAlt.isPressed() && !sliderViewAlt.getIncremented() ) {
            sliderViewAlt.setValueWithoutNotifying(degrees(Model.View.getCameraAltitude()));
          }
          if ( !sliderViewZoom.isPressed() && !sliderViewZoom.getIncremented() ) {
            float value = Model.View.getCameraZoomFactor();
            // Inverse of the zoom slider mapping: a factor of 0.5 shows as −1 and a factor of 3 as
            // 2.
            if ( value < 1f ) {
              sliderViewZoom.setValueWithoutNotifying(-1f / value + 1f);
            } else {
              sliderViewZoom.setValueWithoutNotifying(value - 1f);
            }
          }
          if ( !sliderViewAngle.isPressed() && !sliderViewAngle.getIncremented() ) {
            sliderViewAngle.setValueWithoutNotifying(degrees(Model.View.getCameraAngle()));
          }
        }
      } // managePreDraw

    } // ajmSystemEventListener
    }

  @Override
  public void settings() {
    libSys.setAppTitle("Daylight Analysis");
    libSys.setCopyright("© Example Author, 2014");
    // These two calls decide where libSys.UserPrefs keeps the values that readSettings and
    // saveSettings use.
    libSys.UserPrefs.setPath("/performativedesign/javatools/");
    libSys.UserPrefs.setKeyName("daylight_analysis");
    libGui.setSize(this);
  }

  /** Run once at the start to setup initial state  */
  @Override
  public void setup() {
    // global program preferences
    sphereDetail(12, 12);

    // create user interface
    gui = new ajmGui(this, g);

    // set initial frame rate
    frameRate(30);

  } // setup

  /**
   * Each frame first runs any deferred grid calculation, then redraws only if something requires
   * it.
   */
  @Override
  public void draw() {
    // if required, calculate
    gui.DaylightGrid.checkToUpdate();

    // if required, redraw
    gui.drawIfRequired();
  } // draw

  /** CLASS TO HOLD THE DAYLIGHT ANALYSIS GRID *********************************/
  public class ajmGrid extends lib3D.Geometry3D {

    // user preferences
    public static final float CELLS_PreferredSize = 250f;
    /**
     * Colour-mode constants. setColorMode stores its value in m_iNewColorMode, which getColorMode
     * returns; getCellColor reads neither field.
     */
    public static final int COLOR_BlueRedYellow = 0;
    public static final int COLOR_Sepia = 1;

    // references to model and canvas
    private lib3D m_pModel = null;
    /**
     * Canvas taken from the model at construction; all of the grid's drawing goes to it.
     */
    private PGraphics m_pCanvas = null;

    // grid information
    protected DaylightFactors m_pDaylightFactor = new DaylightFactors();
    /**
     * Cell counts. They are 0 until the first setExtents, which sets each to between 2 and 40.
     */
    protected int m_iCellCountX = 0;
    protected int m_iCellCountY = 0;
    /**
     * Daylight factor per cell, indexed [x][y]. resizeGrid reallocates it when either count
     * changes.
     */
    protected float[][] m_aafData = null;
    protected float m_fDataAvg = 0f;
    protected float m_fDataMin = 0f;
    protected float m_fDataMax = 0f;
    /**
     * Largest bin frequency as a fraction of all cells, padded, snapped and clamped to 1. The
     * chart scales its y axis by it.
     */
    protected float m_fDataFreqMax = 0f;
    /**
     * Bin width in DF units, chosen by setLegendRange from the legend span.
     */
    protected float m_fDataFreqIncr = 1f;
    /**
     * Capacity of the frequency array. setLegendRange keeps m_iDataFreqCount at 24 or less, so bin
     * index m_iDataFreqCount still fits.
     */
    protected int m_iDataFreqMaxSize = 25;
    protected float m_aafDataFrequency[] = new float[m_iDataFreqMaxSize];
    /**
     * Highest bin index. Values are binned from 0 to this index inclusive, and values above the
     * legend land in the last bin.
     */
    protected int m_iDataFreqCount = 20;
    /**
     * Reciprocal of the legend span, mapping a value to 0–1 across the legend.
     */
    protected float m_fColorScale = 1f;
    /**
     * Height added per DF unit when displacing, equal to 2500 × the colour scale. With a legend
     * starting at 0, a value at the maximum rises 2500 above the working plane.
     */
    protected float m_fDisplacement = 100f;

    protected boolean m_bUpdateRequired = true;
    /**
     * When false, changes only schedule a calculation; see recalculate and checkToUpdate.
     */
    protected boolean m_bInteractiveUpdate = true;
    /**
     * Frame number at or after which checkToUpdate should calculate; 0 means nothing is pending.
     */
    protected int m_iCalculationFrame = 0;
    protected boolean m_bOverlayMesh = false;
    protected boolean m_bDisplaceByValue = false;
    protected int m_iColorMode = COLOR_BlueRedYellow;
    protected int m_iNewColorMode = COLOR_BlueRedYellow;
    protected boolean m_bSteppedScale = false;
    /**
     * Alpha applied to every cell colour when drawing, 0–255.
     */
    protected int m_iOpacity = 160;
    //--------------------------------------------------------------------------
    protected float m_fWorkingPlane = 1000.0f * 0.75f;
    /**
     * Legend range in DF%. setLegendRange keeps the minimum within 0–100 and the maximum at least
     * minimum + 1.
     */
    protected float m_fLegendMax = 25f;
    protected float m_fLegendMin = 0f;

    //--------------------------------------------------------------------------
    protected ArrayList<lib3D.BoundingBox3D> m_pOpeningList = new ArrayList<lib3D.BoundingBox3D>();

    public boolean isUpdateRequired() {
      return m_bUpdateRequired;
    }

    public ajmGrid setUpdateRequired(boolean required) {
      m_bUpdateRequired = required;
      return this;
    }

    public boolean getInteractiveUpdate() {
      return m_bInteractiveUpdate;
    }

    /**
     * Turning interactive mode on clears any pending calculation. Turning it off records the
     * current frame as pending, so checkToUpdate calculates on its next call, unless frameCount is
     * still 0.
     */
    public void setInteractiveUpdate(boolean realTime) {
      m_iCalculationFrame = realTime ? 0 : frameCount;
      m_bInteractiveUpdate = realTime;
    }

    public void checkToUpdate() {
      // Runs only in deferred mode, with a pending frame that has been reached. recalculate(true)
      // bypasses the deferral that would otherwise just reschedule.
      if ( !getInteractiveUpdate() && m_iCalculationFrame > 0 && frameCount >= m_iCalculationFrame ) {
        // recalculate data grid
        m_iCalculationFrame = 0;
        recalculate(true);

        // redraw the UI
        gui.refreshDisplay();
      }
    }

    public boolean getOverlayMesh() {
      return m_bOverlayMesh;
    }

    public ajmGrid setOverlayMesh(boolean show) {
      m_bOverlayMesh = show;
      return this;
    }

    public boolean getDisplaceByValue() {
      return m_bDisplaceByValue;
    }

    public ajmGrid setDisplaceByValue(boolean displace) {
      m_bDisplaceByValue = displace;
      return this;
    }

    /**
     * Returns the requested mode, not m_iColorMode.
     */
    public int getColorMode() {
      return m_iNewColorMode;
    }

    public ajmGrid setColorMode(int mode) {
      m_iNewColorMode = mode;
      return this;
    }

    public boolean getSteppedScale() {
      return m_bSteppedScale;
    }

    public ajmGrid setSteppedScale(boolean stepped) {
      m_bSteppedScale = stepped;
      return this;
    }

    public int getOpacity() {
      return m_iOpacity;
    }

    public ajmGrid setOpacity(int opacity) {
      // Clamped to a valid alpha.
      m_iOpacity = constrain(opacity, 0, 255);
      return this;
    }

    public float getWorkingPlane() {
      return m_fWorkingPlane;
    }

    public ajmGrid setWorkingPlane(float workingPlane) {
      // Whether to recalculate is decided from the requested value before it is clamped.
      boolean update = !libVars.veryClose(m_fWorkingPlane, workingPlane);

      // Held between 1 and the room height; with a 2500-high room a request of 3000 becomes 2500.
      m_fWorkingPlane = constrain(workingPlane, 1f, m_pExtents.getSizeZ());

      if ( update ) {
        recalculate(false);
      }

      return this;
    }

    public float getLegendMax() {
      return m_fLegendMax;
    }

    public float getLegendMin() {
      return m_fLegendMin;
    }

		/**
		 * Sets the legend range and everything derived from it: colour scale, displacement, bin
		 * width and bin count. It then rebins the stored cell values, skipping that pass while the
		 * grid has no cells.
		 */
		public ajmGrid setLegendRange(float min, float max) {

			// Arguments may come in either order. min is the smaller, clamped to 0–100, and max
			// the larger, clamped to at least min + 1 and at most 100. For example, (30, 25) gives
			// 25 to 30, and (50, 50) gives 50 to 51.
			m_fLegendMin = constrain(min(min, max), 0.0f, 100.0f);
			m_fLegendMax = constrain(max(min, max), m_fLegendMin + 1.0f, 100.0f);
			// Guards the division; the max ≥ min + 1 rule already keeps the span at least 1.
			m_fColorScale = 1.0f / max(0.000001f, m_fLegendMax - m_fLegendMin);
			m_fDisplacement = 2500.0f * m_fColorScale;

			float freq_range = m_fLegendMax - m_fLegendMin;

			// Bin width grows with the span: 0–25 gives 2, 0–100 gives 5, and 0–10 gives 0.5.
			if (freq_range > 89.99f) {
				m_fDataFreqIncr = 5.0f;
			} else if (freq_range > 69.99f) {
				m_fDataFreqIncr = 4.0f;
			} else if (freq_range > 54.99f) {
				m_fDataFreqIncr = 3.0f;
			} else if (freq_range > 44.99f) {
				m_fDataFreqIncr = 2.5f;
			} else if (freq_range > 24.99f) {
				m_fDataFreqIncr = 2.0f;
			} else if (freq_range > 11.99f) {
				m_fDataFreqIncr = 1.0f;
			} else {
				m_fDataFreqIncr = 0.5f;
			}

			// the frequency index runs from 0 to m_iDataFreqCount inclusive
			m_iDataFreqCount = constrain(round(freq_range / m_fDataFreqIncr), 1, m_iDataFreqMaxSize - 1);

			// No cell data exists yet because resizeGrid has not run, so only the scale values are
			// set.
			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return this;
			}

			int total_cells = 0;
			m_fDataFreqMax = 0.0f;

			int ii, jj = 0;

			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] = 0.0f;
			}

			// Rebins the stored values with the same rule that recalculate uses.
			for (ii = 0; ii < m_iCellCountX; ++ii) {
				for (jj = 0; jj < m_iCellCountY; ++jj) {
					float df = m_aafData[ii][jj];
					// Bin = the value's offset from the legend minimum divided by the bin width,
					// rounded and clamped to 0..count. For example, 7.3 with minimum 0 and width 2
					// gives round(3.65) = 4.
					int freq_index = constrain(round((df - m_fLegendMin) / m_fDataFreqIncr), 0, m_iDataFreqCount);
					++m_aafDataFrequency[freq_index];
					++total_cells;
				}
			}

			if (total_cells <= 0) {
				return this;
			}

			float total = total_cells;

			// Counts become fractions of all cells, and the largest one is tracked.
			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] /= total;
				if (m_fDataFreqMax < m_aafDataFrequency[ii]) {
					m_fDataFreqMax = m_aafDataFrequency[ii];
				}
			}

			// The maximum is padded and snapped with lib3D.snapTo, then clamped to 0–1 below.
			if (m_fDataFreqMax < 2.5f) {
				m_fDataFreqMax = lib3D.snapTo(0.25f + m_fDataFreqMax, 0.5f);
			} else if (m_fDataFreqMax < 2.5f) {
				m_fDataFreqMax = lib3D.snapTo(0.5f + m_fDataFreqMax, 1.0f);
			} else if (m_fDataFreqMax < 10.0f) {
				m_fDataFreqMax = lib3D.snapTo(1.25f + m_fDataFreqMax, 2.5f);
			} else if (m_fDataFreqMax < 25.0f) {
				m_fDataFreqMax = lib3D.snapTo(2.5f + m_fDataFreqMax, 5.0f);
			} else {
				m_fDataFreqMax = lib3D.snapTo(5 + m_fDataFreqMax, 10.0f);
			}

			m_fDataFreqMax = constrain(m_fDataFreqMax, 0.0f, 1.0f);

			return this;
		}

		/**
		 * Maps a DF value to a colour by its position across the legend. r rises first and
		 * overflows into g, while b is 255 − r; alpha is fixed at 192. The drawing code replaces
		 * that alpha with m_iOpacity.
		 */
		public int getCellColor(float data) {

			int r = 0;
			int g = 0;
			int b = 0;

			float val = (data - m_fLegendMin) * m_fColorScale;

			// For example, at a quarter of the legend r = (int)(0.25 × 2.1 × 255) = 133, g is 0
			// and b is 122. At three quarters r would be 401, so g = 146, r = 255 and b = 0.
			r = (int) (val * 2.1f * 255.0f);
			if (r > 255) {
				g = r - 255;
				r = 255;
			}

			if (g > 255) {
				g = 255;
			}
			// Values below the legend minimum give r 0 and therefore b 255; far above the maximum,
			// g saturates at 255.
			if (g < 0) {
				g = 0;
			}
			if (r < 0) {
				r = 0;
			}

			b = ((255 - r));

			return color(r, g, b, 192);
		}

		/**
		 * Built through model.super() because Geometry3D is an inner class of lib3D. The canvas
		 * comes from the model, and setLegendRange runs once to derive scale, bin width and bin
		 * count from the default 0–25 legend.
		 */
		public ajmGrid(lib3D model) {
			model.super();
			if (model == null) {
				throw new NullPointerException("ERROR: ajmGrid cannot have a null model pointer.");
			}
			m_pModel = model;
			m_pCanvas = model.getGraphicsCanvas();
			// No cells exist yet, so only the derived scale values are set here.
			setLegendRange(m_fLegendMin, m_fLegendMax);
		}

		/**
		 * Recomputes every cell's daylight factor at the working plane, together with the average,
		 * minimum, maximum and binned frequencies. A call with full_update false while interactive
		 * updates are off only schedules the work for checkToUpdate.
		 */
		public void recalculate(boolean full_update) {

			if (full_update == false && getInteractiveUpdate() == false) {
				// Schedules half a second's worth of frames ahead, at least 1 and at most 60; at
				// 30 fps that is 15 frames. Each later call moves the frame further out, so steady
				// slider dragging keeps postponing the calculation.
				m_iCalculationFrame = frameCount + (int) constrain(frameRate / 2.0f, 1.0f, 60.0f);
				return;
			}

			// The internally reflected component is refreshed first, because calculateAtPoint
			// starts every cell from it.
			m_pDaylightFactor.calculateSurfaceAreas();

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			int total_cells = 0;
			PVector cell_pos = new PVector();
			// Cell size in model units. With a 6000-wide room and 24 cells it is 250, so the first
			// centre is at min x + 125.
			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
			// The minimum starts at 100, the cap that calculateAtPoint applies, so any cell value
			// replaces it.
			m_fDataMin = 100.0f;
			m_fDataAvg = 0.0f;
			m_fDataMax = 0.0f;

			cell_pos.x = m_pExtents.ptMin.x + (cell_x * 0.5f);
			// Points sit at the working-plane height above the room's floor.
			cell_pos.z = m_pExtents.ptMin.z + m_fWorkingPlane;

			int ii, jj = 0;

			m_fDataFreqMax = 0.0f;
			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] = 0.0f;
			}

			for (ii = 0; ii < m_iCellCountX; ++ii) {
				// y restarts at the first cell centre for each column.
				cell_pos.y = m_pExtents.ptMin.y + (cell_y * 0.5f);
				for (jj = 0; jj < m_iCellCountY; ++jj) {
					float df = m_pDaylightFactor.calculateAtPoint(cell_pos);
					m_aafData[ii][jj] = df;
					int freq_index = constrain(round((df - m_fLegendMin) / m_fDataFreqIncr), 0, m_iDataFreqCount);
					++m_aafDataFrequency[freq_index];
					m_fDataAvg += df;
					if (m_fDataMin > df) {
						m_fDataMin = df;
					}
					if (m_fDataMax < df) {
						m_fDataMax = df;
					}
					cell_pos.y += cell_y;
					++total_cells;
				}
				cell_pos.x += cell_x;
			}

			if (total_cells <= 0) {
				return;
			}

			float total = total_cells;
			// Average over all cells.
			m_fDataAvg /= total;

			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] /= total;
				if (m_fDataFreqMax < m_aafDataFrequency[ii]) {
					m_fDataFreqMax = m_aafDataFrequency[ii];
				}
			}

			if (m_fDataFreqMax < 2.5f) {
				m_fDataFreqMax = lib3D.snapTo(0.25f + m_fDataFreqMax, 0.5f);
			} else if (m_fDataFreqMax < 2.5f) {
				m_fDataFreqMax = lib3D.snapTo(0.5f + m_fDataFreqMax, 1.0f);
			} else if (m_fDataFreqMax < 10.0f) {
				m_fDataFreqMax = lib3D.snapTo(1.25f + m_fDataFreqMax, 2.5f);
			} else if (m_fDataFreqMax < 25.0f) {
				m_fDataFreqMax = lib3D.snapTo(2.5f + m_fDataFreqMax, 5.0f);
			} else {
				m_fDataFreqMax = lib3D.snapTo(5 + m_fDataFreqMax, 10.0f);
			}

			m_fDataFreqMax = constrain(m_fDataFreqMax, 0.0f, 1.0f);
		}

		/**
		 * Chooses cell counts from the room size at about 250 units per cell, each held between 2
		 * and 40, so a 6000 by 6000 room gives 24 by 24. The data array is reallocated only when a
		 * count changes, and a calculation is requested either way.
		 */
		public void resizeGrid() {

			float dx = m_pExtents.getSizeX();
			float dy = m_pExtents.getSizeY();

			int cell_count_x = constrain(round(dx / CELLS_PreferredSize), 2, 40);
			int cell_count_y = constrain(round(dy / CELLS_PreferredSize), 2, 40);

			if (m_iCellCountX != cell_count_x || m_iCellCountY != cell_count_y) {
				m_iCellCountX = cell_count_x;
				m_iCellCountY = cell_count_y;
				// A new array holds zeros until the calculation fills it.
				m_aafData = new float[m_iCellCountX][m_iCellCountY];
				m_fDataMax = 0.0f;
			}
			// Requested every time, so a call made after the openings changed, with the room
			// unchanged, still recalculates.
			recalculate(false);
		}

		/**
		 * Left empty; the grid is refreshed through setExtents and recalculate instead.
		 */
		@Override
		public void update(boolean recursive) {

		}

		/**
		 * Copies the box, then resizes and recalculates the grid. The room models call this
		 * through updateExtents.
		 */
		@Override
		public void setExtents(lib3D.BoundingBox3D bbox) {
			m_pExtents.set(bbox);
			resizeGrid();
		}

		/**
		 * Returns 0 for any ray; select does the same.
		 */
		@Override
		public int intersect(lib3D.HitTestRay3D ray3D) {
			return 0;
		}

		@Override
		public int select(lib3D.HitTestRay3D ray3D) {
			return 0;
		}

		/**
		 * The grid is a horizontal plane, so its normal is the Z axis. A null result gets a new
		 * vector.
		 */
		@Override
		public PVector getSurfaceNormal(PVector result) {

			if (result == null) {
				result = new PVector();
			}
			result.set(lib3D.Z_Axis);
			return result;
		}

		/**
		 * Draws according to the render pass. The outline pass draws the cell-centre mesh,
		 * displaced or flat. The surface and transparent passes draw the coloured cells unless
		 * colour is off. The overlay pass draws the mesh when the overlay flag is on. Returns
		 * false only when the grid is hidden.
		 */
		@Override
		public boolean draw(libVars.RENDER_MODE renderMode, libVars.RENDER_COLOR colourMode) {

			if (!isVisible()) {
				return false;
			}

			switch (renderMode) {
				case Outline:
					m_pModel.canvasStrokeWeight(0.75f);
					if (getDisplaceByValue()) {
						drawOutline();
					} else {
						drawDraftOutline();
					}
					break;
				case Surface:
				case Transparent:
					if (colourMode != libVars.RENDER_COLOR.None) {
						drawSurface();
					}
					break;
				case Overlay:
					if (getOverlayMesh()) {
						m_pModel.pushStyle();
						// The overlay colour is set inside pushStyle/popStyle, so the model's
						// stroke style is restored afterwards.
						m_pCanvas.stroke(0xFFCCCC00);
						m_pModel.canvasStrokeWeight(1.0f);
						if (getDisplaceByValue()) {
							drawOutline();
						} else {
							drawDraftOutline();
						}
						m_pModel.popStyle();
					}
					break;
			}

			return true;
		}

		/**
		 * Draws lines joining neighbouring cell centres, first along y within each column and then
		 * along x within each row. Each end is raised by its cell value × m_fDisplacement above
		 * the working plane, and each column gives count − 1 segments.
		 */
		@Override
		public void drawOutline() {

			// Needs at least two cells in each direction.
			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
			float last_x = m_pExtents.ptMin.x;
			float last_y = m_pExtents.ptMin.y;
			float last_z = m_pExtents.ptMin.z;

			// Working-plane height; every vertex is offset from it.
			float base_z = m_pExtents.ptMin.z + m_fWorkingPlane;

			m_pCanvas.beginShape(LINES);
			float xx = m_pExtents.ptMin.x + (cell_x * 0.5f);
			float yy = 0;
			float zz = 0;

			int ii, jj = 0;

			for (ii = 0; ii < m_iCellCountX; ++ii) {
				last_y = yy = m_pExtents.ptMin.y + (cell_y * 0.5f);
				last_z = base_z + m_aafData[ii][0] * m_fDisplacement;
				for (jj = 1; jj < m_iCellCountY; ++jj) {
					yy += cell_y;
					zz = base_z + m_aafData[ii][jj] * m_fDisplacement;
					m_pCanvas.vertex(xx, last_y, last_z);
					m_pCanvas.vertex(xx, yy, zz);
					last_y = yy;
					last_z = zz;
				}
				xx += cell_x;
			}

			// The second pass runs along x, one row at a time.
			yy = m_pExtents.ptMin.y + (cell_y * 0.5f);
			for (jj = 0; jj < m_iCellCountY; ++jj) {
				xx = m_pExtents.ptMin.x + (cell_x * 0.5f);
				last_x = xx;
				last_z = base_z + m_aafData[0][jj] * m_fDisplacement;
				for (ii = 1; ii < m_iCellCountX; ++ii) {
					xx += cell_x;
					zz = base_z + m_aafData[ii][jj] * m_fDisplacement;
					m_pCanvas.vertex(last_x, yy, last_z);
					m_pCanvas.vertex(xx, yy, zz);
					last_x = xx;
					last_z = zz;
				}
				yy += cell_y;
			}
			m_pCanvas.endShape();
		}

		/**
		 * Same mesh as drawOutline, but flat at the working-plane height.
		 */
		@Override
		public void drawDraftOutline() {

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
			float last_x = m_pExtents.ptMin.x;
			float last_y = m_pExtents.ptMin.y;
			float zz = m_pExtents.ptMin.z + m_fWorkingPlane;
			int jj = 0;
			int ii = 0;

			m_pCanvas.beginShape(LINES);
			float xx = m_pExtents.ptMin.x + (cell_x * 0.5f);
			float yy = 0;

			for (ii = 0; ii < m_iCellCountX; ++ii) {
				last_y = yy = m_pExtents.ptMin.y + (cell_y * 0.5f);
				for (jj = 1; jj < m_iCellCountY; ++jj) {
					yy += cell_y;
					m_pCanvas.vertex(xx, last_y, zz);
					m_pCanvas.vertex(xx, yy, zz);
					last_y = yy;
				}
				xx += cell_x;
			}

			yy = m_pExtents.ptMin.y + (cell_y * 0.5f);
			for (jj = 0; jj < m_iCellCountY; ++jj) {
				xx = m_pExtents.ptMin.x + (cell_x * 0.5f);
				last_x = xx;
				for (ii = 1; ii < m_iCellCountX; ++ii) {
					xx += cell_x;
					m_pCanvas.vertex(last_x, yy, zz);
					m_pCanvas.vertex(xx, yy, zz);
					last_x = xx;
				}
				yy += cell_y;
			}
			m_pCanvas.endShape();
		}

		@Override
		public void drawSurface() {
			if (getSteppedScale()) {
				drawSurfaceStepped();
			} else {
				drawSurfaceSmooth();
			}
		}

		/**
		 * One flat quad per cell, spanning the cell's full bounds and filled with its colour at
		 * m_iOpacity. When displacing, each quad is lifted by its own value, so neighbours step up
		 * and down.
		 */
		public void drawSurfaceStepped() {

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;

			// Fill changes are scoped with pushStyle and popStyle.
			m_pModel.pushStyle();

			m_pCanvas.beginShape(QUADS);
			if (getDisplaceByValue()) {
				float base_z = m_pExtents.ptMin.z + m_fWorkingPlane;
				float last_x = m_pExtents.ptMin.x;
				float last_y = last_x;
				float xx = last_x;
				float yy = xx;
				float zz = base_z;

				for (int ii = 0; ii < m_iCellCountX; ++ii) {
					// y restarts at the room's min edge for each column. xx advances one cell
					// before the inner loop, so each quad spans last_x to xx.
					last_y = yy = m_pExtents.ptMin.y;
					xx += cell_x;
					for (int jj = 0; jj < m_iCellCountY; ++jj) {
						yy += cell_y;
						zz = base_z + m_aafData[ii][jj] * m_fDisplacement;
						m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
						m_pCanvas.vertex(last_x, last_y, zz);
						m_pCanvas.vertex(xx, last_y, zz);
						m_pCanvas.vertex(xx, yy, zz);
						m_pCanvas.vertex(last_x, yy, zz);
						last_y = yy;
					}
					last_x = xx;
				}
			} else {
				float last_x = m_pExtents.ptMin.x;
				float last_y = last_x;
				float xx = last_x;
				float yy = xx;
				float zz = m_pExtents.ptMin.z + m_fWorkingPlane;

				for (int ii = 0; ii < m_iCellCountX; ++ii) {
					last_y = yy = m_pExtents.ptMin.y;
					xx += cell_x;
					for (int jj = 0; jj < m_iCellCountY; ++jj) {
						yy += cell_y;
						m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
						m_pCanvas.vertex(last_x, last_y, zz);
						m_pCanvas.vertex(xx, last_y, zz);
						m_pCanvas.vertex(xx, yy, zz);
						m_pCanvas.vertex(last_x, yy, zz);
						last_y = yy;
					}
					last_x = xx;
				}
			}
			m_pCanvas.endShape();

			m_pModel.popStyle();
		}

        /**
         * Draws quads between neighbouring cell centres with a colour per vertex, so colours blend
         * across each quad; the surface stops half a cell inside the room's edges. Each quad uses
         * cells [ii−1][jj−1], [ii][jj−1], [ii][jj] and [ii−1][jj].
         */
        public void drawSurfaceSmooth()
        {
            if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
                // no surface data has been assigned to this grid!
                return;
            }
            float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
            float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
            float xx = 0.0f, yy = 0.0f, zz = 0.0f;
            float fThisScore = 0.0f;
            float last_x = 0.0f, last_y = 0.0f;
            int ii = 0, jj = 0;
            m_pModel.pushStyle();
            m_pCanvas.beginShape(QUADS);
            // Flat case: a single pass with x and y ascending.
            if (!getDisplaceByValue()) {
                last_x = (xx = (m_pExtents.ptMin.x + (cell_x * 0.5f)));
                zz = (m_pExtents.ptMin.z + m_fWorkingPlane);
                for (ii = 1; ii < m_iCellCountX; ++ii) {
                    last_y = (yy = (m_pExtents.ptMin.y + (cell_y * 0.5f)));
                    xx += cell_x;
                    for (jj = 1; jj < m_iCellCountY; ++jj) {
                        yy += cell_y;
                        fThisScore = m_aafData[ii - 1][jj - 1];
                        m_pCanvas.fill(lib3D.transparentColor(getCellColor(fThisScore), m_iOpacity));
                        m_pCanvas.vertex(last_x, last_y, zz);
                        fThisScore = m_aafData[ii][jj - 1];
                        m_pCanvas.fill(lib3D.transparentColor(getCellColor(fThisScore), m_iOpacity));
                        m_pCanvas.vertex(xx, last_y, zz);
                        fThisScore = m_aafData[ii][jj];
                        m_pCanvas.fill(lib3D.transparentColor(getCellColor(fThisScore), m_iOpacity));
                        m_pCanvas.vertex(xx, yy, zz);
                        fThisScore = m_aafData[ii - 1][jj];
                        m_pCanvas.fill(lib3D.transparentColor(getCellColor(fThisScore), m_iOpacity));
                        m_pCanvas.vertex(last_x, yy, zz);
                        last_y = yy;
                    } 
                    last_x = xx;
                } 
            } else {
                // the surface is to be displaced by the data values in the grid:
                zz = (m_pExtents.ptMin.z + m_fWorkingPlane);
                // the traversal direction of the cells depends on the camera's azimuth octant:
                switch (floor(m_pModel.View.getCameraAzimuth() / QUARTER_PI)) {
                    // Octants 2 to 4, azimuth from 90° up to just under 225°, run x downward. The
                    // order in which overlapping translucent quads are issued decides which blends
                    // over which, and initialiseLookAndFeel turns depth sorting off.
                    case 2:
                    case 3:
                    case 4:
                        last_x = (xx = (m_pExtents.ptMax.x - (cell_x * 0.5f)));
                        for (ii = m_iCellCountX - 1; ii > 0; --ii) {
                            last_y = (yy = (m_pExtents.ptMin.y + (cell_y * 0.5f)));
                            xx -= cell_x;
                            for (jj = 1; jj < m_iCellCountY; ++jj) {
                                yy += cell_y;
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(last_x, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(xx, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj]), m_iOpacity));
                                m_pCanvas.vertex(xx, yy, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
                                m_pCanvas.vertex(last_x, yy, zz);
                                last_y = yy;
                            } 
                            last_x = xx;
                        } 
                        break;
                    // Octants −2 and −1, azimuth from −90° up to 0°, run y downward.
                    case -2:
                    case -1:
                        last_x = (xx = (m_pExtents.ptMin.x + (cell_x * 0.5f)));
                        for (ii = 1; ii < m_iCellCountX; ++ii) {
                            last_y = (yy = (m_pExtents.ptMax.y - (cell_y * 0.5f)));
                            xx += cell_x;
                            for (jj = m_iCellCountY - 1; jj > 0; --jj) {
                                yy -= cell_y;
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj]), m_iOpacity));
                                m_pCanvas.vertex(last_x, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
                                m_pCanvas.vertex(xx, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(xx, yy, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(last_x, yy, zz);
                                last_y = yy;
                            } 
                            last_x = xx;
                        } 
                        break;
                    // Octants −4 and −3, azimuth from −180° up to −90°, run both x and y downward.
                    case -4:
                    case -3:
                        last_x = (xx = (m_pExtents.ptMax.x - (cell_x * 0.5f)));
                        for (ii = m_iCellCountX - 1; ii > 0; --ii) {
                            last_y = (yy = (m_pExtents.ptMax.y - (cell_y * 0.5f)));
                            xx -= cell_x;
                            for (jj = m_iCellCountY - 1; jj > 0; --jj) {
                                yy -= cell_y;
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
                                m_pCanvas.vertex(last_x, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj]), m_iOpacity));
                                m_pCanvas.vertex(xx, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(xx, yy, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(last_x, yy, zz);
                                last_y = yy;
                            } 
                            last_x = xx;
                        } 
                        break;
                    // Other octants, including 0 and 1, run both directions ascending.
                    default:
                        last_x = (xx = (m_pExtents.ptMin.x + (cell_x * 0.5f)));
                        for (ii = 1; ii < m_iCellCountX; ++ii) {
                            last_y = (yy = (m_pExtents.ptMin.y + (cell_y * 0.5f)));
                            xx += cell_x;
                            for (jj = 1; jj < m_iCellCountY; ++jj) {
                                yy += cell_y;
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(last_x, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj - 1] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj - 1]), m_iOpacity));
                                m_pCanvas.vertex(xx, last_y, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii][jj]), m_iOpacity));
                                m_pCanvas.vertex(xx, yy, zz);
                                zz = (m_pExtents.ptMin.z + m_fWorkingPlane + (m_aafData[ii - 1][jj] * m_fDisplacement));
                                m_pCanvas.fill(lib3D.transparentColor(getCellColor(m_aafData[ii - 1][jj]), m_iOpacity));
                                m_pCanvas.vertex(last_x, yy, zz);
                                last_y = yy;
                            } 
                            last_x = xx;
                        } 
                } 
            }
            m_pCanvas.endShape();
            m_pModel.popStyle();
        }

        /**
         * Adds a window box unless it is null or already listed, as judged by contains.
         * calculateSurfaceAreas and calculateAtPoint read this list.
         */
        public ajmGrid addOpening(lib3D.BoundingBox3D opening)
        {
            if (opening != null && !m_pOpeningList.contains(opening)) {
                m_pOpeningList.add(opening);
            }
            return this;
        }
        /**
         * The room models call this before adding their windows, so openings from a previous model
         * do not linger.
         */
        public ajmGrid removeOpenings()
        {
            m_pOpeningList.clear();
            return this;
        }
        
        /**
         * Daylight-factor calculator. As an inner class of ajmGrid it reads the grid's extents,
         * working plane and opening list directly.
         */
        class DaylightFactors
        {
            /**
             * Lookup table for getPlanFactor. Row 0 holds the output value for each column. Each
             * later row has an altitude in column 0 (0, then 5 to 90 in steps of 5), followed by
             * angles in degrees rising to 90.
             */
            float [][] m_aafPlanModifier=null;

            /**
             * Indexed by altitude / 5 for 0° to 90°; getSectionFactor interpolates between
             * neighbouring entries.
             */
            final float[] m_afSectionModifier={0.00f, 0.09f, 0.40f, 0.90f, 1.80f, 3.00f, 4.50f, 6.40f, 8.80f, 11.40f, 14.90f, 18.00f, 21.80f, 26.00f, 30.40f, 34.90f, 39.90f, 45.00f, 50.00f};
            /**
             * Indexed by altitude / 10 for 0° to 90°, with interpolation in
             * getExternalObstructionFactor. With the obstruction angle at its default of 0, the
             * value used is 39.
             */
            final float [] C_Values=new float[]{39.0f, 35.0f, 31.0f, 25.0f, 20.0f, 14.0f, 10.0f, 7.0f, 5.0f, 0.00f};
      /**
       * Reflectances and transmittance are fractions from 0 to 1; the GUI sliders keep them within
       * 0.001–0.999.
       */
      float fReflectanceWalls = 0.6f;
            float fReflectanceFloor = 0.4f;
            float fReflectanceCeiling = 0.7f;
            float fAngleObstructionInRadians = 0.0f;
            float fWindowTransmittance=0.85f;
            /**
             * Recomputed by calculateSurfaceAreas and used as the starting value at every point.
             */
            float fInternallyReflectedComponent = 0.0f;
            float fAverageValue = 0.00f;
            float fMaximumValue = 0.0f;
            float fMinimumValue = 0.0f;
            float fObstructionC = 0.0f;
            /**
             * Starting values only; calculateSurfaceAreas overwrites both areas, in m², before
             * they are used.
             */
            float fAreaWindow = 12.0f;					//GLAZING AREA
            float fAreaTotal = 45.0f;

            /**
             * Area-weighted mean reflectances above the working plane, below it and overall,
             * recomputed by calculateSurfaceAreas.
             */
            float fReflectanceAbove = 0.7f;
            float fReflectanceBelow = 0.40f;
            float fReflectanceTotal = 0.60f;

            DaylightFactors()
            {
                // Twenty rows of twelve columns each.
                m_aafPlanModifier=new float[20][];
                m_aafPlanModifier[0]=new float[]{0.0f,0.05f,0.1f,0.15f,0.2f,0.25f,0.3f,0.35f,0.4f,0.45f,0.48f,0.5f};
                m_aafPlanModifier[1]=new float[]{0.0f,3.83746f,9.79508f,13.56629f,18.87245f,23.99354f,29.63718f,35.40492f,43.01316f,52.36957f,61.71462f,90.0f};
                m_aafPlanModifier[2]=new float[]{5.0f,3.77558f,9.50402f,13.53707f,18.59571f,23.73571f,29.59593f,35.28763f,42.59943f,52.28786f,61.49254f,90.0f};
                m_aafPlanModifier[3]=new float[]{10.0f,3.76584f,9.41292f,13.58634f,18.53956f,23.73056f,29.6177f,35.25251f,42.50661f,52.27606f,61.46567f,90.0f};
                m_aafPlanModifier[4]=new float[]{15.0f,3.91653f,9.40833f,13.84875f,18.84609f,23.88812f,29.77985f,35.43465f,42.65507f,52.32436f,61.6033f,90.0f};
                m_aafPlanModifier[5]=new float[]{20.0f,3.99445f,9.53553f,14.20227f,19.16867f,24.26283f,30.1981f,35.89634f,43.11223f,52.65776f,61.87373f,90.0f};
                m_aafPlanModifier[6]=new float[]{25.0f,4.27807f,9.78362f,14.74486f,19.80179f,24.8696f,30.91258f,36.51388f,43.83576f,53.27123f,62.41999f,90.0f};
                m_aafPlanModifier[7]=new float[]{30.0f,4.71753f,10.21677f,15.42725f,20.65607f,25.81899f,31.85109f,37.43714f,44.93962f,54.42465f,63.17549f,90.0f};
                m_aafPlanModifier[8]=new float[]{35.0f,5.09224f,10.73014f,16.26434f,21.54988f,26.88011f,33.02949f,38.65124f,46.21182f,55.74761f,63.97047f,90.0f};
                m_aafPlanModifier[9]=new float[]{40.0f,5.67265f,11.37931f,17.3627f,22.77887f,28.31995f,34.50027f,40.47909f,47.83226f,57.04244f,65.0321f,90.0f};
                m_aafPlanModifier[10]=new float[]{45.0f,6.21925f,12.31094f,18.65301f,24.17861f,30.0159f,36.27341f,42.35048f,49.69007f,58.62913f,66.40898f,90.0f};
                m_aafPlanModifier[11]=new float[]{50.0f,6.93659f,13.58061f,20.14556f,25.74966f,32.18741f,38.61142f,44.81386f,51.97199f,60.47016f,68.05681f,90.0f};
                m_aafPlanModifier[12]=new float[]{55.0f,7.68946f,15.16828f,21.84495f,27.76361f,34.84525f,41.05955f,47.52761f,54.50171f,62.52438f,69.89445f,90.0f};
                m_aafPlanModifier[13]=new float[]{60.0f,8.72135f,16.8585f,24.13564f,30.77164f,37.97526f,43.93001f,50.84309f,57.67578f,65.06144f,71.85345f,90.0f};
                m_aafPlanModifier[14]=new float[]{65.0f,10.01051f,19.4414f,27.48286f,35.17132f,42.14622f,48.12034f,55.04453f,61.61819f,68.19993f,74.34811f,90.0f};
                m_aafPlanModifier[15]=new float[]{70.0f,11.852f,23.25729f,32.58791f,40.68862f,47.86486f,53.64548f,60.41968f,66.10634f,71.75989f,76.95587f,90.0f};
                m_aafPlanModifier[16]=new float[]{75.0f,15.36767f,29.51342f,40.40964f,47.55546f,55.23802f,60.40409f,66.40789f,70.90882f,75.86261f,79.74961f,90.0f};
                m_aafPlanModifier[17]=new float[]{80.0f,22.02429f,40.58594f,50.26183f,59.27468f,63.23313f,68.61045f,73.27307f,76.99896f,80.26562f,82.58581f,90.0f};
                m_aafPlanModifier[18]=new float[]{85.0f,44.27247f,57.52733f,65.73077f,70.17887f,73.98371f,79.44984f,81.49398f,83.00499f,84.52738f,85.85616f,90.0f};
                m_aafPlanModifier[19]=new float[]{90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f,90.0f};
            }

            /**
             * Linear interpolation of y at x between (x1, y1) and (x2, y2), extrapolating outside
             * that range. When x1 and x2 are very close it returns the mean of y1 and y2 rather
             * than dividing by almost zero. For example, x = 12 between (10, 0.40) and (15, 0.90)
             * gives 0.60.
             */
            public float interpolateValue(float x,float x1,float x2,float y1,float y2)
            {
                if(!lib3D.veryClose(x1, x2)){
                    return (x-x1)/(x2-x1)*(y2-y1)+y1;
                }
                return (y1+y2)/2;
                
            }

            /**
             * Returns a table value for a horizontal angle at a given altitude. It interpolates
             * across angle in the two altitude rows that bracket the altitude, then between those
             * rows. The azimuth's sign is carried into the result, so edges on opposite sides of
             * the normal can be subtracted.
             */
            public float getPlanFactor(float fAziInRadians,float fMidAltInRadians)
            {
                float result=0.0f;
                // This is 90 minus |azimuth|. After the folding below it is turned back with
                // another "90 minus", so for |azimuth| up to 90° the lookup uses |azimuth| itself;
                // for example, 30° becomes 60 here and 30 again later.
                float azi_in_degrees=90-abs(fAziInRadians*RAD_TO_DEG);
                float mid_alt_in_degrees=fMidAltInRadians*RAD_TO_DEG;
                int alt_before=-1;
                // The altitude's sign is dropped and the value clamped to 0–90.
                mid_alt_in_degrees=abs(mid_alt_in_degrees);
                if(mid_alt_in_degrees<0.0f){
                    mid_alt_in_degrees=0.0f;
                }
                if(mid_alt_in_degrees>90.0f){
                    mid_alt_in_degrees=90.0f;
                }
                // Finds the first row, starting from row 1, whose altitude is at or above the
                // target, moved up to at least row 2 so that the row below it is a data row. The
                // last row is 90, so a clamped altitude always finds one.
                int index_2=1;
                for(  ; index_2<20; index_2++)
                {
                    if(m_aafPlanModifier[index_2][0]>=mid_alt_in_degrees){
                        if(index_2<2){
                            index_2=2;
                        }
                        alt_before=index_2-1;
                        break;
                    }
                }
                // alt_before is at least 1 whenever a row was found.
                if (alt_before > 0) {
                    // interpolation is possible for this value:
                    int index_3=-1;
                    float df_lower=0;
                    float df_upper=0;
                    azi_in_degrees=abs(azi_in_degrees);
                    // Angles above 90 are folded back below it, and negative ones become 0.
                    if (azi_in_degrees > 90) {
                        // flip the azimuth value around the horizontal axis:
                        azi_in_degrees = 180 - azi_in_degrees;
                    }
                    if (azi_in_degrees < 0) {
                        // don't allow values less than 0:
                        azi_in_degrees = 0;
                    }
                    azi_in_degrees = 90 - azi_in_degrees;
                    int index_1;
                    // Searches columns 2 to 11 of the lower row for the first angle at or above
                    // the target, and interpolates row 0's outputs between that column and the one
                    // before it. For example, at altitude 0 and 30°, row 1 holds 29.64 and 35.40
                    // in the columns whose outputs are 0.30 and 0.35, giving about 0.303.
                    for (index_1 = 2; index_1 <= 11; ++index_1) {
                        if (m_aafPlanModifier[alt_before][index_1] >= azi_in_degrees) {
                            index_3 = index_1 - 1;
                            df_lower = interpolateValue(azi_in_degrees,
                                                    m_aafPlanModifier[alt_before][index_3],
                                                    m_aafPlanModifier[alt_before][index_1],
                                                    m_aafPlanModifier[0][index_3],
                                                    m_aafPlanModifier[0][index_1]);
                            break;
                        }
                    }
                    // Same search in the upper row.
                    for (index_1 = 2; index_1 <= 11; ++index_1) {
                        if (m_aafPlanModifier[index_2][index_1] >= azi_in_degrees) {
                            index_3 = index_1 - 1;
                            df_upper = interpolateValue(azi_in_degrees,
                                                    m_aafPlanModifier[index_2][index_3],
                                                    m_aafPlanModifier[index_2][index_1],
                                                    m_aafPlanModifier[0][index_3],
                                                    m_aafPlanModifier[0][index_1]);
                            break;
                        }
                    }
                    // Interpolates between the two rows by altitude.
                    result = interpolateValue(mid_alt_in_degrees,
                            m_aafPlanModifier[alt_before][0],
                            m_aafPlanModifier[index_2][0],
                            df_lower,
                            df_upper);
                }
                if (fAziInRadians < 0.0f) {
                    result *= -1;
                }
                return result;
            }

            /**
             * Table value for a vertical angle: |angle| in degrees, interpolated between the 5°
             * entries either side, with the sign restored. At exactly 10° both indices are 2, and
             * interpolateValue's degenerate case returns 0.40. Above 90° both indices clamp to 18,
             * the last entry.
             */
            public float getSectionFactor(float alt_in_radians)
            {
                float result=0.0f;
                result=abs(alt_in_radians*RAD_TO_DEG);
                int lowerIndex=constrain(floor(result / 5.0f), 0, 18);
                int upperIndex=constrain(ceil(result / 5.0f), 0, 18);
                result=interpolateValue(result, lowerIndex*5.f, upperIndex*5.f, m_afSectionModifier[lowerIndex], m_afSectionModifier[upperIndex]);
                if(alt_in_radians<0.0f){
                    result*=-1;
                }
                return result;
            }

            /**
             * Same scheme in 10° steps. A negative angle gives index 0 for both ends, and the
             * degenerate case then returns 39.
             */
            public float getExternalObstructionFactor(float alt_in_radians)
            {
                float alt_in_degrees=alt_in_radians*RAD_TO_DEG;
                int lowerIndex=constrain(floor(alt_in_degrees / 10.f), 0, 9);
                int upperIndex=constrain(ceil(alt_in_degrees / 10.f), 0, 9);
                return interpolateValue(alt_in_degrees, lowerIndex*10.f, upperIndex*10.f,
                                            C_Values[lowerIndex],C_Values[upperIndex]);
            }

      //--------------------------------------------------------------------------
      public float restrictToValidRange(float result)
      {
        // Clamps a value to 0–100.
        if (result < 0)
          result = 0;
        else if (result > 100)
          result = 100;

        return result;
      }

      //--------------------------------------------------------------------------
      public float calculateInitialValue()
      {
        // Computes an internally reflected value from the stored areas and reflectances without
        // recomputing them; reflectances above 1 are capped first.
        if (fReflectanceAbove > 1.0f)
          fReflectanceAbove = 1.0f;

        if (fReflectanceBelow > 1.0f)
          fReflectanceBelow = 1.0f;

        if (fReflectanceTotal > 1.0f)
          fReflectanceTotal = 1.0f;

        fObstructionC = getExternalObstructionFactor(fAngleObstructionInRadians);

        // Transmittance × window area, divided by total area × (1 − mean reflectance). The result
        // is capped at 100.
        float top = (fWindowTransmittance * fAreaWindow) / (fAreaTotal * (1.0f - fReflectanceTotal));
        float irc = (top * ((fObstructionC * fReflectanceAbove) + (5.0f * fReflectanceBelow)));

        if (irc > 100.0f)
          irc = 100.0f;

        return irc;
      }

      //--------------------------------------------------------------------------
      public void calculateSurfaceAreas()
      {
        // Recomputes surface areas in m² from the grid's room box and openings, the area-weighted
        // reflectances above and below the working plane, and the internally reflected component
        // that every point starts from. Coordinates are treated as millimetres, hence the 1e-6 on
        // each area.
        float wall_area = 0;
        float wall_area_above = 0;
        float wall_area_below = 0;

        float window_area = 0;
        float window_area_above = 0;
        float window_area_below = 0;

        float floor_area = 0;

        float r_total = 0;
        float r_above = 0;
        float r_below = 0;

        // first add the internal wall area
        float area = 2.0f * m_pExtents.getSizeX() * 1e-6f;
        // Working-plane height in model coordinates; it splits the walls into parts above and
        // below.
        float work_plane_z = m_pExtents.ptMin.z + m_fWorkingPlane;
        wall_area_above += (area * max(0.0f, (m_pExtents.ptMax.z - work_plane_z)));
        wall_area_below += (area * max(0.0f, (work_plane_z - m_pExtents.ptMin.z)));
        wall_area += (area * m_pExtents.getSizeZ());

        area = 2.0f * m_pExtents.getSizeY() * 1e-6f;
        wall_area_above += (area * (m_pExtents.getSizeZ() - m_fWorkingPlane));
        wall_area_below += (area * m_fWorkingPlane);
        wall_area += (area * m_pExtents.getSizeZ());

        area = m_pExtents.getSizeX() * m_pExtents.getSizeY() * 1e-6f;
        floor_area += area;

        // now add the window openings
        for (int ii = m_pOpeningList.size() - 1; ii >= 0; --ii)
        {
          lib3D.BoundingBox3D extents = m_pOpeningList.get(ii);
          switch (extents.Axis)
          {
            case XY:
            {
              area = extents.getSizeX() * extents.getSizeY() * 1e-6f;
              if (extents.ptMin.z > work_plane_z)
                window_area_above += area;
              else if (extents.ptMax.z < work_plane_z)
                window_area_below += area;

              window_area += area;
              break;
            }

            case YZ:
            {
              area = extents.getSizeY() * 1e-6f;
              window_area_above += (area * max(0.0f, (extents.ptMax.z - max(work_plane_z, extents.ptMin.z))));
              window_area_below += (area * max(0.0f, (min(work_plane_z, extents.ptMax.z) - extents.ptMin.z)));
              window_area += (area * extents.getSizeZ());
              break;
            }

            case XZ:
            {
              area = extents.getSizeX() * 1e-6f;
              window_area_above += (area * max(0.0f, (extents.ptMax.z - max(work_plane_z, extents.ptMin.z))));
              window_area_below += (area * max(0.0f, (min(work_plane_z, extents.ptMax.z) - extents.ptMin.z)));
              window_area += (area * extents.getSizeZ());
              break;
            }

            default:
              break;
          }
        }

        wall_area_above -= window_area_above;
        wall_area_below -= window_area_below;
        wall_area -= window_area;

        r_total = (wall_area * fReflectanceWalls) + (floor_area * fReflectanceCeiling) + (floor_area * fReflectanceFloor);

        r_above += (wall_area_above * fReflectanceWalls);
        r_above += (floor_area * fReflectanceCeiling);

        r_below += (wall_area_below * fReflectanceWalls);
        r_below += (floor_area * fReflectanceFloor);

        float total_area = wall_area + floor_area + floor_area;
        if (total_area > 0.0f)
          r_total /= total_area;

        float total_area_above = wall_area_above + floor_area;
        if (total_area_above > 0.0f)
          r_above /= total_area_above;

        float total_area_below = wall_area_below + floor_area;
        if (total_area_below > 0.0f)
          r_below /= total_area_below;

        fReflectanceTotal = constrain(r_total, 0.000001f, 1.0f);
        fReflectanceAbove = constrain(r_above, 0.000001f, 1.0f);
        fReflectanceBelow = constrain(r_below, 0.000001f, 1.0f);

        fAreaTotal = total_area + window_area;
        fAreaWindow = window_area;

        fObstructionC = getExternalObstructionFactor(fAngleObstructionInRadians);

        float top = (fWindowTransmittance * fAreaWindow) / (fAreaTotal * (1.0f - fReflectanceTotal));
        fInternallyReflectedComponent = constrain((top * ((fObstructionC * fReflectanceBelow) + (5.0f * fReflectanceAbove))), 0.0f, 100.0f);
      }

      //--------------------------------------------------------------------------
      public float calculateAtPoint(PVector pos)
      {
        float df = fInternallyReflectedComponent;

        PVector normal = new PVector(pos.x, pos.y, pos.z);
        PVector edge_bottom = new PVector();
        PVector edge_right = new PVector();
        PVector edge_left = new PVector();
        PVector edge_top = new PVector();

        for (int ii = m_pOpeningList.size() - 1; ii >= 0; --ii)
        {
          lib3D.BoundingBox3D extents = m_pOpeningList.get(ii);
          switch (extents.Axis)
          {
            case YZ:
            {
              float angle_left = 0;
              float angle_right = 0;
              float inner_axis_pos, outer_axis_pos;
              if (extents.ptMin.x > pos.x)
              {
                normal.set(pos.x + 1000, pos.y, pos.z);
                inner_axis_pos = min(extents.ptMin.x, extents.ptMax.x);
                outer_axis_pos = max(extents.ptMin.x, extents.ptMax.x);

                edge_top.y = pos.y;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.x = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.y = min(extents.ptMin.y, extents.ptMax.y);
                edge_left.x = (pos.y > edge_left.y ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.y = pos.y;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.x = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.y = max(extents.ptMin.y, extents.ptMax.y);
                edge_right.x = (pos.y < edge_right.y ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.y < edge_left.y)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.y < edge_right.y)
                  angle_right = -angle_right;
              }
              else
              {
                normal.set(pos.x - 1000, pos.y, pos.z);
                inner_axis_pos = max(extents.ptMin.x, extents.ptMax.x);
                outer_axis_pos = min(extents.ptMin.x, extents.ptMax.x);

                edge_top.y = pos.y;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.x = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.y = max(extents.ptMin.y, extents.ptMax.y);
                edge_left.x = (pos.y < edge_left.y ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.y = pos.y;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.x = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.y = min(extents.ptMin.y, extents.ptMax.y);
                edge_right.x = (pos.y > edge_right.y ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.y > edge_left.y)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.y > edge_right.y)
                  angle_right = -angle_right;
              }

              float angle_top = lib3D.angleBetweenPoints3D(pos, edge_top, normal);
              if (pos.z > edge_top.z)
                angle_top = -angle_top;

              float angle_bottom = lib3D.angleBetweenPoints3D(pos, edge_bottom, normal);
              if (pos.z > edge_bottom.z)
                angle_bottom = -angle_bottom;

              float avg_altitude = (angle_bottom + angle_top) * 0.5f;

              float factor_top = getSectionFactor(max(0, angle_top));
              float factor_left = getPlanFactor(angle_left, avg_altitude);
              float factor_bottom = getSectionFactor(max(0, angle_bottom));
              float factor_right = getPlanFactor(angle_right, avg_altitude);

              float section_factor = max(0.0f, factor_top - factor_bottom);
              float plan_factor = abs(factor_right - factor_left);

              // externally reflected component, taken as a fifth of the sky section
              float erc_top = getSectionFactor(max(0, angle_top));
              float erc_bottom = getSectionFactor(max(0, angle_bottom));
              float erc_factor = max(0.0f, (erc_top - erc_bottom) * 0.20f);

              section_factor += erc_factor;

              df += max(0.0f, (plan_factor * section_factor * fWindowTransmittance));

              break;
            }

            case XZ:
            {
              float angle_left = 0;
              float angle_right = 0;
              float inner_axis_pos, outer_axis_pos;
              if (extents.ptMin.y > pos.y)
              {
                normal.set(pos.x, pos.y + 1000, pos.z);
                inner_axis_pos = min(extents.ptMin.y, extents.ptMax.y);
                outer_axis_pos = max(extents.ptMin.y, extents.ptMax.y);

                edge_top.x = pos.x;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.y = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.x = min(extents.ptMin.x, extents.ptMax.x);
                edge_left.y = (pos.x > edge_left.x ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.x = pos.x;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.y = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.x = max(extents.ptMin.x, extents.ptMax.x);
                edge_right.y = (pos.x < edge_right.x ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.x < edge_left.x)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.x < edge_right.x)
                  angle_right = -angle_right;
              }
              else
              {
                normal.set(pos.x, pos.y - 1000, pos.z);
                inner_axis_pos = max(extents.ptMin.y, extents.ptMax.y);
                outer_axis_pos = min(extents.ptMin.y, extents.ptMax.y);

                edge_top.x = pos.x;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.y = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.x = max(extents.ptMin.x, extents.ptMax.x);
                edge_left.y = (pos.x < edge_left.x ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.x = pos.x;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.y = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.x = min(extents.ptMin.x, extents.ptMax.x);
                edge_right.y = (pos.x > edge_right.x ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.x > edge_left.x)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.x > edge_right.x)
                  angle_right = -angle_right;
              }

              float angle_top = lib3D.angleBetweenPoints3D(pos, edge_top, normal);
              if (pos.z > edge_top.z)
                angle_top = -angle_top;

              float angle_bottom = lib3D.angleBetweenPoints3D(pos, edge_bottom, normal);
              if (pos.z > edge_bottom.z)
                angle_bottom = -angle_bottom;

              float avg_altitude = (angle_bottom + angle_top) * 0.5f;

              float factor_top = getSectionFactor(max(0, angle_top));
              float factor_left = getPlanFactor(angle_left, avg_altitude);
              float factor_bottom = getSectionFactor(max(0, angle_bottom));
              float factor_right = getPlanFactor(angle_right, avg_altitude);

              float section_factor = max(0.0f, factor_top - factor_bottom);
              float plan_factor = abs(factor_right - factor_left);

              // externally reflected component, taken as a fifth of the sky section
              float erc_top = getSectionFactor(max(0, angle_top));
              float erc_bottom = getSectionFactor(max(0, angle_bottom));
              float erc_factor = max(0.0f, (erc_top - erc_bottom) * 0.20f);

              section_factor += erc_factor;

              df += max(0.0f, (plan_factor * section_factor * fWindowTransmittance));

              break;
            }

            default:
              break;
          }
        }

        return constrain(df, 0.0f, 100.0f);
      }
        }

  } // ajmGrid

    //--------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------
    // L O O K   A N D   F E E L
    //--------------------------------------------------------------------------------

    public void initialiseLookAndFeel(lib3D model)
    {
         if (model == null) { return; }

        boolean isAndroid = gui.isAndroidMode();
        boolean hiResDisplay = gui.usingLargeHiResDisplay();
        
        //--------------------------------------------------------------------------------
        lib3D.DefaultDisplaySettings settings = model.DisplaySettings;
        
        settings.setWindowColor(0xff648bce);
        settings.setSurfaceColor(lib3D.interpolateColor(0xff537abd, 0xffffffff, 0.2f));
        settings.setGroundGridColor(0x33ffffff);
        settings.setDraftOutlineColor(lib3D.interpolateColor(0x30537abd, 0x30000000, 0.5f));
        settings.setOutlineColor(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.5f));
        settings.setGroundShadowColor(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.2f));
        settings.setBackgroundColor(0xff537abd);
        settings.setDimensionTextColor(0xffffff44);
        settings.setDimensionColor(0xffffff44);
        settings.setHiliteColor(0xffff0000);
        settings.setCursorColor(0xaaeeeeee);
        settings.setBackgroundColorDay(0xff537abd);
        settings.setBackgroundColorNight(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.4f));
        settings.setBackgroundColorDusk(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.2f));

        //--------------------------------------------------------------------------------
        libGui.GColorScheme colours = gui.getDefaultColors();
        colours.TextNormal = libGui.interpolateColor(0xcc537abd, 0xccffffff, 0.75f);
        colours.TextPressed = 0xffffffff;
        colours.TextDisabled = libGui.interpolateColor(0xcc537abd, 0xccffffff, 0.3f);
        colours.TextHover = colours.TextPressed;
        colours.TextFocus = colours.TextPressed;
        colours.TextToolTip = 0xffffffff;
        colours.TextHilite = 0xffff8866;
        colours.Background = 0xff537abd;
        colours.BackgroundNormal = 0x88537abd;
        colours.BackgroundPressed = libGui.interpolateColor(0xee537abd, 0xee000000, 0.4f);
        colours.BackgroundDisabled = 0x00000000;
        colours.BackgroundHover = libGui.interpolateColor(0xdd537abd, 0xff000000, 0.2f);
        colours.BackgroundFocus = isAndroid ? colours.BackgroundNormal : libGui.interpolateColor(0x88537abd, 0x88ffffff, 0.2f);
        colours.BackgroundToolTip = libGui.interpolateColor(0xdd537abd, 0xdd000000, 0.6f);
        colours.BorderNormal = 0x88ffffff;
        colours.BorderPressed = 0xffffffff;
        colours.BorderDisabled = colours.TextDisabled;
        colours.BorderHover = libGui.interpolateColor(0xff537abd, 0xccffffff, 0.8f);
        colours.BorderFocus = libGui.interpolateColor(0x66537abd, 0x66ffffff, 0.6f);
        colours.BorderToolTip = colours.BackgroundToolTip;
        colours.ColorRaised = 0x88ffffff;
        colours.ColorLowered = 0xaa000000;
        colours.ColorShadow = 0x44010101;
        colours.ColorError = 0xffee0000;

        //--------------------------------------------------------------------------------
        if (!isAndroid) { model.setDiffuseShadowTexture(loadImage("shadow.png")); }

        settings.setUseLights(true);
        settings.setUseStandardLighting(false);
        settings.setAmbientLightValue(isAndroid ? 192 : 255);
        settings.setDirectLightValue(64);
        settings.setShowSilhouette(true);
        settings.setSilhouetteStrokeWeight(hiResDisplay ? 9 : 5);
        settings.setStrokeWeight(hiResDisplay ? 2 : 1);
        settings.setShowDraftOutline(true);
        settings.setDraftOutlinesOnTop(true);
        settings.setDraftOutlineExtension(50.0f);
        settings.setShowSketchLines(true);
        settings.setSketchLineJitter(10.0f);
        settings.setSketchSegmentSize(250.0f);
        settings.setGlobalTransparency(192);
        settings.setBetterOpacity(false);
        settings.setDepthSort(false);
        settings.setGroundGrid(true);
        settings.setGroundGrid2D(false);
        settings.setGroundGridSize(250.0f);
        settings.setGroundGridSecondaryLines(4);
        settings.setGroundGridPadding(15000.0f);
        settings.setGroundGridHeight(-25.0f);
        settings.setGroundShadows(false);
        settings.setDimensionTextReadbility(true);
        settings.setDimensionTextFollowsView(true);
        settings.setDimensionTextSize3D(2.0f);

        //--------------------------------------------------------------------------------
        // Arrow head angle is 60 degrees (in radians).
        gui.LookAndFeel.setArrowHeadStyle(libVars.ARROW_HEAD.Architectural, THIRD_PI, 0.25f);
    }


    //--------------------------------------------------------------------------------
    // S H A D I N G   M O D E L   C L A S S E S
    //--------------------------------------------------------------------------------

    public class ShadingModelRectRoom implements IShadingModel
    {
        protected lib3D m_pModel = null;

        protected boolean m_bApplyDesignRules = true;
        protected float m_fWallThickness = 250.0f;
        protected float m_fTolerance = 50.0f;

        protected lib3D.BoundingBox3D m_pRoom = null;
        protected int m_iNumWindows = 3;
        protected lib3D.BoundingBox3D m_pWindow1 = null;
        protected lib3D.BoundingBox3D m_pWindow2 = null;
        protected lib3D.BoundingBox3D m_pWindow3 = null;


        public ShadingModelRectRoom(lib3D model, int windows)
        {
            m_iNumWindows = constrain(windows, 1, 3);
            generate(model);
        }

        
        public void generate(lib3D model)
        {
            if (model == null) { return; }
            m_pModel = model;

            m_pRoom = m_pModel.new BoundingBox3D();
            m_pRoom.ptMin.set(-3000.0f, -3000.0f, 0.0f);
            m_pRoom.ptMax.set(3000.0f, 3000.0f, 2500.0f);
            m_pRoom.Axis = libVars.PLANE_AXIS.XZ;
            m_pRoom.setAxisInitialised(true);
            m_pRoom.setValid(true);

            // Clear any other openings ...
            gui.DaylightGrid.removeOpenings();
        
            if (m_iNumWindows > 0)
            {
                m_pWindow1 = m_pModel.new BoundingBox3D();
                m_pWindow1.ptMin.set(-1000.0f, m_pRoom.ptMax.y, 900.0f);
                m_pWindow1.ptMax.set(1000.0f, m_pRoom.ptMax.y + m_fWallThickness, 2100.0f);
                m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
                m_pWindow1.setAxisInitialised(true);
                m_pWindow1.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow1);
            }

            if (m_iNumWindows > 1)
            {
                m_pWindow2 = m_pModel.new BoundingBox3D();
                m_pWindow2.ptMin.set(m_pRoom.ptMin.x - m_fWallThickness, -1000.0f, 900.0f);
                m_pWindow2.ptMax.set(m_pRoom.ptMin.x, 1000.0f, 2100.0f);
                m_pWindow2.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow2.setAxisInitialised(true);
                m_pWindow2.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow2);
            }

            if (m_iNumWindows > 2)
            {
                m_pWindow3 = m_pModel.new BoundingBox3D();
                m_pWindow3.ptMin.set(m_pRoom.ptMax.x, -1000.0f, 900.0f);
                m_pWindow3.ptMax.set(m_pRoom.ptMax.x + m_fWallThickness, 1000.0f, 2100.0f);
                m_pWindow3.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow3.setAxisInitialised(true);
                m_pWindow3.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow3);
            }

            //--------------------------------------------------------------------------------
            // Room geometry. Each vertex derives its position from the room and window
            // boxes, so that updateVertices() follows changes to the wall thickness.
            //--------------------------------------------------------------------------------

            lib3D.Geometry3D form = m_pModel.Scene.addChildAsGeometry3D();
            form.addGeometryEventListener(new checkModelRoom());

            // Inner corners ...
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMin.y, m_pRoom.ptMin.z); } }); //    0
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMin.y, m_pRoom.ptMin.z); } }); //    1
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMax.y, m_pRoom.ptMin.z); } }); //    2
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMax.y, m_pRoom.ptMin.z); } }); //    3
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMin.y, m_pRoom.ptMax.z); } }); //    4
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMin.y, m_pRoom.ptMax.z); } }); //    5
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMax.y, m_pRoom.ptMax.z); } }); //    6
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMax.y, m_pRoom.ptMax.z); } }); //    7

            // Outer corners ...
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMin.z); } }); //    8
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMin.z); } }); //    9
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMin.z); } }); //   10
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMin.z); } }); //   11
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMax.z); } }); //   12
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMax.z); } }); //   13
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMax.z); } }); //   14
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMax.z); } }); //   15

            if (m_iNumWindows > 0)
            {
                // Window 1 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); // 16
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); // 17
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); // 18
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); // 19
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); // 20
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); // 21
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); // 22
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); // 23
            }

            if (m_iNumWindows > 1)
            {
                // Window 2 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMin.y, m_pWindow2.ptMin.z); } }); // 24
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMin.y, m_pWindow2.ptMin.z); } }); // 25
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMax.y, m_pWindow2.ptMin.z); } }); // 26
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMax.y, m_pWindow2.ptMin.z); } }); // 27
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMin.y, m_pWindow2.ptMax.z); } }); // 28
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMin.y, m_pWindow2.ptMax.z); } }); // 29
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMax.y, m_pWindow2.ptMax.z); } }); // 30
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMax.y, m_pWindow2.ptMax.z); } }); // 31
            }

            if (m_iNumWindows > 2)
            {
                // Window 3 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMin.y, m_pWindow3.ptMin.z); } }); // 32
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMin.y, m_pWindow3.ptMin.z); } }); // 33
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMax.y, m_pWindow3.ptMin.z); } }); // 34
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMax.y, m_pWindow3.ptMin.z); } }); // 35
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMin.y, m_pWindow3.ptMax.z); } }); // 36
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMin.y, m_pWindow3.ptMax.z); } }); // 37
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMax.y, m_pWindow3.ptMax.z); } }); // 38
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMax.y, m_pWindow3.ptMax.z); } }); // 39
            }

            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------

            if (m_iNumWindows > 0) // Window 1
            {
                form.addFacet(  18, 2,
                                17, 3,
                                16, 7,
                                20, 6,
                                21, 2,
                                17);

                form.addFacet(  18, 18,
                                10, 19,
                                11, 23,
                                15, 22,
                                14, 18,
                                10);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(QUADS, 16, 17, 18, 19).reverse();
                form.addFacet(QUADS, 23, 22, 21, 20).reverse();

                form.addFacet(QUADS, 16, 19, 23, 20).reverse();
                form.addFacet(QUADS, 18, 17, 21, 22).reverse();
            }
            else
            {
                form.addFacet(QUADS, 2, 3, 7, 6);
                form.addFacet(QUADS, 10, 11, 15, 14);

                form.setFacetSelectable(-97, false);
            }

            if (m_iNumWindows > 1) // Window 2
            {
                form.addFacet(  18, 3,
                                26, 0,
                                25, 4,
                                29, 7,
                                30, 3,
                                26);

                form.addFacet(  18, 27,
                                11, 24,
                                 8, 28,
                                12, 31,
                                15, 27,
                                11);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(QUADS, 24, 25, 26, 27).reverse();
                form.addFacet(QUADS, 31, 30, 29, 28).reverse();

                form.addFacet(QUADS, 28, 29, 25, 24).reverse();
                form.addFacet(QUADS, 30, 31, 27, 26).reverse();
            }
            else
            {
                form.addFacet(QUADS, 3, 0, 4, 7);
                form.addFacet(QUADS, 11, 8, 12, 15);

                form.setFacetSelectable(-97, false);
            }

            if (m_iNumWindows > 2) // Window 3
            {
                form.addFacet(  18, 1,
                                32, 2,
                                35, 6,
                                39, 5,
                                36, 1,
                                32);

                form.addFacet(  18, 33,
                                 9, 34,
                                10, 38,
                                14, 37,
                                13, 33,
                                 9);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(QUADS, 32, 33, 34, 35).reverse();
                form.addFacet(QUADS, 39, 38, 37, 36).reverse();

                form.addFacet(QUADS, 35, 34, 38, 39).reverse();
                form.addFacet(QUADS, 36, 37, 33, 32).reverse();
            }
            else
            {
                form.addFacet(QUADS, 1, 2, 6, 5);
                form.addFacet(QUADS, 9, 10, 14, 13);

                form.setFacetSelectable(-97, false);
            }
            
            form.addFacet(QUADS, 4, 5, 1, 0);
            form.addFacet(QUADS, 8, 9, 13, 12);

            form.setFacetSelectable(-97, false);


            // Top of the walls ...
            form.addFacet(QUAD_STRIP, 4, 12,
                                5, 13,
                                6, 14,
                                7, 15,
                                4, 12);

            // Bottom of the walls ...
            form.addFacet(QUAD_STRIP, 8, 0,
                             9, 1,
                             10, 2,
                             11, 3,
                             8, 0);


            // Ceiling (hidden) ...
            form.addFacet(QUADS, 4, 5, 6, 7).setHideSurface(true).setShapeSelectable(false);

            // Floor ...
            form.addFacet(QUADS, 3, 2, 1, 0);

            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------

            // The following call performs edge detection for the room.
            form.detectEdges();

            //--------------------------------------------------------------------------------
            // Finally, add the room to the map so that other functions can find it.
            //--------------------------------------------------------------------------------
            
            model.addIdToMap("ROOM", form);
       }


        public void useGeometryListeners(boolean use)
        {
            lib3D.Geometry3D form;
            if ((form = m_pModel.Scene.getChildAsGeometry3D(0)) != null)
            { 
                form.clearGeometryEventListeners();
                if (use) { form.addGeometryEventListener(new checkModelRoom()); }
            }
        }

        
        public void updateExtents(lib3D.Geometry3D geom) { geom.setExtents(m_pRoom); }

        
        public float getWallThickness() { return m_fWallThickness; }


        public void setWallThickness(float thickness)
        {
            float lastValue = m_fWallThickness;
            m_fWallThickness = constrain(thickness, 1.0f, 1000.0f);
            if (!libVars.veryClose(lastValue, m_fWallThickness))
            {
                if (m_pWindow1 != null) { m_pWindow1.ptMax.y = (m_pRoom.ptMax.y + m_fWallThickness); }
                if (m_pWindow2 != null) { m_pWindow2.ptMin.x = (m_pRoom.ptMin.x - m_fWallThickness); }
                if (m_pWindow3 != null) { m_pWindow3.ptMax.x = (m_pRoom.ptMax.x + m_fWallThickness); }
                m_pModel.Scene.getChildAsGeometry3D(0).updateVertices();
                m_pModel.Scene.updateChildren(true);

                updateExtents(gui.DaylightGrid);
            }
        }


        public void reset()
        {
            if (m_pModel == null) { return; }

            m_fTolerance = 50.0f;
            m_fWallThickness = 250.0f;

            m_pRoom.ptMin.set(-3000.0f, -3000.0f, 0.0f);
            m_pRoom.ptMax.set(3000.0f, 3000.0f, 2500.0f);
            m_pRoom.Axis = libVars.PLANE_AXIS.XZ;
            m_pRoom.setAxisInitialised(true);
            m_pRoom.setValid(true);

            if (m_pWindow1 != null)
            {
                m_pWindow1.ptMin.set(-1000.0f, m_pRoom.ptMax.y, 900.0f);
                m_pWindow1.ptMax.set(1000.0f, m_pRoom.ptMax.y + m_fWallThickness, 2100.0f);
                m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
                m_pWindow1.setAxisInitialised(true);
                m_pWindow1.setValid(true);
            }

            if (m_pWindow2 != null)
            {
                m_pWindow2.ptMin.set(m_pRoom.ptMin.x - m_fWallThickness, -1000.0f, 900.0f);
                m_pWindow2.ptMax.set(m_pRoom.ptMin.x, 1000.0f, 2100.0f);
                m_pWindow2.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow2.setAxisInitialised(true);
                m_pWindow2.setValid(true);
            }

            if (m_pWindow3 != null)
            {
                m_pWindow3.ptMin.set(m_pRoom.ptMax.x, -1000.0f, 900.0f);
                m_pWindow3.ptMax.set(m_pRoom.ptMax.x + m_fWallThickness, 1000.0f, 2100.0f);
                m_pWindow3.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow3.setAxisInitialised(true);
                m_pWindow3.setValid(true);
            }

            lib3D.Geometry3D form = m_pModel.Scene.getChildAsGeometry3D(0);
            form.updateVertices();
            m_pModel.Scene.updateChildren(true);

            updateExtents(gui.DaylightGrid);
        }

    private class checkModelRoom implements lib3D.IGeometryEventListener {
      public void handleUpdate( lib3D.IGeometry geomInst, boolean recalculate) {
        if ( m_pModel != null ) {
          m_fTolerance = m_pModel.HotSpotManager.getCoordinateSnap();
        }

        if ( m_bApplyDesignRules == true && ( geomInst instanceof lib3D.BaseGeometry3D )) {
          lib3D.BaseGeometry3D geomObject = (lib3D.BaseGeometry3D)geomInst;

          if ( geomObject.getVertexCount() > 23 ) {
            PVector[] vtxArray = new PVector[ geomObject.VertexList.size() ];
            vtxArray = geomObject.VertexList.toArray( vtxArray );

            if ( geomInst == gui.SelectionManager.getSelectedGeometry() ) {
              if ( lib3D.veryClose( vtxArray[8].x + m_fWallThickness, m_pRoom.ptMin.x ) == false ) {
                m_pRoom.ptMin.x = min( vtxArray[8].x + m_fWallThickness, m_pRoom.ptMax.x - m_fTolerance );
              } else if ( lib3D.veryClose( vtxArray[0].x, m_pRoom.ptMin.x ) == false ) {
                m_pRoom.ptMin.x = min( vtxArray[0].x, m_pRoom.ptMax.x - m_fTolerance );
              }

              if ( lib3D.veryClose( vtxArray[10].x - m_fWallThickness, m_pRoom.ptMax.x ) == false ) {
                m_pRoom.ptMax.x = max( vtxArray[10].x - m_fWallThickness, m_pRoom.ptMin.x + m_fTolerance );
              } else if ( lib3D.veryClose( vtxArray[2].x, m_pRoom.ptMax.x ) == false ) {
                m_pRoom.ptMax.x = max( vtxArray[2].x, m_pRoom.ptMin.x + m_fTolerance );
              }

              if ( lib3D.veryClose( vtxArray[8].y + m_fWallThickness, m_pRoom.ptMin.y ) == false ) {
                m_pRoom.ptMin.y = min( vtxArray[8].y + m_fWallThickness, m_pRoom.ptMax.y - m_fTolerance );
              } else if ( lib3D.veryClose( vtxArray[0].y, m_pRoom.ptMin.y ) == false ) {
                m_pRoom.ptMin.y = min( vtxArray[0].y, m_pRoom.ptMax.y - m_fTolerance );
              }

              if ( lib3D.veryClose( vtxArray[10].y - m_fWallThickness, m_pRoom.ptMax.y ) == false ) {
                m_pRoom.ptMax.y = max( vtxArray[10].y - m_fWallThickness, m_pRoom.ptMin.y + m_fTolerance );
              } else if ( lib3D.veryClose( vtxArray[2].y, m_pRoom.ptMax.y ) == false ) {
                m_pRoom.ptMax.y = max( vtxArray[2].y, m_pRoom.ptMin.y + m_fTolerance );
              }

              if ( lib3D.veryClose( vtxArray[4].z, m_pRoom.ptMax.z ) == false ) {
                m_pRoom.ptMax.z = max( vtxArray[4].z, m_pRoom.ptMin.z + m_fTolerance );
              }

              if ( lib3D.veryClose( vtxArray[0].z, m_pRoom.ptMin.z ) == false ) {
                m_pRoom.ptMin.z = min( vtxArray[0].z, m_pRoom.ptMax.z - m_fTolerance );
              }

              if ( m_pRoom.ptMin.z < 0f ) {
                m_pRoom.ptMin.z = 0f;
              }

              if ( m_pWindow1 != null ) {
                /* Check north-south windows */
                if ( lib3D.veryClose( vtxArray[16].x, m_pWindow1.ptMin.x ) == false ) {
                  m_pWindow1.ptMin.x = constrain( vtxArray[16].x, m_pRoom.ptMin.x, m_pRoom.ptMax.x - m_fTolerance );

                  if ( m_pWindow1.ptMax.x < ( m_pWindow1.ptMin.x + m_fTolerance )) {
                    m_pWindow1.ptMax.x = m_pWindow1.ptMin.x + m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[18].x, m_pWindow1.ptMax.x ) == false ) {
                  m_pWindow1.ptMax.x = constrain( vtxArray[18].x, m_pRoom.ptMin.x + m_fTolerance, m_pRoom.ptMax.x );

                  if ( m_pWindow1.ptMin.x > ( m_pWindow1.ptMax.x - m_fTolerance )) {
                    m_pWindow1.ptMin.x = m_pWindow1.ptMax.x - m_fTolerance;
                  }
                } else {
                  m_pWindow1.ptMax.x = constrain( m_pWindow1.ptMax.x, m_pRoom.ptMin.x + m_fTolerance, m_pRoom.ptMax.x );
                  m_pWindow1.ptMin.x = constrain( m_pWindow1.ptMin.x, m_pRoom.ptMin.x, m_pRoom.ptMax.x - m_fTolerance );
                }

                if ( lib3D.veryClose( vtxArray[20].z, m_pWindow1.ptMax.z ) == false ) {
                  m_pWindow1.ptMax.z = constrain( vtxArray[20].z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );

                  if ( m_pWindow1.ptMin.z > ( m_pWindow1.ptMax.z - m_fTolerance )) {
                    m_pWindow1.ptMin.z = m_pWindow1.ptMax.z - m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[16].z, m_pWindow1.ptMin.z ) == false ) {
                  m_pWindow1.ptMin.z = constrain( vtxArray[16].z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );

                  if ( m_pWindow1.ptMax.z < ( m_pWindow1.ptMin.z + m_fTolerance )) {
                    m_pWindow1.ptMax.z = m_pWindow1.ptMin.z + m_fTolerance;
                  }
                } else {
                  m_pWindow1.ptMin.z = constrain( m_pWindow1.ptMin.z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );
                  m_pWindow1.ptMax.z = constrain( m_pWindow1.ptMax.z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );
                }

                m_pWindow1.ptMin.y = m_pRoom.ptMax.y;
                m_pWindow1.ptMax.y = m_pRoom.ptMax.y + m_fWallThickness;
              }

              if ( m_pWindow2 != null ) {
                /* Check east-west windows */
                if ( lib3D.veryClose( vtxArray[24].y, m_pWindow2.ptMin.y ) == false ) {
                  m_pWindow2.ptMin.y = constrain( vtxArray[24].y, m_pRoom.ptMin.y, m_pRoom.ptMax.y - m_fTolerance );

                  if ( m_pWindow2.ptMax.y < ( m_pWindow2.ptMin.y + m_fTolerance )) {
                    m_pWindow2.ptMax.y = m_pWindow2.ptMin.y + m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[26].y, m_pWindow2.ptMax.y ) == false ) {
                  m_pWindow2.ptMax.y = constrain( vtxArray[26].y, m_pRoom.ptMin.y + m_fTolerance, m_pRoom.ptMax.y );

                  if ( m_pWindow2.ptMin.y > ( m_pWindow2.ptMax.y - m_fTolerance )) {
                    m_pWindow2.ptMin.y = m_pWindow2.ptMax.y - m_fTolerance;
                  }
                } else {
                  m_pWindow2.ptMax.y = constrain( m_pWindow2.ptMax.y, m_pRoom.ptMin.y + m_fTolerance, m_pRoom.ptMax.y );
                  m_pWindow2.ptMin.y = constrain( m_pWindow2.ptMin.y, m_pRoom.ptMin.y, m_pRoom.ptMax.y - m_fTolerance );
                }

                if ( lib3D.veryClose( vtxArray[30].z, m_pWindow2.ptMax.z ) == false ) {
                  m_pWindow2.ptMax.z = constrain( vtxArray[30].z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );

                  if ( m_pWindow2.ptMin.z > ( m_pWindow2.ptMax.z - m_fTolerance )) {
                    m_pWindow2.ptMin.z = m_pWindow2.ptMax.z - m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[24].z, m_pWindow2.ptMin.z ) == false ) {
                  m_pWindow2.ptMin.z = constrain( vtxArray[24].z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );

                  if ( m_pWindow2.ptMax.z < ( m_pWindow2.ptMin.z + m_fTolerance )) {
                    m_pWindow2.ptMax.z = m_pWindow2.ptMin.z + m_fTolerance;
                  }
                } else {
                  m_pWindow2.ptMin.z = constrain( m_pWindow2.ptMin.z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );
                  m_pWindow2.ptMax.z = constrain( m_pWindow2.ptMax.z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );
                }

                m_pWindow2.ptMin.x = m_pRoom.ptMin.x - m_fWallThickness;
                m_pWindow2.ptMax.x = m_pRoom.ptMin.x;
              }

              if ( m_pWindow3 != null ) {
                /* Check east-west windows */
                if ( lib3D.veryClose( vtxArray[32].y, m_pWindow3.ptMin.y ) == false ) {
                  m_pWindow3.ptMin.y = constrain( vtxArray[32].y, m_pRoom.ptMin.y, m_pRoom.ptMax.y - m_fTolerance );

                  if ( m_pWindow3.ptMax.y < ( m_pWindow3.ptMin.y + m_fTolerance )) {
                    m_pWindow3.ptMax.y = m_pWindow3.ptMin.y + m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[34].y, m_pWindow3.ptMax.y ) == false ) {
                  m_pWindow3.ptMax.y = constrain( vtxArray[34].y, m_pRoom.ptMin.y + m_fTolerance, m_pRoom.ptMax.y );

                  if ( m_pWindow3.ptMin.y > ( m_pWindow3.ptMax.y - m_fTolerance )) {
                    m_pWindow3.ptMin.y = m_pWindow3.ptMax.y - m_fTolerance;
                  }
                } else {
                  m_pWindow3.ptMax.y = constrain( m_pWindow3.ptMax.y, m_pRoom.ptMin.y + m_fTolerance, m_pRoom.ptMax.y );
                  m_pWindow3.ptMin.y = constrain( m_pWindow3.ptMin.y, m_pRoom.ptMin.y, m_pRoom.ptMax.y - m_fTolerance );
                }

                if ( lib3D.veryClose( vtxArray[38].z, m_pWindow3.ptMax.z ) == false ) {
                  m_pWindow3.ptMax.z = constrain( vtxArray[38].z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );

                  if ( m_pWindow3.ptMin.z > ( m_pWindow3.ptMax.z - m_fTolerance )) {
                    m_pWindow3.ptMin.z = m_pWindow3.ptMax.z - m_fTolerance;
                  }
                } else if ( lib3D.veryClose( vtxArray[32].z, m_pWindow3.ptMin.z ) == false ) {
                  m_pWindow3.ptMin.z = constrain( vtxArray[32].z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );

                  if ( m_pWindow3.ptMax.z < ( m_pWindow3.ptMin.z + m_fTolerance )) {
                    m_pWindow3.ptMax.z = m_pWindow3.ptMin.z + m_fTolerance;
                  }
                } else {
                  m_pWindow3.ptMin.z = constrain( m_pWindow3.ptMin.z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );
                  m_pWindow3.ptMax.z = constrain( m_pWindow3.ptMax.z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );
                }

                m_pWindow3.ptMin.x = m_pRoom.ptMax.x;
                m_pWindow3.ptMax.x = m_pRoom.ptMax.x + m_fWallThickness;
              }

              updateExtents( gui.DaylightGrid );
            }

            geomObject.updateVertices();
          }
        }
      }
    }
    }

    public class ShadingModelRectRoomWithShades implements IShadingModel
    {
	    //Model data		
		protected lib3D 		    m_pModel=null;
		protected boolean		    m_bApplyDesignRules = true;
		protected float  		    m_fTolerance = 50f;  	//GUI test tolerance
		protected float		        m_fShadeThickness = 100f;
		protected float			    m_fWallThickness = 250f;
		
		protected PVector		    m_ptRoomMin = new PVector(-3000,-3000,0);
		protected PVector		    m_ptRoomMax = new PVector(3000,3000,2500);

		protected PVector		    m_ptShadeTopMin = new PVector(-1500, m_ptRoomMax.y+m_fWallThickness,2200);
		protected PVector		    m_ptShadeTopMax = new PVector(1500, m_ptShadeTopMin.y+1000, m_ptShadeTopMin.z+m_fShadeThickness);
		protected PVector m_ptShadeEastMin = new PVector(1250-m_fShadeThickness,m_ptRoomMax.y+m_fWallThickness,700);
		protected PVector		    m_ptShadeEastMax = new PVector(1250, m_ptShadeEastMin.y+700, 2200);
		protected PVector		    m_ptShadeWestMin = new PVector(-1250, m_ptRoomMax.y+m_fWallThickness, 700);
		protected PVector		    m_ptShadeWestMax = new PVector(-1250+m_fShadeThickness, m_ptShadeWestMin.y+700, 2200);

		protected lib3D.BoundingBox3D m_pWindow1 = null;
		protected lib3D.BoundingBox3D m_pRoom = null;
		
	
        /**
         * Constructor
         * @param model
         */
        public ShadingModelRectRoomWithShades(lib3D model)
        {
    		generate(model);
        }

		/**
		 * Initialise the model with predefined data.
		 * Each form is mapped by an Id so it can be looked up later.
		 * @param model the main 3D model to add these elements to
		 */
		public void generate(lib3D model)
		{
			if(model==null)  
			{
				return;
			}

			m_pModel=model;

	        //Add a window opening to the rear wall
	        m_pRoom = m_pModel.new BoundingBox3D();
		    m_pWindow1= m_pModel.new BoundingBox3D();
	        m_pWindow1.ptMin.set(-1000f, m_ptRoomMax.y-m_fWallThickness, 900f);		
	        m_pWindow1.ptMax.set(1000f,  m_ptRoomMax.y, 2100f);		
	        m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
	        m_pWindow1.setAxisInitialised(true);
	        m_pWindow1.setValid(true);

	        //Add to UI
	        gui.DaylightGrid.removeOpenings();
	        gui.DaylightGrid.addOpening(m_pWindow1);
			
			
			//Add the room geometry
	        lib3D.Geometry3D form = model.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelRoom());
	        
			//Room - we create the vertices then use the add facet method to create faces using indices 
			//within the points array. Each vertex takes its position from the model data on update.
			form.addVertex(new ShadedWallCornerMinMaxMin(this, m_pModel)); //0
			form.addVertex(new ShadedWallCornerMaxMaxMin(this, m_pModel)); //1
			form.addVertex(new ShadedWallCornerMaxMaxMax(this, m_pModel)); //2
			form.addVertex(new ShadedWallCornerMinMaxMax(this, m_pModel)); //3
			form.addVertex(new ShadedRoomMinMaxMin(this, m_pModel)); //4
			form.addVertex(new ShadedRoomMaxMaxMin(this, m_pModel)); //5
			form.addVertex(new ShadedRoomMaxMaxMax(this, m_pModel)); //6
			form.addVertex(new ShadedRoomMinMaxMax(this, m_pModel)); //7
			
	        //Window opening 
			form.addVertex(new ShadedWindowOuterMinMin(this, m_pModel)); //8
			form.addVertex(new ShadedWindowOuterMaxMin(this, m_pModel)); //9
			form.addVertex(new ShadedWindowOuterMaxMax(this, m_pModel)); //10
			form.addVertex(new ShadedWindowOuterMinMax(this, m_pModel)); //11
			form.addVertex(new ShadedWindowInnerMinMin(this, m_pModel)); //12
			form.addVertex(new ShadedWindowInnerMaxMin(this, m_pModel)); //13
			form.addVertex(new ShadedWindowInnerMaxMax(this, m_pModel)); //14
			form.addVertex(new ShadedWindowInnerMinMax(this, m_pModel)); //15
			
			//Rear wall
			form.addVertex(new ShadedWallCornerMinMinMin(this, m_pModel)); //16
			form.addVertex(new ShadedWallCornerMaxMinMin(this, m_pModel)); //17
			form.addVertex(new ShadedWallCornerMaxMinMax(this, m_pModel)); //18
			form.addVertex(new ShadedWallCornerMinMinMax(this, m_pModel)); //19
			form.addVertex(new ShadedRoomMinMinMin(this, m_pModel)); //20
			form.addVertex(new ShadedRoomMaxMinMin(this, m_pModel)); //21
			form.addVertex(new ShadedRoomMaxMinMax(this, m_pModel)); //22
			form.addVertex(new ShadedRoomMinMinMax(this, m_pModel)); //23
			
			//Room - create faces
			form.addFacet(QUAD_STRIP, 5,1,21,17,20,16,4,0, 5,1);
			form.addFacet(QUADS, 2,18,17,1);
			form.addFacet(QUADS, 16,17,18,19);
			form.addFacet(QUADS, 0,16,19,3);
			form.addFacet(QUADS, 12,13,9,8);
			form.addFacet(QUADS, 13,14,10,9);
			form.addFacet(QUADS, 14,15,11,10);
			form.addFacet(QUADS, 8,12,15,11).reverse();  //make normals point inwards
			
			//Faces around the window opening
	        form.addFacet(QUAD_STRIP, 0,8,1,9,2,10,3,11,0,8);
			form.addFacet(QUAD_STRIP, 5,13,4,12,7,15,6,14,5,13);

			//Lock the facet position
	        form.setFacetPositionLocked(-97, true);
			
			//Rear wall
			form.addFacet(QUAD_STRIP, 6,2,7,3,23,19,22,18,6,2);
			form.addFacet(QUADS, 5,21,22,6);
			form.addFacet(QUADS, 20,23,22,21);
			form.addFacet(QUADS, 4,7,23,20);
			form.addFacet(QUADS, 6,7,23,22).setHideSurface(true).setShapeSelectable(false);
			form.addFacet(QUADS, 4,5,21,20);
			
			//Detect the edges of the facets
			form.detectEdges();
			
			//Add ground shadow
			m_pModel.addDiffuseGroundShadow(form);	
	
			//Map a key word to the form for lookup later
	        model.addIdToMap("REAR_WALL", form); 


			//Top shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelTopShade());

			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMin.y, m_ptShadeTopMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMin.y, m_ptShadeTopMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMax.y, m_ptShadeTopMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMax.y, m_ptShadeTopMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMin.y, m_ptShadeTopMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMin.y, m_ptShadeTopMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMax.y, m_ptShadeTopMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMax.y, m_ptShadeTopMax.z); } }); //7

			form.addFacet(QUADS, 3,2,1,0);
			form.addFacet(QUADS, 4,5,6,7);
			form.addFacet(QUADS, 0,1,5,4);
			form.addFacet(QUADS, 0,4,7,3);
			form.addFacet(QUADS, 2,3,7,6);
			form.addFacet(QUADS, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        model.addIdToMap("EXAMPLE_FACE", form);
	        model.addIdToMap("TOP_SHADE", form);


			//East shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelEastShade());

			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMin.y, m_ptShadeEastMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMin.y, m_ptShadeEastMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMax.y, m_ptShadeEastMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMax.y, m_ptShadeEastMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMin.y, m_ptShadeEastMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMin.y, m_ptShadeEastMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMax.y, m_ptShadeEastMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMax.y, m_ptShadeEastMax.z); } }); //7

			form.addFacet(QUADS, 3,2,1,0);
			form.addFacet(QUADS, 4,5,6,7);
			form.addFacet(QUADS, 0,1,5,4);
			form.addFacet(QUADS, 0,4,7,3);
			form.addFacet(QUADS, 2,3,7,6);
			form.addFacet(QUADS, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        model.addIdToMap("LEFT_SHADE", form);


			//West shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelWestShade());

			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMin.y, m_ptShadeWestMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMin.y, m_ptShadeWestMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMax.y, m_ptShadeWestMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMax.y, m_ptShadeWestMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMin.y, m_ptShadeWestMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMin.y, m_ptShadeWestMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMax.y, m_ptShadeWestMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMax.y, m_ptShadeWestMax.z); } }); //7

			form.addFacet(QUADS, 3,2,1,0);
			form.addFacet(QUADS, 4,5,6,7);
			form.addFacet(QUADS, 0,1,5,4);
			form.addFacet(QUADS, 0,4,7,3);
			form.addFacet(QUADS, 2,3,7,6);
			form.addFacet(QUADS, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        model.addIdToMap("RIGHT_SHADE", form);
		}
		

		/**
		 * Sets whether the model geometry has its event listeners.
		 * @param use true to use the GeometryEventListeners
		 */
		@Override
		public void useGeometryListeners(boolean use)
		{
			lib3D.Geometry3D form;
			
			if((form = m_pModel.Scene.getChildAsGeometry3D(0)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelRoom());
				}
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(1)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelTopShade());
				}
				
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(2)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelEastShade());
				}
				
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(3)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelWestShade());
				}
				
			}
		}
		

		/**
		 * Updates the extents values from the model to the specified geometry
		 * @param geom   the Geometry to update extents
		 */
		@Override
		public void updateExtents(lib3D.Geometry3D geom)
		{
		  	//Set the extents to the base room
			m_pRoom.reset();
	        m_pRoom.update(m_ptRoomMin.x, m_ptRoomMin.y, m_ptRoomMin.z);
	        m_pRoom.update(m_ptRoomMax.x, m_ptRoomMax.y, m_ptRoomMax.z);
 	        geom.setExtents(m_pRoom);
		}
		

		/**
		 * Gets the wall thickness value
		 * @return  the wall thickness
		 */
		@Override
		public float getWallThickness()
		{
			return m_fWallThickness;
		}
		
		/**
		 * Sets the wall thickness and updates the elements that depend on it
		 * @param thickness
		 */
		@Override
		public void setWallThickness(float thickness)
		{
			float lastWallThickness = m_fWallThickness;

			m_fWallThickness = constrain(thickness,1,1000);
			
			if(!libVars.veryClose(lastWallThickness, m_fWallThickness))
			{
				 //Adjust all the y coordinates
				float dif = m_fWallThickness - lastWallThickness;
				
				//Adjust the shading group
				m_ptShadeEastMin.y+=dif;
				m_ptShadeEastMax.y+=dif;
				m_ptShadeWestMin.y+=dif;
				m_ptShadeWestMax.y+=dif;
				m_ptShadeTopMin.y+=dif;
				m_ptShadeTopMax.y+=dif;
				
				//Adjust the window
				m_pWindow1.ptMin.y=m_ptRoomMax.y - m_fWallThickness;

				//Update all the vertices
		        lib3D.Geometry3D geom = m_pModel.Scene.getChildAsGeometry3D(0);   //room model
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(1);   //top shade model
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(2);   //east shade model
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(3);   //west shade model
		        geom.updateVertices();
		        
				//Update the scene children
				m_pModel.Scene.updateChildren(true);

	        	//Set the extents to the base room
	        	updateExtents(gui.DaylightGrid);   
				
			}
		}
				

		/**
		 * Reset to defaults
		 */
		@Override
		public void reset()
		{
			if(m_pModel==null)
			{
				return;
			}
			
			m_fTolerance = 50.0f; 
			m_fShadeThickness = 100.0f;
			m_fWallThickness = 250.0f;
			
			//Room min/max
			m_ptRoomMin.x = -3000.0f;
			m_ptRoomMax.x = 3000.0f;
			m_ptRoomMax.y = 3000.0f;
			m_ptRoomMin.y = -3000.0f;
			m_ptRoomMax.z = 2500.0f;
			m_ptRoomMin.z = 0.0f;
			
			//Shades
			m_ptShadeTopMin.x = -1500.0f;
			m_ptShadeTopMax.x = 1500.0f;
			m_ptShadeTopMax.y = m_ptRoomMax.y+m_fWallThickness + 1000.0f;  //top shade size
			m_ptShadeTopMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeTopMin.z = 2200.0f;   //top shade height 
			m_ptShadeTopMax.z = m_ptShadeTopMin.z+m_fShadeThickness;  
			m_ptShadeEastMax.x = 1250.0f;
			m_ptShadeEastMin.x = m_ptShadeEastMax.x - m_fShadeThickness;
			m_ptShadeEastMax.y = m_ptRoomMax.y+m_fWallThickness + 700.0f;  //east shade size
			m_ptShadeEastMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeEastMax.z = 2200.0f;  //east shade size
			m_ptShadeEastMin.z = 700.0f;
			m_ptShadeWestMin.x = -1250.0f;
			m_ptShadeWestMax.x = m_ptShadeWestMin.x + m_fShadeThickness;
			m_ptShadeWestMax.y = m_ptRoomMax.y+m_fWallThickness + 700.0f;  //west shade size
			m_ptShadeWestMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeWestMax.z = 2200.0f;   //west shade size
			m_ptShadeWestMin.z = 700.0f;
			
			//Load the window opening, size and location
			m_pWindow1.ptMin.x = -1000f;		
			m_pWindow1.ptMax.x =  1000f;		
	      	m_pWindow1.ptMin.y = m_ptRoomMax.y-m_fWallThickness;		
	        m_pWindow1.ptMax.y =  m_ptRoomMax.y;		
	        m_pWindow1.ptMin.z =  900f;		
	        m_pWindow1.ptMax.z =  2100f;		
	        
	        //Room
	        lib3D.Geometry3D form = m_pModel.Scene.getChildAsGeometry3D(0);
	        form.updateVertices();
			
			//top shade
	        form = m_pModel.Scene.getChildAsGeometry3D(1);
	        form.updateVertices();
			
			//east shade
			form = m_pModel.Scene.getChildAsGeometry3D(2);
			form.updateVertices();
			
			//west shade
			form = m_pModel.Scene.getChildAsGeometry3D(3);
			form.updateVertices();
			
			//Update the scene children
			m_pModel.Scene.updateChildren(true);

        	//Set the extents to the base room
        	updateExtents(gui.DaylightGrid);   

		}


        private class checkModelRoom implements lib3D.IGeometryEventListener {

            public void handleUpdate( lib3D.IGeometry geomInst, boolean recalculate ) {

                if ( m_pModel != null )
                    m_fTolerance = m_pModel.HotSpotManager.getCoordinateSnap();

                if ( m_bApplyDesignRules && geomInst instanceof lib3D.BaseGeometry3D ) {

                    lib3D.BaseGeometry3D geomObject = (lib3D.BaseGeometry3D) geomInst;

                    if (geomObject.getVertexCount() > 23 ) { // room

                        PVector[] vtxArray = new PVector[geomObject.VertexList.size()];
                        vtxArray = geomObject.VertexList.toArray( vtxArray );

                        // special operation for selected room
                        if ( geomInst == gui.SelectionManager.getSelectedGeometry() ) {

                            // handle room changes

                            // roommin.y limits changes to rectangle shape (top side) - and wall thickness
                            if (!lib3D.veryClose(vtxArray[16].y + m_fWallThickness, m_ptRoomMin.y)) {
                                m_ptRoomMin.y = min(vtxArray[16].y + m_fWallThickness, m_ptRoomMax.y - m_fTolerance);
                            } else if (!lib3D.veryClose(vtxArray[20].y, m_ptRoomMin.y)) {
                                m_ptRoomMin.y = min(vtxArray[20].y, m_ptRoomMax.y - m_fTolerance);
                            }


                            // roommax.x limits changes to rectangle shape (right side) - and wall thickness
                            if (!lib3D.veryClose(vtxArray[1].x - m_fWallThickness, m_ptRoomMax.x)) {
                                m_ptRoomMax.x = max(vtxArray[1].x - m_fWallThickness, m_ptRoomMin.x + m_fTolerance);
                            } else if (!lib3D.veryClose(vtxArray[5].x, m_ptRoomMax.x)) {
                                m_ptRoomMax.x = max(vtxArray[5].x, m_ptRoomMin.x + m_fTolerance);
                            }

                            // roommin.x limits changes to rectangle shape (left side) - and wall thickness
                            if (!lib3D.veryClose(vtxArray[0].x + m_fWallThickness, m_ptRoomMin.x)) {
                                m_ptRoomMin.x = min(vtxArray[0].x + m_fWallThickness, m_ptRoomMax.x - m_fTolerance );
                            } else if (!lib3D.veryClose(vtxArray[4].x, m_ptRoomMin.x)) {
                                m_ptRoomMin.x = min(vtxArray[4].x, m_ptRoomMax.x - m_fTolerance );
                            }

                            // roommax.z limits changes to ceiling height
                            if (!lib3D.veryClose(vtxArray[2].z, m_ptRoomMax.z)) {
                                m_ptRoomMax.z = max(vtxArray[2].z, m_ptRoomMin.z + m_fTolerance);
                            }

                            // rooomin.z limits changes to floor height
                            if (!lib3D.veryClose(vtxArray[4].z, m_ptRoomMin.z)) {
                                m_ptRoomMin.z = min(vtxArray[4].z, m_ptRoomMax.z - m_fTolerance);
                            }
                            if ( m_ptRoomMin.z < 0 )
                                m_ptRoomMin.z = 0;


                            // handle window changes

                            // window.min.x limits changes to left side of window -- and variable width walls
                            if ( !lib3D.veryClose( vtxArray[8].x, m_pWindow1.ptMin.x ) ) {
                                m_pWindow1.ptMin.x = constrain(vtxArray[8].x, m_ptRoomMin.x, m_ptRoomMax.x - m_fTolerance);
                                if ( m_pWindow1.ptMax.x < (m_pWindow1.ptMin.x + m_fTolerance) )
                                    m_pWindow1.ptMax.x = m_pWindow1.ptMin.x + m_fTolerance;
                            }
                            // else window.max.x limits changes to right side of window -- and variable width walls
                            else if (!lib3D.veryClose(vtxArray[10].x, m_pWindow1.ptMax.x)) {
                                m_pWindow1.ptMax.x = constrain(vtxArray[10].x, m_ptRoomMin.x + m_fTolerance, m_ptRoomMax.x );
                                if ( m_pWindow1.ptMin.x > (m_pWindow1.ptMax.x - m_fTolerance) )
                                    m_pWindow1.ptMin.x = m_pWindow1.ptMax.x - m_fTolerance;
                            }
                            // else variabale width walls adjust
                            else {
                                m_pWindow1.ptMax.x = constrain(m_pWindow1.ptMax.x, m_ptRoomMin.x + m_fTolerance, m_ptRoomMax.x );
                                m_pWindow1.ptMin.x = constrain(m_pWindow1.ptMin.x, m_ptRoomMin.x, m_ptRoomMax.x - m_fTolerance );
                            }

                            // window.max.z limits changes to top of window -- and ceiling height
                            if ( !lib3D.veryClose( vtxArray[10].z, m_pWindow1.ptMax.z ) ) {
                                m_pWindow1.ptMax.z = constrain(vtxArray[10].z, m_ptRoomMin.z + m_fTolerance, m_ptRoomMax.z);
                                if ( m_pWindow1.ptMin.z > (m_pWindow1.ptMax.z - m_fTolerance) )
                                    m_pWindow1.ptMin.z = m_pWindow1.ptMax.z - m_fTolerance;
                            }
                            // else window.min.z limits changes to bottom of window -- and floor height
                            else if ( !lib3D.veryClose( vtxArray[8].z, m_pWindow1.ptMin.z ) ) {
                                m_pWindow1.ptMin.z = constrain(vtxArray[8].z, m_ptRoomMin.z + 5, m_ptRoomMax.z - m_fTolerance);
                                if ( m_pWindow1.ptMax.z < (m_pWindow1.ptMin.z + m_fTolerance) )
                                    m_pWindow1.ptMax.z = m_pWindow1.ptMin.z + m_fTolerance;
                            }
                            // else variable height walls adjust
                            else {
                                m_pWindow1.ptMin.z = constrain(m_pWindow1.ptMin.z, m_ptRoomMin.z + 5, m_ptRoomMax.z - m_fTolerance );
                                m_pWindow1.ptMax.z = constrain(m_pWindow1.ptMax.z, m_ptRoomMin.z + m_fTolerance, m_ptRoomMax.z );
                            }


                            // TODO- MONITOR ROOM MIN / MAX AND ENFORCE WALL THICKNESSES

                            // TODO-MONITOR WINDOW MIN / MAX AND ENFORCE WALL THICKNESSES

                            m_pWindow1.ptMin.y = m_ptRoomMax.y - m_fWallThickness;
                            m_pWindow1.ptMax.y = m_ptRoomMax.y;

                            updateExtents( gui.DaylightGrid );

                        } // end check selected room


                        geomObject.updateVertices(); // compute extents

                    }
                }
            }
        }


        private class checkModelTopShade implements lib3D.IGeometryEventListener {

            public void handleUpdate( lib3D.IGeometry geomInst, boolean recalculate ) {

                if ( m_bApplyDesignRules && geomInst instanceof lib3D.BaseGeometry3D ) {

                    lib3D.Geometry3D geomObject = (lib3D.Geometry3D) geomInst;

                    if ( geomObject.getVertexCount() > 7 ) { // shade

                        PVector[] vtxArray = new PVector[geomObject.VertexList.size()];
                        vtxArray = geomObject.VertexList.toArray( vtxArray );

                        // special operation for active shade
                        if ( geomInst == gui.SelectionManager.getSelectedGeometry() ) {


                            // shademin.z limits changes to shade height
                            if ( !lib3D.veryClose( vtxArray[4].z - m_fShadeThickness, m_ptShadeTopMin.z) ) {
                                m_ptShadeTopMin.z = constrain( vtxArray[4].z - m_fShadeThickness, m_ptRoomMin.z, m_ptRoomMax.z - m_fShadeThickness );
                            }
                            // shademin.z limits changes to shade height
                            else if ( !lib3D.veryClose( vtxArray[0].z, m_ptShadeTopMin.z) ) {
                                m_ptShadeTopMin.z = constrain( vtxArray[0].z, m_ptRoomMin.z, m_ptRoomMax.z - m_fShadeThickness );
                            }

                            // limit z
                            if ( m_ptShadeTopMin.z < m_ptRoomMin.z ) {
                                m_ptShadeTopMin.z = m_ptRoomMin.z;
                            }
                            m_ptShadeTopMax.z = m_ptShadeTopMin.z + m_fShadeThickness;



                            // shademin.x limits changes to left side
                            if ( !lib3D.veryClose( vtxArray[0].x, m_ptShadeTopMin.x) ) {
                                m_ptShadeTopMin.x = constrain(vtxArray[0].x, m_ptRoomMin.x - m_fWallThickness, m_ptRoomMax.x + m_fWallThickness);
                            }
                            // shademax.x limits changes to right side
                            if ( !lib3D.veryClose( vtxArray[1].x, m_ptShadeTopMax.x) ) {
                                m_ptShadeTopMax.x = constrain(vtxArray[1].x, m_ptRoomMin.x - m_fWallThickness, m_ptRoomMax.x + m_fWallThickness);
                            }

                            // limit width
                            if ( m_ptShadeTopMin.x > (m_ptShadeTopMax.x - m_fShadeThickness ) ) {
                                if ( !lib3D.veryClose(vtxArray[0].x, geomObject.m_pExtents.ptMin.x) ) {
                                    m_ptShadeTopMin.x = m_ptShadeTopMax.x - m_fShadeThickness;
                                } else if ( !lib3D.veryClose(vtxArray[1].x, geomObject.m_pExtents.ptMax.x )) {
                                    m_ptShadeTopMax.x = m_ptShadeTopMin.x + m_fShadeThickness;
                                }
                            }

                            // shademin.y limits changes to south wall
                             if ( !lib3D.veryClose( vtxArray[0].y, m_ptShadeTopMin.y) ) {
                                 m_ptShadeTopMin.y = vtxArray[0].y;
                            }
                             // shademax.y limits changes to outer edge of shade
                            if ( !lib3D.veryClose( vtxArray[2].y, m_ptShadeTopMax.y) ) {
                                 m_ptShadeTopMax.y = vtxArray[2].y;
                            }

                            // limit depth
                            if ( m_ptShadeTopMin.y < m_ptRoomMax.y ) {
                                m_ptShadeTopMin.y = m_ptRoomMax.y;
                            }
                            if ( m_ptShadeTopMin.y > (m_ptShadeTopMax.y - m_fShadeThickness ) ) {
                                if ( !lib3D.veryClose(vtxArray[0].y, geomObject.m_pExtents.ptMin.y) && (m_ptShadeTopMax.y - m_fShadeThickness) >= m_ptRoomMax.y) {
                                    m_ptShadeTopMin.y = m_ptShadeTopMax.y - m_fShadeThickness;
                                } else if ( !lib3D.veryClose(vtxArray[2].y, geomObject.m_pExtents.ptMax.y )) {
                                    m_ptShadeTopMax.y = m_ptShadeTopMin.y + m_fShadeThickness;
                                }
                            }

                        }

                        geomObject.updateVertices(); // compute extents

                    }
                }
            }
        }
		
		private class checkModelEastShade implements lib3D.IGeometryEventListener {
			@Override
			public void handleUpdate(lib3D.IGeometry geomInst, boolean recalculate) {
				if(m_bApplyDesignRules) {
					if(geomInst instanceof lib3D.BaseGeometry3D) {
						lib3D.Geometry3D geomObject = (lib3D.Geometry3D)geomInst;
						if(geomObject.getVertexCount() > 7) {
							PVector[] vtxArray = new PVector[geomObject.VertexList.size()];
							vtxArray = geomObject.VertexList.toArray(vtxArray);
							if(geomInst == gui.SelectionManager.getSelectedGeometry()) {
								if(!lib3D.veryClose(vtxArray[1].x,m_ptShadeEastMax.x)) {
									// A vertex on the top edge has been picked so update what we think is
									// the extent of the shading model accordingly, letting it slide along
									// the wall as you pull it out & away from the wall
									m_ptShadeEastMax.x = constrain(vtxArray[1].x,
											m_ptRoomMin.x-m_fWallThickness+m_fShadeThickness,m_ptRoomMax.x+m_fWallThickness);
								} else if(!lib3D.veryClose(vtxArray[0].x+m_fShadeThickness,m_ptShadeEastMax.x)) {
									// A vertex on the bottom edge has been picked so update what we think is
									// the extent of the shading model accordingly, letting it slide along the wall
									// as you pull it out & away from the wall
									m_ptShadeEastMax.x = constrain(vtxArray[0].x+m_fShadeThickness,
											m_ptRoomMin.x-m_fWallThickness+m_fShadeThickness,m_ptRoomMax.x+m_fWallThickness);
								}
								m_ptShadeEastMin.x = m_ptShadeEastMax.x-m_fShadeThickness;
								// A vertex has been picked so update what we think is
								// the extent of the shading model accordingly
								if(!lib3D.veryClose(vtxArray[0].z,m_ptShadeEastMin.z))
									m_ptShadeEastMin.z = vtxArray[0].z;
								if(!lib3D.veryClose(vtxArray[4].z,m_ptShadeEastMax.z))
									m_ptShadeEastMax.z = vtxArray[4].z;
								if(m_ptShadeEastMin.z < 0)
									m_ptShadeEastMin.z = 0;
								if(m_ptShadeEastMin.z > m_ptShadeEastMax.z-m_fShadeThickness) {
									if(!lib3D.veryClose(vtxArray[0].z,geomObject.m_pExtents.ptMin.z) && (m_ptShadeEastMax.z-m_fShadeThickness >= 0))
										m_ptShadeEastMin.z = m_ptShadeEastMax.z-m_fShadeThickness;
									else if(!lib3D.veryClose(vtxArray[4].z,geomObject.m_pExtents.ptMax.z))
										m_ptShadeEastMax.z = m_ptShadeEastMin.z+m_fShadeThickness;
								}
								if(!lib3D.veryClose(vtxArray[0].y,m_ptShadeEastMin.y))
									m_ptShadeEastMin.y = vtxArray[0].y;
								if(!lib3D.veryClose(vtxArray[2].y,m_ptShadeEastMax.y))
									m_ptShadeEastMax.y = vtxArray[2].y;
								if(m_ptShadeEastMin.y < m_ptRoomMax.y)
									m_ptShadeEastMin.y = m_ptRoomMax.y;
								if(m_ptShadeEastMin.y > m_ptShadeEastMax.y-m_fShadeThickness) {
									if(!lib3D.veryClose(vtxArray[0].y,geomObject.m_pExtents.ptMin.y) && (m_ptShadeEastMax.y-m_fShadeThickness >= m_ptRoomMax.y))
										m_ptShadeEastMin.y = m_ptShadeEastMax.y-m_fShadeThickness;
									else if(!lib3D.veryClose(vtxArray[2].y,geomObject.m_pExtents.ptMax.y))
										m_ptShadeEastMax.y = m_ptShadeEastMin.y+m_fShadeThickness;
								}
							}
							geomObject.updateVertices();
						}
					}
				}
			}
		}
		
		private class checkModelWestShade implements lib3D.IGeometryEventListener {
			@Override
			public void handleUpdate(lib3D.IGeometry geomInst, boolean recalculate) {
				if(m_bApplyDesignRules) {
					if(geomInst instanceof lib3D.BaseGeometry3D) {
						lib3D.Geometry3D geomObject = (lib3D.Geometry3D)geomInst;
						if(geomObject.getVertexCount() > 7) {
							PVector[] vtxArray = new PVector[geomObject.VertexList.size()];
							vtxArray = geomObject.VertexList.toArray(vtxArray);
							if(geomInst == gui.SelectionManager.getSelectedGeometry()) {
								if(!lib3D.veryClose(vtxArray[1].x-m_fShadeThickness,m_ptShadeWestMin.x)) {
									// A vertex on the top edge has been picked so update what we think is
									// the extent of the shading model accordingly, letting it slide along
									// the wall as you pull it out & away from the wall
									m_ptShadeWestMin.x = constrain(vtxArray[1].x-m_fShadeThickness,
											m_ptRoomMin.x-m_fWallThickness,m_ptRoomMax.x+m_fWallThickness-m_fShadeThickness);
								} else if(!lib3D.veryClose(vtxArray[0].x,m_ptShadeWestMin.x)) {
									// A vertex on the bottom edge has been picked so update what we think is
									// the extent of the shading model accordingly, letting it slide along the wall
									// as you pull it out & away from the wall
									m_ptShadeWestMin.x = constrain(vtxArray[0].x,
											m_ptRoomMin.x-m_fWallThickness,m_ptRoomMax.x+m_fWallThickness-m_fShadeThickness);
								}
								m_ptShadeWestMax.x = m_ptShadeWestMin.x+m_fShadeThickness;
								// A vertex has been picked so update what we think is
								// the extent of the shading model accordingly
								if(!lib3D.veryClose(vtxArray[0].z,m_ptShadeWestMin.z))
									m_ptShadeWestMin.z = vtxArray[0].z;
								if(!lib3D.veryClose(vtxArray[4].z,m_ptShadeWestMax.z))
									m_ptShadeWestMax.z = vtxArray[4].z;
								if(m_ptShadeWestMin.z < 0)
									m_ptShadeWestMin.z = 0;
								if(m_ptShadeWestMin.z > m_ptShadeWestMax.z-m_fShadeThickness) {
									if(!lib3D.veryClose(vtxArray[0].z,geomObject.m_pExtents.ptMin.z) && (m_ptShadeWestMax.z-m_fShadeThickness >= 0))
										m_ptShadeWestMin.z = m_ptShadeWestMax.z-m_fShadeThickness;
									else if(!lib3D.veryClose(vtxArray[4].z,geomObject.m_pExtents.ptMax.z))
										m_ptShadeWestMax.z = m_ptShadeWestMin.z+m_fShadeThickness;
								}
								if(!lib3D.veryClose(vtxArray[0].y,m_ptShadeWestMin.y))
									m_ptShadeWestMin.y = vtxArray[0].y;
								if(!lib3D.veryClose(vtxArray[2].y,m_ptShadeWestMax.y))
									m_ptShadeWestMax.y = vtxArray[2].y;
								if(m_ptShadeWestMin.y < m_ptRoomMax.y)
									m_ptShadeWestMin.y = m_ptRoomMax.y;
								if(m_ptShadeWestMin.y > m_ptShadeWestMax.y-m_fShadeThickness) {
									if(!lib3D.veryClose(vtxArray[0].y,geomObject.m_pExtents.ptMin.y) && (m_ptShadeWestMax.y-m_fShadeThickness >= m_ptRoomMax.y))
										m_ptShadeWestMin.y = m_ptShadeWestMax.y-m_fShadeThickness;
									else if(!lib3D.veryClose(vtxArray[2].y,geomObject.m_pExtents.ptMax.y))
										m_ptShadeWestMax.y = m_ptShadeWestMin.y+m_fShadeThickness;
								}
							}
							geomObject.updateVertices();
						}
					}
				}
			}
		}
		  
    }  //ShadingModelRectRoomWithShades
	
	public class ajmSelection implements lib3D.IHotSpot3D, lib3D.IEndDrawEventListener {
		public static final int SELECT_Object = 0;
		public static final int SELECT_Facet  = 1;
		public static final int SELECT_Edge   = 2;
		public static final int SELECT_Vertex = 3;
		/**
		 * A reference to the instance of lib3D that owns this
		 * hotspot.
		 */
		protected lib3D m_pModel = null;
		/**
		 * The center point of the last selected element (a vertex, edge or facet).
		 */
		protected PVector m_pSelectionCenter = new PVector();
		protected lib3D.BoundingBox3D m_pExtents = null;
		protected boolean m_bPickSelecting = false;
		protected int m_iPickListIndex = -1;
		protected lib3D.IGeometry m_pLastSelectedGeometry = null;
		protected SelectedElement m_pLastSelectedElement = new SelectedElement();
		protected PVector m_pLastCenter = new PVector();
		protected lib3D.HotSpotPolar3D m_pHotSpotPolar = null;
		protected lib3D.HotSpot3D m_pHotSpot3D = null;
		/**
		 * Hotspot that draws the cursor and arrows at the current selection
		 * (if any, null otherwise).
		 */
		protected lib3D.BaseHotSpot3D m_pHotSpot = null;
		/**
		 * Kind of element to select: 0 the geometry element itself,
		 * 1 facets, 2 edges, 3 vertices.
		 */
		protected int m_iSelectionMode = SELECT_Facet;
		/**
		 * Which kind of element has actually been selected
		 * (same values as m_iSelectionMode).
		 */
		protected int m_iCurrentSelectionMode = SELECT_Facet;
		/**
		 * The currently selected geometry element, if any.
		 */
		protected lib3D.IGeometry m_pSelectedGeometry = null;
		/**
		 * Keeps track of the exact element selected by the user.
		 */
		protected SelectedElement m_pSelectedElement = new SelectedElement();
		/**
		 * Surface normal of the currently selected surface, if any.
		 */
		protected PVector m_pSurfaceNormal = new PVector();
		/**
		 * Whether or not a normal has been assigned to the current surface.
		 */
		protected boolean m_bHasSurfaceNormal = false;
		protected boolean m_bDebugVertexNumbers = false;

		int m_iDragCounter = 0;											// Drag detection for ajmSelect
		
		protected lib3D.HotSpotPolar3D getHotSpotPolar() { return m_pHotSpotPolar; }
		protected lib3D.HotSpot3D getHotSpot3D() { return m_pHotSpot3D; }
		protected lib3D.BaseHotSpot3D getHotSpot() { return m_pHotSpot; }
		public int getHotSpotTypeIndex() {
			if(m_pHotSpot == m_pHotSpotPolar)
				return (m_pHotSpotPolar.getIsEditable()) ? 1:0;
			else return 2;
		}
		
		protected void useHotSpotPolar() {
			if((m_pHotSpot != m_pHotSpotPolar) || !m_pHotSpotPolar.getIsEditable())
				gui.refreshDisplay();
			m_pHotSpot3D.setVisible(false);
			m_pHotSpotPolar.setIsEditable(true);
			m_pHotSpotPolar.setVisible(hasSelection());
			m_pHotSpotPolar.setVector(m_pSurfaceNormal);
			m_pHotSpotPolar.setModelPosition(m_pSelectionCenter);
			if(!m_pModel.HotSpotManager.isActiveHotSpot(m_pHotSpotPolar))
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpotPolar);
			m_pHotSpot = m_pHotSpotPolar;
			m_pHotSpot.initialise();
		}
		protected void useHotSpotVector() {
			if((m_pHotSpot != m_pHotSpotPolar) || m_pHotSpotPolar.getIsEditable())
				gui.refreshDisplay();
			m_pHotSpot3D.setVisible(false);
			m_pHotSpotPolar.setIsEditable(false);
			m_pHotSpotPolar.setVisible(hasSelection());
			m_pHotSpotPolar.setVector(m_pSurfaceNormal);
			m_pHotSpotPolar.setModelPosition(m_pSelectionCenter);
			if(!m_pModel.HotSpotManager.isActiveHotSpot(m_pHotSpotPolar))
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpotPolar);
			m_pHotSpot = m_pHotSpotPolar;
			m_pHotSpot.initialise();
		}
		protected void useHotSpot3D() {
			if(m_pHotSpot != m_pHotSpot3D)
				gui.refreshDisplay();
			m_pHotSpotPolar.setVisible(false);
			m_pHotSpot3D.setVisible(hasSelection());
			m_pHotSpot3D.setModelPosition(m_pSelectionCenter);
			if(!m_pModel.HotSpotManager.isActiveHotSpot(m_pHotSpot3D))
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot3D);
			m_pHotSpot = m_pHotSpot3D;
			m_pHotSpot.initialise();
		}

		public int getSelectionMode() { return m_iSelectionMode; }
		public void setSelectionMode(int mode) { switch(mode) {
			case SELECT_Object: m_iCurrentSelectionMode = SELECT_Object; m_iSelectionMode = SELECT_Object; break;
			case SELECT_Edge: m_iCurrentSelectionMode = SELECT_Edge; m_iSelectionMode = SELECT_Edge; break;
			case SELECT_Vertex: m_iCurrentSelectionMode = SELECT_Vertex; m_iSelectionMode = SELECT_Vertex; break;
			default: m_iCurrentSelectionMode = SELECT_Facet; m_iSelectionMode = SELECT_Facet; break;
		}}
		public int getCurrentSelectionMode() { return m_iCurrentSelectionMode; }
		
		public boolean hasSelection() { if(m_pSelectedGeometry != null) return true; else return false; }
		public lib3D.IGeometry getSelectedGeometry() { return m_pSelectedGeometry; }
		public SelectedElement getSelectedElement() { return m_pSelectedElement; }
		public PVector getSurfaceNormal() { return m_pSurfaceNormal; }
		public boolean hasValidSurfaceNormal() { return m_bHasSurfaceNormal; }
			
		public boolean getDebugVertexNumbers() { return m_bDebugVertexNumbers; }
		public void setDebugVertexNumbers(boolean state) { m_bDebugVertexNumbers = state; }
		
		/**
		 * Instantiate an instance of ajmSelection helper class.
		 * @param model - active lib3D object to use for selection operations.
		 * @throws NullPointerException
		 */
		public ajmSelection(lib3D model) throws NullPointerException
		{
			// Sanity checks
			if (model == null) throw new NullPointerException("ERROR: ajmSelection() constructor must have a valid lib3D object.");

			// Set the class global instances
			m_pModel = model;

			// Add ourselves to the end-of-draw-handler callback list
			m_pModel.addEndDrawEventListener(this);

			// Create a polar hotspot used for moving the selected object along a geometry element's surface normal
			m_pHotSpot = m_pHotSpotPolar = model.createHotSpotPolar3D().setModelPosition(new PVector(1000, 2000, 1000)).setShowOnlySelectedArrowOnMove(false).setIsEditable(false).setVisible(false).setEventHandler(m_pModel.new HotSpotEventHandler()
			{
				@Override
				public void handleStatusChanged(lib3D.IHotSpot3D hotSpot, libVars.HOTSPOT_STATUS oldStatus, libVars.HOTSPOT_STATUS newStatus)
				{
					if (oldStatus == libVars.HOTSPOT_STATUS.Moved)
					{
						// NOTE: Could possibly add a fade back to non-visibility here
						newStatus = libVars.HOTSPOT_STATUS.Moved;
					}
				}

				@Override
				public boolean handlePositionChanging(lib3D.IHotSpot3D hotSpot, PVector newPos)
				{
					if (m_pModel.HotSpotManager.getActiveAxisArrows() > 1)
						gui.updateSelectionPanel();
					else
					{
						moveSelection(newPos.x - m_pSelectionCenter.x, newPos.y - m_pSelectionCenter.y, newPos.z - m_pSelectionCenter.z);
						newPos.set(m_pSelectionCenter);
					}
					return true;
				}
			});

			// Create a 3D hotspot used for moving the selected object in 3D
			m_pHotSpot3D =  model.createHotSpot3D().setModelPosition(new PVector(1000, 2000, 1000)).setShowOnlySelectedArrowOnMove(false).setVisible(false).setEventHandler(m_pModel.new HotSpotEventHandler()
			{
				@Override
				public void handleStatusChanged(lib3D.IHotSpot3D hotSpot, libVars.HOTSPOT_STATUS oldStatus, libVars.HOTSPOT_STATUS newStatus)
				{
					if (oldStatus == libVars.HOTSPOT_STATUS.Moved)
					{
						// NOTE: Could possibly add a fade back to non-visibility here
						newStatus = libVars.HOTSPOT_STATUS.Moved;
					}
				}

				@Override
				public boolean handlePositionChanging(lib3D.IHotSpot3D hotSpot, PVector newPos)
				{
					moveSelection(newPos.x - m_pSelectionCenter.x, newPos.y - m_pSelectionCenter.y, newPos.z - m_pSelectionCenter.z);
					newPos.set(m_pSelectionCenter);
					return true;
				}
			});
		}

		/**
		 * Toggles between selection modes.  Ensures that, if selecting, there is something to actually select!
		 * @param mode - mode to toggle.
		 * @return new selection mode (or same as mode being pased in) 
		 */
		private int toggleSelectionMode(int mode)
		{
			// Facet mode becomes object mode and every other mode becomes facet mode. Object mode
			// is refused with no selected geometry.
			int result = mode == SELECT_Facet ? SELECT_Object : SELECT_Facet;
			if (result == SELECT_Object && m_pSelectedGeometry == null)
				result = SELECT_Facet;
			return result;
		}

		/**
		 * Changes the current selection mode and update the button icon.
		 * @param mode - mode to set.
		 */
		private void setCurrentSelectionMode(int mode)
		{
			m_iCurrentSelectionMode = mode;
			gui.buttonSelect.setGlyph(gui.menuSelect.getItemImage(mode));
		}

		/**
		 * Toggles the current selection mode.
		 */
		public void swapSelectionMode()
		{
			setCurrentSelectionMode(toggleSelectionMode(m_iCurrentSelectionMode));
		}

		/**
		 * Selects an object or facet (owned by object) with a selection operation (drawing cursor not used!)
		 * @param objName - ID of Geometry3D object to select.
		 * @param facetIndex - Index of facet within object to select (-1 if none).
		 * @return true for successful selection (or deselection) or false otherwise.
		 */
		public boolean selectObject(String objName, int facetIndex)
		{
			lib3D.Geometry3D geomObj = (lib3D.Geometry3D)m_pModel.getById(objName);
			if (geomObj != null)
				return selectObject(0, geomObj, geomObj.getFacet(facetIndex), null);
			else if (m_pLastSelectedGeometry != null)
				return selectObject(0, m_pLastSelectedGeometry,  m_pLastSelectedElement.getFacet(), m_pLastSelectedElement.getEdge());
			return false;
		}
		
		/**
		 * Selects an object or facet (owned by object) with a selection operation (drawing cursor not used!)
		 * @param index - Index of object within selection result list (may not be actual index as selection was not sorted!).
		 * @param geomObj - The object in question.
		 * @param facet - The facet in question (can be null).
		 * @param edge - The edge in question (can be null).
		 * @return true for successful selection (or deselection) or false otherwise.
		 */
		public boolean selectObject(int index, lib3D.IGeometry geomObj, lib3D.Shape3D facet, lib3D.Edge3D edge)
		{
			// Sanity check
			if (geomObj == null)
			{
				clearSelection();
				return false;
			}

			// Update the class global instances
			boolean selectionWasNull = m_pSelectedGeometry == null;
			m_pSelectedGeometry = geomObj;
			m_pSelectedElement.set(facet, edge, null);
			m_iPickListIndex = index;

			// Update the selected object and highlight it
			if (m_pSelectedGeometry != null)
			{
				m_pSelectedElement.updateSelection();
				m_pSurfaceNormal.normalize();
				if (m_pSurfaceNormal.mag() < 0.00001f) m_pSurfaceNormal.set(lib3D.Z_Axis);
				if (m_pHotSpot == m_pHotSpotPolar) m_pHotSpotPolar.setVector(m_pSurfaceNormal);
				m_pHotSpot.setModelPosition(m_pSelectionCenter).setVisible(true).setEnabled(m_pSelectedElement.isSelectionMovable()).initialise();
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot);

				// Update some more necessary instances
				m_pExtents = m_pSelectedGeometry.getExtents();
				m_pLastCenter.set(m_pSelectionCenter);
				m_pLastSelectedGeometry = m_pSelectedGeometry;
				m_pLastSelectedElement.set(m_pSelectedElement);
				gui.handleSelectionChanged();
				return true;
			}

			// We have something selected, but no object containing it?!
			m_pSelectionCenter.set(0, 0, 0);
			m_pLastCenter.set(m_pSelectionCenter);
			if (!selectionWasNull) gui.handleSelectionChanged();
			return false;
		}

		/**
		 * Selects an object or facet (owned by object) with a selection operation (drawing cursor not used!)
		 * @param index - Index of object within selection result list (may not be actual index as selection was not sorted!).
		 * @param hitResult - The object details to display.
		 * @return true for successful selection (or deselection) or false otherwise.
		 */
		public boolean selectObject(int index, lib3D.HitTestResult3D hitResult)
		{
			// Sanity check
			if (hitResult.m_pHitGeometry == null)
			{
				clearSelection();
				return false;
			}

			// Update the class global instances
			boolean selectionWasNull = m_pSelectedGeometry == null;
			m_pSelectedGeometry = hitResult.m_pHitGeometry;
			m_pSelectedElement.set(hitResult.m_pHitFacet, hitResult.m_pHitEdge, hitResult.m_pHitVertex);
			m_iPickListIndex = index;

			// Update the selected object and highlight it
			if (m_pSelectedGeometry != null)
			{
				m_pSelectedElement.updateSelection();
				m_pSurfaceNormal.normalize();
				if (m_pSurfaceNormal.mag() < 0.00001f) m_pSurfaceNormal.set(lib3D.Z_Axis);
				if (m_pHotSpot == m_pHotSpotPolar) m_pHotSpotPolar.setVector(m_pSurfaceNormal);
				m_pHotSpot.setModelPosition(m_pSelectionCenter).setVisible(true).setEnabled(m_pSelectedElement.isSelectionMovable()).initialise();
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot);

				// Update some more necessary instances
				m_pExtents = m_pSelectedGeometry.getExtents();
				m_pLastCenter.set(m_pSelectionCenter);
				m_pLastSelectedGeometry = m_pSelectedGeometry;
				m_pLastSelectedElement.set(m_pSelectedElement);
				gui.handleSelectionChanged();
				return true;
			}

			// We have something selected, but no object containing it?!
			m_pSelectionCenter.set(0, 0, 0);
			m_pLastCenter.set(m_pSelectionCenter);
			if (!selectionWasNull) gui.handleSelectionChanged();
			return false;
		}
		
		/**
		 * Cycles through the selection result list.
		 * @param forwards - true to search forwards or false to go backwards (wrapping both ways).
		 * @return true if selection successful or false otherwise.
		 */
		public boolean selectNextObject(boolean forwards)
		{
			return selectNextObject(m_iPickListIndex, forwards);
		}
		
		/**
		 * Cycles through the selection result list.
		 * @param index - Index offset within selection result list to start cycling from.
		 * @param forwards - true to search forwards or false to go backwards (wrapping both ways).
		 * @return true if selection successful or false otherwise.
		 */
		public boolean selectNextObject(int index, boolean forwards)
		{
			// Find the next hit result with a distance above 0.5
			boolean result = false;
			lib3D.HitTestResult3D hitResult = null;
			lib3D.IGeometry lastSelectedGeometry = m_pSelectedGeometry;
			lib3D.Shape3D lastSelectedFacet = m_pSelectedElement.getFacet();
			lib3D.Edge3D lastSelectedEdge = m_pSelectedElement.getEdge();
			int hitCount = m_pModel.Selection.getHitCount();
			int selectIndex = index;
			for (int i = 0; i < hitCount; ++i)
			{
				// Update the index
				if (forwards)
					++selectIndex;
				else
					--selectIndex;
				if (selectIndex < 0) selectIndex = hitCount - 1;
				if (selectIndex >= hitCount) selectIndex = 0;

				// See if this is a suitable candidate and update if so
				hitResult = m_pModel.Selection.getHitResult(selectIndex);
				if (hitResult != null && hitResult.m_fDistance > 0.5f && selectObject(selectIndex, hitResult.m_pHitGeometry, hitResult.m_pHitFacet, hitResult.m_pHitEdge))
				{
					if (gui.ActiveEvent.isModifierKeyPressed(CONTROL))
						setCurrentSelectionMode(toggleSelectionMode(m_iCurrentSelectionMode));
					else if (m_pSelectedGeometry != lastSelectedGeometry)
						setCurrentSelectionMode(m_iSelectionMode);
					result = true;
					break;
				}
			}

			// Did we actually change the selection object (if so, we'll need to refresh)
			if (lastSelectedGeometry != m_pSelectedGeometry || lastSelectedFacet != m_pSelectedElement.getFacet() || (m_iCurrentSelectionMode == SELECT_Edge && lastSelectedEdge != m_pSelectedElement.getEdge()))
				gui.refreshDisplay();
			return result;
		}

		/**
		 * Clear any current selection.
		 */
		public void clearSelection()
		{
			// Clear the class instances
			boolean needRedraw = m_pSelectedGeometry != null;
			m_pExtents = null;
			m_pSelectedGeometry = null;
			m_pSelectedElement.set(null, null, null);
			setCurrentSelectionMode(m_iSelectionMode);
			m_pSurfaceNormal.set(1, 0, 0);
			m_pSelectionCenter.set(0, 0, 0);
			m_pLastCenter.set(m_pSelectionCenter);
			m_bHasSurfaceNormal = false;
			m_bPickSelecting = false;
			m_iPickListIndex = -1;

			// Deactivate and hide the hotspot object
			if (m_pModel.HotSpotManager.isActiveHotSpot(m_pHotSpot))
				m_pModel.HotSpotManager.setActiveHotSpot(null);
			m_pHotSpot.setVisible(false);

			// If we had selected something, update the GUI
			if (needRedraw)
			{
				gui.handleSelectionChanged();
				gui.refreshDisplay();
			}
		}

		/**
		 * Moves a selection using the surface normal - only works if surface normal available.
		 * @param distance - amount to move by along surface normal vector.
		 * @return true for successful selection movement or false otherwise.
		 */
		public boolean moveSelection(float distance)
		{
			// Sanity check
			if (m_bHasSurfaceNormal)
			{
				PVector movementVector = new PVector(m_pSurfaceNormal.x, m_pSurfaceNormal.y, m_pSurfaceNormal.z);
				movementVector.normalize();
				movementVector.mult(distance);
				movementVector.add(m_pLastCenter);
				movementVector.sub(m_pSelectionCenter);
				return moveSelection(movementVector.x, movementVector.y, movementVector.z);
			}
			return false;
		}

		/**
		 * Moves a selection by the offset defined by the vector transed in.
		 * @param movementVector - offset to move by.
		 * @return true for successful selection movement or false otherwise.
		 */
		public boolean moveSelection(PVector movementVector)
		{
			return movementVector != null ? moveSelection(movementVector.x, movementVector.y, movementVector.z) : false;
		}
		
		/**
		 * Moves a selection to an offset using the movement vector transed in.
		 * @param movX - X movement component.
		 * @param movY - Y movement component.
		 * @param movZ - Z movement component.
		 * @return true for successful selection movement or false otherwise.
		 */
		public boolean moveSelection(float movX, float movY, float movZ)
		{
			// Apply model-space translations
			if (m_pSelectedGeometry != null && (!lib3D.veryClose(movX, 0) || !lib3D.veryClose(movY, 0) || !lib3D.veryClose(movZ, 0)))
			{
				m_pSelectedElement.moveBy(movX, movY, movZ);
				m_pSelectedGeometry.update(true);
				m_pSelectedElement.getGeometricCenter(m_pSelectionCenter);
				gui.refreshDisplay();
				gui.updateSelectionPanel();
				return true;
			}
			return false;
		}

		/**
		 * Gets the total distance moved from the original selection position (negative if moved in opposite direction).
		 * @return distance to move (may be negative).
		 */
		public float getMoveDistance() 
		{
			// Get the basic distance between start/end point
			float distToCentre = m_pLastCenter.dist(m_pSelectionCenter);
			
			// Check if we moved against the surface normal (if so, we flip the distance)
			if (m_bHasSurfaceNormal)
			{
				PVector normalPos = new PVector(m_pSelectionCenter.x + m_pSurfaceNormal.x, m_pSelectionCenter.y + m_pSurfaceNormal.y, m_pSelectionCenter.z + m_pSurfaceNormal.z);
				if (distToCentre > m_pLastCenter.dist(normalPos)) distToCentre = -distToCentre;
			}
			
			// All good!
			return distToCentre;
		}

		/**
		 * Gets the total movement vector to get from the original selection position to its current one.
		 * @return movement vector holding delta's between start and end points.
		 */
		public PVector getMoveVector() 
		{
			return new PVector(m_pSelectionCenter.x - m_pLastCenter.x, m_pSelectionCenter.y - m_pLastCenter.y, m_pSelectionCenter.z - m_pLastCenter.z);
		}	

		// Implementation of the IHotSpot3D interface - this is a simple wrapper around the active hotspot if it exists
		@Override
		public boolean isEnabled()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.isEnabled();
			return false;
		}

		@Override
		public boolean isVisible()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.isVisible();
			return false;
		}

		@Override
		public libVars.HOTSPOT_STATUS getStatus()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.getStatus();
			return libVars.HOTSPOT_STATUS.Normal;
		}

		@Override
		public void updateExtents(lib3D.BoundingBox3D extents)
		{
			if (m_pHotSpot != null)
				m_pHotSpot.updateExtents(extents);
		}

		@Override
		public PVector getModelPosition()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.getModelPosition();
			return new PVector();
		}

		@Override
		public PVector getPreviousModelPosition()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.getPreviousModelPosition();
			return new PVector();
		}

		@Override
		public PVector getCanvasPosition()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.getCanvasPosition();
			return new PVector();
		}

		@Override
		public boolean moveBy(PVector directionVector)
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.moveBy(directionVector);
			return false;
		}

		@Override
		public boolean moveTo(PVector newPos)
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.moveTo(newPos);
			return false;
		}

		@Override
		public PVector calcMovementVector()
		{
			if (m_pHotSpot != null)
				return m_pHotSpot.calcMovementVector();
			return new PVector();
		}

		@Override
		public void initialise()
		{
			if (m_pHotSpot != null)
				m_pHotSpot.initialise();
		}

		@Override
		public boolean handlePointerEvent(libVars.EVENT pointerEvent, int pointerButton, int pointerX, int pointerY)
		{
			boolean result = false;
			if (m_pHotSpot != null)
				result = m_pHotSpot.handlePointerEvent(pointerEvent, pointerButton, pointerX, pointerY);

			// Now deal with object selection using the mouse
			if (pointerButton == LEFT && !result && m_pModel != null)
			{
				switch (pointerEvent)
				{
				// Calls that depend on previous calls (mouse down and mouse up)
				case MouseDown:
					{
						// Set initial states
						m_iDragCounter = 0;
						m_pLastCenter.set(m_pSelectionCenter);
						m_bPickSelecting = true;

						// Set appropriate filters based on the required selection mode
						switch (m_iSelectionMode)
						{
						default:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Facets, libVars.GEOM_FILTER.Edges, libVars.GEOM_FILTER.Vertices);
							break;
						case SELECT_Facet:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Facets);
							break;
						case SELECT_Edge:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Edges);
							break;
						case SELECT_Vertex:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Vertices);
							break;
						}

						// Run the pick selection operation
						int hitCount = m_pModel.Selection.pickSelect();
						m_iPickListIndex = hitCount > 0 ? 0 : -1;
						
						// Refresh display to show the selected element's highlighted state
						gui.refreshDisplay();
						result = true;
					}
					break;

				case MouseUp:
					// Finish a pick selection, or else reactivate the hotspot of the currently selected object
					if (m_bPickSelecting)
					{
						// Sanity check
						if (m_iPickListIndex >= 0 && m_iPickListIndex < m_pModel.Selection.getHitCount())
						{
							// Update the selection object and status
							lib3D.IGeometry lastSelectedGeometry = m_pSelectedGeometry;
							lib3D.Shape3D lastSelectedFacet = m_pSelectedElement.getFacet();
							lib3D.Edge3D lastSelectedEdge = m_pSelectedElement.getEdge();
							lib3D.HitTestResult3D hitResult = m_pModel.Selection.getHitResult(m_iPickListIndex);
							if (hitResult != null && hitResult.m_fDistance > 0.5f && selectObject(m_iPickListIndex, hitResult))
							{
								if (gui.ActiveEvent.isModifierKeyPressed(CONTROL))
									setCurrentSelectionMode(toggleSelectionMode(m_iCurrentSelectionMode));
								else if (m_pSelectedGeometry != lastSelectedGeometry)
									setCurrentSelectionMode(m_iSelectionMode);
							}
							
							// Did we actually change the selection object (if so, we'll need to refresh)
							if (lastSelectedGeometry != m_pSelectedGeometry || lastSelectedFacet != m_pSelectedElement.getFacet() || (m_iCurrentSelectionMode == SELECT_Edge && lastSelectedEdge != m_pSelectedElement.getEdge()))
								gui.refreshDisplay();
						}
						
						// Nothing in the list to select?!
						else
							clearSelection();
					}
					else if (m_pSelectedGeometry != null)
					{
						m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot);
						result = true;
					}
					m_bPickSelecting = false;
					return m_pSelectedGeometry != null;

				case MouseMove:
					// Cycle through selection pick list (use delta so its not just one-at-a-time as its too flipping fast!)
					if (m_bPickSelecting && m_iPickListIndex >= 0 && m_iPickListIndex < m_pModel.Selection.getHitCount())
					{
						// Accumulate the pointer movement
						m_iDragCounter += gui.ActiveEvent.getPointerDelta();

						// Move round the list once the drag threshold is exceeded
						if (abs(m_iDragCounter) > 5 * gui.getAppropriateDragThreshold())
						{
							// Update the index
							if (m_iDragCounter > 0) ++m_iPickListIndex; else --m_iPickListIndex;
							int hitCount = m_pModel.Selection.getHitCount();
							if (m_iPickListIndex < 0) m_iPickListIndex = hitCount - 1;
							if (m_iPickListIndex >= hitCount) m_iPickListIndex = 0;

							// Highlight pick list index object (just refresh display details so this draws it!)
							gui.refreshDisplay();
							m_iDragCounter = 0;
						}
						result = true;
					}
					break;

				// Single calls that call methods directly
				case KeyPress:
					setCurrentSelectionMode(toggleSelectionMode(m_iCurrentSelectionMode));
					break;

				default:
					break;
				}
			}
			return result;
		}


		@Override
		public void handleEndDraw(lib3D model, PGraphics canvas)
		{
			// Debug diagnostics to display vertex used in facet (if doing this)
			if (m_bDebugVertexNumbers && m_pSelectedGeometry != null && m_pSelectedGeometry instanceof lib3D.BaseGeometry3D)
			{
				lib3D.BaseGeometry3D geo = (lib3D.BaseGeometry3D)m_pSelectedGeometry;

				// Just draw all vertices
				if (m_iCurrentSelectionMode == SELECT_Object)
					geo.drawVertexNumbers(null);

				// Just draw vertices for the selected facet
				else
					geo.drawVertexNumbers(m_pSelectedElement.getFacet());
			}
			
			// Highlight the pick list element while pick selecting
			if (m_bPickSelecting && m_iPickListIndex >= 0 && m_iPickListIndex < model.Selection.getHitCount())
			{
				lib3D.HitTestResult3D hitResult = model.Selection.getHitResult(m_iPickListIndex);
				if (hitResult != null && hitResult.m_fDistance > 0.5f)
				{
					// For robustness, we ensure that style is preserved around this
					model.pushStyle();
					m_pSelectedElement.highlight(canvas, hitResult.m_pHitFacet, hitResult.m_pHitEdge, hitResult.m_pHitVertex);
					model.popStyle();
				}
			}
		}
		
		/**
		 * Draw a highlight for the selected geometry object if it exists.
		 * @param canvas - object to draw highlight on.
		 */
		public void highlightGeometry(PGraphics canvas)
		{
			if (m_pSelectedGeometry != null)
			{
				canvas.noStroke();
				canvas.fill(0x33FF0000);
				m_pSelectedGeometry.draw(libVars.RENDER_MODE.Surface, libVars.RENDER_COLOR.None);
				canvas.stroke(0xCCFF0000);
				m_pModel.canvasStrokeWeight(gui.usingLargeHiResDisplay() ? 6 : 4);
				m_pSelectedGeometry.draw(libVars.RENDER_MODE.Outline, libVars.RENDER_COLOR.None);
			}
		}

		/**
		 * Inherited from IHotSpot3D, draws the currently selected
		 * model element.
		 */
		@Override
		public void drawModelPosition() {
			PGraphics canvas = null;
			if (m_pSelectedGeometry != null && m_pModel != null && (canvas = m_pModel.getGraphicsCanvas()) != null) {
				m_pModel.pushStyle();
				m_pModel.disableDepthTest();
				if (m_pSelectedGeometry instanceof lib3D.Geometry3D) {
					lib3D.Geometry3D geo = (lib3D.Geometry3D)m_pSelectedGeometry;
					if (m_iCurrentSelectionMode == SELECT_Object) {
						geo.getExtents().drawDimensions(false);
					}
					else if (m_iCurrentSelectionMode == SELECT_Facet) {
						geo.drawOuterDimensions(null);
					}
					else {
						geo.drawOuterDimensions(m_pSelectedElement.getFacet());
					}
				}
				if (m_iCurrentSelectionMode != SELECT_Object) {
					m_pSelectedElement.highlight(canvas);
				}
				else {
					highlightGeometry(canvas);
				}
				m_pModel.popStyle();
			}
			if (m_pHotSpot != null) {
				if (m_pSelectedElement.isSelectionMovable() || canvas == null) {
					m_pHotSpot.drawModelPosition();
				}
				else {
					drawLock(canvas);
				}
			}
		}

		/**
		 * Inherited from IHotSpot3D, draws the arrows of the hotspot.
		 */
		@Override
		public void drawArrows() {
			if (m_pHotSpot != null) {
				m_pHotSpot.drawArrows();
			}
		}

		/**
		 * Draws a padlock at the hotspot position to show that the
		 * selection cannot be moved.
		 * @param canvas drawing brush.
		 */
		protected void drawLock(PGraphics canvas) {
			int strokeColor = canvas.strokeColor;
			float scale = 4.0f * m_pModel.getRelativePointSize();
			float lineWeight = canvas.strokeWeight;
			m_pModel.canvasStrokeWeight(lineWeight / scale);
			canvas.pushMatrix();
			canvas.translate(m_pHotSpot.m_pModelPosition.x, m_pHotSpot.m_pModelPosition.y, m_pHotSpot.m_pModelPosition.z);
			canvas.scale(scale);
			canvas.fill(lib3D.transparentColor(m_pModel.DisplaySettings.getCursorColor(), 255));
			canvas.beginShape(QUADS);
				canvas.vertex(-0.5f, -0.25f, -0.6f);
				canvas.vertex(0.5f, -0.25f, -0.6f);
				canvas.vertex(0.5f, -0.25f, 0.2f);
				canvas.vertex(-0.5f, -0.25f, 0.2f);
				canvas.vertex(-0.5f, 0.25f, -0.6f);
				canvas.vertex(-0.5f, -0.25f, -0.6f);
				canvas.vertex(-0.5f, -0.25f, 0.2f);
				canvas.vertex(-0.5f, 0.25f, 0.2f);
				canvas.vertex(0.5f, 0.25f, -0.6f);
				canvas.vertex(-0.5f, 0.25f, -0.6f);
				canvas.vertex(-0.5f, 0.25f, 0.2f);
				canvas.vertex(0.5f, 0.25f, 0.2f);
				canvas.vertex(0.5f, -0.25f, -0.6f);
				canvas.vertex(0.5f, 0.25f, -0.6f);
				canvas.vertex(0.5f, 0.25f, 0.2f);
				canvas.vertex(0.5f, -0.25f, 0.2f);
				canvas.vertex(-0.5f, -0.25f, 0.2f);
				canvas.vertex(0.5f, -0.25f, 0.2f);
				canvas.vertex(0.5f, 0.25f, 0.2f);
				canvas.vertex(-0.5f, 0.25f, 0.2f);
				canvas.vertex(0.5f, -0.25f, -0.6f);
				canvas.vertex(-0.5f, -0.25f, -0.6f);
				canvas.vertex(-0.5f, 0.25f, -0.6f);
				canvas.vertex(0.5f, 0.25f, -0.6f);
				canvas.vertex(-0.3f, 0.1f, 0.2f);
				canvas.vertex(-0.3f, -0.1f, 0.2f);
				canvas.vertex(-0.3f, -0.1f, 0.6f);
				canvas.vertex(-0.3f, 0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.2f);
				canvas.vertex(-0.2f, 0.1f, 0.2f);
				canvas.vertex(-0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.2f, -0.1f, 0.5f);
				canvas.vertex(0.3f, -0.1f, 0.2f);
				canvas.vertex(0.3f, 0.1f, 0.2f);
				canvas.vertex(0.3f, 0.1f, 0.6f);
				canvas.vertex(0.3f, -0.1f, 0.6f);
				canvas.vertex(0.3f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.7f);
				canvas.vertex(0.2f, -0.1f, 0.7f);
				canvas.vertex(0.3f, -0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.2f);
				canvas.vertex(0.2f, -0.1f, 0.2f);
				canvas.vertex(0.2f, -0.1f, 0.5f);
				canvas.vertex(0.2f, 0.1f, 0.5f);
				canvas.vertex(0.2f, -0.1f, 0.5f);
				canvas.vertex(0.1f, -0.1f, 0.6f);
				canvas.vertex(0.1f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.2f, -0.1f, 0.7f);
				canvas.vertex(0.2f, -0.1f, 0.7f);
				canvas.vertex(0.2f, 0.1f, 0.7f);
				canvas.vertex(-0.2f, 0.1f, 0.7f);
				canvas.vertex(-0.3f, -0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.7f);
				canvas.vertex(-0.2f, 0.1f, 0.7f);
				canvas.vertex(-0.3f, 0.1f, 0.6f);
				canvas.vertex(-0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.1f, 0.1f, 0.6f);
				canvas.vertex(-0.1f, -0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.5f);
				canvas.vertex(-0.1f, -0.1f, 0.6f);
				canvas.vertex(0.1f, -0.1f, 0.6f);
				canvas.vertex(0.1f, 0.1f, 0.6f);
				canvas.vertex(-0.1f, 0.1f, 0.6f);
			canvas.endShape();
			canvas.noStroke();
			canvas.beginShape(QUADS);
				canvas.vertex(-0.3f, 0.1f, 0.2f);
				canvas.vertex(-0.2f, 0.1f, 0.2f);
				canvas.vertex(-0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.3f, 0.1f, 0.6f);
				canvas.vertex(-0.3f, 0.1f, 0.6f);
				canvas.vertex(-0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.1f, 0.1f, 0.6f);
				canvas.vertex(-0.2f, 0.1f, 0.7f);
				canvas.vertex(-0.1f, 0.1f, 0.6f);
				canvas.vertex(0.1f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.7f);
				canvas.vertex(-0.2f, 0.1f, 0.7f);
				canvas.vertex(0.2f, 0.1f, 0.7f);
				canvas.vertex(0.1f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.5f);
				canvas.vertex(0.3f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.2f);
				canvas.vertex(0.3f, 0.1f, 0.2f);
				canvas.vertex(0.3f, 0.1f, 0.6f);
				canvas.vertex(0.2f, 0.1f, 0.5f);
				canvas.vertex(-0.3f, -0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.5f);
				canvas.vertex(-0.2f, -0.1f, 0.2f);
				canvas.vertex(-0.3f, -0.1f, 0.2f);
				canvas.vertex(-0.2f, -0.1f, 0.7f);
				canvas.vertex(-0.1f, -0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.5f);
				canvas.vertex(-0.3f, -0.1f, 0.6f);
				canvas.vertex(-0.2f, -0.1f, 0.7f);
				canvas.vertex(0.2f, -0.1f, 0.7f);
				canvas.vertex(0.1f, -0.1f, 0.6f);
				canvas.vertex(-0.1f, -0.1f, 0.6f);
				canvas.vertex(0.3f, -0.1f, 0.6f);
				canvas.vertex(0.2f, -0.1f, 0.5f);
				canvas.vertex(0.1f, -0.1f, 0.6f);
				canvas.vertex(0.2f, -0.1f, 0.7f);
				canvas.vertex(0.2f, -0.1f, 0.5f);
				canvas.vertex(0.3f, -0.1f, 0.6f);
				canvas.vertex(0.3f, -0.1f, 0.2f);
				canvas.vertex(0.2f, -0.1f, 0.2f);
			canvas.endShape();
			canvas.stroke(strokeColor);
			canvas.popMatrix();
			m_pModel.canvasStrokeWeight(lineWeight);
		}

		/**
		 * Internal class for keeping references to the
		 * currently selected element of a geometric object.
		 */
		protected class SelectedElement {

			/**
			 * Default constructor.
			 */
			public SelectedElement() {
			}

			/**
			 * Copy constructor.
			 * @param elem instance to copy.
			 */
			public SelectedElement(SelectedElement elem) {
				set(elem);
			}

			/**
			 * Copies the values of elem to this object.
			 * @param elem instance to copy.
			 */
			public void set(SelectedElement elem) {
				if (elem != null) {
					m_pFacet = elem.m_pFacet;
					m_pEdge = elem.m_pEdge;
					m_pVertex = elem.m_pVertex;
				}
			}

			/**
			 * Copies the parameter values to this object.
			 * @param facet source facet.
			 * @param edge source edge.
			 * @param vtx source vertex.
			 * @return this instance.
			 */
			public SelectedElement set(lib3D.Shape3D facet, lib3D.Edge3D edge, lib3D.Vertex3D vtx) {
				m_pFacet = facet;
				m_pEdge = edge;
				m_pVertex = vtx;
				return this;
			}
			/**
			 * Reference to the currently selected Shape3D, if any,
			 * null otherwise.
			 */
			protected lib3D.Shape3D m_pFacet = null;
			
			/**
			 * Returns a reference to the currently selected Shape3D,
			 * if any, null otherwise.
			 * @return a reference to the currently selected Shape3D,
			 * if any, null otherwise.
			 */
			public lib3D.Shape3D getFacet() {
				return m_pFacet;
			}
			/**
			 * Reference to the currently selected Edge3D, if any,
			 * null otherwise.
			 */
			protected lib3D.Edge3D m_pEdge = null;
			
			/**
			 * Returns a reference to the currently selected Edge3D instance,
			 * if any, null otherwise.
			 * @return a reference to the currently selected Edge3D instance,
			 * if any, null otherwise.
			 */
			public lib3D.Edge3D getEdge() {
				return m_pEdge;
			}
			/**
			 * Reference to the currently selected Vertex3D, if any,
			 * null otherwise.
			 */
			protected lib3D.Vertex3D m_pVertex = null;
			
			/**
			 * Returns a reference to the currently selected Vertex3D,
			 * if any, null otherwise.
			 * @return a reference to the currently selected Vertex3D,
			 * if any, null otherwise.
			 */
			public lib3D.Vertex3D getVertex() {
				return m_pVertex;
			}
			
			/**
			 * Updates the ajmSelection hotspot with the currently selected
			 * geometric entity (facet, edge or vertex) or the entire 
			 * geometry element itself.
			 * @return true if successful, false otherwise.
			 */
			public boolean updateSelection() {
				//use the most specific info we can get
				if (m_pVertex != null || (m_iSelectionMode == 3 && m_pVertex != null)) {
					m_pSelectionCenter.set(m_pVertex);
					m_pSurfaceNormal.set(lib3D.Z_Axis);
					m_bHasSurfaceNormal = false;
				}
				else if (m_pEdge != null || (m_iSelectionMode == 2 && m_pEdge != null)) {
					m_pEdge.getMidPoint(m_pSelectionCenter);
					m_pSurfaceNormal.set(lib3D.Z_Axis);
					m_bHasSurfaceNormal = false;
				}
				else if (m_pFacet != null || (m_iSelectionMode == 1 && m_pFacet != null)) {
					m_pFacet.getGeometricCenter(m_pSelectionCenter);
					m_pFacet.getSurfaceNormal(m_pSurfaceNormal);
					m_bHasSurfaceNormal = m_pFacet.isPlanar();
				}
				else if (m_pSelectedGeometry != null) {
					m_pSelectedGeometry.getGeometricCenter(m_pSelectionCenter);
					m_pSelectedGeometry.getSurfaceNormal(m_pSurfaceNormal);
					m_bHasSurfaceNormal = m_pSelectedGeometry.isPlanar();
					m_pFacet = null;
					m_pEdge = null;
					return true;
				}
				else {
					return false;
				}
				return true;
			}
			
			/**
			 * Moves the selection by the given amounts along the x, y and z axes.
			 * @param dx amount to move along the x axis.
			 * @param dy amount to move along the y axis.
			 * @param dz amount to move along the z axis.
			 * @return true if successful, false otherwise.
			 */
			public boolean moveBy(float dx, float dy, float dz) {
				if (m_iCurrentSelectionMode != SELECT_Object) {
					if (m_pVertex != null || (m_iCurrentSelectionMode == 3 && m_pVertex != null)) {
						m_pVertex.moveBy(dx, dy, dz);
						return true;
					}
					else if (m_pEdge != null || (m_iCurrentSelectionMode == 2 && m_pEdge != null)) {
						m_pEdge.moveBy(dx, dy, dz);
						return true;
					}
					else if (m_pFacet != null || (m_iCurrentSelectionMode == 1 && m_pFacet != null)) {
						m_pFacet.moveBy(dx, dy, dz);
					 	return true;
					}
				}
				if (m_pSelectedGeometry != null) {
					m_pSelectedGeometry.moveBy(dx, dy, dz);
					return true;
				}
				return false;
			}
			
			/**
			 * Copies the geometric center of the current selection to result.
			 * @param result receives the coordinates of the geometric center.
			 * @return true if a geometric center can be found, false otherwise.
			 */
			public boolean getGeometricCenter(PVector result) {
				if (m_pVertex != null || (m_iCurrentSelectionMode == 3 && m_pVertex != null)) {
					result.set(m_pVertex);
				}
				else if (m_pEdge != null || (m_iCurrentSelectionMode == 2 && m_pEdge != null)) {
					m_pEdge.getMidPoint(result);
				}
				else if (m_pFacet != null || (m_iCurrentSelectionMode == 1 && m_pFacet != null)) {
					m_pFacet.getGeometricCenter(result);
				}
				else if (m_pSelectedGeometry != null) {
					m_pSelectedGeometry.getGeometricCenter(result);
				}
				else {
					return false;
				}
				return true;
			}
			
			/**
			 * Indicates whether the selected facet is movable.
			 * @return true if the selection is movable, false otherwise.
			 */
			public boolean isSelectionMovable() {
				if (m_pFacet == null || !m_pFacet.getShapePositionLocked()) {
					return true;
				}
				return false;
			}
			
			/**
			 * Draws the selected entity using the given brush.
			 * @param canvas drawing brush.
			 */
			protected void highlight(PGraphics canvas) {
				if (m_pVertex != null) {
					highlightVertex(canvas, m_pVertex);
				}
				else if (m_pEdge != null) {
					highlightEdge(canvas, m_pEdge);
				}
				else if (m_pFacet != null) {
					highlightFacet(canvas, m_pFacet);
				}
			}
			
			/**
			 * Draws the most specific of the given entities using the given brush.
			 * @param canvas drawing brush.
			 * @param facet selected facet.
			 * @param edge selected edge.
			 * @param vtx selected vertex.
			 */
			protected void highlight(PGraphics canvas, lib3D.Shape3D facet, lib3D.Edge3D edge, lib3D.Vertex3D vtx) {
				if (vtx != null) {
					highlightVertex(canvas, vtx);
				}
				else if (edge != null) {
					highlightEdge(canvas, edge);
				}
				else if (facet != null) {
					highlightFacet(canvas, facet);
				}
			}
	
			/**
			 * Draws facet using the given brush, filled with a semi-transparent red and,
			 * if it is the selected facet, going over the perimeter with a red line.
			 * @param canvas drawing brush.
			 * @param facet facet to draw.
			 */
			protected void highlightFacet(PGraphics canvas, lib3D.Shape3D facet) {
				if (canvas != null && facet != null) {
					canvas.noStroke();
					canvas.fill(0x44FF0000);
					facet.drawSurface();
					if (facet == m_pFacet) {
						canvas.noFill();
						m_pModel.canvasStrokeWeight(gui.usingLargeHiResDisplay() ? 6 : 4);
						canvas.stroke(0xCCFF0000);
						facet.drawOutline();
					}
				}
			}
			
			/**
			 * Draws edge using the given brush as semi-transparent red lines,
			 * then marks its points with a thicker stroke.
			 * @param canvas drawing brush.
			 * @param edge edge to draw.
			 */
			protected void highlightEdge(PGraphics canvas, lib3D.Edge3D edge) {
				if (canvas != null && edge != null) {
					canvas.noFill();
					int extraWeight = gui.usingLargeHiResDisplay() ? 4 : 2;
					m_pModel.canvasStrokeWeight(max(2.0f, m_pModel.DisplaySettings.getStrokeWeight()) + extraWeight);
					canvas.stroke(edge == m_pEdge ? 0xCCFF0000 : 0x66FF0000);
					canvas.beginShape(LINES);
						edge.drawOutline();
					canvas.endShape();
					m_pModel.canvasStrokeWeight(2.0f * canvas.strokeWeight);
					canvas.beginShape(POINTS);
						edge.drawOutline();
					canvas.endShape();
				}
			}
			
			/**
			 * Draws vtx using the given brush as a large semi-transparent red point.
			 * @param canvas drawing brush.
			 * @param vtx vertex to draw.
			 */
			protected void highlightVertex(PGraphics canvas, lib3D.Vertex3D vtx) {
				if (canvas != null && vtx != null) {
					canvas.noFill();
					int extraWeight = gui.usingLargeHiResDisplay() ? 6 : 3;
					m_pModel.canvasStrokeWeight((max(2.0f, m_pModel.DisplaySettings.getStrokeWeight()) + extraWeight) * 2.0f);
					canvas.stroke(vtx == m_pVertex ? 0xCCFF0000 : 0x66FF0000);
					canvas.beginShape(POINTS);
						canvas.vertex(vtx.x, vtx.y, vtx.z);
				    canvas.endShape();
				}
			}
		}
	}
	/**
	 * Runs the application.
	 * @param passedArgs a String[] that contains any parameters
	 * passed on the command line.
	 */
	public static void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "DaylightAnalysis" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		}
		else {
			PApplet.main(appletArgs);
		}
	}


	  // GUI Class
	
	// ****************************** GUI Component Class </editor-fold>
	
	
}
