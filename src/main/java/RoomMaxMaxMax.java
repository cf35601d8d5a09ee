/**
 * Vertex at the room box corner (ptMax.x, ptMax.y, ptMax.z), read again from room.m_pRoom on every
 * update call.
 */
class RoomMaxMaxMax extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  RoomMaxMaxMax(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x, room.m_pRoom.ptMax.y, room.m_pRoom.ptMax.z);
  }
}
