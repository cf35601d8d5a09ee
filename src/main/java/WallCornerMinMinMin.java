/**
 * Vertex, built on ShadingModelRectRoom, at m_pRoom.ptMin pushed out by m_fWallThickness in x and
 * y, z unchanged; e.g. x 0, thickness 250 gives -250.
 */
class WallCornerMinMinMin extends lib3D.Vertex3D {
    final DaylightAnalysis.ShadingModelRectRoom model;

    WallCornerMinMinMin(DaylightAnalysis.ShadingModelRectRoom model, lib3D lib) {
        lib.super();
        this.model = model;
    }

    @Override // lib3D.Vertex3D
    public void update() {
        set(this.model.m_pRoom.ptMin.x - this.model.m_fWallThickness, this.model.m_pRoom.ptMin.y - this.model.m_fWallThickness, this.model.m_pRoom.ptMin.z);
    }
}
