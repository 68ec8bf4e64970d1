package com.dalrivik.compose;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

/**
 * MeshWarper 
 * 
 *
 */

class MeshWarper
{
    private static final String TAG = MeshWarper.class.getSimpleName();

    /**
     * Vertices per side of the mesh, as the constructor is given: 31 gives 31*31 = 961 vertices,
     * stored as 1922 floats.
     */
    private int gridSize=31;
    
    MeshWarper(int gridSize)
    {
    	this.gridSize = gridSize;
    }
    
    private int vertexIndex(int i, int j)
    {
        // Returns the index of x for vertex (i, j); y follows at +1. Example with 31: i=2, j=1
        // gives ((1*31)+2)*2 = 66.
        return ((j * gridSize) + i) * 2;
    }

    public float [] buildMesh(Rect srcRect)
    {

    	// Build the vertex array: (x,y) pairs stored row by row, each row
	    // scanned left to right, interpolated across srcRect from top to bottom.

	    float[] verts = new float[gridSize * gridSize * 2];
	        
	    for (int j = 0; j < gridSize; j++)
	    {
	    	float py=(float)j/(gridSize-1);
	    	float bottom=srcRect.bottom;
	    	float top=srcRect.top;
	    	// Linear interpolation: with 31 per side, j=0 gives top, j=30 gives bottom, and j=15
	    	// lies halfway between them.
	    	float y=bottom*py+top*(1-py);
	    	
	        for (int i = 0; i < gridSize; i++)
	        {
	        	float px=(float)i/(gridSize-1);
	        	float left=srcRect.left;
	        	float right=srcRect.right;
	        	float x=right*px+left*(1-px);

	            int index = vertexIndex(i, j);
	            
	            verts[index] = x;
	            verts[vertexIndex(i, j)+1] = y;
	        }
	    }
	    return verts;
    }

    public float[] moveVertices(float [] mesh, PointF touch, PointF drag)
    {
    	// clip the drag and set strength
    	float dragLength = PointF.length(drag.x, drag.y);
    	float maxDrag=20;
    	
		// A drag longer than 20 is scaled to length 20 with the same direction. This writes back
		// into the caller's drag point.
		if(dragLength > maxDrag)
    	{
			drag.x=maxDrag*drag.x/dragLength;
			drag.y=maxDrag*drag.y/dragLength;
    	}
		
    	// Strength is the influence radius. It is 30 at the maximum drag of 20, scales down
    	// linearly, and is then raised to at least 15.
    	float strength = 30 * PointF.length(drag.x, drag.y) / maxDrag;
    	
        strength = Math.max(15, strength); // minimum strength=15

        int numVertex = mesh.length / 2;

        for (int i = 0; i < numVertex; i++)
        {
            // where was it before?
            float vx = mesh[(i << 1) + 0];
            float vy = mesh[(i << 1) + 1];

            float d = PointF.length(vx - touch.x, vy - touch.y);
            if (d < strength)
            {
                // The weight falls from 1/3 at the touch point to 0 at distance strength, so a
                // vertex moves at most a third of the drag.
                float q = (float)((Math.cos(d / strength * Math.PI) + 1) / 6);
                Log.w(TAG, "move point: " + i);

                // Vertices are updated in place in the passed array.
                mesh[(i << 1) + 0] += drag.x * q;
                mesh[(i << 1) + 1] += drag.y * q;
            }
        }
        
        return null;
    }
}
