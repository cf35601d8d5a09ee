import processing.core.PApplet;
import processing.core.PVector;

public class DaylightAnalysis extends PApplet
{

	/**
	 * Model view class handling visualisation, view interaction,
	 * and hot-spot (complex selection) management.
	 */
	public class ajmGui extends libGui
	{
		// Main objects.
		public final lib3D Model;
		// 3D sub-objects
		public IShadingModel ShadingModel = null;
		public ajmGrid DaylightGrid = null;
		public ajmSelection SelectionManager = null;
		public lib3D.HotSpot3D hotspotSensor = null;
		// GUI items.
		public GInfoPanel panelSelection = null;
		public GValueEditor editHotSpotX = null, editHotSpotY = null, editHotSpotZ = null;
		public GTabList tablistHotSpotType = null;
		public GButton buttonModel = null, buttonViewSelector = null;
		public GMenu menuModel = null;
		public GButton buttonViewPersp = null, buttonViewAxon = null, buttonViewPlan = null;
		public GButton buttonViewLeft = null, buttonViewRight = null;
		public GButton buttonViewFront = null, buttonViewRear = null;
		public GCheckBox toggleGroundShadows = null, toggleDiffuseShadows = null;
		public GButtonSlider sliderGroundShadows = null;
		public GCheckBox toggleGndGrid = null, toggleGndGrid2D = null;
		public GButtonSlider sliderGndGrid = null, sliderGndGridSecondLines = null;
		public GCheckBox toggleLights = null;
		public GButtonSlider sliderDirect = null, sliderAmbient = null;
		public GButtonSlider sliderGlobalTransparency = null;
		public GCheckBox toggleSilhouette = null;
		public GButtonSlider sliderSilhouetteWeight = null, sliderStrokeWeight = null;
		public GCheckBox toggleLineOffset = null, toggleDrafting = null, toggleDraftOverlay = null;
		public GButtonSlider sliderDraftExtensions = null, sliderDraftOpacity = null;
		public GCheckBox toggleSketch = null, toggleSketchAnimate = null;
		public GButtonSlider sliderSegments = null, sliderJitter = null;
		public GCheckBox toggleDimSphere = null;
		public GCheckBox toggleDimViewFollow = null, toggleDimImperial = null;
		public GCheckBox toggleDimViewDistance = null, toggleDimViewZoom = null;

		// Flags.
		private boolean m_bHotSpotEditRelative = false;
		int m_iLastHotSpotType = -1;

		public void updateDisplayPanelItems()
		{
			toggleLights.setCheckedWithoutNotifying(Model.DisplaySettings.getUseLights());
			// Lights are held as 0 to 255 and the slider shows 0 to 100, so a stored 255 reads as
			// 100 and 127.5 as 50. Every control here is set without notifying, so syncing from
			// the model does not trigger its change handler.
			sliderDirect.setValueWithoutNotifying(Model.DisplaySettings.getDirectLightValue()/2.55f);
			// Enabled states read the checkbox just set above, so each toggle must be synced
			// before the controls it gates.
			sliderDirect.setEnabled(toggleLights.isChecked());
			sliderAmbient.setValueWithoutNotifying(Model.DisplaySettings.getAmbientLightValue()/2.55f);
			sliderAmbient.setEnabled(toggleLights.isChecked());

			sliderGlobalTransparency.setValueWithoutNotifying(Model.DisplaySettings.getGlobalTransparency());

			toggleSilhouette.setCheckedWithoutNotifying(Model.DisplaySettings.getShowSilhouette());
			sliderSilhouetteWeight.setValueWithoutNotifying(Model.DisplaySettings.getSilhouetteStrokeWeight());
			sliderSilhouetteWeight.setEnabled(toggleSilhouette.isChecked());
			sliderStrokeWeight.setValueWithoutNotifying(Model.DisplaySettings.getStrokeWeight());

			// Reflects whether a diffuse shadow texture exists, not a display setting.
			toggleDiffuseShadows.setCheckedWithoutNotifying(Model.getDiffuseShadowTexture()!=null);

			toggleGroundShadows.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundShadows());
			sliderGroundShadows.setEnabled(toggleGroundShadows.isChecked());

			toggleGndGrid.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundGrid());
			toggleGndGrid2D.setCheckedWithoutNotifying(Model.DisplaySettings.getGroundGrid2D());
			toggleGndGrid2D.setEnabled(toggleGndGrid.isChecked());
			sliderGndGrid.setEnabled(toggleGndGrid.isChecked());
			sliderGndGridSecondLines.setValueWithoutNotifying(Model.DisplaySettings.getGroundGridSecondaryLines());
			sliderGndGridSecondLines.setEnabled(toggleGndGrid.isChecked());

			toggleLineOffset.setCheckedWithoutNotifying(m_bLineDrawingOffset);

			toggleDrafting.setCheckedWithoutNotifying(Model.DisplaySettings.getShowDraftOutline());
			toggleDraftOverlay.setCheckedWithoutNotifying(Model.DisplaySettings.getDraftOutlinesOnTop());
			toggleDraftOverlay.setEnabled(toggleDrafting.isChecked());
			// Shown relative to point size, times 10: an extension of 2 at point size 1 reads as
			// 20. A zero point size would divide by zero.
			sliderDraftExtensions.setValueWithoutNotifying(Model.DisplaySettings.getDraftOutlineExtension()/Model.DisplaySettings.getPointSize()*10);
			sliderDraftExtensions.setEnabled(toggleDrafting.isChecked());
			// The opacity slider shows the alpha channel of the outline colour, not a separate
			// setting.
			sliderDraftOpacity.setValueWithoutNotifying(DaylightAnalysis.this.alpha(Model.DisplaySettings.getDraftOutlineColor()));
			sliderDraftOpacity.setEnabled(toggleDrafting.isChecked());

			toggleSketch.setCheckedWithoutNotifying(Model.DisplaySettings.getShowSketchLines());
			// Animation counts as on for any positive refresh rate.
			toggleSketchAnimate.setCheckedWithoutNotifying(Model.getSketchinessRefreshRate()>0);
			toggleSketchAnimate.setEnabled(toggleSketch.isChecked());
			sliderSegments.setValueWithoutNotifying(Model.DisplaySettings.getSketchSegmentSize()/Model.DisplaySettings.getPointSize()*10);
			sliderSegments.setEnabled(toggleSketch.isChecked());
			// Same as segments, but scaled by 50: a jitter of 0.5 at point size 1 reads as 25.
			sliderJitter.setValueWithoutNotifying(Model.DisplaySettings.getSketchLineJitter()/Model.DisplaySettings.getPointSize()*50);
			sliderJitter.setEnabled(toggleSketch.isChecked());

			// Inverted: checked means the dimension tick is off.
			toggleDimSphere.setCheckedWithoutNotifying(!Model.DisplaySettings.getDimensionTick());
			toggleDimViewFollow.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextFollowsView());
			toggleDimImperial.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionsAsImperial());
			toggleDimViewDistance.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextReadbility());
			// Checked whenever the 3D text size is positive; zero or less means off.
			toggleDimViewZoom.setCheckedWithoutNotifying(Model.DisplaySettings.getDimensionTextSize3D()>0);
		}

		public void updateViewItems(libVars.VIEW view)
		{
			switch (view)
			{
				case Axon:
					buttonViewSelector.setGlyph(buttonViewAxon.getGlyph(), 37, 3, 0, 0);
					break;

				case Plan:
					buttonViewSelector.setGlyph(buttonViewPlan.getGlyph(), 37, 3, 0, 0);
					break;

				case Front:
					buttonViewSelector.setGlyph(buttonViewFront.getGlyph(), 37, 3, 0, 0);
					break;

				case Right:
					buttonViewSelector.setGlyph(buttonViewRight.getGlyph(), 37, 3, 0, 0);
					break;

				case Rear:
					buttonViewSelector.setGlyph(buttonViewRear.getGlyph(), 37, 3, 0, 0);
					break;

				case Left:
					buttonViewSelector.setGlyph(buttonViewLeft.getGlyph(), 37, 3, 0, 0);
					break;

				// Perspective and any view without its own button show the perspective glyph.
				default:
					buttonViewSelector.setGlyph(buttonViewPersp.getGlyph(), 37, 3, 0, 0);
					break;
			}
		}

		public void handleSelectionChanged()
		{
			// Update selection info panel.
			updateSelectionPanel();
		}

		/**
		 * The scene is emptied first, so the grid must be added again on every load. The previous
		 * shading model is replaced.
		 */
		public void loadWindowModel(int windows)
		{
			// Remove old model.
			Model.Scene.clearChildren();

			// Add 3D items to scene.
			Model.Scene.addChild(DaylightGrid);
			ShadingModel = new ShadingModelRectRoom(Model, windows);
			ShadingModel.updateExtents(DaylightGrid);
			hotspotSensor.setModelPosition(0, 0, 755.0f);

			// Update menu caption.
			buttonModel.setGlyph(menuModel.getItemImage(1), 37, 3, 0, 0);

			// The selection is cleared before the view is initialised and the panels refresh, so
			// they see no stale selection.
			SelectionManager.clearSelection();

			Model.initialiseModelInView(true);

			// TODO: Update any other interface items as needs be.
			updateInterfaceItems();
			updateSelectionPanel();

			// The view is reset last, after the model is placed in view.
			Model.View.reset();
		}

		public boolean editHotSpotValue()
		{
			lib3D.IHotSpot3D hotSpot = hotspotSensor;
			if (Model.HotSpotManager.hasActiveHotSpot())
			{
				hotSpot = Model.HotSpotManager.getActiveHotSpot();
			}

			// The sensor is always edited as free-floating, whatever type the selection manager
			// reports.
			int type = hotSpot==hotspotSensor ? 2 : SelectionManager.getHotSpotTypeIndex();
			switch (type)
			{
				// Polar and facet types use only the Z editor, as a move distance along the
				// normal; X and Y are ignored here.
				case 0: // Polar surface.
					if (SelectionManager.hasSelection()) SelectionManager.moveSelection(editHotSpotZ.getValue());
					break;
				case 1: // Facet selected.
					if (SelectionManager.hasSelection()) SelectionManager.moveSelection(editHotSpotZ.getValue());
					break;
				case 2: // Free-floating.
				default:
					// Relative values are offsets from the hot spot's previous model position, not
					// its current one, matching the movement vector shown in the panel.
					if (m_bHotSpotEditRelative)
					{
						PVector prevPos = hotSpot.getPreviousModelPosition();
						hotSpot.moveTo(new PVector(prevPos.x+editHotSpotX.getValue(), prevPos.y+editHotSpotY.getValue(), prevPos.z+editHotSpotZ.getValue()));
					}
					else
					{
						hotSpot.moveTo(new PVector(editHotSpotX.getValue(), editHotSpotY.getValue(), editHotSpotZ.getValue()));
					}
			}

			updateSelectionPanel();

			// Always reports the edit as handled.
			return true;
		}

		public void updateSelectionPanel()
		{
			// If no selection, hide and bail out.
			lib3D.IHotSpot3D hotSpot = Model.HotSpotManager.getActiveHotSpot();
			// With no active hot spot the panel is hidden, and the last type is kept for the next
			// call.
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
			// Captions and formats are rebuilt only when the type changes. The -1 start value
			// forces this on the first call. They also depend on m_bHotSpotEditRelative, which is
			// only read here at a type change.
			int lastType = m_iLastHotSpotType;
			if (lastType != type)
			{
				switch (type)
				{
					case 0: // Polar surface.
					case 1: // Facet selected.
						editHotSpotX.setFormat(m_bHotSpotEditRelative ? "Rel. Azimuth:\n" : "Abs. Azimuth:\n", "%.2f\u00b0", 0.01f);
						editHotSpotX.setDescription(m_bHotSpotEditRelative ? "Relative azimuth angle." : "Absolute azimuth angle.");
						editHotSpotX.setDimensionValue(false);
						// Angles are editable only for a selected facet (type 1); on a polar
						// surface they are shown but disabled.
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
						// Angles are kept in radians and shown in degrees.
						editHotSpotX.setValueWithoutNotifying(DaylightAnalysis.degrees(SelectionManager.getHotSpotPolar().getRelativeAzimuthAngle()));
						editHotSpotY.setValueWithoutNotifying(DaylightAnalysis.degrees(SelectionManager.getHotSpotPolar().getRelativeAltitudeAngle()));
					}
					else
					{
						editHotSpotX.setValueWithoutNotifying(DaylightAnalysis.degrees(SelectionManager.getHotSpotPolar().getAbsoluteAzimuthAngle()));
						editHotSpotY.setValueWithoutNotifying(DaylightAnalysis.degrees(SelectionManager.getHotSpotPolar().getAbsoluteAltitudeAngle()));
					}
					editHotSpotZ.setValueWithoutNotifying(SelectionManager.getMoveDistance());
					break;

				case 2: // Free-floating.
				default:
					if (m_bHotSpotEditRelative)
					{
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
	}
}
