/**
 * Vertex at m_pWindow1's box corner (ptMin.x, ptMin.y, ptMin.z), read from room afresh on each
 * update call.
 */
class Window1MinMinMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  Window1MinMinMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pWindow1.ptMin.x, room.m_pWindow1.ptMin.y, room.m_pWindow1.ptMin.z);
  }
}
