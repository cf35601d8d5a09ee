/**
 * Vertex at m_pWindow1's box corner (ptMax.x, ptMax.y, ptMin.z), read from room afresh on each
 * update call.
 */
class Window1MaxMaxMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  Window1MaxMaxMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pWindow1.ptMax.x, room.m_pWindow1.ptMax.y, room.m_pWindow1.ptMin.z);
  }
}
