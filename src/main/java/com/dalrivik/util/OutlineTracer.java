/*
 * Traces the outlines of regions of one target colour in a bitmap and turns them into closed
 * Paths. trace scans each row, and at every edge of a region not yet in the graph it walks round
 * that region on the bordering non-target pixels. Each step is recorded as a directed edge in a
 * shared PathGraph, where consecutive steps form one node list per outline. getPath maps those
 * nodes back to coordinates, thins them to corners and regular samples, and closes the polygon.
 * The target colour is read during trace, so it is set beforehand.
 */
package com.dalrivik.util;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*
 * Utility class to extract outline Path from bitmap data.
 */
public class OutlineTracer{
    private static final String LOG_TAG = OutlineTracer.class.getSimpleName();

    /**
     * Shared by every walk. A walk ends when it meets an edge already stored, and trace skips
     * starts that are already in the graph, so no outline is walked twice.
     */
    private PathGraph graph = null;
    private Bitmap bitmap;
    private int targetColor;

    public OutlineTracer(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Two more columns and rows hold the walk's points just outside the bitmap.
        graph = new PathGraph(this.bitmap.getWidth() + 2, this.bitmap.getHeight() + 2);
    }

    /**
     * Returns radians between -π/2 and π/2. A vertical line gives ±π/2 because dy/dx is infinite,
     * and two equal points give NaN, which later casts to 0. Because atan ignores direction, a
     * full reversal along the same line also scores 0.
     */
    private static double slopeAngle(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.atan(dy / dx);
    }

    /**
     * Moves to the first point, lines through every point, then lines back to the first point to
     * close the polygon.
     */
    private static Path buildPath(List<Point> points) {
        Path path = new Path();
        int startingX = 0;
        int startingY = 0;

        for (Point pt : points) {
            if (path.isEmpty()) {
                path.moveTo(pt.x, pt.y);
                startingX = pt.x;
                startingY = pt.y;
            }
            path.lineTo(pt.x, pt.y);
        }
        path.lineTo(startingX, startingY);
        return path;
    }

    // Clockwise direction
    private static Point neighborPoint(int x, int y, int dir) {
        while (dir < 0) {
            dir += 4;
        }

        switch (dir % 4) {
            case 0:
                y--;
                break;
            case 1:
                x++;
                break;
            case 2:
                y++;
                break;
            case 3:
                x--;
                break;
            default:
                Log.e(LOG_TAG, "Unknown direction.");
        }
        return new Point(x, y);
    }

    /*
     * Follow contour of the shape and build the graph.
     * 2 x 2 window
     *   4 | 1
     *   ---------
     *   3 | 2
     *
     *   ----  ----  ---
     *       |      |    |
     *   2   1      2    1
     *
    */
    private void followContour(final int srcX, final int srcY,
            final int x, final int y) {
        // Caps a walk at 20001 steps, so a walk that never meets a stored edge still ends.
        final int MAX_STEP = 20000;
        int currX = srcX;
        int currY = srcY;
        int tgtX = x;
        int tgtY = y;
        for (int counter = 0; counter <= MAX_STEP; counter ++) {
            int src = graph.toIndex(currX, currY);
            int dest = graph.toIndex(tgtX, tgtY);
            Set<Integer> set = graph.edges.get(src);
            // Meeting a stored edge means the walk has rejoined itself. The edge is added once
            // more only so the current node list ends on the node where it closes.
            if (set != null && set.contains(dest)) {
                graph.addEdge(currX, currY, tgtX, tgtY);
                break;
            }
            graph.addEdge(currX, currY, tgtX, tgtY);
            int dirX = tgtX - currX;
            int dirY = tgtY - currY;
            int dir = -1;
            // Only axis-aligned steps have a direction. A diagonal step leaves dir at -1 and ends
            // the walk.
            if (dirX == 0) {
                if (dirY > 0) {
                    dir = 2;  // top -> down
                } else if (dirY < 0) {
                    dir = 0;
                }
            } else if (dirY == 0) {
                if (dirX > 0) {
                    dir = 1; // left -> right
                } else {
                    dir = 3;
                }
            }

            if (dir < 0 || dir > 3) {
                Log.e(LOG_TAG, "Invalid dir: " + dir);
                break;
            }

            // Try right, forward, left, then back.
            for (int i = 1; i >= -2; i--) {
                Point pt = neighborPoint(tgtX, tgtY, dir+i);
                // A neighbour outside the bitmap counts as background, so a shape touching the
                // border is walked round one pixel outside it.
                int color = (pt.x < 0 || pt.y < 0 || pt.x >= bitmap.getWidth() || pt.y >= bitmap.getHeight())
                        ? ~targetColor : bitmap.getPixel(pt.x, pt.y);
                // Preferring a right turn keeps the region on the walker's right, since target
                // pixels are never stepped on. If all four neighbours are target colour, nothing
                // changes, so the same edge repeats and the check above ends the walk.
                // ~targetColor always differs from targetColor, which is why it stands for
                // "outside".
                if (!isTargetColor(color) ){
                    currX = tgtX;
                    currY = tgtY;
                    tgtX = pt.x;
                    tgtY = pt.y;
                    break;
                }
            }
        }
    }

    /*
     * Find peak and reduce points.
    */
    private static List<Point> reducePoints(List<Point> pointList) {
        // Keeps the first point, the last two, every point where the turn angle peaks above 70
        // degrees, and otherwise at least one point in every eleven. Straight runs are thinned
        // this way without losing corners.
        List<Point> newPointList = new ArrayList<>();

        // Step 1. Collect peaks
        // calculate angle
        int[] angleList = new int[pointList.size()];
        // Angles are stored in tenths of a degree. A horizontal run meeting a vertical one gives
        // π/2, stored as 900. The first and last five points, and index 0, keep 0.
        for (int i = 1; i < pointList.size(); i++) {
            double angle = 0.0;
            int range = 5;
            if ((i - range< 0) || (i + range >= pointList.size())) {
                angle = 0.0;
            } else {
                Point beforePt = pointList.get(i-range);
                Point afterPt = pointList.get(i+range);
                Point currPt = pointList.get(i);
                double angle1 = slopeAngle(beforePt, currPt);
                double angle2 = slopeAngle(currPt, afterPt);
                angle = Math.abs(angle1 - angle2);
            }
            angleList[i] = (int) (angle * 1800.0/Math.PI);
        }

        int interval = 0;
        int maxInterval = 10;
        int peakCount = 0;
        final int peakAngleThreshold = 700;
        for (int i = 0; i< pointList.size(); i++) {
            Point point = pointList.get(i);
            interval ++;

            // The last two indices are handled here, which keeps the i+1 look-ahead below inside
            // the array.
            if ((i == 0) || (i >= pointList.size() - 2)) {
                newPointList.add(point);
            } else {
                if (interval > maxInterval) {
                    newPointList.add(point);
                    interval = 0;
                } else if (angleList[i] > peakAngleThreshold
                          && angleList[i] > angleList[i-1]
                          && angleList[i] >= angleList[i+1]) {
                    newPointList.add(point);
                    peakCount ++;
                    interval = 0;
                }
            }
        }

        return newPointList;
    }

    private boolean isTargetColor(int color) {
        return color == targetColor;
    }

    public final OutlineTracer setTargetColor(int targetColor) {
        this.targetColor= targetColor;
        return this;
    }

    /**
     * Each row starts as if preceded by background. Entering a region starts a walk at the pixel
     * to its left, heading up. Leaving a region starts a walk at the first non-target pixel,
     * heading down. Either way the region is on the walker's right. A region reaching the row's
     * end gives no leaving edge there, and its walk covers that side.
     */
    public final void trace() {
        int imgWidth = this.bitmap.getWidth();
        int imgHeight = this.bitmap.getHeight();

        for (int y = 0; y < imgHeight; y++) {
            boolean prevColor = false;
            for (int x = 0; x < imgWidth; x++) {
                boolean curColor = isTargetColor(this.bitmap.getPixel(x,y));
                if (!prevColor && curColor) {
                    if (!graph.hasEdge(x -1, y)) {
                        followContour(x-1, y, x-1, y-1);
                    }
                } else if (prevColor && curColor == false) {
                    if (!graph.hasEdge(x, y)) {
                        followContour(x, y, x, y+1);
                    }
                }
                prevColor = curColor;
            }
        }
    }

    public final int getPathCount() {
        return graph.paths.size();
    }

    /**
     * Outlines are numbered in the order trace found them. Each call converts and reduces the
     * nodes again rather than caching the Path.
     */
    public final Path getPath(int idx) {

        List<Point> pointList = new ArrayList<>();
        for (Integer node : graph.paths.get(idx)) {
            int value = node;
            // Inverse of PathGraph.toIndex, e.g. graph width 100 and index 512 give (11, 4).
            pointList.add(new Point(value % graph.width - 1, value / graph.width - 1));
        }
        pointList = reducePoints(pointList);

        Path path = buildPath(pointList);
        return path;
    }

    public final List<Path> getPaths() {
        List<Path> list = new ArrayList<>();
        for (int i = 0; i < getPathCount(); i++) {
            list.add(getPath(i));
        }
        return list;
    }
}
