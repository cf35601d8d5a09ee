import processing.core.PApplet;
import processing.core.PVector;

/**
 * ajmGui is an inner class, so it uses this sketch's width, height, frameRate, loadImage and link
 * directly.
 */
public class DaylightAnalysis extends PApplet {

	//Widgets: Main Interface
	public class ajmGui extends libGui //Extended GUI class to include daylight-specific interface elements
	{
		//Model, calculation and selection objects
		public final lib3D Model;
		/**
		 * ShadingModel, DaylightGrid and SelectionManager start null and must be set before
		 * createInterfaceItems runs. That method registers SelectionManager and reads the grid and
		 * shading model for the sliders' starting values.
		 */
		public IShadingModel ShadingModel = null;
		public ajmGrid DaylightGrid = null;
		public ajmSelection SelectionManager = null;
		/**
		 * Created in createInterfaceItems at (0, 0, 755) and moved back to the same point by
		 * Return to Factory Settings.
		 */
		public lib3D.HotSpot3D hotspotSensor = null;
		public ajmLegendImage legendImage = null;

		//Selection panel
		public GInfoPanel panelSelection = null;
		public GValueEditor editHotSpotX = null;
		public GValueEditor editHotSpotY = null;
		public GValueEditor editHotSpotZ = null;
		public GButton buttonHotSpotRel = null;
		public GTabList tablistHotSpotType = null;
		public GPanel panelHotSpotType = null;
		public GGlyph glyphAbs = null;
		public GGlyph glyphRel = null;

		//Toolbar buttons
		public GButton buttonOptions = null;
		public GButton buttonModel = null;
		public GButton buttonColour = null;
		public GButton buttonSelect = null;
		public GButton buttonViewSelector = null;
		public GButton buttonDisplay = null;
		public GButton buttonHelp = null;
		public GButton buttonDaylightSettings = null;
		public GButton buttonInternalReflections = null;
		public GButton buttonProtractors = null;
		public GButton buttonOverlay3D = null;
		public GButton buttonDisplaceGrid = null;

		//Menus
		public GMenu menuOptions = null;
		/**
		 * These item indices stay -1 until createInterfaceItems builds the menus. The Options
		 * handler adds offsets to them to reach neighbouring items.
		 */
		public int iMenuItemOptionsCalc = -1;
		public int iMenuItemOptionsCmds = -1;
		public int iMenuItemOptionsPref = -1;
		public int iMenuItemColors = -1;
		public GMenu menuModel = null;
		public GMenu menuColour = null;
		public GMenu menuSelect = null;
		public GMenu menuHelp = null;

		//View selection panel
		public GPanel panelViewSelector = null;
		public GButton buttonViewPersp = null;
		public GButton buttonViewDown = null;
		public GButton buttonViewAxon = null;
		public GButton buttonViewPlan = null;
		public GButton buttonViewLeft = null;
		public GButton buttonViewRight = null;
		public GButton buttonViewFront = null;
		public GButton buttonViewRear = null;
		public GButton buttonViewFit = null;
		public GButton buttonViewReset = null;
		public GSlider sliderViewAzi = null;
		public GSlider sliderViewAlt = null;
		public GSlider sliderViewZoom = null;
		public GSlider sliderViewAngle = null;
		public GButton buttonAutoRotate = null;
		public GButton buttonSlowDown = null;

		//Display panel
		public GTabPanel panelDisplay = null;
		public GLabel labelShadows = null;
		public GCheckBox toggleGroundShadows = null;
		public GCheckBox toggleDiffuseShadows = null;
		public GButtonSlider sliderGroundShadows = null;
		public GLabel labelGndGrid = null;
		public GCheckBox toggleGndGrid = null;
		public GCheckBox toggleGndGrid2D = null;
		public GButtonSlider sliderGndGrid = null;
		public GButtonSlider sliderGndGridSecondLines = null;
		public GLabel labelSurface = null;
		public GCheckBox toggleLights = null;
		public GButtonSlider sliderDirect = null;
		public GButtonSlider sliderAmbient = null;
		public GButtonSlider sliderGlobalTransparency = null;
		public GLabel labelOutlines = null;
		public GCheckBox toggleSilhouette = null;
		public GButtonSlider sliderSilhouetteWeight = null;
		public GButtonSlider sliderStrokeWeight = null;
		public GLabel labelOpenGL = null;
		public GCheckBox toggleLineOffset = null;
		public GLabel labelDrafting = null;
		public GCheckBox toggleDrafting = null;
		public GCheckBox toggleDraftOverlay = null;
		public GButtonSlider sliderDraftExtensions = null;
		public GButtonSlider sliderDraftOpacity = null;
		public GLabel labelSketchiness = null;
		public GCheckBox toggleSketch = null;
		public GCheckBox toggleSketchAnimate = null;
		public GButtonSlider sliderSegments = null;
		public GButtonSlider sliderJitter = null;
		public GLabel labelDimensions = null;
		public GCheckBox toggleDimSphere = null;
		public GCheckBox toggleDimViewFollow = null;
		public GLabel labelDimFormat = null;
		public GCheckBox toggleDimImperial = null;
		public GButtonSlider sliderDimDecimals = null;
		public GButtonSlider sliderDimColor = null;
		
		//Create all interface items
		public void createInterfaceItems() {
			//Icons
			GGlyph iconTick = new GGlyph(loadAppropriateImageSize("icon_tick_", ".png")).setVerticalStateCount(4);
			GGlyph iconCheck = new GGlyph(loadAppropriateImageSize("icon_check_", ".png")).setVerticalStateCount(4).setTransparentMargin(1);
			GGlyph iconBigTick = new GGlyph(loadAppropriateImageSize("icon_tick_bigger_", ".png")).setVerticalStateCount(4);
			GGlyph iconOptions = new GGlyph(loadAppropriateImageSize("icon_options_", ".png"));
			GGlyph iconModelSite = new GGlyph(loadAppropriateImageSize("icon_model_site_", ".png"));
			GGlyph iconModelWindow = new GGlyph(loadAppropriateImageSize("icon_model_window_", ".png"));
			GGlyph iconColorShade = new GGlyph(loadAppropriateImageSize("icon_color_shade_", ".png"));
			GGlyph iconColorObject = new GGlyph(loadAppropriateImageSize("icon_color_object_", ".png"));
			GGlyph iconColorSolar = new GGlyph(loadAppropriateImageSize("icon_color_solar_", ".png"));
			GGlyph iconSelectObj = new GGlyph(loadAppropriateImageSize("icon_select_face_", ".png"));
			GGlyph iconSelectAll = new GGlyph(loadAppropriateImageSize("icon_select_object_", ".png"));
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
			glyphRel = new GGlyph(loadAppropriateImageSize("icon_move_rel_", ".png"));
			
			//Get interface font sizes
			loadAppropriateFontSizes("ArialMT-", "Arial-BoldMT-", "Architect-", "Architect-");
			
			//Calculate appropriate dimensions
			iGap = getAppropriatePointSize();
			
			//Clear interface
			clearWidgets();

			//Base dimensions
			int iButtonItemHeight = getAppropriateItemSize();
			// Height is read only once here. Every panel position and the legend height below are
			// worked out from this value.
			int iScreenHeight = height;
			
			//Workspace layout
			ActiveWorkspace.setLayoutStrategy(LAYOUT.Alignment,0,true).setLayoutSpacing(iGap);
			//-----------------------------------------------
			
			//Create hotspot sensor
			hotspotSensor = Model.new HotSpot3D().setModelPosition(0,0,755).setShowOnlySelectedArrowOnMove(true).
					setEventHandler(Model.new HotSpotEventHandler() {
				@Override
				public void handleStatusChanged(IHotSpot3D hotspot, HOTSPOT_STATUS oldStatus, HOTSPOT_STATUS newStatus) {
					// A move refreshes the panel values. When the sensor drops from Selected to
					// Hovered, any model selection is cleared and the panel is refreshed.
					if (newStatus == HOTSPOT_STATUS.Moved) updateSelectionPanel();
					else if (newStatus == HOTSPOT_STATUS.Hovered && oldStatus == HOTSPOT_STATUS.Selected) {
						if (SelectionManager.hasSelection()) SelectionManager.clearSelection();
						updateSelectionPanel();
					}
					if (oldStatus == HOTSPOT_STATUS.Moved);
				}
				@Override
				public boolean handlePositionChanging(IHotSpot3D hotspot, PVector newPosition) {
					//Exclude any points below ground level
					if (newPosition.z<0) newPosition.z=0;
					// The z clamp above edits newPosition in place. Returning true accepts the
					// move with that clamped point, so the sensor never goes below z = 0.
					return true; //Process normally
				}
			});
			
			//Add both sensor and selection manager to arrow controls
			Model.HotSpotManager.add(hotspotSensor);
			Model.HotSpotManager.add(SelectionManager);
			
			//Selection panel
			//----------------------------------------
			panelSelection = new GInfoPanel("\bSHADING SENSOR").addTo(ActiveWorkspace,iGap,iGap+iButtonItemHeight+iGap,iGap+5*iButtonItemHeight,iGap+iButtonItemHeight+4*iButtonItemHeight+iGap*3).setLayoutStrategy(LAYOUT.Column,-99,false).setPadding(iGap);
			panelHotSpotType = (GPanel)new GPanel().addTo(panelSelection, ALIGN.None).setLayoutStrategy(LAYOUT.Row, 0 , false).setHeight(iButtonItemHeight + 2*iGap).showBackground(false).setPadding(0);
			tablistHotSpotType = ((GTabList)new GTabList().addTo(panelHotSpotType, ALIGN.TopLeft).setAlignContent(ALIGN.Center).setSize(iButtonItemHeight*4-iGap*3,iButtonItemHeight).setDescription("Editor type.").setMarginBottom(iGap*2)).setArrowAlign(BOTTOM).setArrowSize(-1.5f).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Tab indices follow the order in which the three items are added below: 0 is
					// vector, 1 is polar, 2 is 3D. Reordering those addItem calls changes which
					// editor each tab selects. The default case covers any other index.
					switch (tablistHotSpotType.getSelectedItemIndex()) {
						case 0 : SelectionManager.useHotSpotVector(); break;
						case 1 : SelectionManager.useHotSpotPolar(); break;
						case 2 : SelectionManager.useHotSpot3D(); break;
						default: break;
					}
					// Geometry listeners stay on only for the vector editor (tab 0) and are
					// switched off for the polar and 3D editors.
					ShadingModel.useGeometryListeners(tablistHotSpotType.getSelectedItemIndex() == 0);
					updateSelectionPanel();
					return true;
				}});
			buttonHotSpotRel = (GButton)new GButton().addTo(panelHotSpotType, ALIGN.TopLeft).setSize(iButtonItemHeight,iButtonItemHeight).setDescription("Toggle absolute position\nor relative displacement.").setGlyph(glyphAbs).setGlyphAlignment(CENTER,CENTER,0,0).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					//Toggle mode and update
					m_bHotSpotEditRelative = !m_bHotSpotEditRelative;
					buttonHotSpotRel.setGlyph(m_bHotSpotEditRelative ? glyphRel : glyphAbs);
					// -1 is not a tab index (tabs are 0 to 2), so it can never equal whichever
					// editor type is active.
					m_iLastHotSpotType = -1; //Invalidate type of last control
					updateSelectionPanel();
					return true;
				}});
	
			//Tabs for each type of editor
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_vector_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "Vector editor.");
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_polar_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "Polar editor.");
			tablistHotSpotType.addItem(new GGlyph(loadAppropriateImageSize("icon_hotspot_3d_", ".png")),"", LISTITEM_TYPE.Selectable, iButtonItemHeight, "3D editor.");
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
				@Override
				public boolean handleAction(ACTION action) {
					// A delayed click is posted, replacing any pending one. A run of value
					// changes, such as holding an increment button, therefore ends in one delayed
					// redraw rather than one redraw per step.
					if (action == ACTION.VALUE_CHANGED) ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX,EVENT.POINTER_CLICKED,500);
					editHotSpotValue();
					return true;
				}}).setEventListener(new GWidgetEventListener() {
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
					// Only editHotSpotX has the listener that redraws on POINTER_CLICKED. The Y
					// editor posts its delayed click to X so that it reaches that redraw.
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
					// As with Y, the Z editor routes its delayed click through editHotSpotX, which
					// holds the only redraw listener.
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
					// iMenuItemOptionsCmds + 1 is the "Use Large Buttons and Fonts" item, because
					// it is added straight after the left-handed item. Inserting an item between
					// the two moves this tick onto the wrong entry.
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
					// Items 5 and 6 are Previous Hit and Next Hit. Items 0 to 3 are the selection
					// modes and 4 is the separator. Both hit items are enabled only while
					// something is selected.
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
					// The Slow Down tick is on while the tween increment is below 0.05, the value
					// between the two speeds set by that button.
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
			iMenuItemOptionsCalc = menuOptions.addItem(iconTick,"Update Shading Interactively {U}",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler('U',new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.setInteractiveUpdate(!DaylightGrid.getInteractiveUpdate());
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCalc + 0, DaylightGrid.getInteractiveUpdate());
					// Returns true only while the menu is open. Pressing U with the menu closed
					// still toggles interactive updates but reports false.
					return menuOptions.isVisible();
				}
			});
			menuOptions.addItem("\bUSER INTERFACE",LISTITEM_TYPE.Separator,(int)(iButtonItemHeight*0.75f));
			iMenuItemOptionsCmds = menuOptions.addItem(iconTick,"Configure for Left-Handed Use",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.DisplaySettings.setLeftHanded(!Model.DisplaySettings.getLeftHanded());
					// The active hotspot is re-initialised so that it picks up the new handedness
					// at once.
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
						// The stored value is the opposite of the current density: 1 when not high
						// density, 0 when it is, so each use flips the preference. Nothing is
						// written unless UserPrefs.edit() succeeds, and the dialog then asks the
						// user to reopen the application.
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
					saveSettings();
					return false;
				}
			});
			// Factory reset clears the stored settings before resetting the shading model,
			// selection and view. The sensor returns to (0, 0, 755), the same point it is created
			// at, so keep the two positions in step. Interface items are refreshed before the view
			// itself is reset.
			menuOptions.addItem("Return to Factory Settings",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuOptions.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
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
			iMenuItemColors = menuColour.addItem(iconTick,"Use Stepped Color Scale",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuColour.getLastItem().setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					DaylightGrid.setSteppedScale(!DaylightGrid.getSteppedScale());
					updateInterfaceItems();
					return false;
				}
			});

			//Selection menu
			//----------------------------------------
			
			//Create options for the "Select" button
			menuSelect = (GMenu)new GMenu().setAsPopupMenu(buttonSelect).setWidth(iGap*30);
			menuSelect.addItem(iconSelectAll,"Select Object",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectObj,"Select Faces",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectObj,"Select Edges",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.addItem(iconSelectObj,"Select Vertices",LISTITEM_TYPE.Selectable,iButtonItemHeight);
			menuSelect.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Only the first four items are selection modes. The separator and the two hit
					// items sit at 4 to 6, and the hit items have their own handlers.
					if (menuSelect.getSelectedItemIndex() < 4) {
						SelectionManager.setSelectionMode(menuSelect.getSelectedItemIndex());
						// The mode is used as a menu item index. This holds because the mode was
						// just set from an item index between 0 and 3.
						buttonSelect.setGlyph(menuSelect.getItemImage(SelectionManager.getSelectionMode()),LEFT,CENTER,0,0);
						// When nothing is selected, choosing a mode selects the object named
						// "EXAMPLE_FACE" at index 0.
						if (!SelectionManager.hasSelection()) SelectionManager.selectObject("EXAMPLE_FACE",0);
					}
					return true;
				}
			});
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
					// Ctrl jumps straight to the view; otherwise it animates there. The angles are
					// π/4 and π/6 radians (45° and 30°), the same pair Reset View uses.
					if (ActiveEvent.isControlKeyPressed()) Model.View.setView(VIEW.Persp,0.7853982f,0.5235988f,zoomFactor);
					else Model.View.animateTo(VIEW.Persp,0.7853982f,0.5235988f,zoomFactor);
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
			buttonViewFit = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewFit,CENTER,CENTER,0,0).setDescription("Fit View to Canvas\nShortcut: Ctrl+F").setLayoutCell(4,0,1,1).setActionHandler('F', new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.initialiseModelInView(true);
					// Fit keeps the current camera view type and only animates the zoom to the
					// re-initialised model.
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
			buttonViewReset = (GButton)new GButton().addTo(view_panel,ALIGN.TopLeft).setGlyph(iconViewReset,CENTER,CENTER,0,0).setDescription("Reset View").setLayoutCell(4,1,1,1).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					Model.initialiseModelInView(true);
					// Reset sets a 60° field of view (π/3) and jumps to the default perspective
					// without animating. Unlike the other view buttons, it does not call
					// updateInterfaceItems.
					Model.View.setCameraAngle(1.0471976f);
					Model.View.setView(VIEW.Persp,0.7853982f,0.5235988f,zoomFactor);
					updateViewItems(VIEW.Persp);
					return true;
				}
			});

			//View Azimuth Slider
			sliderViewAzi = (GSlider)new GSlider().setSize(iPanelWidth,iButtonItemHeight-iGap).addTo(panelViewSelector,ALIGN.TopLeft).setFormat("View Azimuth: ","<?pi>\u00b0",0.1f).setValueRange(degrees(Model.View.getCameraAzimuth()),-180.0f,+180.0f).setTickIncrements(15,90,true).setValueIncrements(1,5,true).setShowIncrementButtons(true).setMargin(0,iGap).setWrapAtLimits(true).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The slider works in degrees and wraps at ±180, while the camera takes
					// radians.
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
					float fZoom = sliderViewZoom.getValue();
					// The slider runs from -20 to +20, but the zoom factor has to stay positive.
					// Negative values therefore map to a reciprocal and positive ones to an offset
					// from 1. Both branches give 1 at zero. For example, -1 gives 1/2, -3 gives
					// 1/4 and +2 gives 3, and the slider ends give 1/21 and 21.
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
					float fAngle = Model.View.getCameraAngle() - radians(sliderViewAngle.getValue());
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
			panelDisplay = ((GTabPanel)((GTabPanel)(new GTabPanel("").addTo(ActiveWorkspace,width-iGap-iPanelWidth,buttonDisplay.Extents.Bottom+iGap,width-iGap,buttonDisplay.Extents.Bottom+iGap*40+iGap).setAlignment(ALIGN.BottomRight,iGap + buttonHelp.getWidth(),iGap).setLayoutStrategy(LAYOUT.Column,-99,false).setParentButton(buttonDisplay,LINK_STYLE.Outline).setArrowSize(iGap+3).showBackground(true)).setPadding(iGap)).hide());
			int iPageWidth = iPanelWidth - 12;
			int iWidgetHeight = (int)(iButtonItemHeight * 0.5f);
			int iOptionHeight = (int)(iButtonItemHeight * 0.5f);
			int iSliderHeight = iButtonItemHeight;
			// Below 500 pixels of screen height, the fixed half-item and full-item sizes are
			// replaced so the panel fits. The height left under the panel's top, after padding, 14
			// layout gaps and one more gap, is split into 33 units. Checkboxes and labels take 2
			// units; sliders and tabs take 3. For example, 330 pixels left gives a unit of 10, so
			// rows are 20 and sliders 30.
			if (iScreenHeight < 500) {
				//Shrink widgets to fit the available height
				int iDisplayAvailable = iScreenHeight - (int)panelDisplay.getTop() - panelDisplay.getPaddingTop() - panelDisplay.getPaddingBottom() - 14*panelDisplay.getLayoutSpacing() - iGap;
				float fUnitHeight = iDisplayAvailable/33.0f;
				iWidgetHeight = (int)(2.0f*fUnitHeight);
				iSliderHeight = (int)(3.0f*fUnitHeight);
				iOptionHeight = (int)(2.0f*fUnitHeight);
			}
			// Tabs use the slider height, so they shrink with the rest of the panel on short
			// screens.
			panelDisplay.setTabHeight(iSliderHeight);
			
			//Page 1: General Display
			//-----------------------
			GContainer page = new GContainer("\bDisplay").setLayoutStrategy(LAYOUT.Column,-99,false).setDescription("Select what information is displayed.").setPadding(0);
			panelDisplay.addPage(page);
			
			//Shadows
			labelShadows = (GLabel)new GLabel("\bShadow and Shading",DefaultColorScheme.TextHover,LEFT,CENTER).setSize(iPageWidth,iOptionHeight).addTo(page,ALIGN.TopLeft).setCaptionOffset(0,1).setMarginTop(5);
			// Starts disabled. It toggles on whether a diffuse texture is loaded: shadow.png is
			// loaded when there is none, and the texture is cleared otherwise.
			toggleDiffuseShadows = (GCheckBox)new GCheckBox(iconCheck,"Show Diffuse Shading").setSize(iPageWidth,iWidgetHeight).addTo(page,ALIGN.TopLeft).setEnabled(false).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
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
			sliderGroundShadows = (GButtonSlider)new GButtonSlider("Ground Shadow Color","%.1f%%",20,0,100,0.1f,5,20,true).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The colour is blended from the background towards opaque black by
					// slider/100, so the default of 20 gives a 20% blend.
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
			// Starts disabled. The grid size is the slider value times the display point size; for
			// example, 15 with a point size of 2 gives 30.
			sliderGndGrid = (GButtonSlider)new GButtonSlider("Ground Grid Size","%.1f%%",15,0,100,0.1f,5,25,true).setEnabled(false).setSize(iPageWidth,iSliderHeight).addTo(page,ALIGN.TopLeft).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					float fValue = Model.DisplaySettings.getPointSize() * sliderGndGrid.getValue();
					Model.DisplaySettings.setGroundGridSize(fValue);
					return true;
				}
			});
			// Secondary lines run from 1 to 25, default 5, and are passed on as a whole number.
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
					// 0 to 100 percent becomes 0 to 255. The cast truncates, so 25% gives 63
					// rather than 63.75.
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
			// Transparency is passed on directly as 0 to 255, default 32.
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
			// The sketch and dimension widgets go through addChildToLayout, which takes the size.
			// The handler is therefore attached in a separate statement rather than in the chain.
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
					// Extension is slider × 0.1 × point size, so 25 with a point size of 2 gives
					// 5. Segment size below uses the same 0.1 scale.
					Model.DisplaySettings.setDraftOutlineExtension(sliderDraftExtensions.getValue()*0.1f*Model.DisplaySettings.getPointSize());
					return true;
				}
			});
			sliderDraftOpacity = new GButtonSlider("Drafting Line Opacity","%.0f",32,0,255,1,8,64,true);
			page.addChildToLayout(sliderDraftOpacity, iPageWidth, iSliderHeight);
			sliderDraftOpacity.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The current draft colour is read first, and transparentColor is applied to
					// it with the slider's 0 to 255 value.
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
					// Switches off when a rate is already set; otherwise it switches on at
					// ceil(frameRate/10), clamped to 1 to 6. So 60 fps gives 6, 30 gives 3 and 8
					// gives 1.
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
					Model.DisplaySettings.setSketchSegmentSize(sliderSegments.getValue()*0.1f*Model.DisplaySettings.getPointSize());
					return true;
				}
			});
			sliderJitter = new GButtonSlider("Sketchy Jitter Amount","%.1f%%",25,0,100,0.5f,5,20,true);
			page.addChildToLayout(sliderJitter, iPageWidth, iSliderHeight);
			sliderJitter.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// Jitter uses a 0.02 scale instead of 0.1, so 25 with a point size of 2 gives
					// 1.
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
					// The setting stores ticks, so it takes the inverse of the sphere checkbox.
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
					// A negative size tells the display settings not to scale dimension text with
					// zoom. The size slider only holds 0 to 10, so the sign comes from this
					// checkbox alone. The slider handler below repeats the same rule, and the two
					// must stay in agreement.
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
					// Coordinate snap is 25.4 for imperial (one inch in millimetres) and 50 for
					// metric. The editor increments below are derived from it.
					if (toggleDimImperial.isChecked()) Model.HotSpotManager.setCoordinateSnap(25.4f);
					else Model.HotSpotManager.setCoordinateSnap(50.0f);
					// The major step is twelve minor steps for imperial and ten for metric. So
					// 25.4 × 12 = 304.8, one foot, and 50 × 10 = 500. The metric result matches
					// the 50/500 increments the three editors are created with.
					float fInc = Model.HotSpotManager.getCoordinateSnap(), fMaj = toggleDimImperial.isChecked() ? fInc*12 : fInc*10;
					editHotSpotX.setValueIncrements(fInc,fMaj,false);
					editHotSpotY.setValueIncrements(fInc,fMaj,false);
					editHotSpotZ.setValueIncrements(fInc,fMaj,false);
					// Edited values snap to 0.0625 (one sixteenth) in imperial mode and to whole
					// units in metric mode.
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
					// A printf pattern is built from the slider, so 2 gives "%.2f". The slider's 0
					// to 5 range bounds the number of decimals.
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
					// color() with a single value gives a grey level, so 0 is black and 255 is
					// white. The same applies to the text colour below.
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
			sliderDimTextSize = new GButtonSlider("Relative Size","%.1f",Model.DisplaySettings.getDimensionTextSize3D(),0,10,0.1f,0.5f,2,true);
			page.addChildToLayout(sliderDimTextSize, iPageWidth, iSliderHeight);
			sliderDimTextSize.setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					float fDimTextSize = sliderDimTextSize.getValue();
					// This mirrors the rule in the zoom checkbox handler: the stored size is
					// negated whenever text should not follow the zoom.
					if (!toggleDimViewZoom.isChecked()) fDimTextSize = - fDimTextSize;
					Model.DisplaySettings.setDimensionTextSize3D(fDimTextSize);
					return true;
				}
			});

			//About panel
			//----------------------------------------	
			imageAbout = new GImage("pointer-usage.png");
			// The image is doubled only on densities above XHIGH.
			if (getPixelDensity().toIndex() > libVars.PixelDensity.DENSITY_XHIGH.toIndex()) imageAbout.resize(2.0f);
			int iAboutTop = TextFontNormal.getLineHeight() + iGap;
			// The About panel is the image width plus one gap on each side.
			iPanelWidth = 2*iGap + imageAbout.getWidth();
			// The height adds the title line, the image, the 3-pixel spacings around the divider,
			// one text line and the gaps. This matches how iAboutTop is stepped below.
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
			((GShape)new GShape(4).addTo(panelAbout,iGap,iAboutTop,iGap + imageAbout.getWidth(),iAboutTop).setStrokeColor(DefaultColorScheme.BorderNormal)).setAlignContent(ALIGN.Center);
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
			// 550 is the 250 slider width plus the 300 chart width. The 6 gaps cover the slider
			// panel's padding, the 2-gap row spacing and the outer padding.
			iPanelWidth = 550 + 6*iGap; //Fixed panel width = slider panel + chart panel
			// The panel spans from six items and eight gaps above the bottom down to just above
			// the bottom toolbar row. It is shifted up by one gap so it opens above its button.
			panelDaylightSettings = ((GPanel)((GPanel)((GPanel)((GPanel)(new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iButtonItemHeight*6-iGap*8,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,0,-iGap).setLayoutStrategy(LAYOUT.Row,-99,false).setParentButton(buttonDaylightSettings,LINK_STYLE.Outline).setCaption("\bDAYLIGHT SETTINGS")).setLayoutSpacing(iGap*2)).showBackground(true)).setPadding(iGap)).hide());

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
					// After each bound change, both sliders are re-read from the grid, so they
					// show whichever bounds the grid kept.
					DaylightGrid.setLegendRange(sliderLegendMin.getValue(),DaylightGrid.getLegendMax());
					sliderLegendMax.setValue(DaylightGrid.getLegendMax());
					return true;
				}
			});
			sliderLegendMax = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(df_slider_panel,ALIGN.TopLeft).setFormat("Daylight Factor Upper Scale: ","%.0f%%",1.0f).setValueRange(DaylightGrid.getLegendMax(),0.0f,100.0f).setTickIncrements(5,10,true).setValueIncrements(1,10,true).setMargin(0,iGap).setHasMomentum(true).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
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
			panelInternalReflections = ((GPanel)((GPanel)((GPanel)(new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iButtonItemHeight*6-iGap*8,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,-iGap-buttonDaylightSettings.getWidth(),-iGap).setLayoutStrategy(LAYOUT.Row,-99,false).setParentButton(buttonInternalReflections,LINK_STYLE.Outline).setCaption("\bINTERNALLY REFLECTED COMPONENT")).showBackground(true)).setPadding(iGap)).hide());
			
			//Internal reflection components
			GPanel ir_slider_panel = (GPanel)new GPanel("").setSize(iSliderWidth+2*iGap,iSliderHeight*4).addTo(panelInternalReflections,ALIGN.TopLeft).setLayoutStrategy(LAYOUT.Column,-99,false).showBackground(false).setPadding(iGap);
			
			//Reflectance properties
			sliderWallReflectance = (GSlider)new GSlider().setSize(iSliderWidth,iButtonItemHeight-iGap).addTo(ir_slider_panel,ALIGN.TopLeft).setFormat("Wall Reflectance: ","%.2f",0.01f).setValueRange(DaylightGrid.m_pDaylightFactor.fReflectanceWalls,0.0f,1.0f).setTickIncrements(0.05f,1.0f,true).setValueIncrements(0.01f,0.1f,true).setHasMomentum(true).setMargin(0,iGap).setShowHint(true).setActionHandler(new GActionHandler() {
				@Override
				public boolean handleAction(ACTION action) {
					// The slider reaches 0 and 1, but the value handed to the calculation stays
					// within 0.001 to 0.999. The grid is recalculated at once. The same limits
					// apply to the other three reflectance and transmittance sliders.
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
			// The left offset spans both earlier bottom buttons and their gaps, so this panel
			// opens under the Protractors button. The reflections panel offsets by one button
			// only.
			panelProtractors = ((GPanel)((GPanel)((GPanel)(new GPanel().addTo(ActiveWorkspace,iGap,iScreenHeight-iGap-iButtonItemHeight-iGap-iSliderHeight*5-iGap*5,iGap+iPanelWidth,iScreenHeight-iGap-iButtonItemHeight-iGap).setAlignment(ALIGN.TopLeft,-iGap-buttonDaylightSettings.getWidth()-iGap-buttonInternalReflections.getWidth(),-iGap).setLayoutStrategy(LAYOUT.Column,-99,false).setParentButton(buttonProtractors,LINK_STYLE.Outline).setCaption("\bDAYLIGHT FACTOR PROTRACTORS")).showBackground(true)).setPadding(iGap)).hide());

			//Notification panel
			//----------------------------------------	
			panelNotification = (GInfoPanel)(new GInfoPanel("\bNOTIFICATION")).setSize(iButtonItemHeight*9,round(iButtonItemHeight*2.8f)).setLayoutStrategy(LAYOUT.Column,-99,false).setAlignment(ALIGN.Center,0,0).showBackground(true).setPadding(iGap*3);
			labelNotification = new GLabel("\bChanges to your preferences were successful.\nPlease REOPEN this application for these changes\nto take effect.").addTo(panelNotification,ALIGN.None).setHeight(iButtonItemHeight).setMarginTop(iGap*2);
			
			//Activate changes
			bInterfaceItemsCreated = true;
		}
	}

}
