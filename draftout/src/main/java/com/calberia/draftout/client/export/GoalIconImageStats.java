/*
 * Holds a non-transparent pixel count and min/max corner coordinates that bounds() formats.
 */
package com.calberia.draftout.client.export;

record GoalIconImageStats(int nonTransparentPixels, int minX, int minY, int maxX, int maxY)
{
    String bounds()
    {
        // With zero counted pixels the corners are not reported; otherwise e.g. "2,3-13,14".
        if (nonTransparentPixels == 0)
            return "empty";

        return minX + "," + minY + "-" + maxX + "," + maxY;
    }
}
