/**
 * Vertex whose update() takes x from m_ptShadeWestMin and y and z from m_ptShadeWestMax.
 */
class WestShadeMinMaxMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMinMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMin.x, outer.m_ptShadeWestMax.y, outer.m_ptShadeWestMax.z);
	}
}
