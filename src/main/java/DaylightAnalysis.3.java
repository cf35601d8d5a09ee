import processing.core.PApplet;

public class DaylightAnalysis extends PApplet 
{
	// ****************************** GUI Component Class ****************************** <editor-fold defaultstate="collapsed">
	
	/**
	 * Gui interface class.
	 */
	public class ajmGui extends libGui 
	{
		//** Shortcuts for certain frequently used classes. */
		public final lib3D Model;
		
		/**
		 * These stay null until the interface is built. handleResize and updateInterfaceItems test
		 * DaylightGrid before touching any control.
		 */
		public ajmGrid DaylightGrid = null;
		public libSolar SunPos = null;
		public ajmSelection SelectionManager = null;
		
		public ajmLegendImage legendImage = null;
		
		public libGui.GButton buttonSelect = null;
		public libGui.GButton buttonViewSelector = null;
		public libGui.GButton buttonDisplay = null;
		public libGui.GButton buttonDaylightSettings = null;
		public libGui.GButton buttonInternalReflections = null;
		public libGui.GButton buttonProtractors = null;
		public libGui.GButton buttonOverlay3D = null;  
		public libGui.GButton buttonDisplaceGrid = null; 
		
		public libGui.GMenu menuOptions = null;
		/**
		 * Each of these menu indices stays -1 until its item group is added. After that it is the
		 * base for fixed offsets.
		 */
		public int iMenuItemOptionsCalc = -1;
		public int iMenuItemOptionsCmds = -1;
		public int iMenuItemColors = -1;
		
		public GMenu menuColour = null;
		public GMenu menuSelect = null;
		
		public libGui.GPanel panelViewSelector = null;
		
		public libGui.GTabPanel panelDisplay = null;
		
		public libGui.GLabel labelShadows = null;
		public libGui.GCheckBox toggleGroundShadows = null;
		public libGui.GCheckBox toggleDiffuseShadows = null;
		public libGui.GButtonSlider sliderGroundShadows = null;
		
		public libGui.GLabel labelGndGrid = null;
		public libGui.GCheckBox toggleGndGrid = null;
		public libGui.GCheckBox toggleGndGrid2D = null;
		public libGui.GButtonSlider sliderGndGrid = null;
		
		public libGui.GCheckBox toggleLights = null;
		public libGui.GButtonSlider sliderDirect = null;
		public libGui.GButtonSlider sliderAmbient = null;
		public libGui.GButtonSlider sliderGlobalTransparency = null;
		
		public libGui.GLabel labelOutlines = null;
		public libGui.GCheckBox toggleSilhouette = null;
		public libGui.GButtonSlider sliderSilhouetteWeight = null;
		public libGui.GButtonSlider sliderStrokeWeight = null;
		
		public libGui.GLabel labelOpenGL = null;
		public libGui.GCheckBox toggleLineOffset = null;
		
		public libGui.GLabel labelDrafting = null;
		public libGui.GCheckBox toggleDrafting = null;
		public libGui.GCheckBox toggleDraftOverlay = null;
		public libGui.GButtonSlider sliderDraftExtensions = null;
		public libGui.GButtonSlider sliderDraftOpacity = null;
		
		public libGui.GLabel labelSketchiness = null;
		public libGui.GCheckBox toggleSketch = null;
		public libGui.GButtonSlider sliderSegments = null;
		public libGui.GButtonSlider sliderJitter = null;
		
		public libGui.GLabel labelDimensions = null;
		public libGui.GCheckBox toggleDimSphere = null;
		public libGui.GCheckBox toggleDimViewFollow = null;
		
		public libGui.GLabel labelDimFormat = null;
		public libGui.GCheckBox toggleDimImperial = null;
		public libGui.GButtonSlider sliderDimDecimals = null;
		public libGui.GButtonSlider sliderDimColor = null;
		public libGui.GButtonSlider sliderDimTextColor = null;
		
		public libGui.GLabel labelDimSize = null;
		public libGui.GButtonSlider sliderDimTextSize = null;
		public libGui.GCheckBox toggleDimViewDistance = null;
		public libGui.GCheckBox toggleDimViewZoom = null;
		
		public libGui.GPanel panelDaylightSettings = null;
		public libGui.GPanel panelInternalReflections = null;
		public libGui.GPanel panelProtractors = null;
		
		public int iGap = 5;
		/**
		 * This is set once the controls exist. Resizing and refreshing do nothing to the controls
		 * while it is false.
		 */
		private boolean bInterfaceItemsCreated = false;
		
		/**
		 * These defaults stand until readSettings finds valid saved preferences.
		 */
		private float timeOfDay = 10.0f;
		private float dayOfYear = 80.0f;
		
		/**
		 * Returns false only when the preference store cannot be opened.
		 */
		public boolean readSettings()
		{
			if (libSys.UserPrefs.open()) 
			{
				// Saved values are applied only after a full save has set this flag. A store that
				// opens without it still returns true and keeps every current value.
				if (libSys.UserPrefs.getBoolean("valid_preferences", false)) 
				{
					// Each read uses the current value as its default, so a missing key leaves
					// that setting unchanged rather than resetting it.
					Model.DisplaySettings.setLeftHanded(libSys.UserPrefs.getBoolean("left_handed", 
							Model.DisplaySettings.getLeftHanded()));
					// The checkbox is updated without notifying so that loading the option does
					// not also run the menu action.
					menuOptions.setItemCheckedWithoutNotifying(iMenuItemOptionsCmds + 0,
							Model.DisplaySettings.getLeftHanded());
					DaylightGrid.setInteractiveUpdate(libSys.UserPrefs.getBoolean("interactive_update",
							DaylightGrid.getInteractiveUpdate()));
					DaylightGrid.setSteppedScale(libSys.UserPrefs.getBoolean("stepped_color_scale",
							DaylightGrid.getSteppedScale()));
					// The stored time zone is multiplied by 15 before conversion to radians, so it
					// is treated as hours at 15 degrees each: +10 becomes 150 degrees, about 2.618
					// radians. saveSettings writes getTimeZone() back unconverted, so both sides
					// must agree on that unit.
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
					// This key must be spelled exactly as in saveSettings, or the saved value is
					// never read back.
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
					Model.DisplaySettings.setDimensionTextSize3D(libSys.UserPrefs.getFloat(
							"display_dims_text", Model.DisplaySettings.getDimensionTextSize3D()));
				}
				return true;
			} else return false; 
		}
		
		public boolean saveSettings()
		{
			try 
			{
				// If the store cannot be opened for editing, nothing is written and false is
				// returned.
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
				// Flushing pushes the written values to the backing store, so they survive a
				// restart.
				libSys.UserPrefs.getPrefs().flush();
				return true;
			} catch (Exception e) { e.printStackTrace(); return false; }
		}
		
		public boolean clearSettings()
		{
			try 
			{
				if (!libSys.UserPrefs.edit()) return false;
				libSys.UserPrefs.putBoolean("valid_preferences", false);
				// Clearing removes every key, so a later readSettings finds no valid flag and
				// keeps the defaults.
				libSys.UserPrefs.getPrefs().clear();
				libSys.UserPrefs.getPrefs().flush();
				return true;
			} catch (Exception e) { e.printStackTrace(); return false; }
		}
		
		/**
		 * Canvas sizes are snapped with libVars.snapTo(..., 2) before the base class and the
		 * layout below use them.
		 */
		@Override
		public boolean handleResize(int canvasWidth, int canvasHeight)
		{
			int buttonHeight = getAppropriateItemSize();
			canvasWidth = libVars.snapTo(canvasWidth, 2);
			canvasHeight = libVars.snapTo(canvasHeight, 2);
			super.handleResize(canvasWidth, canvasHeight);
			// Before the interface items and the grid exist, only the base class resizes and false
			// is returned.
			if (bInterfaceItemsCreated && (DaylightGrid != null) )
			{
	            // The legend is 5 gaps wide and at most 50 gaps tall. Otherwise its height is 75%
	            // of what is left below two button rows. With iGap 5, buttonHeight 30 and height
	            // 390: (390 - 70) * 0.75 = 240, under the 250 cap.
	            legendImage.setSize(5 * iGap, 
	            		min(50 * iGap, round((DaylightAnalysis.this.height - (2 * (buttonHeight + iGap))) * 0.75f)));
	            
				// The page is 12 pixels narrower than the panel, so every row is inset inside it.
				int pageWidth = panelDisplay.getWidth() - 12;  // DISPLAY PANEL.
				
				int checkBoxHeight = (int)(buttonHeight * 0.5f);
				int labelHeight = (int)(buttonHeight * 0.5f);
				int sliderHeight = buttonHeight;
				
				// This is the height needed for the display page at full size: 8 slider rows, 3
				// checkbox rows and 3 label rows, plus padding and one gap.
				int totalHt = panelDisplay.getTop() + panelDisplay.getPaddingTop() 
						+ (8 * sliderHeight) + (3 * checkBoxHeight) + (3 * labelHeight)
						+ panelDisplay.getPaddingBottom() + iGap;

				// Shrink the items to fit a canvas that is too short for the display panel.
				if (canvasHeight < totalHt)
				{
					// The available height is split into 33 equal units after padding and 15
					// layout spacings are taken off. Checkboxes and labels get 2 units and sliders
					// 3, with integer truncation. For example, panelHt 330 gives 10 per unit, so
					// checkboxes and labels are 20 high and sliders 30.
					int panelHt = canvasHeight - panelDisplay.getTop() - panelDisplay.getPaddingTop()
							- panelDisplay.getPaddingBottom() - (15 * panelDisplay.getLayoutSpacing())
							- iGap;
					float value = panelHt / 33.0f;
					checkBoxHeight = (int)(value * 2.0f);
					sliderHeight = (int)(value * 3.0f);
					labelHeight = (int)(value * 2.0f);
				}
				
				// The tab strip uses the slider height, so it shrinks along with the rows.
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
				
	            // Only visible drop-downs are re-anchored to their buttons, since the button
	            // positions may have moved with the new canvas size.
	            if (panelViewSelector.isVisible()) 
	            	buttonViewSelector.alignAsDropDown(panelViewSelector);
				
				// The panel height is set before its tabs and layout are rebuilt. This order lets
				// updateLayout work from the new row sizes.
				panelDisplay.setHeight(200);
				panelDisplay.updatePanelTabs();
	            // The panel is aligned to its button before its layout is updated.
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
		
		public void updateInterfaceItems()
		{
			// Without this guard, the controls and the grid it reads from could still be null.
			if (bInterfaceItemsCreated && (DaylightGrid != null) )
			{
				// The select button takes the icon of the menu item for the current selection
				// mode.
				buttonSelect.setGlyph(menuSelect.getItemImage(
						SelectionManager.getSelectionMode()), 37, 3, 0, 0);
				// Every control here is set without notifying, so refreshing the interface from
				// the model never feeds back into the model.
				ajmGui.this.buttonOverlay3D.setCheckedWithoutNotifying(
						DaylightGrid.getOverlayMesh());
				ajmGui.this.buttonDisplaceGrid.setCheckedWithoutNotifying(
						DaylightGrid.getDisplaceByValue());
				
				// Menu offsets: Calc + 0 is interactive update, Cmds + 0 is left-handed and Cmds +
				// 1 is high pixel density. These offsets must match the order in which the items
				// were added.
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
		
	} // <editor-fold defaultstate="collapsed">
	  // GUI Class
	
	// ****************************** GUI Component Class </editor-fold>
	
	
}
