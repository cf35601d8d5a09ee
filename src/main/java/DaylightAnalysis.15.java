import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

/**
 * <p>Application to create a model for daylight analysis.</p>
 */
public class DaylightAnalysis extends PApplet {
	/**
	 * Runs the application.
	 * @param passedArgs a String[] that contains any parameters
	 * passed on the command line.
	 */
	public static void main(String[] passedArgs) {
		// PApplet.main needs the sketch class name as its first argument, and any command line
		// arguments follow it.
		String[] appletArgs = new String[] { "DaylightAnalysis" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		}
		else {
			PApplet.main(appletArgs);
		}
	}

	/**
	 * A graphical user interface suitable for interacting with and
	 * managing a 3D model.
	 */
	ajmGui gui = null;
	
	/**
	 * A hotspot that handles the selection of a Geometry3D element
	 * or of one of its vertices, edges or facets, and keeps track of
	 * the center and surface normal of the current selection.
	 */
	public class ajmSelection
		implements lib3D.IHotSpot3D, lib3D.IEndDrawEventListener {
		/**
		 * A reference to the instance of lib3D that owns this
		 * hotspot.
		 */
		protected lib3D m_pModel = null;
		/**
		 * The center point of the last selected element (a vertex, edge or facet).
		 */
		protected PVector m_pSelectionCenter = new PVector();
		/**
		 * Hotspot that draws the cursor and arrows at the current selection
		 * (if any, null otherwise).
		 */
		protected lib3D.BaseHotSpot3D m_pHotSpot = null;
		/**
		 * Kind of element to select: 0 the geometry element itself,
		 * 1 facets, 2 edges, 3 vertices.
		 */
		protected int m_iSelectionMode = 1;
		/**
		 * Which kind of element has actually been selected
		 * (same values as m_iSelectionMode).
		 */
		protected int m_iCurrentSelectionMode = 1;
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

		/**
		 * Inherited from IHotSpot3D, draws the currently selected
		 * model element.
		 */
		@Override
		public void drawModelPosition() {
			PGraphics canvas = null;
			// canvas is assigned inside the condition. If the geometry or the model is missing, it
			// stays null, and the branch at the end of this method relies on that.
			if (m_pSelectedGeometry != null && m_pModel != null && (canvas = m_pModel.getGraphicsCanvas()) != null) {
				m_pModel.pushStyle();
				// With the depth test off, the highlight stays visible through the geometry in
				// front of it. pushStyle and popStyle keep these style changes out of later
				// drawing.
				m_pModel.disableDepthTest();
				if (m_pSelectedGeometry instanceof lib3D.Geometry3D) {
					lib3D.Geometry3D geo = (lib3D.Geometry3D)m_pSelectedGeometry;
					if (m_iCurrentSelectionMode == 0) {
						geo.getExtents().drawDimensions(false);
					}
					else if (m_iCurrentSelectionMode == 1) {
						geo.drawOuterDimensions(null);
					}
					else {
						// For edge and vertex modes, the selected facet, which may be null, is
						// passed for the dimensions.
						geo.drawOuterDimensions(m_pSelectedElement.getFacet());
					}
				}
				// Mode 0 highlights the whole geometry; other modes highlight only the held
				// sub-element.
				if (m_iCurrentSelectionMode != 0) {
					m_pSelectedElement.highlight(canvas);
				}
				else {
					highlightGeometry(canvas);
				}
				m_pModel.popStyle();
			}
			if (m_pHotSpot != null) {
				// The padlock needs a canvas, so when canvas is still null the hotspot draws its
				// normal cursor even for a locked facet.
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
			// Nothing is drawn when there is no hotspot.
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
			// The padlock size follows the model's relative point size, four times larger.
			float scale = 4.0f * m_pModel.getRelativePointSize();
			float lineWeight = canvas.strokeWeight;
			// The line weight is divided by the same factor that canvas.scale applies below, so
			// the padlock outline keeps the caller's on-screen width. For example, a weight of 2
			// with a scale of 4 is set to 0.5.
			m_pModel.canvasStrokeWeight(lineWeight / scale);
			canvas.pushMatrix();
			canvas.translate(m_pHotSpot.m_pModelPosition.x, m_pHotSpot.m_pModelPosition.y, m_pHotSpot.m_pModelPosition.z);
			canvas.scale(scale);
			// Alpha 255 makes the padlock opaque, unlike the semi-transparent highlights.
			canvas.fill(lib3D.transparentColor(m_pModel.DisplaySettings.getCursorColor(), 255));
			// This pass draws the body (x from -0.5 to 0.5, y from -0.25 to 0.25, z from -0.6 to
			// 0.2) and the shackle sides rising to z 0.7, all in units scaled by scale.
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
			// The second pass fills the flat front and back faces of the shackle. Stroke is turned
			// off so the quads do not draw internal lines over the first pass.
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
			// noStroke above cleared the stroke, so the saved color is restored for the callers
			// that draw next.
			canvas.stroke(strokeColor);
			canvas.popMatrix();
			// Restores the weight changed at the start of this method.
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
				// A null source leaves this object unchanged. Only references are copied, so both
				// objects point to the same facet, edge and vertex.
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
				// Returns this so a call can be chained.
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
					// The most specific reference wins: vertex, then edge, then facet, then the
					// whole geometry. Any set vertex takes priority whatever the selection mode.
					m_pSelectionCenter.set(m_pVertex);
					// Vertices and edges have no surface of their own, so the Z axis is stored
					// only as a placeholder and the flag stays false.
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
					// A facet's normal is flagged as usable only when the facet is planar.
					m_bHasSurfaceNormal = m_pFacet.isPlanar();
				}
				else if (ajmSelection.this.m_pSelectedGeometry != null) {
					// This branch is reached only with the vertex, edge and facet all null. Facet
					// and edge are cleared so later calls keep treating the selection as the whole
					// geometry.
					ajmSelection.this.m_pSelectedGeometry.getGeometricCenter(m_pSelectionCenter);
					ajmSelection.this.m_pSelectedGeometry.getSurfaceNormal(m_pSurfaceNormal);
					m_bHasSurfaceNormal = ajmSelection.this.m_pSelectedGeometry.isPlanar();
					m_pFacet = null;
					m_pEdge = null;
					return true;
				}
				else {
					// Nothing is selected, so the center and normal keep their previous values.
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
				// In mode 0, set sub-elements are ignored and the whole geometry moves. In other
				// modes, the geometry is only the fallback when no vertex, edge or facet is held.
				if (m_iCurrentSelectionMode != 0) {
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
				if (ajmSelection.this.m_pSelectedGeometry != null) {
					ajmSelection.this.m_pSelectedGeometry.moveBy(dx, dy, dz);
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
				// Same priority as updateSelection. result is left untouched when false is
				// returned.
				if (m_pVertex != null || (m_iCurrentSelectionMode == 3 && m_pVertex != null)) {
					result.set(m_pVertex);
				}
				else if (m_pEdge != null || (m_iCurrentSelectionMode == 2 && m_pEdge != null)) {
					m_pEdge.getMidPoint(result);
				}
				else if (m_pFacet != null || (m_iCurrentSelectionMode == 1 && m_pFacet != null)) {
					m_pFacet.getGeometricCenter(result);
				}
				else if (ajmSelection.this.m_pSelectedGeometry != null) {
					ajmSelection.this.m_pSelectedGeometry.getGeometricCenter(result);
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
				// Only the facet's lock is checked. A vertex or edge selection with no facet is
				// always reported as movable.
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
				// Unlike highlight(canvas), this draws the given entities rather than the held
				// ones, with the same vertex, edge, facet priority.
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
					// The colors are ARGB. Here 0x44 gives alpha 68 of 255 for the fill, 0xCC
					// gives 204 for the selected outline, and 0x66 gives 102 for unselected
					// elements.
					canvas.fill(0x44FF0000);
					facet.drawSurface();
					// Only the facet currently held by this selection gets the outline. Other
					// facets passed in are drawn as fill only.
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
					// The weight is at least 2 plus the extra. For example, a display weight of 1
					// gives 2+2=4, or 2+4=6 on a large high-resolution display.
					m_pModel.canvasStrokeWeight(max(2.0f, m_pModel.DisplaySettings.getStrokeWeight()) + extraWeight);
					canvas.stroke(edge == m_pEdge ? 0xCCFF0000 : 0x66FF0000);
					canvas.beginShape(LINES);
						edge.drawOutline();
					canvas.endShape();
					// The end points are drawn at double the current stroke weight so they stand
					// out from the line.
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
					// For example, a display weight of 1 gives (2+3)*2=10, or (2+6)*2=16 on a
					// large high-resolution display.
					m_pModel.canvasStrokeWeight((max(2.0f, m_pModel.DisplaySettings.getStrokeWeight()) + extraWeight) * 2.0f);
					// The full-strength red is used only for the selection's own vertex, so other
					// vertices passed in appear fainter.
					canvas.stroke(vtx == m_pVertex ? 0xCCFF0000 : 0x66FF0000);
					canvas.beginShape(POINTS);
						canvas.vertex(vtx.x, vtx.y, vtx.z);
				    canvas.endShape();
				}
			}
		}
	}

	/**
	 * IShadingModel interface defines basic functionality for shading models
	 * generated from a 3d model.
	 */
	public interface IShadingModel {
		/**
		 * Generates the shading model from the given 3d model.
		 * @param model from which to generate the shading model.
		 */
		public void generate(lib3D model);
		
		/**
		 * Sets whether geometry listeners are used.
		 * @param b true to use geometry listeners, false otherwise.
		 */
		public void useGeometryListeners(boolean b);
		
		/**
		 * Updates the extents using the given geometry.
		 * @param extents geometry whose extents are used.
		 */
		public void updateExtents(lib3D.Geometry3D extents);
		
		/**
		 * Sets the wall thickness.
		 * @param thick the new wall thickness.
		 */
		public void setWallThickness(float thick);
		
		/**
		 * Returns the wall thickness.
		 * @return the wall thickness.
		 */
		public float getWallThickness();
		
		/**
		 * Resets the instance to its initial state.
		 */
		public void reset();
	}
}
