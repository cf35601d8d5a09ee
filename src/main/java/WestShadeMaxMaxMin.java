/**
 * Vertex whose update() takes x and y from m_ptShadeWestMax and z from m_ptShadeWestMin.
 */
class WestShadeMaxMaxMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMaxMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMax.x, outer.m_ptShadeWestMax.y, outer.m_ptShadeWestMin.z);
	}
}
