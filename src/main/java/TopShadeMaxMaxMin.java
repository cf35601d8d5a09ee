/**
 * Vertex whose update() takes x and y from m_ptShadeTopMax and z from m_ptShadeTopMin, one corner
 * of their box.
 */
class TopShadeMaxMaxMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    TopShadeMaxMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeTopMax.x, this.model.m_ptShadeTopMax.y, this.model.m_ptShadeTopMin.z);
    }
}
