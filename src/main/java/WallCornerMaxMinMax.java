/**
 * Outer wall corner: x is ptMax.x plus m_fWallThickness, y is ptMin.y minus it (0 gives -0.3 at
 * 0.3), z ptMax.z.
 */
class WallCornerMaxMinMax extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  WallCornerMaxMinMax(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMax.x + room.m_fWallThickness,
        room.m_pRoom.ptMin.y - room.m_fWallThickness,
        room.m_pRoom.ptMax.z);
  }
}
