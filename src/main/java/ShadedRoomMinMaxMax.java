/**
 * Vertex whose update() takes x from m_ptRoomMin and y and z from m_ptRoomMax, recomputed each
 * call.
 */
class ShadedRoomMinMaxMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	ShadedRoomMinMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptRoomMin.x, outer.m_ptRoomMax.y, outer.m_ptRoomMax.z);
	}
}
