/**
 * Vertex whose update() takes x and z from m_ptShadeTopMax and y from m_ptShadeTopMin, one corner
 * of their box.
 */
class TopShadeMaxMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    TopShadeMaxMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeTopMax.x, this.model.m_ptShadeTopMin.y, this.model.m_ptShadeTopMax.z);
    }
}
