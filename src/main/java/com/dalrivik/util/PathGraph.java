package com.dalrivik.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nodes are pixel indices (y + 1) * width + x + 1, and edges are directed. paths lists the nodes in the
 * order they were added. A new path starts whenever an edge does not begin at the last node of the
 * current one.
 */
final class PathGraph {
    int width; // Image bitmap width plus the column on either side of it.
    Map<Integer, Set<Integer> > edges = null;
    List<List<Integer> > paths = null;

    public PathGraph(int width, int height) {
        edges = new HashMap<Integer, Set<Integer>>();
        paths = new ArrayList<List<Integer>>();
        this.width = width;
    }

    private void startNewPath() {
        List<Integer> path = new ArrayList<Integer>();
        paths.add(path);
    }

    final int toIndex(int x, int y) {
        // E.g. width 100 and (11, 4) give 512. (-1, -1) gives 0, so points one pixel outside the
        // image have their own index.
        return width * (y + 1) + x + 1;
    }

    public final void addEdge(int srcX, int srcY, int tgtX, int tgtY) {
        int src = toIndex(srcX, srcY);
        int dest = toIndex(tgtX, tgtY);
        if (paths.size() == 0) {
            startNewPath();
        }
        List<Integer> currentPath = paths.get(paths.size() -1);
        if (currentPath.size() == 0) {
            currentPath.add(src);
        } else {
            int lastNode =
                currentPath.get(currentPath.size() - 1);
            // An edge that does not continue the current chain starts a new path, so each contour
            // walk becomes its own path.
            if (lastNode != src) {
                startNewPath();
                currentPath = paths.get(paths.size() - 1);
                currentPath.add(src);
            }
        }

        currentPath.add(dest);

        Set<Integer> set = edges.get(src);

        if (set == null) {
            set = new HashSet<Integer>();
            edges.put(src, set);
        }
        set.add(dest);
    }

    /**
     * True only for pixels with an outgoing edge. A pixel reached only as a target does not count.
     */
    public final boolean hasEdge(int x, int y) {
        int src = toIndex(x, y);
        Set<Integer> set = edges.get(src);
        return (set != null);
    }
}
