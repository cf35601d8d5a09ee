/**
 * Vertex at m_pWindow3's box corner (ptMin.x, ptMax.y, ptMax.z), read from room afresh on each
 * update call.
 */
class Window3MinMaxMax extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  Window3MinMaxMax(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pWindow3.ptMin.x, room.m_pWindow3.ptMax.y, room.m_pWindow3.ptMax.z);
  }
}
