/**
 * Vertex whose update() takes x and y from m_ptRoomMax and z from m_ptRoomMin, recomputed each
 * call.
 */
class ShadedRoomMaxMaxMin extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	ShadedRoomMaxMaxMin(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptRoomMax.x, outer.m_ptRoomMax.y, outer.m_ptRoomMin.z);
	}
}
