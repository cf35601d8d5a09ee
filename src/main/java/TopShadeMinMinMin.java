/**
 * Vertex whose update() copies x, y and z of m_ptShadeTopMin; changes to that point show only
 * after update() runs again.
 */
class TopShadeMinMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    TopShadeMinMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeTopMin.x, this.model.m_ptShadeTopMin.y, this.model.m_ptShadeTopMin.z);
    }
}
