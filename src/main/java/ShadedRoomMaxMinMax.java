/**
 * Vertex whose update() takes x and z from m_ptRoomMax and y from m_ptRoomMin, one corner of the
 * box those points span.
 */
class ShadedRoomMaxMinMax extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoomWithShades model;

    ShadedRoomMaxMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_ptRoomMax.x, this.model.m_ptRoomMin.y, this.model.m_ptRoomMax.z);
    }
}
