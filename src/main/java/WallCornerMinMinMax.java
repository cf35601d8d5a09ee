/**
 * Outer wall corner: ptMin.x and ptMin.y each minus m_fWallThickness (x 0, thickness 0.3 gives
 * -0.3), z at ptMax.z, recomputed each update.
 */
class WallCornerMinMinMax extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  WallCornerMinMinMax(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMin.x - room.m_fWallThickness,
        room.m_pRoom.ptMin.y - room.m_fWallThickness,
        room.m_pRoom.ptMax.z);
  }
}
