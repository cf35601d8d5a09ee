/**
 * Outer wall corner: ptMax.x and ptMax.y each plus m_fWallThickness (y 4, thickness 0.3 gives
 * 4.3), z at ptMin.z, recomputed each update.
 */
class WallCornerMaxMaxMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  WallCornerMaxMaxMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x + room.m_fWallThickness,
        room.m_pRoom.ptMax.y + room.m_fWallThickness,
        room.m_pRoom.ptMin.z);
  }
}
