/**
 * Outer wall corner: ptMax.x and ptMax.y each plus m_fWallThickness (x 5, thickness 0.3 gives
 * 5.3), z at ptMax.z, recomputed each update.
 */
class WallCornerMaxMaxMax extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  WallCornerMaxMaxMax(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x + room.m_fWallThickness,
        room.m_pRoom.ptMax.y + room.m_fWallThickness,
        room.m_pRoom.ptMax.z);
  }
}
