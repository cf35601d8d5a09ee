/**
 * Vertex whose update() copies x, y and z of m_ptRoomMax; lib.super() makes lib the enclosing
 * lib3D instance.
 */
class ShadedRoomMaxMaxMax extends lib3D.Vertex3D {
	final DaylightAnalysis.ShadingModelRectRoomWithShades outer;

	ShadedRoomMaxMaxMax(DaylightAnalysis.ShadingModelRectRoomWithShades shades, lib3D lib) {
		lib.super();
		outer = shades;
	}

	@Override
	public void update() {
		set(outer.m_ptRoomMax.x, outer.m_ptRoomMax.y, outer.m_ptRoomMax.z);
	}
}
