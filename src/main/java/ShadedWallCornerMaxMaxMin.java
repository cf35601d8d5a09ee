/**
 * Vertex at m_ptRoomMax.x and .y each plus m_fWallThickness, z at m_ptRoomMin.z; e.g. y 3000 with
 * thickness 250 gives 3250.
 */
class ShadedWallCornerMaxMaxMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMaxMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMax.x + this.model.m_fWallThickness, this.model.m_ptRoomMax.y + this.model.m_fWallThickness, this.model.m_ptRoomMin.z);
    }
}
