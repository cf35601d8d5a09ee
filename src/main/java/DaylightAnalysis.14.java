import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

public class DaylightAnalysis extends PApplet
{
	// GUI variables and objects
	ajmGui gui = null;

	// 3D model and geometry selection variables
	public class ajmSelection implements lib3D.IHotSpot3D, lib3D.IEndDrawEventListener
	{
		/**
		 * Never null after construction; the constructor throws otherwise.
		 */
		protected lib3D m_pModel = null;								// Back reference to 3D model object
		protected PVector m_pSelectionCenter = new PVector();			// Center of selection object
		protected lib3D.BoundingBox3D m_pExtents = null;				// Extents box of selection object
		protected boolean m_bPickSelecting = false;						// Is the pick selection active?
		protected int m_iPickListIndex = -1;							// Index within selection list of the currently selected object (-1 if non, >= 0 if object exists)
		protected lib3D.IGeometry m_pLastSelectedGeometry = null;		// Last selected geometry object
		protected SelectedElement m_pLastSelectedElement = new SelectedElement();	// Last selected facet/edge/vertex
		protected PVector m_pLastCenter = new PVector();				// Center of selection object before movement
		protected lib3D.HotSpotPolar3D m_pHotSpotPolar = null;			// Polar hotspot used to move selected object
		protected lib3D.HotSpot3D m_pHotSpot3D = null;					// 3D hotspot for move selected object
		protected lib3D.BaseHotSpot3D m_pHotSpot = null;				// Hotspot currently in use for moving selected object
		/**
		 * 1 picks facets, 2 edges, 3 vertices; other values pick all three.
		 */
		protected int m_iSelectionMode = 1;								// Type of selection mode which is active
		protected int m_iCurrentSelectionMode = 1;						// Type of selection currently in effect (begins as the type of selection but control will toggle it to indicate currently selected object type)
		protected lib3D.IGeometry m_pSelectedGeometry = null;			// Selected geometry pointer (object owning currently selected facet/edge/vertex)
		protected SelectedElement m_pSelectedElement = new SelectedElement();		// Currently drawn/highlighted element (facet, edge or vertex)
		protected PVector m_pSurfaceNormal = new PVector();				// Surface normal of selected element
		protected boolean m_bHasSurfaceNormal = false;					// Will the selected object/element accept surface normal movement
		protected boolean m_bDebugVertexNumbers = false;				// Turn facet vertex numbering on/off

		/**
		 * Accumulated pointer delta since the last pick-list step, reset on MouseDown and after
		 * each step.
		 */
		int m_iDragCounter = 0;											// Drag detection for ajmSelect
		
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
					// With more than one axis arrow active, the geometry is not moved; only the
					// selection panel is refreshed.
					if (m_pModel.HotSpotManager.getActiveAxisArrows() > 1)
						gui.updateSelectionPanel();
					else
					{
						// The delta is measured against the centre before this move; moveSelection
						// then recomputes m_pSelectionCenter from the moved element.
						moveSelection(newPos.x - m_pSelectionCenter.x, newPos.y - m_pSelectionCenter.y, newPos.z - m_pSelectionCenter.z);
						// Overwrite the proposed position with the recomputed geometry centre, so
						// the hotspot follows the moved element rather than the raw pointer
						// position.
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
					// Overwrite the proposed position with the recomputed centre, so the hotspot
					// stays on the element and the next delta starts from there.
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
			// Mode 1 becomes 0 and every other mode becomes 1. Mode 0 is refused with no selected
			// geometry.
			int result = mode == 1 ? 0 : 1;
			if (result == 0 && m_pSelectedGeometry == null)
				result = 1;
			return result;
		}

		/**
		 * Changes the current selection mode and update the button icon.
		 * @param mode - mode to set.
		 */
		private void setCurrentSelectionMode(int mode)
		{
			m_iCurrentSelectionMode = mode;
			// gui must be assigned before any selection call, as this and most methods here
			// dereference it.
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
			// If no object has this ID, reselect the last selected geometry with its last facet
			// and edge.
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
			// Only facet and edge are stored here. The hit-result overload also keeps the vertex.
			m_pSelectedElement.set(facet, edge, null);
			m_iPickListIndex = index;

			// Update the selected object and highlight it
			if (m_pSelectedGeometry != null)
			{
				m_pSelectedElement.updateSelection();
				m_pSurfaceNormal.normalize();
				// normalize leaves a zero vector unchanged, so a zero-length normal falls back to
				// the Z axis and the polar hotspot still has a direction.
				if (m_pSurfaceNormal.mag() < 0.00001f) m_pSurfaceNormal.set(lib3D.Z_Axis);
				if (m_pHotSpot == m_pHotSpotPolar) m_pHotSpotPolar.setVector(m_pSurfaceNormal);
				// The hotspot is shown even when the element cannot move; movability only sets
				// whether it is enabled.
				m_pHotSpot.setModelPosition(m_pSelectionCenter).setVisible(true).setEnabled(m_pSelectedElement.isSelectionMovable()).initialise();
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot);

				// Update some more necessary instances
				m_pExtents = m_pSelectedGeometry.getExtents();
				// Reset the movement origin, so getMoveDistance and getMoveVector measure from
				// this selection.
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
				// Wrap both ways. With 3 hits, index 2 forwards becomes 0, and index -1 backwards
				// (-2) becomes 2. The loop runs at most hitCount times, so each hit is tried once.
				// With no hits it returns false.
				if (selectIndex < 0) selectIndex = hitCount - 1;
				if (selectIndex >= hitCount) selectIndex = 0;

				// See if this is a suitable candidate and update if so
				hitResult = m_pModel.Selection.getHitResult(selectIndex);
				// This overload passes no vertex, so a vertex hit selects only its facet and edge.
				// Hits at 0.5 or closer are skipped.
				if (hitResult != null && hitResult.m_fDistance > 0.5f && selectObject(selectIndex, hitResult.m_pHitGeometry, hitResult.m_pHitFacet, hitResult.m_pHitEdge))
				{
					// Holding Control toggles the mode. Otherwise the configured mode is restored
					// only when a different geometry was picked.
					if (gui.ActiveEvent.isModifierKeyPressed(CONTROL))
						setCurrentSelectionMode(toggleSelectionMode(m_iCurrentSelectionMode));
					else if (m_pSelectedGeometry != lastSelectedGeometry)
						setCurrentSelectionMode(m_iSelectionMode);
					result = true;
					break;
				}
			}

			// Did we actually change the selection object (if so, we'll need to refresh)
			if (lastSelectedGeometry != m_pSelectedGeometry || lastSelectedFacet != m_pSelectedElement.getFacet() || (m_iCurrentSelectionMode == 2 && lastSelectedEdge != m_pSelectedElement.getEdge()))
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
				// The target is lastCenter + normal * distance, and the current centre is
				// subtracted, so distance is absolute from the start, not a step. Example: last
				// (0,0,0), normal (0,0,1), current (0,0,3), distance 5 gives a move of (0,0,2).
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
				// Moves below lib3D.veryClose on every axis are ignored and do not redraw.
				m_pSelectedElement.moveBy(movX, movY, movZ);
				m_pSelectedGeometry.update(true);
				// The centre is re-derived from the moved element, not added from the offset.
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
				// The sign comes from comparing distances to the point one normal length ahead of
				// the current centre. With a unit normal, a move of 2 against it compares 2 with 1
				// and returns -2. Moves against the normal shorter than 0.5 keep a positive sign.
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
			// Current centre minus start centre; zero right after a selection.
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
						// Modes 1, 2 and 3 pick facets, edges or vertices only. Any other mode,
						// including 0, picks all three.
						default:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Facets, libVars.GEOM_FILTER.Edges, libVars.GEOM_FILTER.Vertices);
							break;
						case 1:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Facets);
							break;
						case 2:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Edges);
							break;
						case 3:
							m_pModel.Selection.setGeometryFilters(libVars.GEOM_FILTER.Vertices);
							break;
						}

						// Run the pick selection operation
						int hitCount = m_pModel.Selection.pickSelect();
						// Start the pick list at the first hit, or -1 when there are none, so
						// MouseMove and MouseUp skip their index checks.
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
							if (lastSelectedGeometry != m_pSelectedGeometry || lastSelectedFacet != m_pSelectedElement.getFacet() || (m_iCurrentSelectionMode == 2 && lastSelectedEdge != m_pSelectedElement.getEdge()))
								gui.refreshDisplay();
						}
						
						// Nothing in the list to select?!
						else
							clearSelection();
					}
					else if (m_pSelectedGeometry != null)
					{
						// Not pick selecting, so hand control back to this selection's hotspot.
						m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpot);
						result = true;
					}
					m_bPickSelecting = false;
					// Returns whether anything is selected, ignoring result. A mouse-up with a
					// selection therefore always reports handled.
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
				if (m_iCurrentSelectionMode == 0)
					geo.drawVertexNumbers(null);

				// Just draw vertices for the selected facet
				else
					geo.drawVertexNumbers(m_pSelectedElement.getFacet());
			}
			
			// Highlight the pick list element while pick selecting
			if (m_bPickSelecting && m_iPickListIndex >= 0 && m_iPickListIndex < model.Selection.getHitCount())
			{
				lib3D.HitTestResult3D hitResult = model.Selection.getHitResult(m_iPickListIndex);
				// Draw the candidate under the pick index during a drag, before MouseUp commits
				// it. Push and pop keep the highlight style from leaking into later drawing.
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
				// Processing colours are ARGB, so the low alpha gives a faint red fill beneath a
				// more opaque red outline.
				canvas.fill(0x33FF0000);
				m_pSelectedGeometry.draw(libVars.RENDER_MODE.Surface, libVars.RENDER_COLOR.None);
				canvas.stroke(0xCCFF0000);
				m_pModel.canvasStrokeWeight(gui.usingLargeHiResDisplay() ? 6 : 4);
				m_pSelectedGeometry.draw(libVars.RENDER_MODE.Outline, libVars.RENDER_COLOR.None);
			}
		}
	}
}
