/**
 * Vertex on the plane y = m_ptRoomMax.y, with x from m_pWindow1.ptMin and z from m_pWindow1.ptMax,
 * recomputed on each update().
 */
class ShadedWindowInnerMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedWindowInnerMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_pWindow1.ptMin.x, this.model.m_ptRoomMax.y, this.model.m_pWindow1.ptMax.z);
    }
}
