/* Stand-in for MPAndroidChart's Highlight (not served by any registry): the selected value a marker is shown for;
   this stand-in selects none, so it carries nothing. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
