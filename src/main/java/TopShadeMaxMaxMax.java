/**
 * Vertex whose update() copies x, y and z of m_ptShadeTopMax; changes to that point show only
 * after update() runs again.
 */
class TopShadeMaxMaxMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    TopShadeMaxMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeTopMax.x, this.model.m_ptShadeTopMax.y, this.model.m_ptShadeTopMax.z);
    }
}
