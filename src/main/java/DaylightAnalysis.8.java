import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

//------------------------------------------------------------------------------
public class DaylightAnalysis extends PApplet
{

  //============================================================================
  public class ajmGrid extends lib3D.Geometry3D
  {
    //--------------------------------------------------------------------------
    protected float m_fWorkingPlane = 1000.0f * 0.75f;

    //--------------------------------------------------------------------------
    protected ArrayList<lib3D.BoundingBox3D> m_pOpeningList = new ArrayList<lib3D.BoundingBox3D>();

    //==========================================================================
    class DaylightFactors
    {
      /**
       * The defaults describe a room with 12 units of window in 45 of total surface;
       * calculateSurfaceAreas overwrites the area and reflectance fields from the room geometry.
       */
      float fReflectanceWalls = 0.6f;
      float fReflectanceFloor = 0.4f;
      float fReflectanceCeiling = 0.7f;
      float fAngleObstructionInRadians = 0;
      float fWindowTransmittance = 0.85f;
      float fInternallyReflectedComponent = 0;
      float fObstructionC = 0;
      float fAreaWindow = 12.0f;
      float fAreaTotal = 45.0f;
      float fReflectanceAbove = 0.7f;
      float fReflectanceBelow = 0.4f;
      float fReflectanceTotal = 0.6f;

      //--------------------------------------------------------------------------
      public float restrictToValidRange(float result)
      {
        // Clamps to 0..100; e.g. 120 gives 100 and -5 gives 0. NaN fails both tests and is
        // returned unchanged.
        if (result < 0)
          result = 0;
        else if (result > 100)
          result = 100;

        return result;
      }

      //--------------------------------------------------------------------------
      public float calculateInitialValue()
      {
        // Reflectances are capped at 1 from above only, and the cap is written back to the fields;
        // negative values are left unchanged.
        if (fReflectanceAbove > 1.0f)
          fReflectanceAbove = 1.0f;

        if (fReflectanceBelow > 1.0f)
          fReflectanceBelow = 1.0f;

        if (fReflectanceTotal > 1.0f)
          fReflectanceTotal = 1.0f;

        // Recomputed so the current obstruction angle is used rather than a stale fObstructionC.
        fObstructionC = getExternalObstructionFactor(fAngleObstructionInRadians);

        // With the defaults, top = 0.85 × 12 / (45 × 0.4) ≈ 0.567, and 5 × fReflectanceBelow = 2,
        // giving about 1.13 plus the obstruction term.
        float top = (fWindowTransmittance * fAreaWindow) / (fAreaTotal * (1.0f - fReflectanceTotal));
        float irc = (top * ((fObstructionC * fReflectanceAbove) + (5.0f * fReflectanceBelow)));

        if (irc > 100.0f)
          irc = 100.0f;

        return irc;
      }

      //--------------------------------------------------------------------------
      public void calculateSurfaceAreas()
      {
        float wall_area = 0;
        float wall_area_above = 0;
        float wall_area_below = 0;

        float window_area = 0;
        float window_area_above = 0;
        float window_area_below = 0;

        float floor_area = 0;

        float r_total = 0;
        float r_above = 0;
        float r_below = 0;

        // first add the internal wall area
        float area = 2.0f * m_pExtents.getSizeX() * 1e-6f;
        // Heights are measured up from ptMin.z. The doubled size counts both opposite walls; e.g.
        // X size 4000 and Z size 3000 give 2 × 4000 × 3000 × 1e-6 = 24.
        float work_plane_z = m_pExtents.ptMin.z + m_fWorkingPlane;
        // max(0, ...) keeps a working plane above the ceiling or below the floor from giving a
        // negative area.
        wall_area_above += (area * max(0.0f, (m_pExtents.ptMax.z - work_plane_z)));
        wall_area_below += (area * max(0.0f, (work_plane_z - m_pExtents.ptMin.z)));
        wall_area += (area * m_pExtents.getSizeZ());

        area = 2.0f * m_pExtents.getSizeY() * 1e-6f;
        wall_area_above += (area * (m_pExtents.getSizeZ() - m_fWorkingPlane));
        wall_area_below += (area * m_fWorkingPlane);
        wall_area += (area * m_pExtents.getSizeZ());

        area = m_pExtents.getSizeX() * m_pExtents.getSizeY() * 1e-6f;
        floor_area += area;

        // now add the window openings
        for (int ii = m_pOpeningList.size() - 1; ii >= 0; --ii)
        {
          lib3D.BoundingBox3D extents = m_pOpeningList.get(ii);
          switch (extents.Axis)
          {
            case XY:
            {
              area = extents.getSizeX() * 1e-6f;
              // An XY opening adds to the above or below share only when it lies wholly on one
              // side of the working plane; one that crosses it adds to window_area alone.
              if (extents.ptMin.z > work_plane_z)
                window_area_above += (area * max(0.0f, (extents.ptMax.z - work_plane_z)));
              else if (extents.ptMax.z < work_plane_z)
                window_area_below += (area * max(0.0f, (work_plane_z - extents.ptMin.z)));

              window_area += (area * extents.getSizeZ());
              break;
            }

            case YZ:
            {
              area = extents.getSizeY() * 1e-6f;
              window_area_above += (area * max(0.0f, (extents.ptMax.z - work_plane_z)));
              window_area_below += (area * max(0.0f, (work_plane_z - extents.ptMin.z)));
              window_area += (area * extents.getSizeZ());
              break;
            }

            case XZ:
            {
              area = extents.getSizeX() * 1e-6f;
              window_area_above += (area * max(0.0f, (extents.ptMax.z - work_plane_z)));
              window_area_below += (area * max(0.0f, (work_plane_z - extents.ptMin.z)));
              window_area += (area * extents.getSizeZ());
              break;
            }

            default:
              break;
          }
        }

        // The wall totals still include the openings, so they are removed here to leave only
        // opaque wall.
        wall_area_above -= window_area_above;
        wall_area_below -= window_area_below;
        wall_area -= window_area;

        // The ceiling is taken to have the floor's area, which is why floor_area appears twice.
        r_total = (wall_area * fReflectanceWalls) + (floor_area * fReflectanceCeiling) + (floor_area * fReflectanceFloor);

        r_above += (wall_area_above * fReflectanceWalls);
        r_above += (floor_area * fReflectanceCeiling);

        r_below += (wall_area_below * fReflectanceWalls);
        r_below += (floor_area * fReflectanceFloor);

        float total_area = wall_area + floor_area + floor_area;
        // Skips the division for a zero-size room; the sums are then left as they are.
        if (total_area > 0.0f)
          r_total /= total_area;

        float total_area_above = wall_area_above + floor_area;
        if (total_area_above > 0.0f)
          r_above /= total_area_above;

        float total_area_below = wall_area_below + floor_area;
        if (total_area_below > 0.0f)
          r_below /= total_area_below;

        // The lower bound keeps every reflectance above zero; the upper bound keeps it at most 1.
        fReflectanceTotal = constrain(r_total, 0.000001f, 1.0f);
        fReflectanceAbove = constrain(r_above, 0.000001f, 1.0f);
        fReflectanceBelow = constrain(r_below, 0.000001f, 1.0f);

        // Windows are added back because total_area counts only opaque surfaces.
        fAreaTotal = total_area + window_area;
        fAreaWindow = window_area;

        // Recomputed so the current obstruction angle is used.
        fObstructionC = getExternalObstructionFactor(fAngleObstructionInRadians);

        float top = (fWindowTransmittance * fAreaWindow) / (fAreaTotal * (1.0f - fReflectanceTotal));
        fInternallyReflectedComponent = constrain((top * ((fObstructionC * fReflectanceAbove) + (5.0f * fReflectanceBelow))), 0.0f, 100.0f);
      }

      //--------------------------------------------------------------------------
      public float calculateAtPoint(PVector pos)
      {
        // Starts from the internally reflected component, so calculateSurfaceAreas must run first
        // or this field stays 0.
        float df = fInternallyReflectedComponent;

        PVector normal = new PVector(pos.x, pos.y, pos.z);
        // These vectors are reused for every opening; each branch sets all three components before
        // reading them.
        PVector edge_bottom = new PVector();
        PVector edge_right = new PVector();
        PVector edge_left = new PVector();
        PVector edge_top = new PVector();

        for (int ii = m_pOpeningList.size() - 1; ii >= 0; --ii)
        {
          lib3D.BoundingBox3D extents = m_pOpeningList.get(ii);
          // Only YZ and XZ openings add direct light here; XY openings fall to default and add
          // nothing.
          switch (extents.Axis)
          {
            case YZ:
            {
              float angle_left = 0;
              float angle_right = 0;
              float inner_axis_pos, outer_axis_pos;
              if (extents.ptMin.x > pos.x)
              {
                // The opening lies on the +x side, so the reference direction points 1000 units
                // from pos toward +x, and all four angles are measured from it.
                normal.set(pos.x + 1000, pos.y, pos.z);
                inner_axis_pos = min(extents.ptMin.x, extents.ptMax.x);
                outer_axis_pos = max(extents.ptMin.x, extents.ptMax.x);

                edge_top.y = pos.y;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                // The top edge sits on the outer face of the opening while the point is below it,
                // so the depth of the opening narrows the view; otherwise the inner face is used.
                // The left, right and bottom edges follow the same rule.
                edge_top.x = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.y = min(extents.ptMin.y, extents.ptMax.y);
                edge_left.x = (pos.y > edge_left.y ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.y = pos.y;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.x = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.y = max(extents.ptMin.y, extents.ptMax.y);
                edge_right.x = (pos.y < edge_right.y ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                // Edges on the far side of the reference direction get negated angles, so left and
                // right come out signed.
                if (pos.y < edge_left.y)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.y < edge_right.y)
                  angle_right = -angle_right;
              }
              else
              {
                normal.set(pos.x - 1000, pos.y, pos.z);
                inner_axis_pos = max(extents.ptMin.x, extents.ptMax.x);
                outer_axis_pos = min(extents.ptMin.x, extents.ptMax.x);

                edge_top.y = pos.y;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.x = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.y = max(extents.ptMin.y, extents.ptMax.y);
                edge_left.x = (pos.y < edge_left.y ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.y = pos.y;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.x = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.y = min(extents.ptMin.y, extents.ptMax.y);
                edge_right.x = (pos.y > edge_right.y ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.y > edge_left.y)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.y > edge_right.y)
                  angle_right = -angle_right;
              }

              float angle_top = lib3D.angleBetweenPoints3D(pos, edge_top, normal);
              // Edges below the point's height get negative altitudes; the max(0, ...) calls below
              // then treat them as the horizon.
              if (pos.z > edge_top.z)
                angle_top = -angle_top;

              float angle_bottom = lib3D.angleBetweenPoints3D(pos, edge_bottom, normal);
              if (pos.z > edge_bottom.z)
                angle_bottom = -angle_bottom;

              float avg_altitude = (angle_bottom + angle_top) * 0.5f;

              float factor_top = getSectionFactor(max(0, angle_top));
              float factor_left = getPlanFactor(angle_left, avg_altitude);
              float factor_bottom = getSectionFactor(max(0, angle_bottom));
              float factor_right = getPlanFactor(angle_right, avg_altitude);

              float section_factor = max(0.0f, factor_top - factor_bottom);
              // The absolute difference makes the result the same whichever edge is called left or
              // right.
              float plan_factor = abs(factor_right - factor_left);

              // externally reflected component, taken as a fifth of the sky section
              float erc_top = getSectionFactor(max(0, angle_top));
              float erc_bottom = getSectionFactor(max(0, angle_bottom));
              // erc_top and erc_bottom equal factor_top and factor_bottom, so this adds 20% of
              // section_factor; e.g. a section of 0.5 becomes 0.6.
              float erc_factor = max(0.0f, (erc_top - erc_bottom) * 0.20f);

              section_factor += erc_factor;

              df += max(0.0f, (plan_factor * section_factor * fWindowTransmittance));

              break;
            }

            case XZ:
            {
              float angle_left = 0;
              float angle_right = 0;
              float inner_axis_pos, outer_axis_pos;
              if (extents.ptMin.y > pos.y)
              {
                normal.set(pos.x, pos.y + 1000, pos.z);
                inner_axis_pos = min(extents.ptMin.y, extents.ptMax.y);
                outer_axis_pos = max(extents.ptMin.y, extents.ptMax.y);

                edge_top.x = pos.x;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.y = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.x = min(extents.ptMin.x, extents.ptMax.x);
                edge_left.y = (pos.x > edge_left.x ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.x = pos.x;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.y = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.x = max(extents.ptMin.x, extents.ptMax.x);
                edge_right.y = (pos.x < edge_right.x ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.x < edge_left.x)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.x < edge_right.x)
                  angle_right = -angle_right;
              }
              else
              {
                normal.set(pos.x, pos.y - 1000, pos.z);
                inner_axis_pos = max(extents.ptMin.y, extents.ptMax.y);
                outer_axis_pos = min(extents.ptMin.y, extents.ptMax.y);

                edge_top.x = pos.x;
                edge_top.z = max(extents.ptMin.z, extents.ptMax.z);
                edge_top.y = (pos.z < edge_top.z ? outer_axis_pos : inner_axis_pos);

                edge_left.x = max(extents.ptMin.x, extents.ptMax.x);
                edge_left.y = (pos.x < edge_left.x ? outer_axis_pos : inner_axis_pos);
                edge_left.z = pos.z;

                edge_bottom.x = pos.x;
                edge_bottom.z = min(extents.ptMin.z, extents.ptMax.z);
                edge_bottom.y = (pos.z > edge_bottom.z ? outer_axis_pos : inner_axis_pos);

                edge_right.x = min(extents.ptMin.x, extents.ptMax.x);
                edge_right.y = (pos.x > edge_right.x ? outer_axis_pos : inner_axis_pos);
                edge_right.z = pos.z;

                angle_left = lib3D.angleBetweenPoints3D(pos, edge_left, normal);
                if (pos.x > edge_left.x)
                  angle_left = -angle_left;

                angle_right = lib3D.angleBetweenPoints3D(pos, edge_right, normal);
                if (pos.x > edge_right.x)
                  angle_right = -angle_right;
              }

              float angle_top = lib3D.angleBetweenPoints3D(pos, edge_top, normal);
              if (pos.z > edge_top.z)
                angle_top = -angle_top;

              float angle_bottom = lib3D.angleBetweenPoints3D(pos, edge_bottom, normal);
              if (pos.z > edge_bottom.z)
                angle_bottom = -angle_bottom;

              float avg_altitude = (angle_bottom + angle_top) * 0.5f;

              float factor_top = getSectionFactor(max(0, angle_top));
              float factor_left = getPlanFactor(angle_left, avg_altitude);
              float factor_bottom = getSectionFactor(max(0, angle_bottom));
              float factor_right = getPlanFactor(angle_right, avg_altitude);

              float section_factor = max(0.0f, factor_top - factor_bottom);
              float plan_factor = abs(factor_right - factor_left);

              // externally reflected component, taken as a fifth of the sky section
              float erc_top = getSectionFactor(max(0, angle_top));
              float erc_bottom = getSectionFactor(max(0, angle_bottom));
              float erc_factor = max(0.0f, (erc_top - erc_bottom) * 0.20f);

              section_factor += erc_factor;

              df += max(0.0f, (plan_factor * section_factor * fWindowTransmittance));

              break;
            }

            default:
              break;
          }
        }

        // The sum over several openings can exceed 100, hence the final clamp.
        return constrain(df, 0.0f, 100.0f);
      }
    }
  };
};
