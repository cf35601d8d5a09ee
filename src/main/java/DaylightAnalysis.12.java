import processing.core.PApplet;
import processing.core.PVector;

public class DaylightAnalysis extends PApplet {

    ajmGui gui = null;

    public interface IShadingModel {
        public void generate( lib3D pModel );   // Create some new geometry based on various criteria (sun orientation / room shape / ...)
        public void useGeometryListeners( boolean bApplyDesignRules ); // update scene using App dependent geometry listeners
        public void updateExtents( lib3D.Geometry3D refBounds );       // update local grid dimensions to input geometry

        public void setWallThickness( float fT );
        public float getWallThickness();

        public void reset();

    }

    // creates a simple rectangular room 6 m x 6 m x 2.5 m tall with a window and overhang (shade) over the window.
    // some geometry listeners keep the room, the window and the shade within the design limits
    public class ShadingModelRectRoomWithShades implements IShadingModel {

        // vars
        protected lib3D m_pModel = null;
        protected boolean m_bApplyDesignRules = true;
        protected float m_fTolerance = 50;              // prevent min and max's (of roomin and roommax, shademax and shademin, from passing each other)
        
        protected float m_fShadeThickness = 100;
        protected float m_fWallThickness  = 250;

        protected PVector m_ptRoomMin = new PVector(-3000, -3000, 0);
        protected PVector m_ptRoomMax = new PVector( 3000 , 3000 , 2500);

        /**
         * Defaults are derived once at construction: x from -1500 to 1500, y from 3250 to 4250, z
         * from 2200 to 2300. Later changes to the room or wall do not move them.
         */
        protected PVector m_ptShadeTopMin = new PVector(-1500, m_ptRoomMax.y + m_fWallThickness, 2200);
        protected PVector m_ptShadeTopMax = new PVector( 1500, m_ptShadeTopMin.y + 1000, m_ptShadeTopMin.z + m_fShadeThickness );

        protected lib3D.BoundingBox3D m_pWindow1 = null;


        /**
         * Rebuilds the stored room and window limits from the vertices of the selected room.
         */
        private class checkModelRoom implements lib3D.IGeometryEventListener {

            public void handleUpdate( lib3D.IGeometry geomInst, boolean recalculate ) {

                // The tolerance follows the coordinate snap, so opposite edges always stay at
                // least one snap step apart.
                if ( m_pModel != null )
                    m_fTolerance = m_pModel.HotSpotManager.getCoordinateSnap();

                if ( m_bApplyDesignRules && geomInst instanceof lib3D.BaseGeometry3D ) {

                    lib3D.BaseGeometry3D geomObject = (lib3D.BaseGeometry3D) geomInst;

                    // Vertex count alone decides that this is the room; every vertex index below
                    // assumes that fixed layout.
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
                            // The floor never goes below 0, even after the tolerance clamp.
                            if ( m_ptRoomMin.z < 0 )
                                m_ptRoomMin.z = 0;


                            // handle window changes

                            // window.min.x limits changes to left side of window -- and variable width walls
                            if ( !lib3D.veryClose( vtxArray[8].x, m_pWindow1.ptMin.x ) ) {
                                m_pWindow1.ptMin.x = constrain(vtxArray[8].x, m_ptRoomMin.x, m_ptRoomMax.x - m_fTolerance);
                                // Push the opposite edge out to keep a minimum width. For example,
                                // min.x at 1000, max.x at 1020 and tolerance 50 give max.x 1050.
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
                                // The window bottom stays at least 5 above the floor, a fixed
                                // margin rather than the tolerance.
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

                            // Refit the daylight grid only after the room and window limits are
                            // final.
                            updateExtents( gui.DaylightGrid );

                        } // end check selected room


                        // Extents are recomputed for every room event, whether or not the room is
                        // selected.
                        geomObject.updateVertices(); // compute extents

                    }
                }
            }
        }


        /**
         * Rebuilds the stored shade limits from the vertices of the selected shade, bounded by the
         * room.
         */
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
                                // Vertex 4 is the top face, so the thickness is subtracted. The
                                // upper bound keeps the shade top at or below the ceiling, for
                                // example min.z up to 2400 for a 2500 ceiling.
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
                            // Shade thickness is fixed, so max.z is always derived from min.z.
                            m_ptShadeTopMax.z = m_ptShadeTopMin.z + m_fShadeThickness;



                            // shademin.x limits changes to left side
                            if ( !lib3D.veryClose( vtxArray[0].x, m_ptShadeTopMin.x) ) {
                                // The shade may reach one wall thickness past either side of the
                                // room.
                                m_ptShadeTopMin.x = constrain(vtxArray[0].x, m_ptRoomMin.x - m_fWallThickness, m_ptRoomMax.x + m_fWallThickness);
                            }
                            // shademax.x limits changes to right side
                            if ( !lib3D.veryClose( vtxArray[1].x, m_ptShadeTopMax.x) ) {
                                m_ptShadeTopMax.x = constrain(vtxArray[1].x, m_ptRoomMin.x - m_fWallThickness, m_ptRoomMax.x + m_fWallThickness);
                            }

                            // limit width
                            if ( m_ptShadeTopMin.x > (m_ptShadeTopMax.x - m_fShadeThickness ) ) {
                                // m_pExtents still holds the extents from before this event, since
                                // updateVertices runs only at the end, so comparing against it
                                // shows which edge was dragged; that edge is held one shade
                                // thickness from the other. For example, with max.x at 1500 and
                                // the left edge dragged to 1480, min.x becomes 1400.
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
                                // Pull the dragged inner edge back only if it stays outside the
                                // room; otherwise the outer edge is pushed out to keep one shade
                                // thickness of depth.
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
    }
}
