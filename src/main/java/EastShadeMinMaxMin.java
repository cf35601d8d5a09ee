/**
 * Vertex whose update() takes x and z from m_ptShadeEastMin and y from m_ptShadeEastMax, one
 * corner of the box those two points span.
 */
class EastShadeMinMaxMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    EastShadeMinMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeEastMin.x, this.model.m_ptShadeEastMax.y, this.model.m_ptShadeEastMin.z);
    }
}
