/**
 * Vertex whose update() takes x and y from m_ptShadeWestMin and z from m_ptShadeWestMax.
 */
class WestShadeMinMinMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMinMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMin.x, outer.m_ptShadeWestMin.y, outer.m_ptShadeWestMax.z);
	}
}
