/**
 * Vertex whose update() copies x, y and z of m_ptShadeWestMin, recomputed on each call.
 */
class WestShadeMinMinMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMinMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMin.x, outer.m_ptShadeWestMin.y, outer.m_ptShadeWestMin.z);
	}
}
