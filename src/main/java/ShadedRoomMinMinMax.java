/**
 * Vertex whose update() takes x and y from m_ptRoomMin and z from m_ptRoomMax, one corner of the
 * box those points span.
 */
class ShadedRoomMinMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedRoomMinMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMin.x, this.model.m_ptRoomMin.y, this.model.m_ptRoomMax.z);
    }
}
