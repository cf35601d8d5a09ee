/**
 * Vertex at m_ptRoomMin pushed out by m_fWallThickness in x and y, z taken from m_ptRoomMax.z;
 * e.g. x 0 with thickness 250 gives -250.
 */
class ShadedWallCornerMinMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWallCornerMinMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMin.x - this.model.m_fWallThickness, this.model.m_ptRoomMin.y - this.model.m_fWallThickness, this.model.m_ptRoomMax.z);
    }
}
