import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

public class DaylightAnalysis extends PApplet {

	/*
	 * Grid that samples daylight factor values across the working plane and
	 * draws them as an outline or a coloured surface.
	 */
	public class ajmGrid extends lib3D.Geometry3D {

		private lib3D m_pModel = null;
		private PGraphics m_pCanvas = null;

		protected DaylightFactors m_pDaylightFactor = new DaylightFactors();

		protected int m_iCellCountX = 0;
		protected int m_iCellCountY = 0;
		protected float m_aafData[][] = null;
		protected float m_fDataAvg = 0.0f;
		protected float m_fDataMin = 0.0f;
		protected float m_fDataMax = 0.0f;
		protected float m_fDataFreqMax = 0.0f;

		protected float m_fDataFreqIncr = 1.0f;
		protected int m_iDataFreqMaxSize = 25;

		protected float m_aafDataFrequency[] = new float[m_iDataFreqMaxSize];

		protected int m_iDataFreqCount = 20;
		protected float m_fColorScale = 1.0f;
		protected float m_fDisplacement = 100.0f;

		protected int m_iCalculationFrame = 0;

		protected int m_iOpacity = 160;

		protected float m_fWorkingPlane = 750;

		protected float m_fLegendMax = 25.0f;
		protected float m_fLegendMin = 0.0f;

		public ajmGrid setLegendRange(float min, float max) {

			m_fLegendMin = constrain(min(min, max), 0.0f, 100.0f);
			m_fLegendMax = constrain(max(min, max), m_fLegendMin + 1.0f, 100.0f);
			m_fColorScale = 1.0f / max(0.000001f, m_fLegendMax - m_fLegendMin);
			m_fDisplacement = 2500.0f * m_fColorScale;

			float freq_range = m_fLegendMax - m_fLegendMin;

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

			// The constructor calls this before the grid is sized. In that case only the scale,
			// step and count are set, and the histogram is not rebuilt.
			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return this;
			}

			int total_cells = 0;
			m_fDataFreqMax = 0.0f;

			int ii, jj = 0;

			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] = 0.0f;
			}

			for (ii = 0; ii < m_iCellCountX; ++ii) {
				for (jj = 0; jj < m_iCellCountY; ++jj) {
					float df = m_aafData[ii][jj];
					// Values outside the legend range are counted in the first or last bin rather
					// than dropped.
					int freq_index = constrain(round((df - m_fLegendMin) / m_fDataFreqIncr), 0, m_iDataFreqCount);
					++m_aafDataFrequency[freq_index];
					++total_cells;
				}
			}

			if (total_cells <= 0) {
				return this;
			}

			float total = (float) total_cells;

			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				// After this division each bin holds a fraction of all cells, so the bins sum to 1
				// and the peak never exceeds 1.
				m_aafDataFrequency[ii] /= total;
				if (m_fDataFreqMax < m_aafDataFrequency[ii]) {
					m_fDataFreqMax = m_aafDataFrequency[ii];
				}
			}

			// Since the peak is a fraction, this first branch is the one taken. The peak is padded
			// by 0.25 before snapping with a 0.5 step, then clamped to 1.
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

		public int getCellColor(float data) {

			int r = 0;
			int g = 0;
			int b = 0;

			// val is 0 at the legend minimum and 1 at the legend maximum. Red reaches 255 at a val
			// of about 0.48, green then rises to 255 at about 0.95, and blue falls as red rises.
			// Example: data 5 on a 0 to 25 legend gives val 0.2, so r = 107, g = 0 and b = 148.
			float val = (data - m_fLegendMin) * m_fColorScale;

			r = (int) (val * 2.1f * 255.0f);
			if (r > 255) {
				g = r - 255;
				r = 255;
			}

			if (g > 255) {
				g = 255;
			}
			if (g < 0) {
				g = 0;
			}
			if (r < 0) {
				r = 0;
			}

			b = ((255 - r));

			return color(r, g, b, 192);
		}

		public ajmGrid(lib3D model) {
			model.super();
			if (model == null) {
				throw new NullPointerException("ERROR: ajmGrid cannot have a null model pointer.");
			}
			m_pModel = model;
			m_pCanvas = model.getGraphicsCanvas();
			setLegendRange(m_fLegendMin, m_fLegendMax);
		}

		public void recalculate(boolean full_update) {

			// A partial update with interactive updates off only schedules a later calculation,
			// about half a second ahead. Example: at 60 fps this is 30 frames. The frame offset is
			// limited to between 1 and 60.
			if (full_update == false && getInteractiveUpdate() == false) {
				m_iCalculationFrame = frameCount + (int) constrain(frameRate / 2.0f, 1.0f, 60.0f);
				return;
			}

			// Surface areas must be ready before any point is sampled.
			m_pDaylightFactor.calculateSurfaceAreas();

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			int total_cells = 0;
			PVector cell_pos = new PVector();
			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
			// The minimum starts at 100, the top of the legend range, so any lower sample replaces
			// it.
			m_fDataMin = 100.0f;
			m_fDataAvg = 0.0f;
			m_fDataMax = 0.0f;

			cell_pos.x = m_pExtents.ptMin.x + (cell_x * 0.5f);
			// Samples are taken at cell centres, at the working plane height above the bottom of
			// the extents.
			cell_pos.z = m_pExtents.ptMin.z + m_fWorkingPlane;

			int ii, jj = 0;

			m_fDataFreqMax = 0.0f;
			for (ii = 0; ii < m_iDataFreqMaxSize; ++ii) {
				m_aafDataFrequency[ii] = 0.0f;
			}

			for (ii = 0; ii < m_iCellCountX; ++ii) {
				// y restarts at the first cell centre for every column.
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

			float total = (float) total_cells;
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

		public void resizeGrid() {

			float dx = m_pExtents.getSizeX();
			float dy = m_pExtents.getSizeY();

			// One cell covers about 250 units, with 2 to 40 cells per axis. Example: a width of
			// 3000 gives 12 cells. The data array is only reallocated when a count changes.
			int cell_count_x = constrain(round(dx / 250.0f), 2, 40);
			int cell_count_y = constrain(round(dy / 250.0f), 2, 40);

			if (m_iCellCountX != cell_count_x || m_iCellCountY != cell_count_y) {
				m_iCellCountX = cell_count_x;
				m_iCellCountY = cell_count_y;
				m_aafData = new float[m_iCellCountX][m_iCellCountY];
				m_fDataMax = 0.0f;
			}
			recalculate(false);
		}

		@Override
		public void update(boolean recursive) {

		}

		@Override
		public void setExtents(lib3D.BoundingBox3D bbox) {
			m_pExtents.set(bbox);
			resizeGrid();
		}

		@Override
		public int intersect(lib3D.HitTestRay3D ray3D) {
			// This always returns 0, so the grid is never hit by a ray or selected.
			return 0;
		}

		@Override
		public int select(lib3D.HitTestRay3D ray3D) {
			return 0;
		}

		@Override
		public PVector getSurfaceNormal(PVector result) {

			// A result passed in is reused; otherwise a new vector is allocated.
			if (result == null) {
				result = new PVector();
			}
			result.set(lib3D.Z_Axis);
			return result;
		}

		@Override
		public boolean draw(libVars.RENDER_MODE renderMode, libVars.RENDER_COLOR colourMode) {

			if (!isVisible()) {
				return false;
			}

			// cases are ordinals of libVars.RENDER_MODE
			switch (renderMode.ordinal()) {
				case 5:
					m_pModel.canvasStrokeWeight(0.75f);
					if (getDisplaceByValue()) {
						drawOutline();
					} else {
						drawDraftOutline();
					}
					break;
				case 2:
				case 4:
					if (colourMode != libVars.RENDER_COLOR.None) {
						drawSurface();
					}
					break;
				case 6:
					if (getOverlayMesh()) {
						// The style is saved and restored so that the overlay stroke does not
						// carry over to later drawing.
						m_pModel.pushStyle();
						m_pCanvas.stroke(0xFFCCCC00);
						m_pModel.canvasStrokeWeight(1.0f);
						if (getDisplaceByValue() == false) {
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

		@Override
		public void drawOutline() {

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;
			float last_x = m_pExtents.ptMin.x;
			float last_y = m_pExtents.ptMin.y;
			float last_z = m_pExtents.ptMin.z;

			float base_z = m_pExtents.ptMin.z + m_fWorkingPlane;

			// LINES takes vertex pairs. First a polyline runs along y for each column, then one
			// runs along x for each row, all through cell centres. A value equal to the legend
			// span rises 2500 units above the working plane.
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

		public void drawSurfaceStepped() {

			if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
				return;
			}

			float cell_x = m_pExtents.getSizeX() / m_iCellCountX;
			float cell_y = m_pExtents.getSizeY() / m_iCellCountY;

			m_pModel.pushStyle();

			// Each cell is a flat quad from its lower edge to its upper edge at a single height,
			// which gives the stepped look. Its fill alpha is replaced with m_iOpacity.
			m_pCanvas.beginShape(QUADS);
			if (getDisplaceByValue()) {
				float base_z = m_pExtents.ptMin.z + m_fWorkingPlane;
				float last_x = m_pExtents.ptMin.x;
				float last_y = last_x;
				float xx = last_x;
				float yy = xx;
				float zz = base_z;

				for (int ii = 0; ii < m_iCellCountX; ++ii) {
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

	}

}
