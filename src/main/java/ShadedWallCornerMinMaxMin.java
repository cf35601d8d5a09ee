/**
 * Vertex with x = m_ptRoomMin.x - m_fWallThickness, y = m_ptRoomMax.y + m_fWallThickness, z at
 * m_ptRoomMin.z; e.g. y 3000, thickness 250 gives 3250.
 */
class ShadedWallCornerMinMaxMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMinMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMin.x - this.model.m_fWallThickness, this.model.m_ptRoomMax.y + this.model.m_fWallThickness, this.model.m_ptRoomMin.z);
    }
}
