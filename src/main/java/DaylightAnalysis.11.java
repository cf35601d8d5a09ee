import processing.core.PApplet;
import processing.core.PVector;

/**
 * The shading model is an inner class, so it can reach gui and Processing helpers such as
 * constrain.
 */
public class DaylightAnalysis extends PApplet  
{
    /**
     * Must be assigned before a shading model is constructed, because generate dereferences
     * gui.DaylightGrid.
     */
    ajmGui		gui=null;
	
	
    //Shading model interface
    public interface IShadingModel
    {
		/**
		 * Setup the model
		 * @param model the main 3D model 
		 */
		public abstract void generate(lib3D model);
		
		/**
		 * Sets whether the model geometry has its event listeners.
		 * @param use true to use the GeometryEventListeners
		 */
		public abstract void useGeometryListeners(boolean use);
		
		/**
		 * Updates the extents values from the model to the specified geometry
		 * @param geom   the Geometry to update extents
		 */
		public abstract void updateExtents(lib3D.Geometry3D geom);
		
		/**
		 * Sets the wall thickness value
		 * @param thickness
		 */
		public abstract void setWallThickness(float thickness);
		
		/**
		 * Gets the wall thickness value
		 * @return  the wall thickness
		 */
		public abstract float getWallThickness();
		
		/**
		 * Reset to defaults
		 */
		public abstract void reset();

    }

    /**
     * A rectangular room with one window opening in its max-y wall, and top, east and west shades
     * placed beyond that wall. All positions live in the PVector fields below. Each vertex reads
     * them on update, so changing a field and then calling updateVertices moves the shape.
     */
    public class ShadingModelRectRoomWithShades implements IShadingModel
    {
	    //Model data		
		protected lib3D 		    m_pModel=null;
		protected boolean		    m_bApplyDesignRules = true;
		protected float  		    m_fTolerance = 50f;  	//GUI test tolerance
		protected float		        m_fShadeThickness = 100f;
		protected float			    m_fWallThickness = 250f;
		
		/**
		 * The default room spans 6000 in x and y and 2500 in z, starting at floor level z=0.
		 */
		protected PVector		    m_ptRoomMin = new PVector(-3000,-3000,0);
		protected PVector		    m_ptRoomMax = new PVector(3000,3000,2500);

		/**
		 * Instance initialisers run in textual order, so these shade fields must stay below
		 * m_ptRoomMax, m_fWallThickness and m_fShadeThickness or they would read zeros. With the
		 * defaults the top shade spans y 3250..4250 and z 2200..2300.
		 */
		protected PVector		    m_ptShadeTopMin = new PVector(-1500, m_ptRoomMax.y+m_fWallThickness,2200);
		protected PVector		    m_ptShadeTopMax = new PVector(1500, m_ptShadeTopMin.y+1000, m_ptShadeTopMin.z+m_fShadeThickness);
		/**
		 * The east shade spans x 1150..1250, y 3250..3950 and z 700..2200. The west shade mirrors
		 * it at x -1250..-1150.
		 */
		protected PVector		    m_ptShadeEastMin = new PVector(1250-m_fShadeThickness, m_ptRoomMax.y+m_fWallThickness, 700);
		protected PVector		    m_ptShadeEastMax = new PVector(1250, m_ptShadeEastMin.y+700, 2200);
		protected PVector		    m_ptShadeWestMin = new PVector(-1250, m_ptRoomMax.y+m_fWallThickness, 700);
		protected PVector		    m_ptShadeWestMax = new PVector(-1250+m_fShadeThickness, m_ptShadeWestMin.y+700, 2200);

		protected lib3D.BoundingBox3D m_pWindow1 = null;
		protected lib3D.BoundingBox3D m_pRoom = null;
		
	
        /**
         * Constructor
         * @param model
         */
        public ShadingModelRectRoomWithShades(lib3D model)
        {
    		// Any model passed here needs gui already set. With a null model, generate returns and
    		// leaves the model unset.
    		generate(model);
        }

		/**
		 * Initialise the model with predefined data.
		 * Each form is mapped by an Id so it can be looked up later.
		 * @param model the main 3D model to add these elements to
		 */
		public void generate(lib3D model)
		{
			// A null model leaves every field untouched, and reset later returns early as well.
			if(model==null)  
			{
				return;
			}

			m_pModel=model;

	        //Add a window opening to the rear wall
	        m_pRoom = m_pModel.new BoundingBox3D();
		    m_pWindow1= m_pModel.new BoundingBox3D();
	        // Window defaults are x -1000..1000, z 900..2100 and y 2750..3000, so its depth equals
	        // the wall thickness.
	        m_pWindow1.ptMin.set(-1000f, m_ptRoomMax.y-m_fWallThickness, 900f);		
	        m_pWindow1.ptMax.set(1000f,  m_ptRoomMax.y, 2100f);		
	        m_pWindow1.Axis = libVars.PLANE_AXIS.XZ;
	        m_pWindow1.setAxisInitialised(true);
	        m_pWindow1.setValid(true);

	        //Add to UI
	        gui.DaylightGrid.removeOpenings();
	        // Openings are cleared just before this, so regenerating leaves only this window
	        // registered with the grid.
	        gui.DaylightGrid.addOpening(m_pWindow1);
			
			
			//Add the room geometry
	        lib3D.Geometry3D form = model.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelRoom());
	        
			//Room - we create the vertices then use the add facet method to create faces using indices 
			//within the points array. Each vertex takes its position from the model data on update.
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMax.y, m_ptRoomMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMax.y, m_ptRoomMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMax.y, m_ptRoomMax.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMax.y, m_ptRoomMax.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMin.y, m_ptRoomMin.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMin.y, m_ptRoomMin.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMin.y, m_ptRoomMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMin.y, m_ptRoomMax.z); } }); //7
			
	        //Window opening 
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); //8
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMin.z); } }); //9
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); //10
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMin.z); } }); //11
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); //12
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMin.y, m_pWindow1.ptMax.z); } }); //13
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMax.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); //14
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_pWindow1.ptMin.x, m_pWindow1.ptMax.y, m_pWindow1.ptMax.z); } }); //15
			
			//Rear wall
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMin.y, m_ptRoomMax.z); } }); //16
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMin.y, m_ptRoomMax.z); } }); //17
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMin.y, m_pWindow1.ptMin.z); } }); //18
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMin.y, m_pWindow1.ptMin.z); } }); //19
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMin.y, m_pWindow1.ptMax.z); } }); //20
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMin.y, m_pWindow1.ptMax.z); } }); //21
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMax.x, m_ptRoomMax.y, m_pWindow1.ptMax.z); } }); //22
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptRoomMin.x, m_ptRoomMax.y, m_pWindow1.ptMax.z); } }); //23
			
			//Room - create faces
			form.addFacet(18, 5,1,21,17,20,16,4,0, 5,1);
			form.addFacet(17, 2,18,17,1);
			form.addFacet(17, 16,17,18,19);
			form.addFacet(17, 0,16,19,3);
			form.addFacet(17, 12,13,9,8);
			form.addFacet(17, 13,14,10,9);
			form.addFacet(17, 14,15,11,10);
			form.addFacet(17, 8,12,15,11).reverse();  //make normals point inwards
			
			//Faces around the window opening
	        form.addFacet(18, 0,8,1,9,2,10,3,11,0,8);
			form.addFacet(18, 5,13,4,12,7,15,6,14,5,13);

			//Lock the facet position
	        form.setFacetPositionLocked(-97, true);
			
			//Rear wall
			form.addFacet(18, 6,2,7,3,23,19,22,18,6,2);
			form.addFacet(17, 5,21,22,6);
			form.addFacet(17, 20,23,22,21);
			form.addFacet(17, 4,7,23,20);
			form.addFacet(17, 6,7,23,22).setHideSurface(true).setShapeSelectable(false);
			form.addFacet(17, 4,5,21,20);
			
			//Detect the edges of the facets
			form.detectEdges();
			
			//Add ground shadow
			m_pModel.addDiffuseGroundShadow(form);	
	
			//Map a key word to the form for lookup later
	        model.addIdToMap("REAR_WALL", form); 


			//Top shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelTopShade());

			// The same eight-corner box layout is repeated for each shade, and the six four-index
			// facets below depend on it.
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMin.y, m_ptShadeTopMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMin.y, m_ptShadeTopMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMax.y, m_ptShadeTopMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMax.y, m_ptShadeTopMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMin.y, m_ptShadeTopMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMin.y, m_ptShadeTopMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMax.x, m_ptShadeTopMax.y, m_ptShadeTopMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeTopMin.x, m_ptShadeTopMax.y, m_ptShadeTopMax.z); } }); //7

			form.addFacet(17, 3,2,1,0);
			form.addFacet(17, 4,5,6,7);
			form.addFacet(17, 0,1,5,4);
			form.addFacet(17, 0,4,7,3);
			form.addFacet(17, 2,3,7,6);
			form.addFacet(17, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        // The same form is registered under two keys, so either lookup returns the top shade.
	        model.addIdToMap("EXAMPLE_FACE", form);
	        model.addIdToMap("TOP_SHADE", form);


			//East shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelEastShade());

			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMin.y, m_ptShadeEastMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMin.y, m_ptShadeEastMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMax.y, m_ptShadeEastMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMax.y, m_ptShadeEastMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMin.y, m_ptShadeEastMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMin.y, m_ptShadeEastMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMax.x, m_ptShadeEastMax.y, m_ptShadeEastMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeEastMin.x, m_ptShadeEastMax.y, m_ptShadeEastMax.z); } }); //7

			form.addFacet(17, 3,2,1,0);
			form.addFacet(17, 4,5,6,7);
			form.addFacet(17, 0,1,5,4);
			form.addFacet(17, 0,4,7,3);
			form.addFacet(17, 2,3,7,6);
			form.addFacet(17, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        model.addIdToMap("LEFT_SHADE", form);


			//West shade
	        form = m_pModel.Scene.addChildAsGeometry3D();

	        form.addGeometryEventListener(new checkModelWestShade());

			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMin.y, m_ptShadeWestMin.z); } }); //0
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMin.y, m_ptShadeWestMin.z); } }); //1
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMax.y, m_ptShadeWestMin.z); } }); //2
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMax.y, m_ptShadeWestMin.z); } }); //3
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMin.y, m_ptShadeWestMax.z); } }); //4
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMin.y, m_ptShadeWestMax.z); } }); //5
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMax.x, m_ptShadeWestMax.y, m_ptShadeWestMax.z); } }); //6
			form.addVertex(m_pModel.new Vertex3D() { public void update() { set(m_ptShadeWestMin.x, m_ptShadeWestMax.y, m_ptShadeWestMax.z); } }); //7

			form.addFacet(17, 3,2,1,0);
			form.addFacet(17, 4,5,6,7);
			form.addFacet(17, 0,1,5,4);
			form.addFacet(17, 0,4,7,3);
			form.addFacet(17, 2,3,7,6);
			form.addFacet(17, 1,2,6,5);

			form.detectEdges();

			m_pModel.addDiffuseGroundShadow(form);

	        model.addIdToMap("RIGHT_SHADE", form);
		}
		

		/**
		 * Sets whether the model geometry has its event listeners.
		 * @param use true to use the GeometryEventListeners
		 */
		@Override
		public void useGeometryListeners(boolean use)
		{
			lib3D.Geometry3D form;
			
			// Scene child indices 0 to 3 assume generate added the room, top, east and west shades
			// as the first four children, in that order. setWallThickness and reset rely on the
			// same order.
			if((form = m_pModel.Scene.getChildAsGeometry3D(0)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				// Listeners are cleared first, so repeated calls never stack duplicates, and
				// passing false leaves the form with none.
				if(use)
				{
			        form.addGeometryEventListener(new checkModelRoom());
				}
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(1)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelTopShade());
				}
				
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(2)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelEastShade());
				}
				
			}

			if((form = m_pModel.Scene.getChildAsGeometry3D(3)) != null)
			{
				form.clearGeometryEventListeners();  //clear listeners from last time
				if(use)
				{
			        form.addGeometryEventListener(new checkModelWestShade());
				}
				
			}
		}
		

		/**
		 * Updates the extents values from the model to the specified geometry
		 * @param geom   the Geometry to update extents
		 */
		@Override
		public void updateExtents(lib3D.Geometry3D geom)
		{
		  	//Set the extents to the base room
			m_pRoom.reset();
	        // Feeding both corners after reset gives a box covering only the room, not the shades.
	        // By default that is x and y -3000..3000 and z 0..2500. m_pRoom exists only once
	        // generate has run.
	        m_pRoom.update(m_ptRoomMin.x, m_ptRoomMin.y, m_ptRoomMin.z);
	        m_pRoom.update(m_ptRoomMax.x, m_ptRoomMax.y, m_ptRoomMax.z);
 	        geom.setExtents(m_pRoom);
		}
		

		/**
		 * Gets the wall thickness value
		 * @return  the wall thickness
		 */
		@Override
		public float getWallThickness()
		{
			return m_fWallThickness;
		}
		
		/**
		 * Sets the wall thickness and updates the elements that depend on it
		 * @param thickness
		 */
		@Override
		public void setWallThickness(float thickness)
		{
			// Kept so the shades can be shifted by the change in thickness.
			float lastWallThickness = m_fWallThickness;

			// Clamped to 1..1000, so 0 becomes 1 and 2000 becomes 1000.
			m_fWallThickness = constrain(thickness,1,1000);
			
			// Changes within the veryClose tolerance skip all geometry work. Otherwise every shade
			// shifts in y by the difference: 250 to 300 gives dif 50, which moves the top shade's
			// min y from 3250 to 3300.
			if(!libVars.veryClose(lastWallThickness, m_fWallThickness))
			{
				 //Adjust all the y coordinates
				float dif = m_fWallThickness - lastWallThickness;
				
				//Adjust the shading group
				m_ptShadeEastMin.y+=dif;
				m_ptShadeEastMax.y+=dif;
				m_ptShadeWestMin.y+=dif;
				m_ptShadeWestMax.y+=dif;
				m_ptShadeTopMin.y+=dif;
				m_ptShadeTopMax.y+=dif;
				
				//Adjust the window
				m_pWindow1.ptMax.y=m_pRoom.ptMax.y + m_fWallThickness;

				//Update all the vertices
		        lib3D.Geometry3D geom = m_pModel.Scene.getChildAsGeometry3D(0);   //room model
		        // Vertices only pick up field changes here. updateChildren and updateExtents
		        // follow so the scene and the grid see the new positions.
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(1);   //top shade model
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(2);   //east shade model
		        geom.updateVertices();
		        geom = m_pModel.Scene.getChildAsGeometry3D(3);   //west shade model
		        geom.updateVertices();
		        
				//Update the scene children
				m_pModel.Scene.updateChildren(true);

	        	//Set the extents to the base room
	        	updateExtents(gui.DaylightGrid);   
				
			}
		}
				

		/**
		 * Reset to defaults
		 */
		@Override
		public void reset()
		{
			if(m_pModel==null)
			{
				return;
			}
			
			// Scalar defaults are restored first because the shade coordinates below are computed
			// from m_fWallThickness and m_fShadeThickness.
			m_fTolerance = 50.0f; 
			m_fShadeThickness = 100.0f;
			m_fWallThickness = 250.0f;
			
			//Room min/max
			m_ptRoomMin.x = -3000.0f;
			m_ptRoomMax.x = 3000.0f;
			m_ptRoomMax.y = 3000.0f;
			m_ptRoomMin.y = -3000.0f;
			m_ptRoomMax.z = 2500.0f;
			m_ptRoomMin.z = 0.0f;
			
			//Shades
			m_ptShadeTopMin.x = -1500.0f;
			m_ptShadeTopMax.x = 1500.0f;
			// Depends on m_ptRoomMax.y being set above. With the defaults this is 3000 + 250 +
			// 1000 = 4250.
			m_ptShadeTopMax.y = m_ptRoomMax.y+m_fWallThickness + 1000.0f;  //top shade size
			m_ptShadeTopMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeTopMin.z = 2200.0f;   //top shade height 
			m_ptShadeTopMax.z = m_ptShadeTopMin.z+m_fShadeThickness;  
			m_ptShadeEastMax.x = 1250.0f;
			m_ptShadeEastMin.x = m_ptShadeEastMax.x - m_fShadeThickness;
			m_ptShadeEastMax.y = m_ptRoomMax.y+m_fWallThickness + 700.0f;  //east shade size
			m_ptShadeEastMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeEastMax.z = 2200.0f;  //east shade size
			m_ptShadeEastMin.z = 700.0f;
			m_ptShadeWestMin.x = -1250.0f;
			m_ptShadeWestMax.x = m_ptShadeWestMin.x + m_fShadeThickness;
			m_ptShadeWestMax.y = m_ptRoomMax.y+m_fWallThickness + 700.0f;  //west shade size
			m_ptShadeWestMin.y = m_ptRoomMax.y+m_fWallThickness;
			m_ptShadeWestMax.z = 2200.0f;   //west shade size
			m_ptShadeWestMin.z = 700.0f;
			
			//Load the window opening, size and location
			m_pWindow1.ptMin.x = -1000f;		
			m_pWindow1.ptMax.x =  1000f;		
	      	m_pWindow1.ptMin.y = m_ptRoomMax.y-m_fWallThickness;		
	        m_pWindow1.ptMax.y =  m_ptRoomMax.y;		
	        m_pWindow1.ptMin.z =  900f;		
	        m_pWindow1.ptMax.z =  2100f;		
	        
	        //Room
	        lib3D.Geometry3D form = m_pModel.Scene.getChildAsGeometry3D(0);
	        // Recomputes the vertices from the restored fields. Without this the shapes keep their
	        // old positions.
	        form.updateVertices();
			
			//top shade
	        form = m_pModel.Scene.getChildAsGeometry3D(1);
	        form.updateVertices();
			
			//east shade
			form = m_pModel.Scene.getChildAsGeometry3D(2);
			form.updateVertices();
			
			//west shade
			form = m_pModel.Scene.getChildAsGeometry3D(3);
			form.updateVertices();
			
			//Update the scene children
			m_pModel.Scene.updateChildren(true);

        	//Set the extents to the base room
        	updateExtents(gui.DaylightGrid);   

		}
		  
    }  //ShadingModelRectRoomWithShades
	

}
