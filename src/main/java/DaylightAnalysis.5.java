import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;
import processing.core.PVector;

/**  DAYLIGHT ANALYSIS - MODULE ***********************************************
 *
 *
 */
public class DaylightAnalysis extends PApplet {

  /** USER INTERFACE **********************************************************/
  public class ajmGui extends libGui {

    // model and analysis objects
    public final lib3D Model;
    public ajmGrid DaylightGrid = null;
    public ajmSelection SelectionManager = null;
    public lib3D.HotSpot3D hotspotSensor = null;

    // UI components
    public libGui.GValueEditor editHotSpotX = null;
    public libGui.GPanel panelViewSelector = null;
    public libGui.GSlider sliderViewAzi = null;
    public libGui.GSlider sliderViewAlt = null;
    public libGui.GSlider sliderViewZoom = null;
    public libGui.GSlider sliderViewAngle = null;
    public int iGap = 5;

    /** Frequency distribution chart of the grid values */
    class ajmFreqChartImage extends libGui.GBaseImage<ajmFreqChartImage> {

      @Override
      protected ajmFreqChartImage getThis() {
        return this;
      }

      public ajmFreqChartImage() {
        super();
      }

      @Override
      public void drawContents() {
        super.drawContents();
        PGraphics canvas = ajmGui.this.getGraphicsCanvas();
        if ( canvas != null ) {
          int x1 = getLeft();
          int x2 = x1 + getWidth();
          int y1 = getTop();
          int y2 = y1 + getHeight();
          // A value v sits at x1 + v * x_scale, so m_fColorScale is the fraction of the chart
          // width per unit of value; the axis assumes it starts at zero rather than at
          // m_fLegendMin.
          float x_scale = getWidth() * DaylightGrid.m_fColorScale;
          // If m_fDataFreqMax is zero, this float division gives Infinity instead of throwing.
          float y_scale = getHeight() / DaylightGrid.m_fDataFreqMax;
          int line_color = getBorderColor(getDynamicState());

          // chart frame
          ajmGui.this.LookAndFeel.beginLineDrawing();
          canvas.noFill();
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          canvas.beginShape(PConstants.QUADS);
          canvas.vertex(x1, y1);
          canvas.vertex(x2, y1);
          canvas.vertex(x2, y2);
          canvas.vertex(x1, y2);
          canvas.endShape();

          // faint grid lines
          canvas.beginShape(PConstants.LINES);
          canvas.strokeWeight(0.75f);
          canvas.stroke(ajmGui.transparentColor(line_color, 24));
          // m_fDataFreqIncr must be positive, or this loop never ends.
          for ( float tt = DaylightGrid.m_fLegendMin; tt < DaylightGrid.m_fLegendMax; tt += DaylightGrid.m_fDataFreqIncr ) {
            float x = x1 + tt * x_scale;
            canvas.vertex(x, y1);
            canvas.vertex(x, y2);
          }
          // With m_fDataFreqMax at zero, y_incr is zero but the loop condition is false at once,
          // so no horizontal lines are drawn.
          float y_incr = DaylightGrid.m_fDataFreqMax / 10f;
          for ( float tt = 0f; tt < DaylightGrid.m_fDataFreqMax; tt += y_incr ) {
            float y = y2 - tt * y_scale;
            canvas.vertex(x1, y);
            canvas.vertex(x2, y);
          }
          canvas.endShape();

          // stepped frequency curve in yellow
          canvas.strokeWeight(1.5f);
          canvas.stroke(0xFFFFFF00);
          canvas.beginShape(PConstants.LINE_STRIP);
          float last_x = x1;
          // Reads bin 0 unconditionally, so m_iDataFreqCount must be at least 1 and no more than
          // the array length, m_iDataFreqMaxSize (25).
          float last_y = y2 - DaylightGrid.m_aafDataFrequency[0] * y_scale;
          for ( int ii = 0; ii < DaylightGrid.m_iDataFreqCount; ii++ ) {
            float x = last_x + DaylightGrid.m_fDataFreqIncr * x_scale;
            // Clamped so that rounding or a wide increment never draws the last steps past the
            // right edge of the frame.
            if ( x > x2 ) {
              x = x2;
            }
            float y = y2 - DaylightGrid.m_aafDataFrequency[ii] * y_scale;
            canvas.vertex(last_x, last_y);
            canvas.vertex(last_x, y);
            canvas.vertex(x, y);
            last_x = x;
            last_y = y;
          }
          // Carries the final step level to the right edge before the strip is closed.
          canvas.vertex(x2, last_y);
          canvas.endShape(PConstants.CLOSE);
          ajmGui.this.LookAndFeel.endLineDrawing();

          // axis labels and tick marks
          int half_gap = ajmGui.ceil(iGap / 2f);
          // Example: legend 0 to 25 with increment 1 gives 25 bins, more than 18, so every third
          // tick gets a label; 18 or fewer bins label every second tick.
          int text_count = ajmGui.round((DaylightGrid.m_fLegendMax - DaylightGrid.m_fLegendMin) / DaylightGrid.m_fDataFreqIncr);
          int text_mod = text_count > 18 ? 3 : 2;
          canvas.fill(line_color);
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          DaylightAnalysis.this.gui.TextFontSmall.setColor(line_color);
          // Frequencies are stored as fractions, so a peak of 0.125 prints as "12.5%".
          DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(DaylightGrid.m_fDataFreqMax * 100f, "%.1f%%"),
                                                              x2 - 4, y1 + 4, PConstants.RIGHT, PConstants.TOP);
          for ( int ii = 0; ii < DaylightGrid.m_iDataFreqCount - 1; ii++ ) {
            // Ticks sit at bin centres, but each label shows the bin's lower bound.
            float x = x1 + (ii + 0.5f) * DaylightGrid.m_fDataFreqIncr * x_scale;
            if ( ii % text_mod == 0 ) {
              DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(DaylightGrid.m_fLegendMin + ii * DaylightGrid.m_fDataFreqIncr, "%.1f"),
                                                                  (int) x, y2 + iGap, PConstants.CENTER, PConstants.TOP);
              canvas.line(x, y2, x, y2 + iGap);
            } else {
              canvas.line(x, y2, x, y2 + half_gap);
            }
          }

          // chart title
          DaylightAnalysis.this.gui.TextFontNormal.setColor(line_color);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\bFREQUENCY DISTRIBUTION (DF%)", x1, y1 - iGap + 1,
                                                               PConstants.LEFT, PConstants.BOTTOM);

          // summary values
          float x = (x1 + x2) / 2 + 2 * iGap;
          float y = y2 + 6 * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Min. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataMin, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
          // Row pitch is 3.5 gaps, 17.5 px with the default gap of 5.
          y += 3.5f * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Avg. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataAvg, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
          y += 3.5f * iGap;
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("Max. Daylight Factor:", x1, (int) y, PConstants.LEFT, PConstants.CENTER);
          DaylightAnalysis.this.gui.TextFontNormal.drawAligned("\b" + ajmGui.formatValue(DaylightGrid.m_fDataMax, "%.1f%%"),
                                                               (int) x, (int) y, PConstants.LEFT, PConstants.CENTER);
        }
      } // drawContents

    } // ajmFreqChartImage

    /** Color scale legend of the grid values */
    class ajmLegendImage extends libGui.GBaseImage<ajmLegendImage> {

      @Override
      protected ajmLegendImage getThis() {
        return this;
      }

      public ajmLegendImage() {
        super();
      }

      @Override
      public void drawContents() {
        super.drawContents();
        PGraphics canvas = ajmGui.this.getGraphicsCanvas();
        if ( canvas != null ) {
          int x1 = getLeft();
          int x2 = x1 + getWidth();
          int y = getTop();
          float value = DaylightGrid.getLegendMax();
          // Eleven values from max down to min in ten equal steps, e.g. 25, 22.5, ... 0 for a 0 to
          // 25 legend.
          float incr = (DaylightGrid.getLegendMax() - DaylightGrid.getLegendMin()) / 10f;
          int segment_size = ajmGui.round(getHeight() / 10f);
          int line_color = getBorderColor(getDynamicState());
          ajmGui.this.LookAndFeel.beginLineDrawing();
          canvas.noFill();
          canvas.strokeWeight(1f);
          canvas.stroke(line_color);
          DaylightAnalysis.this.gui.TextFontSmall.setColor(line_color);

          if ( DaylightGrid.getSteppedScale() ) {
            // one solid block of color per step
            canvas.beginShape(PConstants.QUADS);
            // Stepped mode draws 11 blocks, one per value, so the height is split by 11; rounding
            // can leave the total a few pixels off the image height.
            segment_size = ajmGui.round(getHeight() / 11f);
            for ( int ii = 0; ii < 11; ii++ ) {
              // Each block takes the colour of the value at its top edge.
              canvas.fill(DaylightGrid.getCellColor(value));
              canvas.vertex(x1, y);
              canvas.vertex(x2, y);
              y += segment_size;
              canvas.vertex(x2, y);
              canvas.vertex(x1, y);
              value -= incr;
            }
            canvas.endShape();
            ajmGui.this.LookAndFeel.endLineDrawing();

            // labels centred on each block
            y = getTop();
            DaylightAnalysis.this.gui.TextFontSmall.drawAligned("\bDF%", (x1 + x2) / 2, y - iGap, PConstants.CENTER, PConstants.BOTTOM);
            // Moves labels to block centres; integer division drops half a pixel on odd sizes.
            y += segment_size / 2;
            value = DaylightGrid.getLegendMax();
            canvas.fill(getBorderColor(getDynamicState()));
            for ( int ii = 0; ii < 11; ii++ ) {
              if ( ii == 0 ) {
                DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f+"),
                                                                    x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
              } else {
                DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f"),
                                                                    x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
              }
              y += segment_size;
              value -= incr;
            }
            // Stepped mode is complete here, so the gradient below is skipped.
            return;
          }

          // continuous color gradient
          canvas.beginShape(PConstants.QUAD_STRIP);
          // Eleven vertex pairs make ten quads, each blending between the colours at its two
          // boundaries.
          for ( int ii = 0; ii < 11; ii++ ) {
            canvas.fill(DaylightGrid.getCellColor(value));
            canvas.vertex(x1, y);
            canvas.vertex(x2, y);
            y += segment_size;
            value -= incr;
          }
          canvas.endShape();
          ajmGui.this.LookAndFeel.endLineDrawing();

          // labels at each segment boundary
          y = getTop();
          value = DaylightGrid.getLegendMax();
          DaylightAnalysis.this.gui.TextFontSmall.drawAligned("\bDF%", (x1 + x2) / 2, y - iGap, PConstants.CENTER, PConstants.BOTTOM);
          canvas.fill(getBorderColor(getDynamicState()));
          for ( int ii = 0; ii < 11; ii++ ) {
            DaylightAnalysis.this.gui.TextFontSmall.drawAligned(ajmGui.formatValue(value, "%.1f"),
                                                                x1 - iGap, y, PConstants.RIGHT, PConstants.CENTER);
            y += segment_size;
            value -= incr;
          }
        }
      } // drawContents

    } // ajmLegendImage

    /** Keyboard and pre-draw handling */
    class ajmSystemEventListener extends libGui.GSystemEventListener {

      ajmSystemEventListener() {
        super();
      }

      // holding SHIFT nudges in the negative direction
      protected float nudgeIncrement() {
        // Nudges step by the coordinate snap; SHIFT reverses the direction.
        if ( ajmGui.this.ActiveEvent.isModifierKeyPressed(PConstants.SHIFT) ) {
          return -Model.HotSpotManager.getCoordinateSnap();
        }
        return Model.HotSpotManager.getCoordinateSnap();
      }

      protected void nudgeHotSpot(PVector direction) {
        Model.HotSpotManager.getActiveHotSpot().moveBy(direction);
        if ( Model.HotSpotManager.isActiveHotSpot(hotspotSensor) ) {
          // refresh the sensor position editor shortly afterwards
          ajmGui.this.ActiveWorkspace.addOrReplaceDelayedEvent(editHotSpotX, libVars.EVENT.POINTER_CLICKED, 500);
        }
      }

      @Override
      public boolean manageKeyEvent(int keyCode) {
        boolean handled = true;
        switch ( keyCode ) {
          case 3:
          // Each press undoes one thing, in order: selection, then active hotspot, then
          // auto-rotation. Only when none applies is the key left unhandled.
          case 27:
            // clear selection, then active hotspot, then auto-rotation
            if ( SelectionManager.hasSelection() ) {
              SelectionManager.clearSelection();
              break;
            }
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              Model.HotSpotManager.setActiveHotSpot(null);
              ajmGui.this.updateSelectionPanel();
              break;
            }
            if ( Model.View.getAutoRotate() ) {
              Model.View.setAutoRotate(false);
              break;
            }
            handled = false;
            break;
          case ' ':
            if ( SelectionManager.hasSelection() ) { }
            SelectionManager.selectNextObject(true);
            break;
          case 'N':
            SelectionManager.selectNextObject(true);
            break;
          case 'P':
            SelectionManager.selectNextObject(false);
            break;
          case 'X':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(nudgeIncrement(), 0f, 0f));
            }
            break;
          case 'Y':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(0f, nudgeIncrement(), 0f));
            }
            break;
          case 'Z':
            if ( Model.HotSpotManager.hasActiveHotSpot() ) {
              nudgeHotSpot(new PVector(0f, 0f, nudgeIncrement()));
            }
            break;
          default:
            handled = false;
            break;
        }
        return handled;
      } // manageKeyEvent

      @Override
      public void managePreDraw(PGraphics canvas) {
        // keep view sliders in step with the camera unless being dragged
        if ( panelViewSelector.isVisible() ) {
          if ( !sliderViewAzi.isPressed() && !sliderViewAzi.getIncremented() ) {
            // Values are set without notifying, so syncing from the camera does not feed back into
            // it. The camera gives radians and the sliders show degrees.
            sliderViewAzi.setValueWithoutNotifying(DaylightAnalysis.degrees(Model.View.getCameraAzimuth()));
          }
          if ( !sliderViewAlt.isPressed() && !sliderViewAlt.getIncremented() ) {
            sliderViewAlt.setValueWithoutNotifying(DaylightAnalysis.degrees(Model.View.getCameraAltitude()));
          }
          if ( !sliderViewZoom.isPressed() && !sliderViewZoom.getIncremented() ) {
            float value = Model.View.getCameraZoomFactor();
            // Maps zoom so 1 becomes 0 and both sides spread evenly: 0.5 gives -1, 2 gives 1, 0.25
            // gives -3.
            if ( value < 1f ) {
              sliderViewZoom.setValueWithoutNotifying(-1f / value + 1f);
            } else {
              sliderViewZoom.setValueWithoutNotifying(value - 1f);
            }
          }
          if ( !sliderViewAngle.isPressed() && !sliderViewAngle.getIncremented() ) {
            sliderViewAngle.setValueWithoutNotifying(DaylightAnalysis.degrees(Model.View.getCameraAngle()));
          }
        }
      } // managePreDraw

    } // ajmSystemEventListener

  } // ajmGui

  // UI components
  ajmGui gui = null;

  @Override
  public void settings() {
    libSys.setAppTitle("Daylight Analysis");
    libSys.setCopyright("© Example Author, 2014");
    libSys.UserPrefs.setPath("/performativedesign/javatools/");
    libSys.UserPrefs.setKeyName("daylight_analysis");
    libGui.setSize(this);
  }

  /** Run once at the start to setup initial state  */
  @Override
  public void setup() {
    // global program preferences
    sphereDetail(12, 12);

    // create user interface
    gui = new ajmGui(this, g);

    // set initial frame rate
    frameRate(30);

  } // setup

  @Override
  public void draw() {
    // if required, calculate
    gui.DaylightGrid.checkToUpdate();

    // if required, redraw
    gui.drawIfRequired();
  } // draw

  /** CLASS TO HOLD THE DAYLIGHT ANALYSIS GRID *********************************/
  public class ajmGrid extends lib3D.Geometry3D {

    // user preferences
    public static final float CELLS_PreferredSize = 250f;
    public static final int COLOR_BlueRedYellow = 0;
    public static final int COLOR_Sepia = 1;

    // references to model and canvas
    private lib3D m_pModel = null;
    private PGraphics m_pCanvas = null;

    // grid information
    protected DaylightFactors m_pDaylightFactor = new DaylightFactors();
    protected int m_iCellCountX = 0;
    protected int m_iCellCountY = 0;
    protected float[][] m_aafData = null;
    protected float m_fDataAvg = 0f;
    protected float m_fDataMin = 0f;
    protected float m_fDataMax = 0f;
    protected float m_fDataFreqMax = 0f;
    protected float m_fDataFreqIncr = 1f;
    protected int m_iDataFreqMaxSize = 25;
    /**
     * Allocated once at the starting size; changing m_iDataFreqMaxSize later does not resize the
     * array.
     */
    protected float m_aafDataFrequency[] = new float[m_iDataFreqMaxSize];
    protected int m_iDataFreqCount = 20;
    protected float m_fColorScale = 1f;
    protected float m_fDisplacement = 100f;

    protected boolean m_bUpdateRequired = true;
    protected boolean m_bInteractiveUpdate = true;
    protected int m_iCalculationFrame = 0;
    protected boolean m_bOverlayMesh = false;
    protected boolean m_bDisplaceByValue = false;
    protected int m_iColorMode = COLOR_BlueRedYellow;
    protected int m_iNewColorMode = COLOR_BlueRedYellow;
    protected boolean m_bSteppedScale = false;
    /**
     * Alpha from 0 to 255; setOpacity clamps to this range.
     */
    protected int m_iOpacity = 160;
    protected float m_fWorkingPlane = 750f;
    protected float m_fLegendMax = 25f;
    protected float m_fLegendMin = 0f;
    protected ArrayList<lib3D.BoundingBox3D> m_pOpeningList = new ArrayList<lib3D.BoundingBox3D>();

    public boolean isUpdateRequired() {
      return m_bUpdateRequired;
    }

    public ajmGrid setUpdateRequired(boolean required) {
      m_bUpdateRequired = required;
      return this;
    }

    public boolean getInteractiveUpdate() {
      return m_bInteractiveUpdate;
    }

    public void setInteractiveUpdate(boolean realTime) {
      // Turning interactive updates off stores the current frame as a pending-calculation marker.
      // Turning them on clears it. During setup frameCount is 0, so no calculation is queued.
      m_iCalculationFrame = realTime ? 0 : DaylightAnalysis.this.frameCount;
      m_bInteractiveUpdate = realTime;
    }

    public void checkToUpdate() {
      // A marker of 0 means nothing is pending, so a stored frame must be positive.
      if ( !getInteractiveUpdate() && m_iCalculationFrame > 0 && DaylightAnalysis.this.frameCount >= m_iCalculationFrame ) {
        // recalculate data grid
        m_iCalculationFrame = 0;
        recalculate(true);

        // redraw the UI
        gui.refreshDisplay();
      }
    }

    public boolean getOverlayMesh() {
      return m_bOverlayMesh;
    }

    public ajmGrid setOverlayMesh(boolean show) {
      m_bOverlayMesh = show;
      return this;
    }

    public boolean getDisplaceByValue() {
      return m_bDisplaceByValue;
    }

    public ajmGrid setDisplaceByValue(boolean displace) {
      m_bDisplaceByValue = displace;
      return this;
    }

    public int getColorMode() {
      // Returns the requested mode, which can differ from m_iColorMode, the mode currently held by
      // the grid.
      return m_iNewColorMode;
    }

    public ajmGrid setColorMode(int mode) {
      m_iNewColorMode = mode;
      return this;
    }

    public boolean getSteppedScale() {
      return m_bSteppedScale;
    }

    public ajmGrid setSteppedScale(boolean stepped) {
      m_bSteppedScale = stepped;
      return this;
    }

    public int getOpacity() {
      return m_iOpacity;
    }

    public ajmGrid setOpacity(int opacity) {
      m_iOpacity = DaylightAnalysis.constrain(opacity, 0, 255);
      return this;
    }

    public float getWorkingPlane() {
      return m_fWorkingPlane;
    }

    public ajmGrid setWorkingPlane(float workingPlane) {
      // The change test uses the requested value, before clamping. A request outside the range
      // that differs from the current plane still triggers a recalculation.
      boolean update = !libVars.veryClose(m_fWorkingPlane, workingPlane);

      // Kept between 1 and the model's height (Z size of the extents).
      m_fWorkingPlane = DaylightAnalysis.constrain(workingPlane, 1f, m_pExtents.getSizeZ());

      if ( update ) {
        recalculate(false);
      }

      return this;
    }

    public float getLegendMax() {
      return m_fLegendMax;
    }

    public float getLegendMin() {
      return m_fLegendMin;
    }

  } // ajmGrid

} // DaylightAnalysis
