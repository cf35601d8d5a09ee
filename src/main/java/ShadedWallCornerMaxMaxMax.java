/**
 * Vertex at m_ptRoomMax pushed out by m_fWallThickness in x and y, z left at m_ptRoomMax.z; e.g. x
 * 4000 with thickness 250 gives 4250.
 */
class ShadedWallCornerMaxMaxMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMaxMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMax.x + this.model.m_fWallThickness, this.model.m_ptRoomMax.y + this.model.m_fWallThickness, this.model.m_ptRoomMax.z);
    }
}
