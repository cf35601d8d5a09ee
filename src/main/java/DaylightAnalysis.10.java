import processing.core.PApplet;
import processing.core.PVector;

// Shading model interface and a rectangular room model whose listener keeps the
// room and window bounds in step with edited geometry.
public class DaylightAnalysis extends PApplet {

  ajmGui gui = null;

  public interface IShadingModel {
    public void generate( lib3D model );

    public void useGeometryListeners( boolean bEnabled );

    public void updateExtents( lib3D.Geometry3D geom );

    public void setWallThickness( float fThickness );

    public float getWallThickness();

    public void reset();

  }

  /**
   * This is a room with up to three windows, kept as bounding boxes measured from the room's inner
   * faces. Any window may be null and is then skipped.
   */
  public class ShadingModelRectRoom implements IShadingModel {

    protected lib3D m_pModel = null;

    protected boolean m_bApplyDesignRules = true;

    protected float m_fWallThickness = 250f;
    protected float m_fTolerance = 50f;

    protected lib3D.BoundingBox3D m_pRoom = null;
    protected lib3D.BoundingBox3D m_pWindow1 = null;
    protected lib3D.BoundingBox3D m_pWindow2 = null;
    protected lib3D.BoundingBox3D m_pWindow3 = null;

    /**
     * This listener runs on geometry updates and applies the design rules only to BaseGeometry3D
     * instances, and only while m_bApplyDesignRules is true.
     */
    private class checkModelRoom implements lib3D.IGeometryEventListener {
      public void handleUpdate( lib3D.IGeometry geomInst, boolean recalculate) {
        if ( m_pModel != null ) {
          // The minimum room and window size follows the coordinate snap step. With no model, the
          // previous value is kept, which starts at 50.
          m_fTolerance = m_pModel.HotSpotManager.getCoordinateSnap();
        }

        if ( m_bApplyDesignRules == true && ( geomInst instanceof lib3D.BaseGeometry3D )) {
          lib3D.BaseGeometry3D geomObject = (lib3D.BaseGeometry3D)geomInst;

          if ( geomObject.getVertexCount() > 23 ) {
            PVector[] vtxArray = new PVector[ geomObject.VertexList.size() ];
            vtxArray = (PVector[])geomObject.VertexList.toArray( vtxArray );

            // Room and window bounds change only for the currently selected geometry. Here gui and
            // m_pRoom must already be set, because both are dereferenced without a null check.
            if ( geomInst == gui.SelectionManager.getSelectedGeometry() ) {
              // The inner vertex offset by the wall thickness takes priority, and the outer vertex
              // is used only when the inner one already agrees. For example, vertex 8 x = 1000
              // with a wall of 250 gives 1250, but if ptMax.x is 1270 and the tolerance is 50 the
              // result is min(1250, 1220) = 1220, so the room stays at least one tolerance wide.
              if ( lib3D.veryClose( vtxArray[8].x + m_fWallThickness, m_pRoom.ptMin.x ) == false ) {
                m_pRoom.ptMin.x = min( vtxArray[8].x + m_fWallThickness, m_pRoom.ptMax.x - m_fTolerance );
              } else if ( lib3D.veryClose( vtxArray[0].x, m_pRoom.ptMin.x ) == false ) {
                m_pRoom.ptMin.x = min( vtxArray[0].x, m_pRoom.ptMax.x - m_fTolerance );
              }

              // This runs after ptMin.x is updated, so the clamp reads the new minimum. Reordering
              // these blocks would let the two sides cross.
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

              // Whatever the edit, the room floor is never allowed below zero.
              if ( m_pRoom.ptMin.z < 0f ) {
                m_pRoom.ptMin.z = 0f;
              }

              // Windows are clamped only after all room sides are settled, so a window never fits
              // itself to stale room bounds.
              if ( m_pWindow1 != null ) {
                /* Check north-south windows */
                if ( lib3D.veryClose( vtxArray[16].x, m_pWindow1.ptMin.x ) == false ) {
                  m_pWindow1.ptMin.x = constrain( vtxArray[16].x, m_pRoom.ptMin.x, m_pRoom.ptMax.x - m_fTolerance );

                  // Dragging the left edge may push the right edge along to keep one tolerance of
                  // width. The right edge cannot pass the room edge because ptMin.x is at most
                  // ptMax.x minus the tolerance.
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
                  // The window sill is kept at least 5 above the room floor, while the head only
                  // needs one tolerance above the floor.
                  m_pWindow1.ptMin.z = constrain( vtxArray[16].z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );

                  if ( m_pWindow1.ptMax.z < ( m_pWindow1.ptMin.z + m_fTolerance )) {
                    m_pWindow1.ptMax.z = m_pWindow1.ptMin.z + m_fTolerance;
                  }
                } else {
                  m_pWindow1.ptMin.z = constrain( m_pWindow1.ptMin.z, m_pRoom.ptMin.z + 5f, m_pRoom.ptMax.z - m_fTolerance );
                  m_pWindow1.ptMax.z = constrain( m_pWindow1.ptMax.z, m_pRoom.ptMin.z + m_fTolerance, m_pRoom.ptMax.z );
                }

                // Window 1 is pinned into the wall on the room's maximum-y side, spanning exactly
                // one wall thickness.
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

                // Window 2 sits in the wall on the room's minimum-x side.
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

                // Window 3 sits in the wall on the room's maximum-x side.
                m_pWindow3.ptMin.x = m_pRoom.ptMax.x;
                m_pWindow3.ptMax.x = m_pRoom.ptMax.x + m_fWallThickness;
              }

              // The grid extents are refreshed only after the room and every window have been
              // updated.
              updateExtents( gui.DaylightGrid );
            }

            // This runs for every qualifying geometry, whether selected or not, so the vertices
            // match the bounding boxes.
            geomObject.updateVertices();
          }
        }
      }
    }

  }
}
