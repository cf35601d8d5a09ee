/**
 * Vertex whose update() takes x from m_ptShadeWestMax and y and z from m_ptShadeWestMin.
 */
class WestShadeMaxMinMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMaxMinMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMax.x, outer.m_ptShadeWestMin.y, outer.m_ptShadeWestMin.z);
	}
}
