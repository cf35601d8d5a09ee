/**
 * Vertex whose update() copies x, y and z of the model's m_ptShadeEastMin; changes to that point
 * show only after update() runs again.
 */
class EastShadeMinMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    EastShadeMinMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptShadeEastMin.x, this.model.m_ptShadeEastMin.y, this.model.m_ptShadeEastMin.z);
    }
}
