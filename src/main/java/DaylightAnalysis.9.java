import processing.core.PApplet;

@SuppressWarnings("serial")
public class DaylightAnalysis extends PApplet
{
    /**
     * The user interface and the main class are closely linked.
     */
    ajmGui gui = null;

    //--------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------
    // INTERFACES


    public interface IShadingModel
    {
        /**
         * Builds the room geometry in the given model and registers its openings with the daylight
         * grid.
         */
        public void generate(lib3D model);
        public void useGeometryListeners(boolean use);
        public void updateExtents(lib3D.Geometry3D geom);
        public void setWallThickness(float thickness);
        public float getWallThickness();
        public void reset();
    }

    //--------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------
    // L O O K   A N D   F E E L
    //--------------------------------------------------------------------------------

    public void initialiseLookAndFeel(lib3D model)
    {
         // A null model leaves every setting untouched. gui, however, must already be set.
         if (model == null) { return; }

        boolean isAndroid = gui.isAndroidMode();
        boolean hiResDisplay = gui.usingLargeHiResDisplay();
        
        //--------------------------------------------------------------------------------
        lib3D.DefaultDisplaySettings settings = model.DisplaySettings;
        
        // Most colours are derived from the base 0xff537abd. Changing the theme means changing
        // every literal that repeats it, here and in the GUI scheme below.
        settings.setWindowColor(0xff648bce);
        settings.setSurfaceColor(lib3D.interpolateColor(0xff537abd, 0xffffffff, 0.2f));
        settings.setGroundGridColor(0x33ffffff);
        // Both ends share the alpha 0x30, so the outline stays equally faint whatever the mix.
        settings.setDraftOutlineColor(lib3D.interpolateColor(0x30537abd, 0x30000000, 0.5f));
        settings.setOutlineColor(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.5f));
        settings.setGroundShadowColor(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.2f));
        settings.setBackgroundColor(0xff537abd);
        settings.setDimensionTextColor(0xffffff44);
        settings.setDimensionColor(0xffffff44);
        settings.setHiliteColor(0xffff0000);
        settings.setCursorColor(0xaaeeeeee);
        settings.setBackgroundColorDay(0xff537abd);
        settings.setBackgroundColorNight(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.4f));
        settings.setBackgroundColorDusk(lib3D.interpolateColor(0xff537abd, 0xff000000, 0.2f));

        //--------------------------------------------------------------------------------
        libGui.GColorScheme colours = gui.getDefaultColors();
        colours.TextNormal = libGui.interpolateColor(0xcc537abd, 0xccffffff, 0.75f);
        colours.TextPressed = 0xffffffff;
        colours.TextDisabled = libGui.interpolateColor(0xcc537abd, 0xccffffff, 0.3f);
        // These copy TextPressed, so they must come after it is assigned.
        colours.TextHover = colours.TextPressed;
        colours.TextFocus = colours.TextPressed;
        colours.TextToolTip = 0xffffffff;
        colours.TextHilite = 0xffff8866;
        colours.Background = 0xff537abd;
        colours.BackgroundNormal = 0x88537abd;
        colours.BackgroundPressed = libGui.interpolateColor(0xee537abd, 0xee000000, 0.4f);
        colours.BackgroundDisabled = 0x00000000;
        colours.BackgroundHover = libGui.interpolateColor(0xdd537abd, 0xff000000, 0.2f);
        // On Android the focused background is the same as the normal one, so focus is not shown
        // by colour.
        colours.BackgroundFocus = isAndroid ? colours.BackgroundNormal : libGui.interpolateColor(0x88537abd, 0x88ffffff, 0.2f);
        colours.BackgroundToolTip = libGui.interpolateColor(0xdd537abd, 0xdd000000, 0.6f);
        colours.BorderNormal = 0x88ffffff;
        colours.BorderPressed = 0xffffffff;
        // Copies TextDisabled, so it must follow that assignment. BorderToolTip likewise must
        // follow BackgroundToolTip.
        colours.BorderDisabled = colours.TextDisabled;
        colours.BorderHover = libGui.interpolateColor(0xff537abd, 0xccffffff, 0.8f);
        colours.BorderFocus = libGui.interpolateColor(0x66537abd, 0x66ffffff, 0.6f);
        colours.BorderToolTip = colours.BackgroundToolTip;
        colours.ColorRaised = 0x88ffffff;
        colours.ColorLowered = 0xaa000000;
        colours.ColorShadow = 0x44010101;
        colours.ColorError = 0xffee0000;

        //--------------------------------------------------------------------------------
        if (!isAndroid) { model.setDiffuseShadowTexture(loadImage("shadow.png")); }

        settings.setUseLights(true);
        settings.setUseStandardLighting(false);
        // Ambient light is lower on Android, 192 instead of 255.
        settings.setAmbientLightValue(isAndroid ? 192 : 255);
        settings.setDirectLightValue(64);
        settings.setShowSilhouette(true);
        // Large high-resolution displays get thicker silhouettes and strokes so lines keep the
        // same visual weight.
        settings.setSilhouetteStrokeWeight(hiResDisplay ? 9 : 5);
        settings.setStrokeWeight(hiResDisplay ? 2 : 1);
        settings.setShowDraftOutline(true);
        settings.setDraftOutlinesOnTop(true);
        settings.setDraftOutlineExtension(50.0f);
        settings.setShowSketchLines(true);
        settings.setSketchLineJitter(10.0f);
        settings.setSketchSegmentSize(250.0f);
        settings.setGlobalTransparency(192);
        settings.setBetterOpacity(false);
        settings.setDepthSort(false);
        settings.setGroundGrid(true);
        settings.setGroundGrid2D(false);
        settings.setGroundGridSize(250.0f);
        settings.setGroundGridSecondaryLines(4);
        settings.setGroundGridPadding(15000.0f);
        settings.setGroundGridHeight(-25.0f);
        settings.setGroundShadows(false);
        settings.setDimensionTextReadbility(true);
        settings.setDimensionTextFollowsView(true);
        settings.setDimensionTextSize3D(2.0f);

        //--------------------------------------------------------------------------------
        // Arrow head angle is 60 degrees (in radians).
        gui.LookAndFeel.setArrowHeadStyle(libVars.ARROW_HEAD.Architectural, 1.0471976f, 0.25f);
    }


    //--------------------------------------------------------------------------------
    // S H A D I N G   M O D E L   C L A S S E S
    //--------------------------------------------------------------------------------

    public class ShadingModelRectRoom implements IShadingModel
    {
        protected lib3D m_pModel = null;

        protected boolean m_bApplyDesignRules = true;
        protected float m_fWallThickness = 250.0f;
        protected float m_fTolerance = 50.0f;

        /**
         * The window boxes stay null when the window count does not reach them. reset() and
         * setWallThickness() test for null for that reason.
         */
        protected lib3D.BoundingBox3D m_pRoom = null;
        protected int m_iNumWindows = 3;
        protected lib3D.BoundingBox3D m_pWindow1 = null;
        protected lib3D.BoundingBox3D m_pWindow2 = null;
        protected lib3D.BoundingBox3D m_pWindow3 = null;


        /**
         * The window count is clamped to 1..3 before the geometry is built. gui must already be
         * set, because generate() registers openings with its daylight grid.
         */
        public ShadingModelRectRoom(lib3D model, int windows)
        {
            m_iNumWindows = constrain(windows, 1, 3);
            generate(model);
        }

        
        public void generate(lib3D model)
        {
            if (model == null) { return; }
            m_pModel = model;

            // The interior is 6000 by 6000 by 2500, centred on the origin, with the floor at z =
            // 0. reset() repeats these values and must be kept in step.
            m_pRoom = m_pModel.new BoundingBox3D();
            m_pRoom.ptMin.set(-3000.0f, -3000.0f, 0.0f);
            m_pRoom.ptMax.set(3000.0f, 3000.0f, 2500.0f);
            m_pRoom.Axis = libVars.PLANE_AXIS.XZ;
            m_pRoom.setAxisInitialised(true);
            m_pRoom.setValid(true);

            // Clear any other openings ...
            gui.DaylightGrid.removeOpenings();
        
            if (m_iNumWindows > 0)
            {
                m_pWindow1 = m_pModel.new BoundingBox3D();
                // Window 1 sits in the max-y wall, 2000 wide and 1200 high (sill 900, head 2100).
                // With the default thickness of 250 it spans y 3000 to 3250.
                m_pWindow1.ptMin.set(-1000.0f, m_pRoom.ptMax.y, 900.0f);
                m_pWindow1.ptMax.set(1000.0f, m_pRoom.ptMax.y + m_fWallThickness, 2100.0f);
                m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
                m_pWindow1.setAxisInitialised(true);
                m_pWindow1.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow1);
            }

            if (m_iNumWindows > 1)
            {
                m_pWindow2 = m_pModel.new BoundingBox3D();
                // Window 2 sits in the min-x wall. With the default thickness it spans x -3250 to
                // -3000.
                m_pWindow2.ptMin.set(m_pRoom.ptMin.x - m_fWallThickness, -1000.0f, 900.0f);
                m_pWindow2.ptMax.set(m_pRoom.ptMin.x, 1000.0f, 2100.0f);
                m_pWindow2.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow2.setAxisInitialised(true);
                m_pWindow2.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow2);
            }

            if (m_iNumWindows > 2)
            {
                m_pWindow3 = m_pModel.new BoundingBox3D();
                // Window 3 sits in the max-x wall, spanning x 3000 to 3250 by default.
                m_pWindow3.ptMin.set(m_pRoom.ptMax.x, -1000.0f, 900.0f);
                m_pWindow3.ptMax.set(m_pRoom.ptMax.x + m_fWallThickness, 1000.0f, 2100.0f);
                m_pWindow3.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow3.setAxisInitialised(true);
                m_pWindow3.setValid(true);

                gui.DaylightGrid.addOpening(m_pWindow3);
            }

            //--------------------------------------------------------------------------------
            // Room geometry. Each vertex derives its position from the room and window
            // boxes, so that updateVertices() follows changes to the wall thickness.
            //--------------------------------------------------------------------------------

            lib3D.Geometry3D form = m_pModel.Scene.addChildAsGeometry3D();
            // useGeometryListeners() later finds this geometry as scene child 0, so the room is
            // expected to be the first child added.
            form.addGeometryEventListener(new checkModelRoom());

            // Inner corners ...
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMin.y, m_pRoom.ptMin.z); } }); //    0
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMin.y, m_pRoom.ptMin.z); } }); //    1
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMax.y, m_pRoom.ptMin.z); } }); //    2
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMax.y, m_pRoom.ptMin.z); } }); //    3
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMin.y, m_pRoom.ptMax.z); } }); //    4
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMin.y, m_pRoom.ptMax.z); } }); //    5
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x, m_pRoom.ptMax.y, m_pRoom.ptMax.z); } }); //    6
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x, m_pRoom.ptMax.y, m_pRoom.ptMax.z); } }); //    7

            // Outer corners ...
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMin.z); } }); //    8
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMin.z); } }); //    9
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMin.z); } }); //   10
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMin.z); } }); //   11
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMax.z); } }); //   12
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMin.y - m_fWallThickness, m_pRoom.ptMax.z); } }); //   13
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMax.x + m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMax.z); } }); //   14
            form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pRoom.ptMin.x - m_fWallThickness, m_pRoom.ptMax.y + m_fWallThickness, m_pRoom.ptMax.z); } }); //   15

            // Vertex indices are fixed by insertion order: 0–7 are inner corners, 8–15 outer
            // corners, then eight per window. The facets below hard-code these numbers. Window 2's
            // indices (24–31) and window 3's (32–39) are right only because the constructor keeps
            // windows in 1..3 and adds them in order 1, 2, 3.
            if (m_iNumWindows > 0)
            {
                // Window 1 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); // 16
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); // 17
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); // 18
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); // 19
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); // 20
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); // 21
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); // 22
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); // 23
            }

            if (m_iNumWindows > 1)
            {
                // Window 2 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMin.y, m_pWindow2.ptMin.z); } }); // 24
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMin.y, m_pWindow2.ptMin.z); } }); // 25
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMax.y, m_pWindow2.ptMin.z); } }); // 26
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMax.y, m_pWindow2.ptMin.z); } }); // 27
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMin.y, m_pWindow2.ptMax.z); } }); // 28
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMin.y, m_pWindow2.ptMax.z); } }); // 29
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMax.x, m_pWindow2.ptMax.y, m_pWindow2.ptMax.z); } }); // 30
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow2.ptMin.x, m_pWindow2.ptMax.y, m_pWindow2.ptMax.z); } }); // 31
            }

            if (m_iNumWindows > 2)
            {
                // Window 3 ...
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMin.y, m_pWindow3.ptMin.z); } }); // 32
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMin.y, m_pWindow3.ptMin.z); } }); // 33
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMax.y, m_pWindow3.ptMin.z); } }); // 34
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMax.y, m_pWindow3.ptMin.z); } }); // 35
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMin.y, m_pWindow3.ptMax.z); } }); // 36
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMin.y, m_pWindow3.ptMax.z); } }); // 37
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMax.x, m_pWindow3.ptMax.y, m_pWindow3.ptMax.z); } }); // 38
                form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow3.ptMin.x, m_pWindow3.ptMax.y, m_pWindow3.ptMax.z); } }); // 39
            }

            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------

            if (m_iNumWindows > 0) // Window 1
            {
                // Indices come in pairs, one on the inner wall rectangle (2, 3, 7, 6) and one on
                // the window's inner face (17, 16, 20, 21). The first pair is repeated at the end
                // to close the ring, giving a wall face with a hole for the opening.
                form.addFacet(  18, 2,
                                17, 3,
                                16, 7,
                                20, 6,
                                21, 2,
                                17);

                // Same ring for the outside face: outer corners 10, 11, 15, 14 paired with the
                // window's outer face 18, 19, 23, 22.
                form.addFacet(  18, 18,
                                10, 19,
                                11, 23,
                                15, 22,
                                14, 18,
                                10);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(17, 16, 17, 18, 19).reverse();
                form.addFacet(17, 23, 22, 21, 20).reverse();

                form.addFacet(17, 16, 19, 23, 20).reverse();
                form.addFacet(17, 18, 17, 21, 22).reverse();
            }
            else
            {
                // With no window on this side, the inner and outer wall faces are plain quads.
                form.addFacet(17, 2, 3, 7, 6);
                form.addFacet(17, 10, 11, 15, 14);

                form.setFacetSelectable(-97, false);
            }

            if (m_iNumWindows > 1) // Window 2
            {
                form.addFacet(  18, 3,
                                26, 0,
                                25, 4,
                                29, 7,
                                30, 3,
                                26);

                form.addFacet(  18, 27,
                                11, 24,
                                 8, 28,
                                12, 31,
                                15, 27,
                                11);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(17, 24, 25, 26, 27).reverse();
                form.addFacet(17, 31, 30, 29, 28).reverse();

                form.addFacet(17, 28, 29, 25, 24).reverse();
                form.addFacet(17, 30, 31, 27, 26).reverse();
            }
            else
            {
                form.addFacet(17, 3, 0, 4, 7);
                form.addFacet(17, 11, 8, 12, 15);

                form.setFacetSelectable(-97, false);
            }

            if (m_iNumWindows > 2) // Window 3
            {
                form.addFacet(  18, 1,
                                32, 2,
                                35, 6,
                                39, 5,
                                36, 1,
                                32);

                form.addFacet(  18, 33,
                                 9, 34,
                                10, 38,
                                14, 37,
                                13, 33,
                                 9);

                form.setFacetSelectable(-97, false);

                // Window reveals ...
                form.addFacet(17, 32, 33, 34, 35).reverse();
                form.addFacet(17, 39, 38, 37, 36).reverse();

                form.addFacet(17, 35, 34, 38, 39).reverse();
                form.addFacet(17, 36, 37, 33, 32).reverse();
            }
            else
            {
                form.addFacet(17, 1, 2, 6, 5);
                form.addFacet(17, 9, 10, 14, 13);

                form.setFacetSelectable(-97, false);
            }
            
            // Nothing ever adds a window to the min-y wall, so its faces are always plain quads.
            form.addFacet(17, 4, 5, 1, 0);
            form.addFacet(17, 8, 9, 13, 12);

            form.setFacetSelectable(-97, false);


            // Top of the walls ...
            form.addFacet(18, 4, 12,
                                5, 13,
                                6, 14,
                                7, 15,
                                4, 12);

            // Bottom of the walls ...
            form.addFacet(18, 8, 0,
                             9, 1,
                             10, 2,
                             11, 3,
                             8, 0);


            // Ceiling (hidden) ...
            form.addFacet(17, 4, 5, 6, 7).setHideSurface(true).setShapeSelectable(false);

            // Floor ...
            form.addFacet(17, 3, 2, 1, 0);

            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------
            //--------------------------------------------------------------------------------

            // The following call performs edge detection for the room.
            form.detectEdges();

            //--------------------------------------------------------------------------------
            // Finally, add the room to the map so that other functions can find it.
            //--------------------------------------------------------------------------------
            
            model.addIdToMap("ROOM", form);
       }


        /**
         * Assumes the room is child 0 of the scene and that generate() was given a non-null model.
         * Otherwise m_pModel is null.
         */
        public void useGeometryListeners(boolean use)
        {
            lib3D.Geometry3D form;
            if ((form = m_pModel.Scene.getChildAsGeometry3D(0)) != null)
            { 
                // This clears every listener on the room, not only checkModelRoom. As a result at
                // most one checkModelRoom is attached, and none when use is false.
                form.clearGeometryEventListeners();
                if (use) { form.addGeometryEventListener(new checkModelRoom()); }
            }
        }

        
        /**
         * Extents are the inner room box, so the wall thickness never changes them.
         */
        public void updateExtents(lib3D.Geometry3D geom) { geom.setExtents(m_pRoom); }

        
        public float getWallThickness() { return m_fWallThickness; }


        public void setWallThickness(float thickness)
        {
            float lastValue = m_fWallThickness;
            // Clamped to 1..1000. Setting 1500 twice rebuilds once: the first call stores 1000,
            // and the second compares 1000 with 1000 and does nothing.
            m_fWallThickness = constrain(thickness, 1.0f, 1000.0f);
            if (!libVars.veryClose(lastValue, m_fWallThickness))
            {
                // Only the outer face of each opening moves; the inner face stays on the room
                // wall. For example, a thickness of 400 gives window 1 a ptMax.y of 3000 + 400 =
                // 3400.
                if (m_pWindow1 != null) { m_pWindow1.ptMax.y = (m_pRoom.ptMax.y + m_fWallThickness); }
                if (m_pWindow2 != null) { m_pWindow2.ptMin.x = (m_pRoom.ptMin.x - m_fWallThickness); }
                if (m_pWindow3 != null) { m_pWindow3.ptMax.x = (m_pRoom.ptMax.x + m_fWallThickness); }
                // The window boxes must be updated first, because each vertex's update() reads
                // them. Vertices 8–15 read m_fWallThickness directly, so they move too.
                m_pModel.Scene.getChildAsGeometry3D(0).updateVertices();
                m_pModel.Scene.updateChildren(true);

                updateExtents(gui.DaylightGrid);
            }
        }


        /**
         * Restores the default sizes without rebuilding the geometry. The window count stays as
         * constructed, and only existing boxes are reset before the vertices are updated.
         */
        public void reset()
        {
            // Does nothing if generate() never received a model.
            if (m_pModel == null) { return; }

            m_fTolerance = 50.0f;
            m_fWallThickness = 250.0f;

            m_pRoom.ptMin.set(-3000.0f, -3000.0f, 0.0f);
            m_pRoom.ptMax.set(3000.0f, 3000.0f, 2500.0f);
            m_pRoom.Axis = libVars.PLANE_AXIS.XZ;
            m_pRoom.setAxisInitialised(true);
            m_pRoom.setValid(true);

            if (m_pWindow1 != null)
            {
                m_pWindow1.ptMin.set(-1000.0f, m_pRoom.ptMax.y, 900.0f);
                m_pWindow1.ptMax.set(1000.0f, m_pRoom.ptMax.y + m_fWallThickness, 2100.0f);
                m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
                m_pWindow1.setAxisInitialised(true);
                m_pWindow1.setValid(true);
            }

            if (m_pWindow2 != null)
            {
                m_pWindow2.ptMin.set(m_pRoom.ptMin.x - m_fWallThickness, -1000.0f, 900.0f);
                m_pWindow2.ptMax.set(m_pRoom.ptMin.x, 1000.0f, 2100.0f);
                m_pWindow2.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow2.setAxisInitialised(true);
                m_pWindow2.setValid(true);
            }

            if (m_pWindow3 != null)
            {
                m_pWindow3.ptMin.set(m_pRoom.ptMax.x, -1000.0f, 900.0f);
                m_pWindow3.ptMax.set(m_pRoom.ptMax.x + m_fWallThickness, 1000.0f, 2100.0f);
                m_pWindow3.Axis = libVars.PLANE_AXIS.YZ;
                m_pWindow3.setAxisInitialised(true);
                m_pWindow3.setValid(true);
            }

            lib3D.Geometry3D form = m_pModel.Scene.getChildAsGeometry3D(0);
            form.updateVertices();
            m_pModel.Scene.updateChildren(true);

            updateExtents(gui.DaylightGrid);
        }
    }

}
