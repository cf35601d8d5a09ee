/**
 * Vertex on the plane y = m_ptRoomMax.y, with x and z both taken from m_pWindow1.ptMin, recomputed
 * on each update().
 */
class ShadedWindowInnerMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWindowInnerMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_pWindow1.ptMin.x, this.model.m_ptRoomMax.y, this.model.m_pWindow1.ptMin.z);
    }
}
