import processing.core.PApplet;
import processing.core.PVector;

public class DaylightAnalysis extends PApplet {
	
	/**
	 * This stays null until assigned. The shade listeners dereference it, so they must not fire
	 * before then.
	 */
	ajmGui gui=null;
	
	public interface IShadingModel {
		public void generate(lib3D model);
		public void useGeometryListeners(boolean use);
		public void updateExtents(lib3D.Geometry3D geom);
		public void setWallThickness(float t);
		public float getWallThickness();
		public void reset();
	}
	
	public class ShadingModelRectRoomWithShades implements IShadingModel {
		protected boolean m_bApplyDesignRules = true;
		protected float m_fShadeThickness = 100.0f;
		protected float m_fWallThickness = 250.0f;
		protected PVector m_ptRoomMin = new PVector(-3000,-3000,0);
		protected PVector m_ptRoomMax = new PVector(3000,3000,2500);
		/**
		 * Field initializers run in textual order, so the thickness fields must stay declared
		 * above these. East shade starts at x 1150..1250, y 3250..3950 (outside the 250 wall past
		 * room max y 3000), z 700..2200.
		 */
		protected PVector m_ptShadeEastMin = new PVector(1250-m_fShadeThickness,m_ptRoomMax.y+m_fWallThickness,700);
		protected PVector m_ptShadeEastMax = new PVector(1250,m_ptShadeEastMin.y+700,2200);
		protected PVector m_ptShadeWestMin = new PVector(-1250,m_ptRoomMax.y+m_fWallThickness,700);
		protected PVector m_ptShadeWestMax = new PVector(-1250+m_fShadeThickness,m_ptShadeWestMin.y+700,2200);
		
		private class checkModelEastShade implements lib3D.IGeometryEventListener {
			@Override
			public void handleUpdate(lib3D.IGeometry geomInst, boolean recalculate) {
				if(m_bApplyDesignRules) {
					if(geomInst instanceof lib3D.BaseGeometry3D) {
						lib3D.Geometry3D geomObject = (lib3D.Geometry3D)geomInst;
						// At least eight vertices are required before indices 0, 1, 2 and 4 are
						// read. Vertex 0 is taken as the minimum corner, and vertices 1, 2 and 4
						// as the corners that differ from it in x, y and z respectively.
						if(geomObject.getVertexCount() > 7) {
							PVector[] vtxArray = new PVector[geomObject.VertexList.size()];
							vtxArray = geomObject.VertexList.toArray(vtxArray);
							// Only edits to the selected geometry change the tracked extents.
							// Other updates just rebuild vertices from the current extents.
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
								// The shade's x width is pinned to its thickness. With a max x of
								// 1250, the min x becomes 1150.
								m_ptShadeEastMin.x = m_ptShadeEastMax.x-m_fShadeThickness;
								// A vertex has been picked so update what we think is
								// the extent of the shading model accordingly
								if(!lib3D.veryClose(vtxArray[0].z,m_ptShadeEastMin.z))
									m_ptShadeEastMin.z = vtxArray[0].z;
								if(!lib3D.veryClose(vtxArray[4].z,m_ptShadeEastMax.z))
									m_ptShadeEastMax.z = vtxArray[4].z;
								// z is never allowed below 0, which is the room floor.
								if(m_ptShadeEastMin.z < 0)
									m_ptShadeEastMin.z = 0;
								// Keep the shade at least one thickness tall. The minimum is
								// lowered when that keeps it at or above the floor. Otherwise the
								// maximum is raised.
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
								// The inner face may enter the wall thickness but never the room
								// itself, so the floor here is room max y, not the outer wall
								// face.
								if(m_ptShadeEastMin.y < m_ptRoomMax.y)
									m_ptShadeEastMin.y = m_ptRoomMax.y;
								// Keep at least one thickness of projection in y. The minimum is
								// pulled back only if it would stay at or beyond room max y.
								// Otherwise the maximum is pushed out.
								if(m_ptShadeEastMin.y > m_ptShadeEastMax.y-m_fShadeThickness) {
									if(!lib3D.veryClose(vtxArray[0].y,geomObject.m_pExtents.ptMin.y) && (m_ptShadeEastMax.y-m_fShadeThickness >= m_ptRoomMax.y))
										m_ptShadeEastMin.y = m_ptShadeEastMax.y-m_fShadeThickness;
									else if(!lib3D.veryClose(vtxArray[2].y,geomObject.m_pExtents.ptMax.y))
										m_ptShadeEastMax.y = m_ptShadeEastMin.y+m_fShadeThickness;
								}
							}
							// This runs for every update that passes the vertex count check,
							// selected or not.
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
								// This mirrors the east handler but is driven through min x. With
								// the default room and wall, min x is held within -3250..3150, so
								// the 100 wide shade never passes the outer wall faces.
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
	}
	
	public class ajmSelection implements lib3D.IHotSpot3D, lib3D.IEndDrawEventListener {
		public static final int SELECT_Object = 0;
		public static final int SELECT_Facet  = 1;
		public static final int SELECT_Edge   = 2;
		public static final int SELECT_Vertex = 3;
		
		protected lib3D m_pModel = null;
		protected PVector m_pSelectionCenter = new PVector();
		protected lib3D.BoundingBox3D m_pExtents = null;
		protected boolean m_bPickSelecting = false;
		protected int m_iPickListIndex = -1;
		protected lib3D.IGeometry m_pLastSelectedGeometry = null;
		protected SelectedElement m_pLastSelectedElement = new SelectedElement();
		protected PVector m_pLastCenter = new PVector();
		protected lib3D.HotSpotPolar3D m_pHotSpotPolar = null;
		protected lib3D.HotSpot3D m_pHotSpot3D = null;
		protected lib3D.BaseHotSpot3D m_pHotSpot = null;
		protected int m_iSelectionMode = SELECT_Facet;
		protected int m_iCurrentSelectionMode = SELECT_Facet;
		protected lib3D.IGeometry m_pSelectedGeometry = null;
		protected SelectedElement m_pSelectedElement = new SelectedElement();
		protected PVector m_pSurfaceNormal = new PVector();
		protected boolean m_bHasSurfaceNormal = false;
		protected boolean m_bDebugVertexNumbers = false;
		
		int m_iDragCounter = 0;
		
		protected lib3D.HotSpotPolar3D getHotSpotPolar() { return m_pHotSpotPolar; }
		protected lib3D.HotSpot3D getHotSpot3D() { return m_pHotSpot3D; }
		protected lib3D.BaseHotSpot3D getHotSpot() { return m_pHotSpot; }
		/**
		 * Returns 0 for the polar hotspot used as a fixed vector, 1 for the editable polar
		 * hotspot, and 2 for anything else.
		 */
		public int getHotSpotTypeIndex() {
			if(m_pHotSpot == m_pHotSpotPolar)
				return (m_pHotSpotPolar.getIsEditable()) ? 1:0;
			else return 2;
		}
		
		/**
		 * Polar and vector modes share one hotspot object and differ only in the editable flag. A
		 * refresh is needed only when the hotspot or that flag actually changes.
		 */
		protected void useHotSpotPolar() {
			if((m_pHotSpot != m_pHotSpotPolar) || !m_pHotSpotPolar.getIsEditable())
				gui.refreshDisplay();
			m_pHotSpot3D.setVisible(false);
			m_pHotSpotPolar.setIsEditable(true);
			// The hotspot is shown only while something is selected.
			m_pHotSpotPolar.setVisible(hasSelection());
			m_pHotSpotPolar.setVector(m_pSurfaceNormal);
			m_pHotSpotPolar.setModelPosition(m_pSelectionCenter);
			if(!m_pModel.HotSpotManager.isActiveHotSpot(m_pHotSpotPolar))
				m_pModel.HotSpotManager.setActiveHotSpot(m_pHotSpotPolar);
			m_pHotSpot = m_pHotSpotPolar;
			m_pHotSpot.initialise();
		}
		/**
		 * This matches useHotSpotPolar but with editing turned off, so the normal is displayed and
		 * cannot be dragged.
		 */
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
		/**
		 * Unknown modes fall back to facet selection. Both mode fields are always set together
		 * here.
		 */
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
	}
}
