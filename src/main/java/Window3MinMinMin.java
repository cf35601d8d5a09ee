/**
 * Vertex at m_pWindow3's box corner (ptMin.x, ptMin.y, ptMin.z), read from room afresh on each
 * update call.
 */
class Window3MinMinMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  Window3MinMinMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pWindow3.ptMin.x, room.m_pWindow3.ptMin.y, room.m_pWindow3.ptMin.z);
  }
}
