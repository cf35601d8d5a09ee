import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;

public class DaylightAnalysis extends PApplet
{
	public class ajmGrid extends lib3D.Geometry3D {
        private lib3D m_pModel = null;
        private PGraphics m_pCanvas = null;
        protected int m_iCellCountX = 0;
        protected int m_iCellCountY = 0;
        protected float[][] m_aafData = null;
        protected float m_fDisplacement = 100.0f;
        protected int m_iOpacity = 160;
        protected float m_fWorkingPlane = 750.0f;
        protected ArrayList<lib3D.BoundingBox3D> m_pOpeningList = new ArrayList<lib3D.BoundingBox3D>();

        public void drawSurfaceSmooth()
        {
            // At least two cells per axis are needed to form one quad. m_aafData must also be at
            // least m_iCellCountX by m_iCellCountY.
            if (m_iCellCountX <= 1 || m_iCellCountY <= 1) {
                // no surface data has been assigned to this grid!
                return;
            }
            float cell_x = (m_pExtents.getSizeX() / (float) m_iCellCountX);
            float cell_y = (m_pExtents.getSizeY() / (float) m_iCellCountY);
            float xx = 0.0f, yy = 0.0f, zz = 0.0f;
            float fThisScore = 0.0f;
            float last_x = 0.0f, last_y = 0.0f;
            int ii = 0, jj = 0;
            // Balanced with popStyle after endShape. The per-vertex fill calls fall in between.
            m_pModel.pushStyle();
            // Each inner iteration emits four vertices. Each takes the fill of the cell whose
            // centre it sits on, so colours blend across the quad.
            m_pCanvas.beginShape(17);
            if (!getDisplaceByValue()) {
                // Vertices sit on cell centres: the first is half a cell in from ptMin and each
                // step adds one cell. This gives (countX-1) x (countY-1) quads. Example: size 1000
                // with 10 cells puts centres at 50 to 950, with 9 quads per row.
                last_x = (xx = (m_pExtents.ptMin.x + (cell_x * 0.5f)));
                // The flat surface lies at m_fWorkingPlane above the bottom of the extents,
                // whatever the cell values.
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
                    // floor(azimuth / QUARTER_PI) gives the octant. Cases 2 to 4 walk x from the
                    // max side. Cases -2 and -1 walk y from the max side. Cases -4 and -3 walk
                    // both from the max side. Every other octant, including 0 and 1, uses the
                    // default min-to-min walk.
                    case 2:
                    case 3:
                    case 4:
                        last_x = (xx = (m_pExtents.ptMax.x - (cell_x * 0.5f)));
                        for (ii = m_iCellCountX - 1; ii > 0; --ii) {
                            last_y = (yy = (m_pExtents.ptMin.y + (cell_y * 0.5f)));
                            xx -= cell_x;
                            for (jj = 1; jj < m_iCellCountY; ++jj) {
                                yy += cell_y;
                                // Corners stay paired with the data of the cell they sit on when
                                // the walk is reversed. Height is the base plus value times
                                // m_fDisplacement. Example: value 0.5 with displacement 100 lifts
                                // the corner 50 above the working plane.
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
                    // Only y is reversed here, so the corners read [ii-1][jj] first to keep each
                    // vertex on its own cell's value.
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
                    // Both axes are reversed, so the walk starts from the [ii][jj] corner.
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
                    // Both axes ascend here, matching the flat branch's corner order but with
                    // displaced heights.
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

        public ajmGrid addOpening(lib3D.BoundingBox3D opening)
        {
            // null and entries already present (by equals) are ignored. Returns this so calls can
            // be chained.
            if (opening != null && !m_pOpeningList.contains(opening)) {
                m_pOpeningList.add(opening);
            }
            return this;
        }
        public ajmGrid removeOpenings()
        {
            m_pOpeningList.clear();
            return this;
        }
        
        class DaylightFactors
        {
            float [][] m_aafPlanModifier=null;

            final float[] m_afSectionModifier={0.00f, 0.09f, 0.40f, 0.90f, 1.80f, 3.00f, 4.50f, 6.40f, 8.80f, 11.40f, 14.90f, 18.00f, 21.80f, 26.00f, 30.40f, 34.90f, 39.90f, 45.00f, 50.00f};
            final float [] C_Values=new float[]{39.0f, 35.0f, 31.0f, 25.0f, 20.0f, 14.0f, 10.0f, 7.0f, 5.0f, 0.00f};
            
            float fReflectanceWalls = 0.6f;
            float fReflectanceFloor = 0.4f;
            float fReflectanceCeiling = 0.7f;
            float fAngleObstructionInRadians = 0.0f;
            float fWindowTransmittance=0.85f;
            float fInternallyReflectedComponent = 0.0f;
            float fAverageValue = 0.00f;
            float fMaximumValue = 0.0f;
            float fMinimumValue = 0.0f;
            float fObstructionC = 0.0f;
            float fAreaWindow = 12.0f;					//GLAZING AREA
            float fAreaTotal = 45.0f;

            float fReflectanceAbove = 0.7f;
            float fReflectanceBelow = 0.40f;
            float fReflectanceTotal = 0.60f;

            DaylightFactors()
            {
                // Row 0 holds the result values (0 to 0.5) used as column headers. Rows 1 to 19
                // start with an altitude in degrees, 0 to 90 in steps of 5, followed by ascending
                // angles ending at 90. Lookups search along a row for the angle and return the
                // matching row 0 value.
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
             * Linear interpolation that does not clamp, so x outside x1..x2 extrapolates. When x1
             * and x2 are very close, it returns the mean of y1 and y2 instead of dividing by
             * almost zero.
             */
            public float interpolateValue(float x,float x1,float x2,float y1,float y2)
            {
                if(!lib3D.veryClose(x1, x2)){
                    return (x-x1)/(x2-x1)*(y2-y1)+y1;
                }
                return (y1+y2)/2;
                
            }

            /**
             * Returns a plan factor in the 0 to 0.5 range of row 0's headers, looked up by azimuth
             * and altitude. The sign of fAziInRadians is carried onto the result. Example:
             * altitude 0 and azimuth 30 degrees give about 0.303, from 30 lying between 29.64 and
             * 35.40 in row 1, which maps to 0.30 to 0.35.
             */
            public float getPlanFactor(float fAziInRadians,float fMidAltInRadians)
            {
                float result=0.0f;
                // The 90-minus here and the later 90-minus cancel for azimuths up to 90 degrees,
                // leaving the absolute azimuth.
                float azi_in_degrees=90-DaylightAnalysis.this.abs(fAziInRadians*RAD_TO_DEG);
                float mid_alt_in_degrees=fMidAltInRadians*RAD_TO_DEG;
                int alt_before=-1;
                mid_alt_in_degrees=abs(mid_alt_in_degrees);
                if(mid_alt_in_degrees<0.0f){
                    mid_alt_in_degrees=0.0f;
                }
                if(mid_alt_in_degrees>90.0f){
                    mid_alt_in_degrees=90.0f;
                }
                int index_2=1;
                // Finds the first row whose altitude is at or above the clamped altitude. Row 19
                // is 90 and altitude is capped at 90, so a row is always found. Forcing index_2 to
                // at least 2 keeps alt_before at 1 or more. Example: 12 degrees gives index_2 = 4
                // (15 degrees) and alt_before = 3 (10 degrees).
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
                if (alt_before > 0) {
                    // interpolation is possible for this value:
                    int index_3=-1;
                    float df_lower=0;
                    float df_upper=0;
                    azi_in_degrees=abs(azi_in_degrees);
                    if (azi_in_degrees > 90) {
                        // flip the azimuth value around the horizontal axis:
                        azi_in_degrees = 180 - azi_in_degrees;
                    }
                    if (azi_in_degrees < 0) {
                        // don't allow values less than 0:
                        azi_in_degrees = 0;
                    }
                    // Folds any azimuth into 0 to 90 degrees. Example: 30 stays 30, 120 becomes
                    // 60.
                    azi_in_degrees = 90 - azi_in_degrees;
                    int index_1;
                    // The search starts at column 2, so an angle below column 1 is extrapolated
                    // from columns 1 and 2. Column 11 is always 90, so an angle of 90 or less
                    // always matches.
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
                    // Blends the two row results by altitude. When the altitude equals the lower
                    // row's altitude, df_lower is returned unchanged.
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
             * Uses the table at 5 degree steps from 0 to 90. The sign of the altitude is kept on
             * the result. Example: 12 degrees falls between 0.40 and 0.90 and gives 0.60. An exact
             * multiple of 5 makes both indices equal and returns that entry. Angles above 90
             * return 50.
             */
            public float getSectionFactor(float alt_in_radians)
            {
                float result=0.0f;
                result=abs(alt_in_radians*RAD_TO_DEG);
                int lowerIndex=(DaylightAnalysis.this.constrain(DaylightAnalysis.this.floor(result / 5.0f), 0, 18));
                int upperIndex=(DaylightAnalysis.this.constrain(DaylightAnalysis.this.ceil(result / 5.0f), 0, 18));
                result=interpolateValue(result, lowerIndex*5.f, upperIndex*5.f, (float)m_afSectionModifier[lowerIndex], (float)m_afSectionModifier[upperIndex]);
                if(alt_in_radians<0.0f){
                    result*=-1;
                }
                return result;
            }

            /**
             * Uses C_Values at 10 degree steps from 0 to 90, falling from 39 to 0. There is no abs
             * here, so a negative altitude clamps both indices to 0 and returns 39. Example: 25
             * degrees gives 28.
             */
            public float getExternalObstructionFactor(float alt_in_radians)
            {
                float alt_in_degrees=alt_in_radians*RAD_TO_DEG;
                int lowerIndex=(DaylightAnalysis.this.constrain(DaylightAnalysis.this.floor(alt_in_degrees / 10.f), 0, 9));
                int upperIndex=(DaylightAnalysis.this.constrain(DaylightAnalysis.this.ceil(alt_in_degrees / 10.f), 0, 9));
                return interpolateValue(alt_in_degrees, lowerIndex*10.f, upperIndex*10.f,
                                            C_Values[lowerIndex],C_Values[upperIndex]);
            }
        }
    }

}
