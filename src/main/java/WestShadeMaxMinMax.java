/**
 * Vertex whose update() takes x and z from m_ptShadeWestMax and y from m_ptShadeWestMin.
 */
class WestShadeMaxMinMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	WestShadeMaxMinMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptShadeWestMax.x, outer.m_ptShadeWestMin.y, outer.m_ptShadeWestMax.z);
	}
}
