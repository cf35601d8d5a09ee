/**
 * Vertex whose update() takes x and z from m_ptShadeWestMin and y from m_ptShadeWestMax.
 */
class WestShadeMinMaxMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMinMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMin.x, outer.m_ptShadeWestMax.y, outer.m_ptShadeWestMin.z);
	}
}
