/**
 * Vertex whose update() takes x from m_ptShadeEastMax and y and z from m_ptShadeEastMin, one
 * corner of the box those two points span.
 */
class EastShadeMaxMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    EastShadeMaxMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeEastMax.x, this.model.m_ptShadeEastMin.y, this.model.m_ptShadeEastMin.z);
    }
}
