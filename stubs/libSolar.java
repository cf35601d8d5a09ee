/*
 * Stand-in, written from its callers in DaylightAnalysis, for a library of the program's maker
 * that no package registry serves: the position of the sun for a site, a day of the year and a
 * local (standard) time, from textbook approximations (Spencer's Fourier series for the solar
 * declination and the equation of time).
 *
 * Conventions: latitude positive north, longitude positive east, time zone in hours east of UTC
 * (standard time, no daylight saving). Model axes: +X east, +Y north, +Z up. getSunAltitude() is
 * the angle above the horizon and getSunAzimuthCCWFromX() the angle of the sun's horizontal
 * direction measured counter-clockwise from +X (east 0, north PI/2, west PI, south -PI/2), both in
 * radians; the unit vector towards the sun is (cos alt cos az, cos alt sin az, sin alt).
 */
import processing.core.*;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class libSolar {
    private double m_dLatitude;     // radians
    private double m_dLongitude;    // radians
    private double m_dTimeZone;     // hours east of UTC
    private final int m_iDayOfYear; // 1..366
    private final double m_dLocalTime; // decimal hours of the site's standard time
    private double m_dAltitude;     // radians
    private double m_dAzimuth;      // radians, counter-clockwise from +X (east)

    /**
     * Site latitude and longitude in degrees, time zone in hours. The day and the time are the
     * current ones at the site (the system clock read as UTC plus the site's time zone) and stay
     * fixed for the life of the object.
     */
    public libSolar(PApplet applet, String name, double latDeg, double lonDeg, double tzHours) {
        m_dLatitude = Math.toRadians(latDeg);
        m_dLongitude = Math.toRadians(lonDeg);
        m_dTimeZone = tzHours;
        int offset = (int)Math.round(Math.max(-18.0, Math.min(18.0, tzHours)) * 3600.0); // ZoneOffset limits
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(offset));
        m_iDayOfYear = now.getDayOfYear();
        m_dLocalTime = now.getHour() + now.getMinute() / 60.0 + now.getSecond() / 3600.0;
        update();
    }

    public float getDayOfTheYear() { return m_iDayOfYear; }
    public double getLatitudeInDegrees() { return Math.toDegrees(m_dLatitude); }
    public double getLocalTime() { return m_dLocalTime; }
    public double getLongitudeInDegrees() { return Math.toDegrees(m_dLongitude); }
    public double getSunAltitude() { return m_dAltitude; }
    public double getSunAzimuthCCWFromX() { return m_dAzimuth; }
    public double getTimeZone() { return m_dTimeZone; }

    /**
     * All three in radians: latitude, longitude, and the time zone as the angle of its standard
     * meridian (hours x 15 degrees). The day and local time are kept; the sun is recomputed.
     */
    public void setLocation(double latRad, double lonRad, double tzAngleRad) {
        m_dLatitude = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, latRad));
        m_dLongitude = lonRad;
        m_dTimeZone = Math.toDegrees(tzAngleRad) / 15.0;
        update();
    }

    /** Recomputes altitude and azimuth from the site, the day and the local time. */
    private void update() {
        // Fractional year (radians), Spencer's argument, centred on the given local time.
        double g = 2.0 * Math.PI / 365.0 * (m_iDayOfYear - 1 + (m_dLocalTime - 12.0) / 24.0);
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double eotMinutes = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        // Apparent solar time: 4 minutes per degree between the site and its standard meridian.
        double solarTime = m_dLocalTime + (4.0 * (Math.toDegrees(m_dLongitude) - 15.0 * m_dTimeZone) + eotMinutes) / 60.0;
        double hourAngle = Math.toRadians(15.0 * (solarTime - 12.0)); // negative in the morning
        // Direction towards the sun in east/north/up components.
        double east = -Math.cos(decl) * Math.sin(hourAngle);
        double north = Math.sin(decl) * Math.cos(m_dLatitude) - Math.cos(decl) * Math.sin(m_dLatitude) * Math.cos(hourAngle);
        double up = Math.sin(decl) * Math.sin(m_dLatitude) + Math.cos(decl) * Math.cos(m_dLatitude) * Math.cos(hourAngle);
        m_dAltitude = Math.asin(Math.max(-1.0, Math.min(1.0, up)));
        m_dAzimuth = Math.atan2(north, east);
    }
}
