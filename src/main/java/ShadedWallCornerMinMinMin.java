/**
 * Vertex at m_ptRoomMin pushed out by m_fWallThickness in x and y, z left at m_ptRoomMin.z; e.g. y
 * 0 with thickness 250 gives -250.
 */
class ShadedWallCornerMinMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMinMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMin.x - this.model.m_fWallThickness, this.model.m_ptRoomMin.y - this.model.m_fWallThickness, this.model.m_ptRoomMin.z);
    }
}
