/**
 * Vertex at the room box corner (ptMax.x, ptMin.y, ptMin.z), read again from room.m_pRoom on every
 * update call.
 */
class RoomMaxMinMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  RoomMaxMinMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x, room.m_pRoom.ptMin.y, room.m_pRoom.ptMin.z);
  }
}
