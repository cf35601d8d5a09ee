/**
 * Vertex at y = m_ptRoomMax.y + m_fWallThickness, x and z from m_pWindow1.ptMax; e.g. y 3000 with
 * thickness 250 gives 3250.
 */
class ShadedWindowOuterMaxMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWindowOuterMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_pWindow1.ptMax.x, this.model.m_ptRoomMax.y + this.model.m_fWallThickness, this.model.m_pWindow1.ptMax.z);
    }
}
