/**
 * Vertex whose update() copies x, y and z of the model's m_ptShadeEastMax; changes to that point
 * show only after update() runs again.
 */
class EastShadeMaxMaxMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    EastShadeMaxMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeEastMax.x, this.model.m_ptShadeEastMax.y, this.model.m_ptShadeEastMax.z);
    }
}
