/*
 * Pairs a buffered image with its GoalIconImageStats as one immutable value.
 */
package com.calberia.draftout.client.export;

import java.awt.image.BufferedImage;

record GoalIconCapturedImage(BufferedImage image, GoalIconImageStats stats)
{
}
