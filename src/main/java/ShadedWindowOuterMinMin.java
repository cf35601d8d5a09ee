/**
 * Vertex at y = m_ptRoomMax.y + m_fWallThickness, x and z from m_pWindow1.ptMin; e.g. 3000 + 250
 * gives 3250.
 */
class ShadedWindowOuterMinMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	ShadedWindowOuterMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_pWindow1.ptMin.x, outer.m_ptRoomMax.y + outer.m_fWallThickness, outer.m_pWindow1.ptMin.z);
	}
}
