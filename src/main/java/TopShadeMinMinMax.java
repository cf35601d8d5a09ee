/**
 * Vertex whose update() takes x and y from m_ptShadeTopMin and z from m_ptShadeTopMax, one corner
 * of their box.
 */
class TopShadeMinMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    TopShadeMinMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeTopMin.x, this.model.m_ptShadeTopMin.y, this.model.m_ptShadeTopMax.z);
    }
}
