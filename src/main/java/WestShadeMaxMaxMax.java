/**
 * Vertex whose update() copies x, y and z of m_ptShadeWestMax, recomputed on each call.
 */
class WestShadeMaxMaxMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMaxMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMax.x, outer.m_ptShadeWestMax.y, outer.m_ptShadeWestMax.z);
	}
}
