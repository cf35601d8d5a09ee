/**
 * Outer wall corner: x is ptMin.x minus m_fWallThickness (0 gives -0.3 at 0.3), y ptMax.y plus it,
 * z ptMin.z.
 */
class WallCornerMinMaxMin extends lib3D.Vertex3D {
  final DaylightAnalysis.ShadingModelRectRoom room;

  WallCornerMinMaxMin(DaylightAnalysis.ShadingModelRectRoom room, lib3D d) {
    d.super();
    this.room = room;
  }

  @Override public void update() {
    set(room.m_pRoom.ptMin.x - room.m_fWallThickness,
        room.m_pRoom.ptMax.y + room.m_fWallThickness,
        room.m_pRoom.ptMin.z);
  }
}
