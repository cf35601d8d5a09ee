/**
 * Vertex with x = m_ptRoomMax.x + m_fWallThickness and y = m_ptRoomMin.y - m_fWallThickness, z at
 * m_ptRoomMax.z; e.g. y 0, thickness 250 gives -250.
 */
class ShadedWallCornerMaxMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMaxMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMax.x + this.model.m_fWallThickness, this.model.m_ptRoomMin.y - this.model.m_fWallThickness, this.model.m_ptRoomMax.z);
    }
}
