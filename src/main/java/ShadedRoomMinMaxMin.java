/**
 * Vertex whose update() takes x and z from m_ptRoomMin and y from m_ptRoomMax, recomputed each
 * call.
 */
class ShadedRoomMinMaxMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	ShadedRoomMinMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptRoomMin.x, outer.m_ptRoomMax.y, outer.m_ptRoomMin.z);
	}
}
