/**
 * Vertex at the room box corner (ptMax.x, ptMax.y, ptMin.z), read again from room.m_pRoom on every
 * update call.
 */
class RoomMaxMaxMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  RoomMaxMaxMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x, room.m_pRoom.ptMax.y, room.m_pRoom.ptMin.z);
  }
}
